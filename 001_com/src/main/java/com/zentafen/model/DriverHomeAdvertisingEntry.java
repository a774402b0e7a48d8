/*
 * Holds one entry read from a JSON object: an order number, an int flag, an id, a title, a
 * subtitle, a picture and a picture link. parserJSONObject builds each instance from JSON and
 * turns a missing or JSON-null key into 0 or an empty string, so parsed entries never hold null
 * fields. equals and hashCode compare entries by content, and clone gives a field-by-field copy.
 */
package com.zentafen.model;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class DriverHomeAdvertisingEntry implements Cloneable {


    /**
     * JSONArray 数组的标签
     */
    public static final String JSON_ARRAY_LABEL = "czga";


    private int order_id;

    private String metadata_id;
    private String metadata_title;
    private String metadata_subtitle;
    private String pic;
    private String pic_href;

    /**
     * Stored as an int and 0 when the JSON lacks it. equals compares it but hashCode leaves it
     * out, so equal entries still hash alike.
     */
    private int is_inmobi;

    public int getIs_inmobi() {
        return is_inmobi;
    }

    public void setIs_inmobi(int is_inmobi) {
        this.is_inmobi = is_inmobi;
    }

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public String getMetadata_title() {
        return metadata_title;
    }

    public void setMetadata_title(String metadata_title) {
        this.metadata_title = metadata_title;
    }

    public String getMetadata_subtitle() {
        return metadata_subtitle;
    }

    public void setMetadata_subtitle(String metadata_subtitle) {
        this.metadata_subtitle = metadata_subtitle;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPic_href() {
        return pic_href;
    }

    public void setPic_href(String pic_href) {
        this.pic_href = pic_href;
    }

    public String getMetadata_id() {
        return metadata_id;
    }

    public void setMetadata_id(String metadata_id) {
        this.metadata_id = metadata_id;
    }

    /**
     * Returns null for a null object instead of throwing. isNull is true both when a key is absent
     * and when it holds JSON null, so either case gives 0 for the ints and an empty string for the
     * text fields.
     */
    public static DriverHomeAdvertisingEntry parserJSONObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        // optInt also yields 0 when the value can't be read as a number, so 0 here can mean
        // missing, null or non-numeric.
        int order_id = jsonObject.isNull("order_id") ? 0 : jsonObject.optInt("order_id");
        int is_inmobi = jsonObject.isNull("is_inmobi") ? 0 : jsonObject.optInt("is_inmobi");
        String metadata_id =  jsonObject.isNull("metadata_id") ? "" : jsonObject.optString("metadata_id");
        String metadata_title = jsonObject.isNull("metadata_title") ? "" : jsonObject.optString("metadata_title");
        String metadata_subtitle = jsonObject.isNull("metadata_subtitle") ? "" : jsonObject.optString("metadata_subtitle");
        String pic = jsonObject.isNull("pic") ? "" : jsonObject.optString("pic");
        String pic_href = jsonObject.isNull("pic_href") ? "" : jsonObject.optString("pic_href");

        DriverHomeAdvertisingEntry entry = new DriverHomeAdvertisingEntry();
        entry.setOrder_id(order_id);
        entry.setIs_inmobi(is_inmobi);
        entry.setMetadata_id(metadata_id);
        entry.setMetadata_title(metadata_title);
        entry.setMetadata_subtitle(metadata_subtitle);
        entry.setPic(pic);
        entry.setPic_href(pic_href);

        return entry;
    }


    @Override
    public boolean equals(Object o) {
        // The getClass comparison means an instance of a subclass never equals an instance of this
        // class. After that, each string is compared null-safely, one field at a time.
        if (o == null || getClass() != o.getClass()) return false;

        DriverHomeAdvertisingEntry that = (DriverHomeAdvertisingEntry) o;

        if (order_id != that.order_id) return false;
        if (is_inmobi != that.is_inmobi) return false;
        if (metadata_id != null ? !metadata_id.equals(that.metadata_id) : that.metadata_id != null)
            return false;
        if (metadata_title != null ? !metadata_title.equals(that.metadata_title) : that.metadata_title != null)
            return false;
        if (metadata_subtitle != null ? !metadata_subtitle.equals(that.metadata_subtitle) : that.metadata_subtitle != null)
            return false;
        if (pic != null ? !pic.equals(that.pic) : that.pic != null) return false;
        return !(pic_href != null ? !pic_href.equals(that.pic_href) : that.pic_href != null);

    }

    @Override
    public int hashCode() {
        // Starts from order_id and folds in each string with 31 * result + hash, counting a null
        // as 0. With order_id 2 and all five strings null the result is 2 * 31^5 = 57258302. Large
        // values wrap around on int overflow.
        int result = order_id;
        result = 31 * result + (metadata_id != null ? metadata_id.hashCode() : 0);
        result = 31 * result + (metadata_title != null ? metadata_title.hashCode() : 0);
        result = 31 * result + (metadata_subtitle != null ? metadata_subtitle.hashCode() : 0);
        result = 31 * result + (pic != null ? pic.hashCode() : 0);
        result = 31 * result + (pic_href != null ? pic_href.hashCode() : 0);
        return result;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Object.clone copies every field into a new instance. The String fields end up shared,
        // but String is immutable, so changing one copy through its setters does not affect the
        // other.
        return super.clone();
    }
}
