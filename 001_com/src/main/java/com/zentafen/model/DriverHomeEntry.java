/*
 * Holds the parsed driver home-screen content: top entrance icons, a banner, middle service icons
 * and one advertising entry. These are kept in a single shared instance obtained through
 * getInstance. parseJsonObject fills that instance from a server JSON object by handing each part
 * to its own entry parser. equals, hashCode and clone let callers copy the current content and
 * compare it with later content.
 */
package com.zentafen.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DriverHomeEntry implements Cloneable{

    private ArrayList<DriverHomeEntranceEntry> driverHomeEntranceEntries;

    private DriverHomeBannerEntry driverHomeBannerEntry;

    private ArrayList<DriverHomeServiceEntry> driverHomeServiceEntries;

    private DriverHomeAdvertisingEntry driverHomeAdvertisingEntry;

    public List<DriverHomeEntranceEntry> getDriverHomeEntranceEntries() {
        return driverHomeEntranceEntries;
    }

    public void setDriverHomeBannerEntry(DriverHomeBannerEntry driverHomeBannerEntry) {
        this.driverHomeBannerEntry = driverHomeBannerEntry;
    }

    public DriverHomeBannerEntry getDriverHomeBannerEntry() {
        return driverHomeBannerEntry;
    }

    public List<DriverHomeServiceEntry> getDriverHomeServiceEntries() {
        return driverHomeServiceEntries;
    }

    public DriverHomeAdvertisingEntry getDriverHomeAdvertisingEntry() {
        return driverHomeAdvertisingEntry;
    }

    /**
     * Created on the first getInstance call and reused afterwards. The constructor is private, so
     * apart from clone the class creates no second object.
     */
    private static DriverHomeEntry instance = null;

    private DriverHomeEntry() {
    }

    public static final DriverHomeEntry getInstance(){
        if (null == instance) {
            instance = new DriverHomeEntry();
        }
        return instance;
    }

    /**
     * Null input changes nothing. Otherwise the banner and both icon lists are replaced on every
     * call with whatever their parsers return for the key, even when the key is missing. The
     * advertising entry is replaced only when czga is a non-empty array, so an earlier
     * advertisement stays when a later response omits it.
     */
    public void parseJsonObject(JSONObject json){
        if (null != json) {
            JSONArray top_icon = json.optJSONArray("top_icon");
            driverHomeEntranceEntries = DriverHomeEntranceEntry.parserJSONArray(top_icon);

            JSONObject banner = json.optJSONObject("banner");
            driverHomeBannerEntry = DriverHomeBannerEntry.parserJSONObject(banner);
            JSONArray mid_icon = json.optJSONArray("mid_icon");
            driverHomeServiceEntries = DriverHomeServiceEntry.parserJSONArray(mid_icon);

            JSONArray czga_array = json.optJSONArray("czga");
            if (null != czga_array && czga_array.length() > 0) {
                // Only the first element of czga is used; any further elements are ignored.
                JSONObject czga = czga_array.optJSONObject(0);
                driverHomeAdvertisingEntry = DriverHomeAdvertisingEntry.parserJSONObject(czga);
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        // Compares all four parts with null-aware equals; the lists compare element by element, in
        // order.
        if (o == null || getClass() != o.getClass()) return false;

        DriverHomeEntry that = (DriverHomeEntry) o;

        if (driverHomeEntranceEntries != null ? !driverHomeEntranceEntries.equals(that.driverHomeEntranceEntries) : that.driverHomeEntranceEntries != null)
            return false;
        if (driverHomeBannerEntry != null ? !driverHomeBannerEntry.equals(that.driverHomeBannerEntry) : that.driverHomeBannerEntry != null)
            return false;
        if (driverHomeServiceEntries != null ? !driverHomeServiceEntries.equals(that.driverHomeServiceEntries) : that.driverHomeServiceEntries != null)
            return false;
        return !(driverHomeAdvertisingEntry != null ? !driverHomeAdvertisingEntry.equals(that.driverHomeAdvertisingEntry) : that.driverHomeAdvertisingEntry != null);

    }

    @Override
    public int hashCode() {
        // Combines the same four parts with the usual 31 multiplier, so objects that are equal
        // under equals get equal hashes.
        int result = driverHomeEntranceEntries != null ? driverHomeEntranceEntries.hashCode() : 0;
        result = 31 * result + (driverHomeBannerEntry != null ? driverHomeBannerEntry.hashCode() : 0);
        result = 31 * result + (driverHomeServiceEntries != null ? driverHomeServiceEntries.hashCode() : 0);
        result = 31 * result + (driverHomeAdvertisingEntry != null ? driverHomeAdvertisingEntry.hashCode() : 0);
        return result;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies the field references; the lines below then give the copy its own
        // lists and its own banner and advertising objects. ArrayList.clone copies only the list,
        // so both copies still share the element objects.
        DriverHomeEntry entry = (DriverHomeEntry) super.clone();
        entry.driverHomeEntranceEntries = this.driverHomeEntranceEntries == null ? null : (ArrayList<DriverHomeEntranceEntry>) this.driverHomeEntranceEntries.clone();
        entry.driverHomeBannerEntry = this.driverHomeBannerEntry == null ? null : (DriverHomeBannerEntry) this.driverHomeBannerEntry.clone();
        entry.driverHomeServiceEntries = this.driverHomeServiceEntries == null ? null : (ArrayList<DriverHomeServiceEntry>) this.driverHomeServiceEntries.clone();
        entry.driverHomeAdvertisingEntry = this.driverHomeAdvertisingEntry == null ? null : (DriverHomeAdvertisingEntry) this.driverHomeAdvertisingEntry.clone();
        return entry;
    }
}
