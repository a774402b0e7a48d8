/*
 * Mirrors one coverage selection as flat fields, each filled by praseJSONObject from the JSON key
 * of the same name. Covers chosen by sum (third party, driver, passenger, scratch) have an int
 * amount plus an Iop flag. Covers chosen by switch (damage, theft, engine, spontaneous loss) have
 * a boolean plus an Iop flag, and glass has a boolean plus two type strings. Nothing here
 * cross-checks fields; every value is stored as read.
 */
package com.zaldanix.insure.bean.insureCompany;

import java.io.Serializable;

import org.json.JSONObject;

public class InsurancePackageInfo implements Serializable {

    /**
     * A string id: optString turns a numeric id such as 12 into "12", and a missing key gives
     * empty text, not null.
     */
    private String id;
    private boolean compulsory;//交强险
    private boolean autoTax;//车船税
    /**
     * Read with optInt, so an absent amount and a sent 0 both give 0; a fractional sum such as
     * 50000.5 is cut to 50000.
     */
    private int thirdPartyAmount;//三者险金额
    /**
     * Each Iop flag is read on its own, and nothing in this class requires the matching cover flag
     * or amount to be set as well.
     */
    private boolean thirdPartyIop;//三者险不计免赔
    private boolean damage;//车损险
    private boolean damageIop;//车损险不计免赔
    private boolean theft;//盗抢险
    private boolean theftIop;//盗抢不计免赔
    private boolean engine;//涉水险
    private boolean engineIop;//涉水不计免赔
    private boolean glass;//玻璃险
    /**
     * Read independently of glassTypeId; the two strings are never compared or derived from each
     * other here.
     */
    private String glassType;//国产进口
    private int driverAmount;//司机金额
    private boolean driverIop;//司机不计免赔
    private int passengerAmount;//乘客金额
    private boolean passengerIop;//乘客不计免赔
    private boolean spontaneousLoss;//自燃
    private int scratchAmount;//刮痕
    private boolean scratchIop;//刮痕不计免赔
    private boolean spontaneousLossIop;//自燃不计免赔
    private boolean unableFindThirdParty;//无法找到三方特约
    /**
     * Stored separately from the per-cover Iop flags; setting it does not change any of them.
     */
    private boolean iopTotal;//不计免赔总险
    /**
     * Filled from its own "glassTypeId" key with optString, so it is empty text when absent, even
     * if glassType is present.
     */
    private String glassTypeId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isCompulsory() {
        return compulsory;
    }

    public void setCompulsory(boolean compulsory) {
        this.compulsory = compulsory;
    }

    public boolean isAutoTax() {
        return autoTax;
    }

    public void setAutoTax(boolean autoTax) {
        this.autoTax = autoTax;
    }

    public int getThirdPartyAmount() {
        return thirdPartyAmount;
    }

    public void setThirdPartyAmount(int thirdPartyAmount) {
        this.thirdPartyAmount = thirdPartyAmount;
    }

    public boolean isThirdPartyIop() {
        return thirdPartyIop;
    }

    public void setThirdPartyIop(boolean thirdPartyIop) {
        this.thirdPartyIop = thirdPartyIop;
    }

    public boolean isDamage() {
        return damage;
    }

    public void setDamage(boolean damage) {
        this.damage = damage;
    }

    public boolean isDamageIop() {
        return damageIop;
    }

    public void setDamageIop(boolean damageIop) {
        this.damageIop = damageIop;
    }

    public boolean isTheft() {
        return theft;
    }

    public void setTheft(boolean theft) {
        this.theft = theft;
    }

    public boolean isTheftIop() {
        return theftIop;
    }

    public void setTheftIop(boolean theftIop) {
        this.theftIop = theftIop;
    }

    public boolean isEngine() {
        return engine;
    }

    public void setEngine(boolean engine) {
        this.engine = engine;
    }

    public boolean isEngineIop() {
        return engineIop;
    }

    public void setEngineIop(boolean engineIop) {
        this.engineIop = engineIop;
    }

    public boolean isGlass() {
        return glass;
    }

    public void setGlass(boolean glass) {
        this.glass = glass;
    }

    public String getGlassType() {
        return glassType;
    }

    public void setGlassType(String glassType) {
        this.glassType = glassType;
    }

    public int getDriverAmount() {
        return driverAmount;
    }

    public void setDriverAmount(int driverAmount) {
        this.driverAmount = driverAmount;
    }

    public boolean isDriverIop() {
        return driverIop;
    }

    public void setDriverIop(boolean driverIop) {
        this.driverIop = driverIop;
    }

    public int getPassengerAmount() {
        return passengerAmount;
    }

    public void setPassengerAmount(int passengerAmount) {
        this.passengerAmount = passengerAmount;
    }

    public boolean isPassengerIop() {
        return passengerIop;
    }

    public void setPassengerIop(boolean passengerIop) {
        this.passengerIop = passengerIop;
    }

    public boolean isSpontaneousLoss() {
        return spontaneousLoss;
    }

    public void setSpontaneousLoss(boolean spontaneousLoss) {
        this.spontaneousLoss = spontaneousLoss;
    }

    public int getScratchAmount() {
        return scratchAmount;
    }

    public void setScratchAmount(int scratchAmount) {
        this.scratchAmount = scratchAmount;
    }

    public boolean isScratchIop() {
        return scratchIop;
    }

    public void setScratchIop(boolean scratchIop) {
        this.scratchIop = scratchIop;
    }

    public boolean isSpontaneousLossIop() {
        return spontaneousLossIop;
    }

    public void setSpontaneousLossIop(boolean spontaneousLossIop) {
        this.spontaneousLossIop = spontaneousLossIop;
    }

    public boolean isUnableFindThirdParty() {
        return unableFindThirdParty;
    }

    public void setUnableFindThirdParty(boolean unableFindThirdParty) {
        this.unableFindThirdParty = unableFindThirdParty;
    }

    public boolean isIopTotal() {
        return iopTotal;
    }

    public void setIopTotal(boolean iopTotal) {
        this.iopTotal = iopTotal;
    }

    public String getGlassTypeId() {
        return glassTypeId;
    }

    public void setGlassTypeId(String glassTypeId) {
        this.glassTypeId = glassTypeId;
    }


    /**
     * Null input gives null. Otherwise it returns a new instance with every field set, because
     * each field has a read below; there are no nested objects to follow.
     */
    public static InsurancePackageInfo praseJSONObject(JSONObject jsonObject) {

        if (jsonObject == null) {
            return null;
        }

        // The order of the set calls does not matter, since no field depends on another.
        InsurancePackageInfo insurancePackageInfo = new InsurancePackageInfo();

        insurancePackageInfo.setId(jsonObject.optString("id"));
        // optBoolean gives false for a missing key and also accepts the strings "true" and "false"
        // in any case; any other value gives false.
        insurancePackageInfo.setCompulsory(jsonObject.optBoolean("compulsory"));
        insurancePackageInfo.setAutoTax(jsonObject.optBoolean("autoTax"));
        insurancePackageInfo.setThirdPartyAmount(jsonObject.optInt("thirdPartyAmount"));
        insurancePackageInfo.setThirdPartyIop(jsonObject.optBoolean("thirdPartyIop"));
        insurancePackageInfo.setDamage(jsonObject.optBoolean("damage"));
        insurancePackageInfo.setDamageIop(jsonObject.optBoolean("damageIop"));
        insurancePackageInfo.setTheft(jsonObject.optBoolean("theft"));
        insurancePackageInfo.setTheftIop(jsonObject.optBoolean("theftIop"));
        insurancePackageInfo.setEngine(jsonObject.optBoolean("engine"));
        insurancePackageInfo.setEngineIop(jsonObject.optBoolean("engineIop"));
        insurancePackageInfo.setGlass(jsonObject.optBoolean("glass"));
        // optString here gives empty text for a missing glassType, while an instance never passed
        // through this method keeps null.
        insurancePackageInfo.setGlassType(jsonObject.optString("glassType"));

        // Amounts are ints: with a missing "driverAmount", the amount is 0 while driverIop can
        // still be true.
        insurancePackageInfo.setDriverAmount(jsonObject.optInt("driverAmount"));
        insurancePackageInfo.setDriverIop(jsonObject.optBoolean("driverIop"));
        insurancePackageInfo.setPassengerAmount(jsonObject.optInt("passengerAmount"));
        insurancePackageInfo.setPassengerIop(jsonObject.optBoolean("passengerIop"));
        insurancePackageInfo.setSpontaneousLoss(jsonObject.optBoolean("spontaneousLoss"));
        // Scratch cover has no boolean switch of its own, so an amount of 0 is the only sign that
        // scratch cover is off.
        insurancePackageInfo.setScratchAmount(jsonObject.optInt("scratchAmount"));
        insurancePackageInfo.setScratchIop(jsonObject.optBoolean("scratchIop"));
        insurancePackageInfo.setSpontaneousLossIop(jsonObject.optBoolean("spontaneousLossIop"));
        insurancePackageInfo.setUnableFindThirdParty(jsonObject.optBoolean("unableFindThirdParty"));
        insurancePackageInfo.setIopTotal(jsonObject.optBoolean("iopTotal"));
        insurancePackageInfo.setGlassTypeId(jsonObject.optString("glassTypeId"));

        return insurancePackageInfo;
    }
}
