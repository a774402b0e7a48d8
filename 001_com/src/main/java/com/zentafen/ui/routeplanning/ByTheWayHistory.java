/*
 * Keeps a short list of picked addresses as JSON text in preferences under one key, with no two
 * entries sharing a district or a name. saveEntry parses the stored list, then either moves a
 * matching entry to the end or appends the new one, dropping the oldest when five are held, so the
 * latest choice sits last in storage. loadHistoryJson returns the raw text, with "null" meaning
 * nothing is stored, and parseHistory turns that text into a list ordered newest first.
 */
package com.zentafen.ui.routeplanning;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zentafen.libs.utils.PreferenceUtils;
import com.zentafen.model.SugSearchEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ByTheWayHistory {

    private static final String TAG = "a";

    /**
     * The entry is flagged as history before matching. With A to E stored and a new F that matches
     * none, A is removed and the list becomes B to F. When F matches a stored entry, F itself is
     * not stored; the stored match is kept and moved instead.
     */
    public static void saveEntry(SugSearchEntry entry) {
        entry.setIs_by_the_way_history(true);
        String data = loadHistoryJson();
        List<SugSearchEntry> sugEntries;
        if (!data.equals("null")) {
            sugEntries = JSON.parseArray(data, SugSearchEntry.class);
        } else {
            sugEntries = new ArrayList<SugSearchEntry>();
        }
        if (!containsEntry(sugEntries, entry)) {
            if (sugEntries.size() >= 5) {
                sugEntries.remove(0);
            }
            sugEntries.add(entry);
            PreferenceUtils.putStringInPrefs("com.zentafen", "by_the_way_setting_history", JSON.toJSONString(sugEntries));
        }
    }

    /**
     * Looks for an entry with the same district or name; a match is moved
     * to the end of the list and the list is saved again.
     */
    private static boolean containsEntry(List<SugSearchEntry> sugEntries, SugSearchEntry entry) {
        if (sugEntries.size() > 0) {
            for (int i = 0; i < sugEntries.size(); i++) {
                if (sugEntries.get(i).getDistrict().equals(entry.getDistrict()) || sugEntries.get(i).getName().equals(entry.getName())) {
                    // A match that is already last needs no reorder, so nothing is written. In
                    // either case, returning true stops saveEntry from adding the new entry.
                    if (i != sugEntries.size() - 1) {
                        sugEntries.add(sugEntries.get(i));
                        sugEntries.remove(i);
                        PreferenceUtils.putStringInPrefs("com.zentafen", "by_the_way_setting_history", JSON.toJSONString(sugEntries));
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * "null" is the default when nothing is saved, and it is the marker that both saveEntry and
     * parseHistory test for.
     */
    public static String loadHistoryJson() {
        return PreferenceUtils.getStringFromPrefs("com.zentafen", "by_the_way_setting_history", "null");
    }

    public static List<SugSearchEntry> parseHistory(String data) {
        // Empty or "null" input yields null rather than an empty list.
        if (TextUtils.isEmpty(data) || data.equals("null")) {
            return null;
        }
        List<SugSearchEntry> sugEntries = JSON.parseArray(data, SugSearchEntry.class);
        if (sugEntries != null) {
            // Storage holds the oldest entry first, so reversing puts the newest first.
            Collections.reverse(sugEntries);
        }
        return sugEntries;
    }

}
