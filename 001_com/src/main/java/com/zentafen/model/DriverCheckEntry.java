/*
 * Holds a driver's application and account record (personal details, vehicle data, audit state,
 * ratings and service links) built from a server JSON object. The static parseDriver reads each
 * key with org.json and puts in empty strings, zeros or "0" for null or absent keys. It then hands
 * the raw service_id string to parse4hawkeye, which splits it into a numeric service id and an
 * entity name. The field-level JSONField annotations give the key names fastjson uses for the same
 * fields. Getters and setters are plain accessors, and toString dumps most fields for logging.
 */
package com.zentafen.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.zentafen.util.CommonUtil;
import com.zentafen.util.DateUtil;
import com.zentafen.util.Logger;

import java.io.Serializable;

import org.json.JSONObject;

public class DriverCheckEntry extends BaseEntry implements Serializable {

    /**
     * Fixed at 1 so that serialized entries stay readable after fields are added or removed;
     * without it Java derives a new id from the class shape.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Log tag made from the simple class name, used by the debug logs in parseDriver and
     * parse4hawkeye.
     */
    private static final String TAG = DriverCheckEntry.class.getSimpleName();

    private String name;

    /**
     * Each JSONField name in this group is the server key fastjson binds to the renamed field.
     * parseDriver reads the same keys by hand, so a key rename has to be made both here and there.
     */
    @JSONField(name = "gender")
    private String sex;

    private int age;

    @JSONField(name = "cellphone")
    private String phoneNum;

    @JSONField(name = "identity_card")
    private String cardNum;

    @JSONField(name = "license_start_date")
    private long firstLicenceDate;

    @JSONField(name = "city")
    private String serviceCity;

    @JSONField(name = "vehicle_number")
    private String carNum;

    @JSONField(name = "brand")
    private String carType;

    @JSONField(name = "produce_date")
    private long firstRegisterDate;

    /**
     * Has no JSONField name and parseDriver never sets it, so it holds a value only after
     * setCheckStatus.
     */
    private String checkStatus;

    @JSONField(name = "color")
    private String carColor;

    /**
     * Holds display text, not a raw time: parseDriver stores either an empty string or a fixed
     * label followed by the formatted training_time.
     */
    @JSONField(name = "training_time")
    private String notificationTime;

    /**
     * When parseDriver filled it, this holds audit_status with a trailing colon, so "2" becomes
     * "2:".
     */
    @JSONField(name = "audit_status")
    private String subStatus;

    @JSONField(name = "audit_fault_reason")
    private String reasonOne;

    @JSONField(name = "pre_audit_fault_reason")
    private String reasonTwo;

    /**
     * The snake-case names from here on match the JSON keys as they are, so no annotation is
     * needed for binding; parseDriver still reads each one by hand.
     */
    private String status_memo;
    private String photo_id;
    private String photo_car_id;
    /**
     * parseDriver does not set this; only its setter fills it.
     */
    private String photo_head_path;
    /**
     * Starts at 1, and parseDriver keeps 1 when driver_type is absent or not an int, through the
     * fallback of optInt.
     */
    private int driver_type = 1;
    private String good_comment_rate;
    private String contribution;
    private String login_name;
    /**
     * The getter for this field is named getLimit_flat, so its JSONField annotation is what keeps
     * the serialized key as limit_flag.
     */
    private int limit_flag;
    /**
     * -1 marks an entry that was never parsed. parseDriver overwrites it, with 0 when the key is
     * null or absent. -1 survives only on a fresh object or when parsing throws before the status
     * key is reached.
     */
    private int status = -1;
    private String invite_code;
    private String drive_license;
    private String license_type;
    /**
     * parseDriver reads this from the camel-case key companyName, unlike the snake-case keys
     * around it.
     */
    private String companyName;
    private String car_type;
    private String seat_num;
    private String safe;
    private String industry;
    private String position;
    private String haunt;
    private String label;
    private double start_latitude;
    private double start_longitude;
    private double end_latitude;
    private double end_longitude;
    /**
     * Kept as text although the server sends an int; parseDriver converts it with String.valueOf
     * and defaults to "0".
     */
    private String level;
    private int dispatch_status;
    /**
     * parseDriver reads none of city_name, create_time or login_name; they hold values only when
     * set through their setters.
     */
    private String city_name;
    private long create_time;
    /**
     * A number cut by parse4hawkeye from the first six characters of the server's service_id
     * string. It stays 0 when that string has ten characters or fewer, or is empty.
     */
    private long service_id;
    private String company_contact;
    private String company_contact_telephone;

    /**
     * The tail of the service_id string after its tenth character. It is null unless parse4hawkeye
     * ran on a string longer than ten characters.
     */
    private String entity_name;

    private int finish_first_order;
    @JSONField(name = "online_service_url")
    private String online_service_url;
    @JSONField(name = "service_score_url")
    private String service_score_url;
    @JSONField(name = "service_score")
    private String service_score;

    @JSONField(name = "activityUrl")
    private String activityUrl;

    private String exame_result;

    public String getEntity_name() {
        return entity_name;
    }

    public void setEntity_name(String entity_name) {
        this.entity_name = entity_name;
    }

    public String getOnline_service_url() {
        return online_service_url;
    }

    public void setOnline_service_url(String online_service_url) {
        this.online_service_url = online_service_url;
    }

    public String getService_score() {
        return service_score;
    }

    public void setService_score(String service_score) {
        this.service_score = service_score;
    }

    public String getService_score_url() {
        return service_score_url;
    }

    public void setService_score_url(String service_score_url) {
        this.service_score_url = service_score_url;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }

    public int getFinish_first_order() {
        return finish_first_order;
    }

    public void setFinish_first_order(int finish_first_order) {
        this.finish_first_order = finish_first_order;
    }

    public String getExame_result() {
        return exame_result;
    }

    public void setExame_result(String exame_result) {
        this.exame_result = exame_result;
    }

    public int getDriver_type() {
        return driver_type;
    }

    public void setDriver_type(int driver_type) {
        this.driver_type = driver_type;
    }

    public String getPhoto_id() {
        return photo_id;
    }

    public void setPhoto_id(String photo_id) {
        this.photo_id = photo_id;
    }

    public String getPhoto_head_path() {
        return photo_head_path;
    }

    public void setPhoto_head_path(String photo_head_path) {
        this.photo_head_path = photo_head_path;
    }

    public String getPhoto_car_id() {
        return photo_car_id;
    }

    public void setPhoto_car_id(String photo_car_id) {
        this.photo_car_id = photo_car_id;
    }

    public String getStatus_memo() {
        return status_memo;
    }

    public void setStatus_memo(String status_memo) {
        this.status_memo = status_memo;
    }

    public String getNotificationTime() {
        return notificationTime;
    }

    public void setNotificationTime(String notificationTime) {
        this.notificationTime = notificationTime;
    }


    public String getSubStatus() {
        return subStatus;
    }

    public void setSubStatus(String subStatus) {
        this.subStatus = subStatus;
    }


    public String getReasonOne() {
        return reasonOne;
    }

    public void setReasonOne(String reasonOne) {
        this.reasonOne = reasonOne;
    }

    public String getReasonTwo() {
        return reasonTwo;
    }

    public void setReasonTwo(String reasonTwo) {
        this.reasonTwo = reasonTwo;
    }

    public String getCarColor() {
        return carColor;
    }

    public void setCarColor(String carColor) {
        this.carColor = carColor;
    }


    public String getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(String checkStatus) {
        this.checkStatus = checkStatus;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public long getFirstLicenceDate() {
        return firstLicenceDate;
    }

    public void setFirstLicenceDate(long firstLicenceDate) {
        this.firstLicenceDate = firstLicenceDate;
    }

    public String getServiceCity() {
        return serviceCity;
    }

    public void setServiceCity(String serviceCity) {
        this.serviceCity = serviceCity;
    }

    public String getCarNum() {
        return carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public long getFirstRegisterDate() {
        return firstRegisterDate;
    }

    public void setFirstRegisterDate(long firstRegisterDate) {
        this.firstRegisterDate = firstRegisterDate;
    }

    public String getGood_comment_rate() {
        return good_comment_rate;
    }

    public void setGood_comment_rate(String good_comment_rate) {
        this.good_comment_rate = good_comment_rate;
    }

    public String getContribution() {
        return contribution;
    }

    public void setContribution(String contribution) {
        this.contribution = contribution;
    }

    public String getLogin_name() {
        return login_name;
    }

    public void setLogin_name(String login_name) {
        this.login_name = login_name;
    }

    @JSONField(name = "limit_flag")
    public int getLimit_flat() {
        return limit_flag;
    }

    public void setLimit_flag(int limit_flag) {
        this.limit_flag = limit_flag;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDrive_license() {
        return drive_license;
    }

    public void setDrive_license(String drive_license) {
        this.drive_license = drive_license;
    }

    public String getLicense_type() {
        return license_type;
    }

    public void setLicense_type(String license_type) {
        this.license_type = license_type;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCar_type() {
        return car_type;
    }

    public void setCar_type(String car_type) {
        this.car_type = car_type;
    }

    public String getSeat_num() {
        return seat_num;
    }

    public void setSeat_num(String seat_num) {
        this.seat_num = seat_num;
    }

    public String getSafe() {
        return safe;
    }

    public void setSafe(String safe) {
        this.safe = safe;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getHaunt() {
        return haunt;
    }

    public void setHaunt(String haunt) {
        this.haunt = haunt;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public double getStart_latitude() {
        return start_latitude;
    }

    public void setStart_latitude(double start_latitude) {
        this.start_latitude = start_latitude;
    }

    public double getStart_longitude() {
        return start_longitude;
    }

    public void setStart_longitude(double start_longitude) {
        this.start_longitude = start_longitude;
    }

    public double getEnd_latitude() {
        return end_latitude;
    }

    public void setEnd_latitude(double end_latitude) {
        this.end_latitude = end_latitude;
    }

    public double getEnd_longitude() {
        return end_longitude;
    }

    public void setEnd_longitude(double end_longitude) {
        this.end_longitude = end_longitude;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public int getDispatch_status() {
        return dispatch_status;
    }

    public void setDispatch_status(int dispatch_status) {
        this.dispatch_status = dispatch_status;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public long getService_id() {
        return service_id;
    }

    public void setService_id(long service_id) {
        this.service_id = service_id;
    }

    public String getCompany_contact() {
        return company_contact;
    }

    public void setCompany_contact(String company_contact) {
        this.company_contact = company_contact;
    }

    public String getCompany_contact_telephone() {
        return company_contact_telephone;
    }

    public void setCompany_contact_telephone(String company_contact_telephone) {
        this.company_contact_telephone = company_contact_telephone;
    }

    /**
     * Builds an entry key by key. isNull is true both for a missing key and for a JSON null, so
     * each such field gets "", 0, 0L or "0" instead. The whole body sits in one try block, so the
     * first getter that throws (for example getInt on a non-numeric value) stops parsing. The
     * stack trace is printed and the partly filled entry is still returned, with every later field
     * at its declared default.
     */
    public static DriverCheckEntry parseDriver(JSONObject object) {
        DriverCheckEntry entry = new DriverCheckEntry();

        try {
            entry.setName(object.isNull("name") ? "" : object.getString("name"));
            entry.setServiceCity(object.isNull("city") ? "" : object.getString("city"));
            entry.setSex(object.isNull("gender") ? "" : object.getString("gender"));
            entry.setAge(object.isNull("age") ? 0 : object.getInt("age"));
            entry.setPhoneNum(object.isNull("cellphone") ? "" : object.getString("cellphone"));
            entry.setCardNum(object.isNull("identity_card") ? "" : object.getString("identity_card"));
            entry.setFirstLicenceDate(object.isNull("license_start_date") ? 0L : object.getLong("license_start_date"));
            entry.setCarColor(object.isNull("color") ? "" : object.getString("color"));
            entry.setCarType(object.isNull("brand") ? "" : object.getString("brand"));
            entry.setCarNum(object.isNull("vehicle_number") ? "" : object.getString("vehicle_number"));


            // The colon belongs only to the non-null branch, so a present audit_status of "1" is
            // stored as "1:" while an absent one stays "".
            entry.setSubStatus(object.isNull("audit_status") ? "" : object.getString("audit_status") + ":");
            entry.setReasonOne(object.isNull("audit_fault_reason") ? "" : object.getString("audit_fault_reason"));
            entry.setReasonTwo(object.isNull("pre_audit_fault_reason") ? "" : object.getString("pre_audit_fault_reason"));
            // Nested ternary: an absent key or a value of 0 gives "". Any other value is formatted
            // by DateUtil.secondToStringMDHM and prefixed with a fixed label, so this field ends
            // up as display text.
            entry.setNotificationTime(object.isNull("training_time") ? "" : object.getLong("training_time") == 0L ? "" : "培训时间:" + DateUtil.secondToStringMDHM(object.getLong("training_time")));
            entry.setStatus_memo(object.isNull("status_memo") ? "" : object.getString("status_memo"));
            // Only photo_id is trimmed; photo_car_id keeps any surrounding whitespace.
            entry.setPhoto_id(object.isNull("photo_id") ? "" : object.getString("photo_id").trim());
            entry.setPhoto_car_id(object.isNull("photo_car_id") ? "" : object.getString("photo_car_id"));

            entry.setFirstRegisterDate(object.isNull("produce_date") ? 0L : object.getLong("produce_date"));
            entry.setLimit_flag(object.isNull("limit_flag") ? 0 : object.getInt("limit_flag"));
            entry.setInvite_code(object.isNull("invite_code") ? "" : object.getString("invite_code"));
            entry.setFinish_first_order(object.isNull("finish_first_order") ? 0 : object.getInt("finish_first_order"));
            // An absent status becomes 0 here, replacing the field's initial -1. The log line
            // below uses optInt, which also yields 0 for a missing key.
            entry.setStatus(object.isNull("status") ? 0 : object.getInt("status"));
            Logger.v("LM", "专车申请入口 :  " + object.optInt("status"));
            entry.setDrive_license(object.isNull("drive_license") ? "" : object.getString("drive_license"));
            entry.setLicense_type(object.isNull("license_type") ? "" : object.getString("license_type"));
            entry.setCompanyName(object.isNull("companyName") ? "" : object.getString("companyName"));
            entry.setCompany_contact(object.isNull("company_contact") ? "" : object.getString("company_contact"));
            entry.setCompany_contact_telephone(object.isNull("company_contact_telephone") ? "" : object.getString("company_contact_telephone"));
            entry.setCar_type(object.isNull("car_type") ? "" : object.getString("car_type"));
            entry.setSeat_num(object.isNull("seat_num") ? "" : object.getString("seat_num"));
            entry.setSafe(object.isNull("safe") ? "" : object.getString("safe"));
            entry.setIndustry(object.isNull("industry") ? "" : object.getString("industry"));
            entry.setPosition(object.isNull("position") ? "" : object.getString("position"));
            entry.setLabel(object.isNull("label") ? "" : object.getString("label"));
            entry.setHaunt(object.isNull("haunt") ? "" : object.getString("haunt"));
            entry.setStart_latitude(object.isNull("start_latitude") ? 0 : object.getDouble("start_latitude"));
            entry.setStart_longitude(object.isNull("start_longitude") ? 0 : object.getDouble("start_longitude"));
            entry.setEnd_latitude(object.isNull("end_latitude") ? 0 : object.getDouble("end_latitude"));
            entry.setEnd_longitude(object.isNull("end_longitude") ? 0 : object.getDouble("end_longitude"));
            // level, contribution and good_comment_rate must be ints in the JSON. They are stored
            // as their decimal text, with "0" when null, and a non-int value throws and ends
            // parsing.
            entry.setLevel(object.isNull("level") ? "0" : String.valueOf(object.getInt("level")));
            // optInt never throws: a missing or non-numeric driver_type gives 1, the same as the
            // field's default.
            entry.setDriver_type(object.optInt("driver_type", 1));
            entry.setContribution(object.isNull("contribution") ? "0" : String.valueOf(object.getInt("contribution")));
            entry.setGood_comment_rate(object.isNull("good_comment_rate") ? "0" : String.valueOf(object.getInt("good_comment_rate")));
            entry.setDispatch_status(object.isNull("dispatch_status") ? 0 : object.getInt("dispatch_status"));

            // Kept in a local rather than a field because the string packs two values that
            // parse4hawkeye splits apart.
            String service_id = object.isNull("service_id") ? "" : object.getString("service_id");
            entry.setOnline_service_url(object.isNull("online_service_url") ? "" : object.getString("online_service_url"));
            entry.setService_score_url(object.isNull("service_score_url") ? "" : object.getString("service_score_url"));
            // Unlike the URL fields beside it, a missing service_score becomes "0" rather than "".
            entry.setService_score(object.isNull("service_score") ? "0" : object.getString("service_score"));
            entry.setActivityUrl(object.isNull("activityUrl") ? "" : object.getString("activityUrl"));

            Logger.d(TAG, "service_id : " + service_id);
            // Runs last, so a NumberFormatException from the split reaches the catch only after
            // every other field has already been set.
            parse4hawkeye(entry, service_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entry;
    }

    /**
     * Splits the string by position: characters 0–5 become service_id, everything from index 10 on
     * becomes entity_name, and characters 6–9 are dropped. For example, "1234567890car01" gives
     * service_id 123456 and entity_name "car01". Returns early, leaving both fields untouched,
     * when CommonUtil.isEmpty reports the string empty.
     */
    private static void parse4hawkeye(DriverCheckEntry info, String str) {
        if (CommonUtil.isEmpty(str))
            return;

        // Requiring more than ten characters keeps both substrings in range and gives entity_name
        // at least one character; an 11-character string yields a one-character name.
        if (str.length() > 10) {
            String serviceid = str.substring(0, 6);
            String entityname = str.substring(10, str.length());

            Logger.d(TAG, "str : " + str + ",serviceid : " + serviceid + ",entityname:" + entityname);

            // Long.parseLong throws NumberFormatException unless the six characters form a number
            // (a leading sign is accepted). entity_name is then left unset because the exception
            // skips the next line.
            info.setService_id(Long.parseLong(serviceid));
            info.setEntity_name(entityname);
        }
    }

    @Override
    public String toString() {
        // Builds a single-line dump for logs. finish_first_order, exame_result, city_name,
        // create_time, company_contact and company_contact_telephone are not included.
        return "DriverCheckEntry{" +
                "name='" + name + '\'' +
                ", sex='" + sex + '\'' +
                ", age=" + age +
                ", phoneNum='" + phoneNum + '\'' +
                ", cardNum='" + cardNum + '\'' +
                ", firstLicenceDate=" + firstLicenceDate +
                ", serviceCity='" + serviceCity + '\'' +
                ", carNum='" + carNum + '\'' +
                ", carType='" + carType + '\'' +
                ", firstRegisterDate=" + firstRegisterDate +
                ", checkStatus='" + checkStatus + '\'' +
                ", carColor='" + carColor + '\'' +
                ", notificationTime='" + notificationTime + '\'' +
                ", subStatus='" + subStatus + '\'' +
                ", reasonOne='" + reasonOne + '\'' +
                ", reasonTwo='" + reasonTwo + '\'' +
                ", status_memo='" + status_memo + '\'' +
                ", photo_id='" + photo_id + '\'' +
                ", photo_car_id='" + photo_car_id + '\'' +
                ", photo_head_path='" + photo_head_path + '\'' +
                ", driver_type=" + driver_type +
                ", good_comment_rate='" + good_comment_rate + '\'' +
                ", contribution='" + contribution + '\'' +
                ", login_name='" + login_name + '\'' +
                ", limit_flag=" + limit_flag +
                ", status=" + status +
                ", invite_code='" + invite_code + '\'' +
                ", drive_license='" + drive_license + '\'' +
                ", license_type='" + license_type + '\'' +
                ", companyName='" + companyName + '\'' +
                ", car_type='" + car_type + '\'' +
                ", seat_num='" + seat_num + '\'' +
                ", safe='" + safe + '\'' +
                ", industry='" + industry + '\'' +
                ", position='" + position + '\'' +
                ", haunt='" + haunt + '\'' +
                ", label='" + label + '\'' +
                ", start_latitude=" + start_latitude +
                ", start_longitude=" + start_longitude +
                ", end_latitude=" + end_latitude +
                ", end_longitude=" + end_longitude +
                ", level=" + level +
                ", dispatch_status=" + dispatch_status +
                ", service_id=" + service_id +
                ", entity_name=" + entity_name +
                ", online_service_url=" + online_service_url +
                ", service_score_url=" + service_score_url +
                ", service_score=" + service_score +
                ", activityUrl=" + activityUrl +
                '}';
    }
}
