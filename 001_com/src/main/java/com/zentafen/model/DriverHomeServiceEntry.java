/*
 * Models one entry with an order, an id, a title, a subtitle, a picture and a link, and turns a
 * JSON array of such objects into an ArrayList. parserJSONArray walks the array in order, maps
 * missing or JSON-null keys to 0 or an empty string, and skips any element that is not a JSON
 * object. equals and hashCode both cover all six fields, and clone makes a field copy.
 */
package com.zentafen.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class DriverHomeServiceEntry implements Cloneable {

    /**
     * JSONArray 数组的标签
     */
    public static final String JSON_ARRAY_LABEL = "mid_icon";

    /**
     * Set from order_id and 0 when that key is missing, null or not numeric. The parser does not
     * sort by it.
     */
    private int order_id;

    private String metadata_id;
    private String metadata_title;
    private String metadata_subtitle;
    private String pic;
    private String pic_href;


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
     * A null array returns null, and an empty array returns an empty list. One entry is added for
     * each element that reads as a JSON object.
     */
    public static ArrayList<DriverHomeServiceEntry> parserJSONArray(JSONArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }
        ArrayList<DriverHomeServiceEntry> fastEntrances = new ArrayList<DriverHomeServiceEntry>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // A JSONException from getJSONObject, thrown when element i is not an object, skips
            // only that element after printing the stack trace.
            try {
                JSONObject object = jsonArray.getJSONObject(i);

                // The opt readers never throw, so a bad field value cannot drop an element. It
                // only produces 0 or the string form of the value.
                int order_id = object.isNull("order_id") ? 0 : object.optInt("order_id");
                String metadata_id = object.isNull("metadata_id") ? "" : object.optString("metadata_id");
                String metadata_title = object.isNull("metadata_title") ? "" : object.optString("metadata_title");
                String metadata_subtitle = object.isNull("metadata_subtitle") ? "" : object.optString("metadata_subtitle");
                String pic = object.isNull("pic") ? "" : object.optString("pic");
                String pic_href = object.isNull("pic_href") ? "" : object.optString("pic_href");


                DriverHomeServiceEntry entry = new DriverHomeServiceEntry();
                entry.setOrder_id(order_id);
                entry.setMetadata_id(metadata_id);
                entry.setMetadata_title(metadata_title);
                entry.setMetadata_subtitle(metadata_subtitle);
                entry.setPic(pic);
                entry.setPic_href(pic_href);

                fastEntrances.add(entry);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return fastEntrances;
    }

    @Override
    public boolean equals(Object o) {
        // Entries of different classes never compare equal. Otherwise every field must match, with
        // nulls matching only nulls.
        if (o == null || getClass() != o.getClass()) return false;

        DriverHomeServiceEntry that = (DriverHomeServiceEntry) o;

        if (order_id != that.order_id) return false;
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
        // The title is folded in before the id here, but the same six fields as in equals are
        // used, so equal entries hash alike. With order_id 3 and all strings null the result is 3
        // * 31^5 = 85887453.
        int result = order_id;
        result = 31 * result + (metadata_title != null ? metadata_title.hashCode() : 0);
        result = 31 * result + (metadata_id != null ? metadata_id.hashCode() : 0);
        result = 31 * result + (metadata_subtitle != null ? metadata_subtitle.hashCode() : 0);
        result = 31 * result + (pic != null ? pic.hashCode() : 0);
        result = 31 * result + (pic_href != null ? pic_href.hashCode() : 0);
        return result;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Object.clone produces a new instance with the same int and shared string values.
        return super.clone();
    }
}
