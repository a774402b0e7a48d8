package com.zentafen.ui.more;

import static org.junit.Assert.assertEquals;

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

    @Test
    public void theOrderHeatOfTheDriversCityIsDrawnOnTheMap() throws Exception {
        StandInLogin.logIn(StandIn.start(), StandInLogin.DRIVER);
        ZentafenLocation here = new ZentafenLocation(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.91);
        here.setLongitude(116.40);
        here.setCity("北京市");
        LocationAPI.setLastKnownLocation(here);

        Activity heat = Robolectric.buildActivity(HeatMapActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HeatMapActivity.class)).setup().visible().get();
        BaiduMap map = ((MapView) heat.findViewById(R.id.bmapView)).getMap();
        // each point weighs as many times as its count: 5 + 3 + 2
        List<?> drawn = LocalApi.await(() -> {
            Object heatMap = ReflectionHelpers.getField(map, "heatMap");
            return heatMap == null ? null : (List<?>) ReflectionHelpers.getField(heatMap, "data");
        });
        assertEquals(10, drawn.size());
    }
}
