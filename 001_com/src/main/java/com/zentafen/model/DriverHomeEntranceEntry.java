/*
 * Models one entry with an order, an id, a title, a subtitle, a picture and a link, and converts a
 * JSON array of such objects into an ArrayList. parserJSONArray reads each element as an object,
 * maps missing or JSON-null keys to 0 or an empty string, and appends entries in array order.
 * equals and hashCode both cover all six fields, and clone returns a shallow copy.
 */
package com.zentafen.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class DriverHomeEntranceEntry implements Cloneable {

    /**
     * JSONArray 数组的标签
     */
    public static final String JSON_ARRAY_LABEL = "top_icon";

    public DriverHomeEntranceEntry() {
    }

    /**
     * Sets only the order, title and picture; the other three strings stay null. Such an entry
     * never equals a parsed one, whose strings are at least empty.
     */
    public DriverHomeEntranceEntry(int order_id, String metadata_title, String pic) {
        this.order_id = order_id;
        this.metadata_title = metadata_title;
        this.pic = pic;
    }

    /**
     * 排序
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
     * Returns null for a null array and an empty list for an empty one. Entries keep the array's
     * order; order_id is copied but never used for sorting.
     */
    public static ArrayList<DriverHomeEntranceEntry> parserJSONArray(JSONArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }
        ArrayList<DriverHomeEntranceEntry> fastEntrances = new ArrayList<DriverHomeEntranceEntry>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // Only getJSONObject can throw in this block, when element i is not a JSON object.
            // That element is skipped after its stack trace is printed, and the loop continues.
            // Example: an array holding an object, the number 5 and another object yields a
            // two-item list.
            try {
                JSONObject object = jsonArray.getJSONObject(i);

                // optInt returns 0 for a non-numeric value instead of throwing, so a bad order_id
                // never drops the element.
                int order_id = object.isNull("order_id") ? 0 : object.optInt("order_id");
                String metadata_id = object.isNull("metadata_id") ? "" : object.optString("metadata_id");
                String metadata_title = object.isNull("metadata_title") ? "" : object.optString("metadata_title");
                String metadata_subtitle = object.isNull("metadata_subtitle") ? "" : object.optString("metadata_subtitle");
                String pic = object.isNull("pic") ? "" : object.optString("pic");
                String pic_href = object.isNull("pic_href") ? "" : object.optString("pic_href");


                DriverHomeEntranceEntry entry = new DriverHomeEntranceEntry();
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
        // The getClass check excludes subclasses. The six fields are then compared in turn, and a
        // null matches only another null.
        if (o == null || getClass() != o.getClass()) return false;

        DriverHomeEntranceEntry that = (DriverHomeEntranceEntry) o;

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
        // Each string is folded in with the 31 multiplier, and a null counts as 0. With order_id 1
        // and all five strings null the result is 31^5 = 28629151.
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
        // Returns a new instance holding the same field values. The strings are shared references,
        // which String's immutability keeps independent across copies.
        return super.clone();
    }
}
