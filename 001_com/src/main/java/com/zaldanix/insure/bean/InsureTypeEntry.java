/*
 * Models one configurable insurance item parsed from a JSON object, together with its nested
 * option type, and lets both travel between Android components as Parcelables. parseJson always
 * reads name, type, id and shortName, but reads description, hint, default value and options only
 * when the type string is non-empty; parseType maps that string to an adapter enum. The option
 * list starts with a fixed zero-valued entry ahead of the server's options, and a default option
 * is picked from that list. writeToParcel and the Parcel constructor must handle fields in the
 * same order, because a Parcel returns values by position.
 */
package com.zaldanix.insure.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zaldanix.insure.adapter.InsureTypeOptionAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InsureTypeEntry implements Parcelable {
    /**
     * Starts as SIMPLE and is not written to the parcel, so an entry rebuilt from a Parcel reports
     * SIMPLE.
     */
    private InsureTypeOptionAdapter.InsureType type = InsureTypeOptionAdapter.InsureType.SIMPLE;
    private String name;
    private String desc;
    private ArrayList<InsureTypeOptionsEntry> options;
    private String id;
    /**
     * Filled from default_value with optInt, so it is 0 when the key is absent or not a number.
     */
    private int defaultValue;
    private String hint;
    /**
     * parseJson sets this to an element of options itself, not a copy.
     */
    private InsureTypeOptionsEntry defaultOption;
    private String shortName;
    /**
     * Carried through the parcel alongside defaultOption; parseJson does not set it.
     */
    private InsureTypeOptionsEntry extraOption;

    public void setType(InsureTypeOptionAdapter.InsureType type) {
        this.type = type;
    }

    public InsureTypeOptionAdapter.InsureType getType() {
        return type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setOptions(ArrayList<InsureTypeOptionsEntry> options) {
        this.options = options;
    }

    public ArrayList<InsureTypeOptionsEntry> getOptions() {
        return options;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setDefaultValue(int defaultValue) {
        this.defaultValue = defaultValue;
    }

    public int getDefaultValue() {
        return defaultValue;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getHint() {
        return hint;
    }

    public void setDefaultOption(InsureTypeOptionsEntry entry) {
        defaultOption = entry;
    }

    public InsureTypeOptionsEntry getDefaultOption() {
        return defaultOption;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getShortName() {
        return shortName;
    }

    public static InsureTypeEntry parseJson(JSONObject data) {
        InsureTypeEntry entry = new InsureTypeEntry();
        entry.setName(data.optString("name"));
        entry.setType(parseType(data.optString("type")));
        entry.setId(data.optString("id"));
        entry.setShortName(data.optString("shortName"));

        // optString returns an empty string for a missing key, so an item without a type ends here
        // with only name, id and shortName set and type SIMPLE.
        if (!TextUtils.isEmpty(data.optString("type"))) {
            JSONArray desc = data.optJSONArray("desc");
            String descStr = "";

            // Lines are joined with a newline between them but none after the last, e.g. elements
            // a and b give "a\nb"; an absent desc array leaves an empty string.
            for (int i = 0; desc != null && i < desc.length(); i++) {
                if (i == desc.length() - 1) {
                    descStr += desc.optString(i);
                } else {
                    descStr += desc.optString(i) + "\n";
                }
            }

            entry.setDesc(descStr);
            entry.setHint(data.optString("hint"));
            entry.setDefaultValue(data.optInt("default_value"));

            if (data.optJSONArray("options") != null) {
                ArrayList<InsureTypeOptionsEntry> options = new ArrayList<InsureTypeOptionsEntry>();
                JSONArray jsonArray = data.optJSONArray("options");
                // Index 0 always holds this fixed entry with value 0, so the server's options
                // start at index 1.
                options.add(new InsureTypeOptionsEntry("不投保", 0));
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.optJSONObject(i);
                    options.add(new InsureTypeOptionsEntry(object.optString("text"), object.optInt("value")));
                }
                entry.setOptions(options);
                // A "thirdParty" item with at least six server options defaults to index 6, which
                // is the sixth server option. Any other item defaults to the first server option
                // at index 1, or to the fixed entry when there is none.
                if (TextUtils.equals(data.optString("code"), "thirdParty") && options.size() >= 7) {
                    entry.setDefaultOption(options.get(6));
                } else {
                    entry.setDefaultOption(options.get(options.size() > 1 ? 1 : 0));
                }
            }
        }

        return entry;
    }

    private static InsureTypeOptionAdapter.InsureType parseType(String type) {
        // TextUtils.equals accepts null arguments; any other string, including an empty one, maps
        // to SIMPLE.
        if (TextUtils.equals(type, "radio")) {
            return InsureTypeOptionAdapter.InsureType.RADIO;
        } else if (TextUtils.equals(type, "select")) {
            return InsureTypeOptionAdapter.InsureType.SELECT;
        } else {
            return InsureTypeOptionAdapter.InsureType.SIMPLE;
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor field by field;
        // a new field has to be added at the same position in both.
        dest.writeString(this.name);
        dest.writeString(this.shortName);
        dest.writeString(this.desc);
        dest.writeString(this.hint);
        dest.writeTypedList(this.options);
        dest.writeParcelable(this.defaultOption, flags);
        dest.writeString(this.id);
        dest.writeInt(this.defaultValue);
        dest.writeParcelable(this.extraOption, flags);
    }

    public InsureTypeEntry() {
    }

    protected InsureTypeEntry(Parcel in) {
        this.name = in.readString();
        this.shortName = in.readString();
        this.desc = in.readString();
        this.hint = in.readString();
        // createTypedArrayList rebuilds each option through InsureTypeOptionsEntry.CREATOR,
        // matching writeTypedList.
        this.options = in.createTypedArrayList(InsureTypeOptionsEntry.CREATOR);
        // The options class loader is passed so readParcelable can find InsureTypeOptionsEntry's
        // CREATOR.
        this.defaultOption = in.readParcelable(InsureTypeOptionsEntry.class.getClassLoader());
        this.id = in.readString();
        this.defaultValue = in.readInt();
        this.extraOption = in.readParcelable(InsureTypeOptionsEntry.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR field to rebuild entries, and arrays of them, from a
     * Parcel.
     */
    public static final Creator<InsureTypeEntry> CREATOR = new Creator<InsureTypeEntry>() {
        @Override
        public InsureTypeEntry createFromParcel(Parcel source) {
            return new InsureTypeEntry(source);
        }

        @Override
        public InsureTypeEntry[] newArray(int size) {
            return new InsureTypeEntry[size];
        }
    };

    /**
     * A label and integer value pair that forms one choice of an item; the fixed first choice uses
     * value 0.
     */
    public static class InsureTypeOptionsEntry implements Parcelable {
        private String text;
        private int value;

        public InsureTypeOptionsEntry(String text, int value) {
            this.text = text;
            this.value = value;
        }

        public String getText() {
            return text;
        }

        public int getValue() {
            return value;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Text is written before value, and the Parcel constructor reads them back in that
            // order.
            dest.writeString(this.text);
            dest.writeInt(this.value);
        }

        public InsureTypeOptionsEntry(Parcel in) {
            this.text = in.readString();
            this.value = in.readInt();
        }

        public static final Creator<InsureTypeOptionsEntry> CREATOR = new Creator<InsureTypeOptionsEntry>() {
            @Override
            public InsureTypeOptionsEntry createFromParcel(Parcel source) {
                return new InsureTypeOptionsEntry(source);
            }

            @Override
            public InsureTypeOptionsEntry[] newArray(int size) {
                return new InsureTypeOptionsEntry[size];
            }
        };

        @Override
        public String toString() {
            // Label and value joined by three spaces.
            return text + "   " + value;
        }
    }
}
