/*
 * Robolectric test of the recent-destination history. It saves SearchAddress entries with
 * SearchAddressCache into the local database, opens AddressSearchPopup and reads the names in its
 * ListView. The list shows the most recent entry first and holds five entries; picking one puts it
 * back on top.
 */
package com.zentafen.navigation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import com.zentafen.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The navigation's address search: recent destinations kept in the local database. */
@RunWith(RobolectricTestRunner.class)
public class AddressHistoryTest {

    /**
     * Reads names from the adapter rather than child views, so every item counts, not only
     * laid-out rows.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((SearchAddress) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private static ListView openPopup(Activity activity) throws InterruptedException {
        AddressSearchPopup popup = new AddressSearchPopup(activity, null);
        ListView list = popup.getContentView().findViewById(R.id.listview);
        // The list fills later, so this polls up to 250 times at 20 ms (about five seconds),
        // running main-looper tasks between checks until the adapter has entries.
        for (int i = 0; i < 250 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list;
    }

    @Test
    public void searchOpensOnRecentPlacesAndAPickedOneMovesToTheTop() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SearchAddressCache cache = new SearchAddressCache(activity);
        for (int i = 1; i <= 6; i++) {
            cache.save(new SearchAddress("place" + i, "street " + i, 39.9f, 116.4f));
        }
        // Saving place2 again moves it to the top rather than duplicating it; of six places,
        // place1 is no longer listed.
        cache.save(new SearchAddress("place2", "street 2", 39.9f, 116.4f));

        ListView list = openPopup(activity);
        assertEquals(Arrays.asList("place2", "place6", "place5", "place4", "place3"), names(list));

        // Position 3 is place4; clicking it saves it again, so a newly opened popup shows it
        // first.
        list.performItemClick(null, 3, 3);
        assertEquals(Arrays.asList("place4", "place2", "place6", "place5", "place3"), names(openPopup(activity)));
    }
}
