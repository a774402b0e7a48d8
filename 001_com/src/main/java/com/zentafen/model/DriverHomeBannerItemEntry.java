/*
 * Models one item with an order, a picture, a picture link and an id, and turns a JSON array of
 * such objects into a list. parserJSONArray walks the array in order, builds one entry per element
 * and appends it. An element that fails to parse is skipped after its stack trace is printed, so
 * the list can be shorter than the array. equals and hashCode use all four fields.
 */
package com.zentafen.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class DriverHomeBannerItemEntry {


    /**
     * 排序
     */
    private int order_id;

    /**
     * 图片
     */
    private String pic;
    private String pic_href;
    private String metadata_id;

    public DriverHomeBannerItemEntry() {

    }

    /**
     * This constructor leaves metadata_id null, while parserJSONArray stores an empty string when
     * that key is missing. The two kinds of entry therefore never compare equal.
     */
    public DriverHomeBannerItemEntry(int order_id, String pic, String pic_href) {
        this.order_id = order_id;
        this.pic = pic;
        this.pic_href = pic_href;
    }

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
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
     * A null array gives null, and an empty array gives an empty list.
     */
    public static List<DriverHomeBannerItemEntry> parserJSONArray(JSONArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }
        List<DriverHomeBannerItemEntry> itemEntries = new ArrayList<DriverHomeBannerItemEntry>();


        for (int i = 0; i < jsonArray.length(); i++) {
            // The try sits inside the loop, so a JSONException only drops the current element and
            // the loop goes on with the next index.
            try {
                JSONObject object = jsonArray.getJSONObject(i);
                // getInt and getString throw when a value can't be converted, and that lands in
                // the catch below; metadata_id uses optString and cannot cause a skip. Example:
                // [{"order_id":"x"},{"order_id":1}] yields a one-item list holding order_id 1.
                int order_id = object.isNull("order_id") ? 0 : object.getInt("order_id");
                String metadata_id = object.isNull("metadata_id") ? "" : object.optString("metadata_id");
                String pic = object.isNull("pic") ? "" : object.getString("pic");
                String pic_href = object.isNull("pic_href") ? "" : object.getString("pic_href");

                DriverHomeBannerItemEntry entry = new DriverHomeBannerItemEntry();
                entry.setOrder_id(order_id);
                entry.setMetadata_id(metadata_id);
                entry.setPic(pic);
                entry.setPic_href(pic_href);
                itemEntries.add(entry);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return itemEntries;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DriverHomeBannerItemEntry entry = (DriverHomeBannerItemEntry) o;

        if (order_id != entry.order_id) return false;
        if (metadata_id != null ? !metadata_id.equals(entry.metadata_id) : entry.metadata_id != null)
            return false;
        if (pic != null ? !pic.equals(entry.pic) : entry.pic != null) return false;
        return !(pic_href != null ? !pic_href.equals(entry.pic_href) : entry.pic_href != null);

    }

    @Override
    public int hashCode() {
        // Hashes order_id, pic, metadata_id and pic_href in that order with the 31 multiplier.
        // equals checks the fields in a different order, but both use the same four fields, so
        // equal items hash alike.
        int result = order_id;
        result = 31 * result + (pic != null ? pic.hashCode() : 0);
        result = 31 * result + (metadata_id != null ? metadata_id.hashCode() : 0);
        result = 31 * result + (pic_href != null ? pic_href.hashCode() : 0);
        return result;
    }
}
