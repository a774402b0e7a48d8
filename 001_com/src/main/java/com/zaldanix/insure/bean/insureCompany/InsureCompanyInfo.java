/*
 * Holds one insurer's quote result as parsed from JSON, along with the vehicle, package, area,
 * discount and per-field status data that comes with it. praseJSONObject fills scalars directly
 * and builds three lists from arrays, each through its element type's own parser, and keeps only
 * the non-null results. getQuoteFieldStatusMap later turns the quoteFieldStatus list into a lookup
 * from field name to enabled flag. Several JSON keys differ from field names: "supplement",
 * "auto", "insuranceCompany" and "discounts".
 */
package com.zaldanix.insure.bean.insureCompany;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class InsureCompanyInfo implements Serializable {

    /**
     * Public status values shared with callers; parsing stores "code" as sent and does not check
     * it against them.
     */
    public static final int CDOE_SUCCESS = 200;
    public static final int CDOE_SUPPLEMENT = 2008;
    public static final int CDOE_NO = 404;
    public static final int CDOE_LOADING = 100;

    /**
     * Null when the payload has no "fields" array, and an empty list when the array is present but
     * empty; callers must handle both.
     */
    private ArrayList<FieldInfo> fields;//报价详情
    private TotalInfo total;//总价
    private String supplementInfo;//补充信息类型
    /**
     * Read with optDouble, so this and totalPremium are NaN, not 0, when the key is missing or not
     * numeric.
     */
    private double premium;//保费
    private int quotedFieldsNum;//当前所有报价数量
    private String quoteRecordKey;//查看报价单的keyName
    private String ownerMobile;//所有人手机号
    private CompanyAutoInfo autoInfo;//车辆信息
    private double totalPremium;//总保费
    /**
     * Kept as text from optString, so a JSON number 12.5 becomes "12.5".
     */
    private String paidAmount;//代缴费用
    private InsuranceCompanyInfo insuranceCompanyInfo;//保险公司
    private AreaInfo area;
    private InsurancePackageInfo insurancePackage;//保险
    /**
     * Source list for getQuoteFieldStatusMap; it stays null when the payload has no
     * "quoteFieldStatus" array.
     */
    private ArrayList<QuoteFieldInfo> quoteFieldStatus;
    private String quoteKindStatus;//报价类型
    private String annotations;
    private int id;
    private String message;//报价信息
    /**
     * Read with optInt, so a missing code gives 0, which matches none of the CDOE_ constants.
     */
    private int code;
    private String name;//保险公司名字
    private String logoUrl;
    private ArrayList<DiscountsInfo> discountsInfos;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<FieldInfo> getFields() {
        return fields;
    }

    public void setFields(ArrayList<FieldInfo> fields) {
        this.fields = fields;
    }

    public TotalInfo getTotal() {
        return total;
    }

    public void setTotal(TotalInfo total) {
        this.total = total;
    }

    public String getSupplementInfo() {
        return supplementInfo;
    }

    public void setSupplementInfo(String supplementInfo) {
        this.supplementInfo = supplementInfo;
    }

    public double getPremium() {
        return premium;
    }

    public void setPremium(double premium) {
        this.premium = premium;
    }

    public int getQuotedFieldsNum() {
        return quotedFieldsNum;
    }

    public void setQuotedFieldsNum(int quotedFieldsNum) {
        this.quotedFieldsNum = quotedFieldsNum;
    }

    public String getQuoteRecordKey() {
        return quoteRecordKey;
    }

    public void setQuoteRecordKey(String quoteRecordKey) {
        this.quoteRecordKey = quoteRecordKey;
    }

    public String getOwnerMobile() {
        return ownerMobile;
    }

    public void setOwnerMobile(String ownerMobile) {
        this.ownerMobile = ownerMobile;
    }

    public CompanyAutoInfo getAutoInfo() {
        return autoInfo;
    }

    public void setAutoInfo(CompanyAutoInfo autoInfo) {
        this.autoInfo = autoInfo;
    }

    public double getTotalPremium() {
        return totalPremium;
    }

    public void setTotalPremium(double totalPremium) {
        this.totalPremium = totalPremium;
    }

    public String getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(String paidAmount) {
        this.paidAmount = paidAmount;
    }

    public InsuranceCompanyInfo getInsuranceCompanyInfo() {
        return insuranceCompanyInfo;
    }

    public void setInsuranceCompanyInfo(InsuranceCompanyInfo insuranceCompanyInfo) {
        this.insuranceCompanyInfo = insuranceCompanyInfo;
    }

    public AreaInfo getArea() {
        return area;
    }

    public void setArea(AreaInfo area) {
        this.area = area;
    }

    public InsurancePackageInfo getInsurancePackage() {
        return insurancePackage;
    }

    public void setInsurancePackage(InsurancePackageInfo insurancePackage) {
        this.insurancePackage = insurancePackage;
    }

    public ArrayList<QuoteFieldInfo> getQuoteFieldStatus() {
        return quoteFieldStatus;
    }

    public void setQuoteFieldStatus(ArrayList<QuoteFieldInfo> quoteFieldStatus) {
        this.quoteFieldStatus = quoteFieldStatus;
    }

    public String getQuoteKindStatus() {
        return quoteKindStatus;
    }

    public void setQuoteKindStatus(String quoteKindStatus) {
        this.quoteKindStatus = quoteKindStatus;
    }

    public String getAnnotations() {
        return annotations;
    }

    public void setAnnotations(String annotations) {
        this.annotations = annotations;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public ArrayList<DiscountsInfo> getDiscountsInfos() {
        return discountsInfos;
    }

    public void setDiscountsInfos(ArrayList<DiscountsInfo> discountsInfos) {
        this.discountsInfos = discountsInfos;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    /**
     * Null input gives null. Otherwise it returns a new instance, and each nested object or list
     * is filled only when the payload carries it.
     */
    public static InsureCompanyInfo praseJSONObject(JSONObject jsonObject) {

        if (jsonObject == null) {
            return null;
        }

        InsureCompanyInfo insureCompanyInfo = new InsureCompanyInfo();

        // optJSONArray gives null for a missing key or a non-array value, and then fields stays
        // null rather than empty.
        JSONArray fields = jsonObject.optJSONArray("fields");
        if (fields != null) {
            ArrayList<FieldInfo> fieldInfos = new ArrayList<>();
            for (int i = 0; i < fields.length(); i++) {
                // An element that is not an object gives null from optJSONObject, FieldInfo's
                // parser returns null for it, and it is dropped. For example, [{...}, 5, {...}]
                // yields a list of two.
                FieldInfo fieldInfo = FieldInfo.praseJSONObject(fields.optJSONObject(i));
                if (fieldInfo != null) {
                    fieldInfos.add(fieldInfo);
                }
            }
            insureCompanyInfo.setFields(fieldInfos);
        }

        // The result may be null when "total", since TotalInfo's parser returns null for a missing
        // object.
        insureCompanyInfo.setTotal(TotalInfo.praseJSONObject(jsonObject.optJSONObject("total")));
        // The JSON key is "supplement", not "supplementInfo".
        insureCompanyInfo.setSupplementInfo(jsonObject.optString("supplement"));
        insureCompanyInfo.setPremium(jsonObject.optDouble("premium"));
        insureCompanyInfo.setQuotedFieldsNum(jsonObject.optInt("quotedFieldsNum"));
        insureCompanyInfo.setQuoteRecordKey(jsonObject.optString("quoteRecordKey"));
        insureCompanyInfo.setOwnerMobile(jsonObject.optString("ownerMobile"));
        // Vehicle data comes from the "auto" key; a missing object gives null through
        // CompanyAutoInfo's parser.
        insureCompanyInfo.setAutoInfo(CompanyAutoInfo.praseJSONObject(jsonObject.optJSONObject("auto")));
        insureCompanyInfo.setTotalPremium(jsonObject.optDouble("totalPremium"));
        insureCompanyInfo.setPaidAmount(jsonObject.optString("paidAmount"));
        insureCompanyInfo.setInsuranceCompanyInfo(InsuranceCompanyInfo.praseJSONObject(jsonObject.optJSONObject("insuranceCompany")));
        insureCompanyInfo.setArea(AreaInfo.praseJSONObject(jsonObject.optJSONObject("area")));
        insureCompanyInfo.setInsurancePackage(InsurancePackageInfo.praseJSONObject(jsonObject.optJSONObject("insurancePackage")));

        // Built like the fields list: only entries for which QuoteFieldInfo's parser returns
        // non-null are kept, in array order.
        JSONArray quoteFieldStatus = jsonObject.optJSONArray("quoteFieldStatus");
        if (quoteFieldStatus != null) {
            ArrayList<QuoteFieldInfo> quoteFieldInfos = new ArrayList<>();
            for (int i = 0; i < quoteFieldStatus.length(); i++) {
                QuoteFieldInfo quoteFieldInfo = QuoteFieldInfo.praseJSONObject(quoteFieldStatus.optJSONObject(i));
                if (quoteFieldInfo != null) {
                    quoteFieldInfos.add(quoteFieldInfo);
                }
            }
            insureCompanyInfo.setQuoteFieldStatus(quoteFieldInfos);
        }

        insureCompanyInfo.setQuoteKindStatus(jsonObject.optString("quoteKindStatus"));
        insureCompanyInfo.setAnnotations(jsonObject.optString("annotations"));
        insureCompanyInfo.setId(jsonObject.optInt("id"));
        insureCompanyInfo.setMessage(jsonObject.optString("message"));
        // optInt also accepts a numeric string, so "404" as text is stored as 404.
        insureCompanyInfo.setCode(jsonObject.optInt("code"));
        insureCompanyInfo.setName(jsonObject.optString("name"));
        insureCompanyInfo.setLogoUrl(jsonObject.optString("logoUrl"));

        // The JSON key is "discounts", and this list follows the same null-versus-empty rule as
        // fields.
        JSONArray discounts = jsonObject.optJSONArray("discounts");
        if (discounts != null) {
            ArrayList<DiscountsInfo> discountsInfos = new ArrayList<>();
            for (int i = 0; i < discounts.length(); i++) {
                DiscountsInfo discountsInfo = DiscountsInfo.praseJSONObject(discounts.optJSONObject(i));
                if (discountsInfo != null) {
                    discountsInfos.add(discountsInfo);
                }
            }
            insureCompanyInfo.setDiscountsInfos(discountsInfos);
        }

        return insureCompanyInfo;
    }

    /**
     * Builds a new map on every call, so changing the result does not touch quoteFieldStatus. It
     * never returns null.
     */
    public HashMap<String, Boolean> getQuoteFieldStatusMap() {
        HashMap<String, Boolean> quoteFieldStatusMap = new HashMap<>();

        // A null or empty status list gives an empty map, so a lookup such as get("damage")
        // returns null, not false.
        if (quoteFieldStatus == null || quoteFieldStatus.size() == 0) {
            return quoteFieldStatusMap;
        }
        for (int i = 0; i < quoteFieldStatus.size(); i++) {
            QuoteFieldInfo quoteFieldInfo = quoteFieldStatus.get(i);
            if (quoteFieldInfo != null) {
                // A later entry with the same name replaces an earlier one: [{damage, true},
                // {damage, false}] yields damage=false.
                quoteFieldStatusMap.put(quoteFieldInfo.getFiledName(), quoteFieldInfo.isEnabled());
            }
        }
        return quoteFieldStatusMap;
    }
}
