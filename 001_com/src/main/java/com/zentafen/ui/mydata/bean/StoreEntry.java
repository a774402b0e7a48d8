/*
 * Holds one store's text fields, which only parse fills. parse walks the "list" array of the
 * object it is given and copies the same six string keys from each element.
 */
package com.zentafen.ui.mydata.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A service store the driver can apply to: its name, description, address, picture and phone.
 */
public class StoreEntry {

    private String name;
    private String description;
    private String address;
    private String city;
    private String thumb;
    private String fix_telephone;

    /** Reads the stores of msg.list; a missing msg or list gives an empty list. */
    public static List<StoreEntry> parse(JSONObject data) {
        // Never returns null: a null argument or a missing or non-array "list" gives an empty
        // list, and non-object elements are skipped, so [{"name":"A"}, 5] gives one store.
        List<StoreEntry> stores = new ArrayList<StoreEntry>();
        JSONArray list = data == null ? null : data.optJSONArray("list");
        if (list == null) {
            return stores;
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item == null) {
                continue;
            }
            StoreEntry store = new StoreEntry();
            // optString gives "" for a missing key, so absent fields read as empty strings, not
            // null.
            store.name = item.optString("name");
            store.description = item.optString("description");
            store.address = item.optString("address");
            store.city = item.optString("city");
            store.thumb = item.optString("thumb");
            store.fix_telephone = item.optString("fix_telephone");
            stores.add(store);
        }
        return stores;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getThumb() {
        return thumb;
    }

    public String getFix_telephone() {
        return fix_telephone;
    }
}
