/*
 * Holds one violation record with its amounts, pay flags and a selection flag, and builds a list
 * of them from a JSON array. Money setters take hundredths and store two-decimal units, and
 * setVio_is_can_pay also resets the selection flag from isCanSolved. parserJSONArray fills each
 * entry through the setters, then, for entries still selected, payable and unpaid, writes into
 * static fields of PecIllegalPaymentActivity: the selectedInfos map keyed by violation id and the
 * running totalPoints and totalMoney. Those static fields are shared across calls, so each parse
 * adds to what they already hold.
 */
package com.zaldanix.peccancy.bean;

import com.zaldanix.peccancy.activity.PecIllegalPaymentActivity;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PecIllegalPaymentInfo implements Serializable{

    private int vio_shibei_id;          //违章流水号
    private String vio_plate_num;       //车牌号
    private double vio_latepay_money;   //滞纳金
    private double vio_total_money;     // 总罚款
    private int    vio_is_can_pay;      //是否能缴费 0:否 1：能
    private String vio_location;        //违章违章地点
    private String vio_behavior;        //违章违章行为
    private int vio_points;          //违章违章扣分
    private double vio_agent_money;     //代办服务费
    private String vio_time;
    private double vio_fine_money;      //罚款金额
    private int pay_status;             //缴费状态 1已缴费

    public static final String JSON_ARRAY_LABEL = "msg";

    /**
     * US symbols keep the formatted text dot-separated for Double.parseDouble. This field is left
     * out of equals, hashCode and toString.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
    /**
     * Starts true on a new object. setVio_is_can_pay overwrites it but setPay_status does not, so
     * an entry that is payable and already paid can keep true here while isCanSolved returns
     * false.
     */
    private boolean isChecked=true;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public int getVio_shibei_id() {
        return vio_shibei_id;
    }

    public void setVio_shibei_id(int vio_shibei_id) {
        this.vio_shibei_id = vio_shibei_id;
    }

    public String getVio_plate_num() {
        return vio_plate_num;
    }

    public void setVio_plate_num(String vio_plate_num) {
        this.vio_plate_num = vio_plate_num;
    }

    public double getVio_total_money() {
        return vio_total_money;
    }

    public void setVio_total_money(double vio_total_money) {
        // Raw hundredths in, units out: 15050 becomes 150.5. Zero and negatives are kept as given.
        if (vio_total_money>0){
            this.vio_total_money = Double.parseDouble(decimalFormat.format(vio_total_money/100.0));
        }else {
            this.vio_total_money = vio_total_money;
        }
    }

    public int getVio_is_can_pay() {
        return vio_is_can_pay;
    }

    public void setVio_is_can_pay(int vio_is_can_pay) {
        this.vio_is_can_pay = vio_is_can_pay;
        // Reads pay_status as it stands now; in parserJSONArray that is still the default 0, so
        // the flag becomes true exactly when vio_is_can_pay is 1.
        setChecked(isCanSolved());
    }

    public String getVio_location() {
        return vio_location;
    }

    public void setVio_location(String vio_location) {
        this.vio_location = vio_location;
    }

    public String getVio_behavior() {
        return vio_behavior;
    }

    public void setVio_behavior(String vio_behavior) {
        this.vio_behavior = vio_behavior;
    }

    public int getVio_points() {
        return vio_points;
    }

    public void setVio_points(int vio_points) {
        this.vio_points = vio_points;
    }

    public String getVio_time() {
        return vio_time;
    }

    public void setVio_time(String vio_time) {
        this.vio_time = vio_time;
    }

    public double getVio_fine_money() {
        return vio_fine_money;
    }

    public void setVio_fine_money(double vio_fine_money) {
        // Same conversion; this stored unit value, not vio_total_money, is what the parser adds to
        // totalMoney.
        if (vio_fine_money>0){
            this.vio_fine_money = Double.parseDouble(decimalFormat.format(vio_fine_money/100.0)) ;
        }else {
            this.vio_fine_money = vio_fine_money;
        }
    }

    public int getPay_status() {
        return pay_status;
    }

    public void setPay_status(int pay_status) {
        this.pay_status = pay_status;
    }

    public double getVio_latepay_money() {
        return vio_latepay_money;
    }

    public void setVio_latepay_money(double vio_latepay_money) {
        // Same hundredths-to-units conversion as the other money setters.
        if (vio_latepay_money >0){
            this.vio_latepay_money = Double.parseDouble(decimalFormat.format(vio_latepay_money/100.0));
        }else {
            this.vio_latepay_money = vio_latepay_money;
        }
    }

    public double getVio_agent_money() {
        return vio_agent_money;
    }

    public void setVio_agent_money(double vio_agent_money) {
        // Same conversion, e.g. 500 is stored as 5.0.
        if (vio_agent_money > 0){
            this.vio_agent_money = Double.parseDouble(decimalFormat.format(vio_agent_money/100.0));
        }else {
            this.vio_agent_money = vio_agent_money;
        }
    }

    public boolean isCanPay() {
        // Only the exact value 1 counts as payable; every other code, such as 0 or 2, does not.
        return vio_is_can_pay == 1 ? true : false;
    }

    public boolean isPaied() {
        return pay_status == 1 ? true : false;
    }

    public boolean isCanSolved() {
        // True only when payable and not paid: can_pay 1 with pay_status 0 gives true, and with
        // pay_status 1 gives false.
        return isCanPay() && !isPaied();
    }

    @Override
    public boolean equals(Object o) {
        // Requires the exact runtime class, so a subclass instance never equals a base instance.
        // Every field except decimalFormat takes part, including isChecked, so toggling the
        // selection changes both equality and the hash.
        if (o == null || getClass() != o.getClass()) return false;

        PecIllegalPaymentInfo that = (PecIllegalPaymentInfo) o;

        if (vio_shibei_id != that.vio_shibei_id) return false;
        // Double.compare treats NaN as equal to itself and tells 0.0 from -0.0, matching the
        // doubleToLongBits values that hashCode uses.
        if (Double.compare(that.vio_latepay_money, vio_latepay_money) != 0) return false;
        if (Double.compare(that.vio_total_money, vio_total_money) != 0) return false;
        if (vio_is_can_pay != that.vio_is_can_pay) return false;
        if (vio_points != that.vio_points) return false;
        if (Double.compare(that.vio_agent_money, vio_agent_money) != 0) return false;
        if (Double.compare(that.vio_fine_money, vio_fine_money) != 0) return false;
        if (pay_status != that.pay_status) return false;
        if (isChecked != that.isChecked) return false;
        if (vio_plate_num != null ? !vio_plate_num.equals(that.vio_plate_num) : that.vio_plate_num != null)
            return false;
        if (vio_location != null ? !vio_location.equals(that.vio_location) : that.vio_location != null)
            return false;
        if (vio_behavior != null ? !vio_behavior.equals(that.vio_behavior) : that.vio_behavior != null)
            return false;
        return vio_time != null ? vio_time.equals(that.vio_time) : that.vio_time == null;

    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        // Combines the same fields equals compares, multiplying by 31 at each step, so equal
        // objects hash alike. Because isChecked is included, an entry must not be toggled while it
        // is held in a hash-based set or used as a map key.
        result = vio_shibei_id;
        result = 31 * result + (vio_plate_num != null ? vio_plate_num.hashCode() : 0);
        temp = Double.doubleToLongBits(vio_latepay_money);
        // Folds the 64-bit pattern of the double into an int by XORing its high and low halves.
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(vio_total_money);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + vio_is_can_pay;
        result = 31 * result + (vio_location != null ? vio_location.hashCode() : 0);
        result = 31 * result + (vio_behavior != null ? vio_behavior.hashCode() : 0);
        result = 31 * result + vio_points;
        temp = Double.doubleToLongBits(vio_agent_money);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (vio_time != null ? vio_time.hashCode() : 0);
        temp = Double.doubleToLongBits(vio_fine_money);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + pay_status;
        result = 31 * result + (isChecked ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // Lists the data fields but not isChecked or the formatter.
        return "PecIllegalPaymentInfo{" +
                "vio_shibei_id=" + vio_shibei_id +
                ", vio_plate_num='" + vio_plate_num + '\'' +
                ", vio_latepay_money=" + vio_latepay_money +
                ", vio_total_money=" + vio_total_money +
                ", vio_is_can_pay=" + vio_is_can_pay +
                ", vio_location='" + vio_location + '\'' +
                ", vio_behavior='" + vio_behavior + '\'' +
                ", vio_points=" + vio_points +
                ", vio_agent_money=" + vio_agent_money +
                ", vio_time='" + vio_time + '\'' +
                ", vio_fine_money=" + vio_fine_money +
                ", pay_status=" + pay_status +
                '}';
    }

    public static ArrayList<PecIllegalPaymentInfo> parserJSONArray(JSONArray array) {
        ArrayList<PecIllegalPaymentInfo> result = new ArrayList<PecIllegalPaymentInfo>();

        // A null array returns an empty list and leaves the static totals untouched.
        if (null == array) {
            return result;
        }

        for (int i = 0; i < array.length(); i++) {
            try {

                // A non-object element throws here, before any shared state is changed, because
                // the static updates come after all the reads.
                JSONObject json = array.getJSONObject(i);

                // isNull covers both a missing key and JSON null; those cases become 0 or an empty
                // string.
                int        vio_shibei_id = json.isNull("vio_shibei_id") == true ? 0 : json.optInt("vio_shibei_id");
                String     vio_plate_num = json.isNull("vio_plate_num") == true ? "" : json.optString("vio_plate_num");
                double     vio_latepay_money = json.isNull("vio_latepay_money") == true ? 0 : json.optDouble("vio_latepay_money");
                double     vio_total_money = json.isNull("vio_total_money") == true ? 0 : json.optDouble("vio_total_money");
                // Defaults to 1 rather than 0, so a record without this key counts as payable and,
                // if unpaid, is preselected.
                int        vio_is_can_pay = json.isNull("vio_is_can_pay") == true ? 1 : json.optInt("vio_is_can_pay");
                String     vio_location = json.isNull("vio_location") == true ? "" : json.optString("vio_location");
                String     vio_behavior = json.isNull("vio_behavior") == true ? "" : json.optString("vio_behavior");
                int     vio_points = json.isNull("vio_points") == true ? 0 : json.optInt("vio_points");
                double     vio_agent_money = json.isNull("vio_agent_money") == true ? 0 : json.optDouble("vio_agent_money");
                String     vio_time = json.isNull("vio_time") == true ? "" : json.optString("vio_time");
                double     vio_fine_money = json.isNull("vio_fine_money") == true ? 0 : json.optDouble("vio_fine_money");
                int        pay_status = json.isNull("pay_status") == true ? 0 : json.optInt("pay_status");

                PecIllegalPaymentInfo info = new PecIllegalPaymentInfo();

                info.setVio_shibei_id(vio_shibei_id);
                info.setVio_plate_num(vio_plate_num);
                info.setVio_latepay_money(vio_latepay_money);
                info.setVio_total_money(vio_total_money);
                // Sets isChecked from can_pay alone because pay_status is still 0 here; the
                // condition below re-tests isCanSolved after setPay_status, and that is what keeps
                // paid entries out of the selection.
                info.setVio_is_can_pay(vio_is_can_pay);
                info.setVio_location(vio_location);
                info.setVio_behavior(vio_behavior);
                info.setVio_points(vio_points);
                info.setVio_agent_money(vio_agent_money);
                info.setVio_time(vio_time);
                info.setVio_fine_money(vio_fine_money);
                info.setPay_status(pay_status);

                //默认选中所有可缴费的违章
                if(info.isChecked() && info.isCanSolved()){
                    // put replaces an earlier entry with the same id, but the two totals below
                    // still grow, so a repeated id, or the same array parsed twice, adds its
                    // points and fine again.
                    PecIllegalPaymentActivity.selectedInfos.put(info.getVio_shibei_id(),info);
                    PecIllegalPaymentActivity.totalPoints += info.getVio_points();
                    // Adds the fine in units as converted by setVio_fine_money, e.g. raw 20000
                    // adds 200.0; late fee and agent fee are not included.
                    PecIllegalPaymentActivity.totalMoney += info.getVio_fine_money();
                }

                result.add(info);
            } catch (JSONException e) {
                // The element is dropped and parsing continues with the next index.
                e.printStackTrace();
            }
        }

        return result;

    }

}
