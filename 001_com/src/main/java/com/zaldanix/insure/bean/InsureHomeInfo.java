/*
 * Holds the insurance home page data as one shared object: getInstance creates it on the first
 * call and returns that same object afterwards. updateFromJson fills it from a server JSON object
 * and hands the banner, the image-text block and the company list to their own parsers. equals and
 * hashCode cover every data field. clone gives a separate object whose banner, image-text block
 * and company list are copied as well.
 */
package com.zaldanix.insure.bean;

import com.zentafen.model.DriverHomeBannerEntry;

import java.util.ArrayList;

import org.json.JSONObject;

public class InsureHomeInfo implements Cloneable{
    /**
     * Created lazily by getInstance; because the constructor is private, other classes get an
     * object only through getInstance or clone.
     */
    private static InsureHomeInfo instance;
    private String headPicUrl;
    private DriverHomeBannerEntry banner;
    private ImageTextInfo imgText;
    private ArrayList<InsureCompanyEntry> insureCompanies;
    private String brandInfo;
    private String servicePhone;
    private String cityShort;
    private String cityName;
    private String shortCode;
    private InsureHomeInfo() {
    }

    public static final InsureHomeInfo getInstance() {
        if (instance == null) {
            instance = new InsureHomeInfo();
        }
        return instance;
    }

    public String getHeadPicUrl() {
        return headPicUrl;
    }

    public ImageTextInfo getImgText() {
        return imgText;
    }

    public ArrayList<InsureCompanyEntry> getInsureCompanies() {
        return insureCompanies;
    }

    public DriverHomeBannerEntry getBanner() {
        return banner;
    }

    public String getBrandInfo() {
        return brandInfo;
    }

    public String getServicePhone() {
        return servicePhone;
    }

    public String getCityName(){
        return cityName;
    }

    public String getCityShort() {
        return cityShort;
    }

    public String getShortCode() {
        return shortCode;
    }

    public void updateFromJson(JSONObject data) {
        // A null argument leaves every field as it was after the previous update.
        if (data == null) {
            return;
        }

        // optString yields an empty string for a missing key, so the plain text fields are not
        // null after an update.
        headPicUrl = data.optString("head_pic_url");
        banner = DriverHomeBannerEntry.parserJSONObject(data.optJSONObject("banner_list"));
        // optJSONObject gives null when img_text is absent or not an object, and
        // ImageTextInfo.parseJson then returns null, so imgText can be null after an update.
        imgText = ImageTextInfo.parseJson(data.optJSONObject("img_text"));
        insureCompanies = InsureCompanyEntry.parserJSONArray(data.optJSONArray("insure_company"));

        brandInfo = data.optString("brand_info");
        servicePhone = data.optString("service_phone");
        cityShort = data.optString("city_short");
        cityName = data.optString("city_name");
        // This key is read as shortCode, unlike the snake_case keys above.
        shortCode = data.optString("shortCode");
    }

    /**
     * Compares all nine data fields. The static instance field is not part of equality.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || getClass() != o.getClass()) return false;

        InsureHomeInfo that = (InsureHomeInfo) o;

        if (headPicUrl != null ? !headPicUrl.equals(that.headPicUrl) : that.headPicUrl != null)
            return false;
        if (banner != null ? !banner.equals(that.banner) : that.banner != null) return false;
        if (imgText != null ? !imgText.equals(that.imgText) : that.imgText != null) return false;
        if (insureCompanies != null ? !insureCompanies.equals(that.insureCompanies) : that.insureCompanies != null)
            return false;
        if (brandInfo != null ? !brandInfo.equals(that.brandInfo) : that.brandInfo != null)
            return false;
        if (servicePhone != null ? !servicePhone.equals(that.servicePhone) : that.servicePhone != null)
            return false;
        if (cityShort != null ? !cityShort.equals(that.cityShort) : that.cityShort != null)
            return false;
        if (cityName != null ? !cityName.equals(that.cityName) : that.cityName != null)
            return false;
        return shortCode != null ? shortCode.equals(that.shortCode) : that.shortCode == null;

    }

    @Override
    public int hashCode() {
        int result = headPicUrl != null ? headPicUrl.hashCode() : 0;
        result = 31 * result + (banner != null ? banner.hashCode() : 0);
        result = 31 * result + (imgText != null ? imgText.hashCode() : 0);
        result = 31 * result + (insureCompanies != null ? insureCompanies.hashCode() : 0);
        result = 31 * result + (brandInfo != null ? brandInfo.hashCode() : 0);
        result = 31 * result + (servicePhone != null ? servicePhone.hashCode() : 0);
        result = 31 * result + (cityShort != null ? cityShort.hashCode() : 0);
        result = 31 * result + (cityName != null ? cityName.hashCode() : 0);
        result = 31 * result + (shortCode != null ? shortCode.hashCode() : 0);
        return result;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies every field by reference; the steps below replace the three nested
        // ones with copies.
        InsureHomeInfo object = (InsureHomeInfo) super.clone();
        if(this.banner != null) {
            object.banner = (DriverHomeBannerEntry) this.banner.clone();
        }
        if(this.imgText != null) {
            object.imgText = (ImageTextInfo) this.imgText.clone();
        }
        if(this.insureCompanies != null) {
            // ArrayList.clone makes a new list that holds the same InsureCompanyEntry objects.
            // Adding or removing items on one list leaves the other alone, but changes made inside
            // an element are shared.
            object.insureCompanies = (ArrayList<InsureCompanyEntry>) this.insureCompanies.clone();
        }
        return object;
    }
}
