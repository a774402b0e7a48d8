/*
 * Checks, under Robolectric, that the heat map screen draws the order heat of the city found in
 * the driver's last known location. drawnIn logs a driver in against a newly started StandIn
 * server and sets that location. It then builds HeatMapActivity and polls the Baidu map's private
 * heatMap field until it exists, returning that field's data list. Each test compares the size of
 * that list.
 */
package com.zentafen.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.zentafen.R;
import com.zentafen.core.location.LocationAPI;
import com.zentafen.core.location.utils.ZentafenLocation;
import com.zentafen.testing.LocalApi;
import com.zentafen.testing.StandInLogin;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.server.StandIn;

/** The order heat map of the city the driver is in. */
@RunWith(RobolectricTestRunner.class)
public class HeatMapTest {

    /** The heat map's screen for a driver in city, and the points that its map draws once the heat has come. */
    private static List<?> drawnIn(String city, double lat, double lng) throws Exception {
        StandInLogin.logIn(StandIn.start(), StandInLogin.DRIVER);
        ZentafenLocation here = new ZentafenLocation(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setCity(city);
        // The screen is built only after this fix is in place. The two tests differ only in this
        // city and point.
        LocationAPI.setLastKnownLocation(here);

        Activity heat = Robolectric.buildActivity(HeatMapActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HeatMapActivity.class)).setup().visible().get();
        BaiduMap map = ((MapView) heat.findViewById(R.id.bmapView)).getMap();
        // A null return tells await the heat is not there yet. The map's heatMap field stays null
        // until a heat map has been set, so polling goes on until then.
        List<?> drawn = LocalApi.await(() -> {
            Object heatMap = ReflectionHelpers.getField(map, "heatMap");
            return heatMap == null ? null : (List<?>) ReflectionHelpers.getField(heatMap, "data");
        });
        // Drawing the heat, or finding none, must leave the screen open.
        assertFalse(heat.isFinishing());
        return drawn;
    }

    @Test
    public void theOrderHeatOfTheDriversCityIsDrawnOnTheMap() throws Exception {
        // each point weighs as many times as its count: 5 + 3 + 2
        assertEquals(10, drawnIn("北京市", 39.91, 116.40).size());
    }

    @Test
    public void aCityWithoutOrdersDrawsNoHeat() throws Exception {
        // With no orders, await still returns, because the list exists and is empty, so the size
        // is 0.
        assertEquals(0, drawnIn("上海市", 31.23, 121.47).size());
    }
}
