package com.zentafen.ui.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.navi.model.AMapNaviGuide;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.NaviLatLng;
import com.talrazo.maptoollib.coordinates.CoordConverter;
import com.talrazo.maptoollib.coordinates.LatLng;
import com.zentafen.R;
import com.zentafen.biz.order.OrderManager;
import com.zentafen.core.location.LocationAPI;
import com.zentafen.core.location.utils.ZentafenLocation;
import com.zentafen.customview.DistanceModifyDialog;
import com.zentafen.libs.navi.NaviTollCalculator;
import com.zentafen.model.OrderEntry;
import com.zentafen.testing.Screens;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The bill's rules: the trip time it shows and the toll totals it reads. */
@RunWith(RobolectricTestRunner.class)
public class BillRulesTest {

    @Test
    public void theBillShowsTheTripTimeInMinutes() throws Exception {
        // an order ended as the server describes it: start and end in seconds, 30 minutes apart
        OrderManager.getInstance().saveOrder(OrderEntry.parseJSON(new JSONObject("{\"order_id\":\"7101\",\"type\":\"1\","
                + "\"status\":\"service_end\",\"start_time\":1700000000,\"end_time\":1700001800,\"changtukongshifei\":\"0\"}")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BillConfirmCarActivity.class).putExtra("bko",
                new BillConfirmCarActivity.Options().setOrderId(7101).setIsAfterServiceEnd(true));
        BillConfirmCarActivity bill = Robolectric.buildActivity(BillConfirmCarActivity.class, intent).setup().visible().get();
        assertEquals("30分钟", ((TextView) bill.findViewById(R.id.tv_drive_time)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void theDistanceEditorStepsAWholeKilometreFromATenth() {
        // the bill's distance editor, as it opens for a 2.3 km trip with 50 km allowed
        Activity bill = Robolectric.buildActivity(Activity.class).setup().get();
        DistanceModifyDialog editor = new DistanceModifyDialog(bill, R.style.YCAlertDialogStyle, 2.3, 50.0, null);
        editor.show();
        EditText distance = editor.findViewById(R.id.et_distance);
        assertEquals("2.3", distance.getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        Screens.tap(editor.findViewById(R.id.btn_minus));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1.3", distance.getText().toString());
    }

    @Test
    public void tollTotalsReadFromTheirDefaultsAndTheLastGuideFoldsInOnce() {
        NaviTollCalculator.clearTollCache();
        float settled = NaviTollCalculator.settleToll();
        assertEquals(settled, NaviTollCalculator.settleToll(), 0);
        assertEquals(settled, NaviTollCalculator.loadTollCost(), 0);
        assertEquals(0f, NaviTollCalculator.loadLastGuideToll(), 0);
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void aTolledRoadDrivenDueNorthIsCharged() {
        // a 400 m tolled road heading just west of north, the car on it heading just east of north
        assertEquals(12f, tollAfterDriving(39.903, 116.3999, 400, 1f), 0);
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void aLongTolledStepWithFewPointsIsCharged() {
        // a 1.2 km tolled highway step heading east, given by its two end points only
        assertEquals(12f, tollAfterDriving(39.900, 116.414, 1200, 90f), 0);
    }

    /**
     * Navigation's path of one step from 39.900,116.400 to the given end (GCJ-02), within one guide
     * of toll 12, and a GPS fix (BD-09) halfway along it with the given heading; returns the toll
     * of the guide being driven.
     */
    private static float tollAfterDriving(double endLat, double endLng, int length, float heading) {
        NaviTollCalculator.clearTollCache();
        NaviTollCalculator.settleToll();
        NaviTollCalculator.getInstance().reset();
        final List<NaviLatLng> coords = Arrays.asList(new NaviLatLng(39.900, 116.400),
                new NaviLatLng(endLat, endLng), new NaviLatLng(endLat, endLng));
        AMapNaviStep step = new AMapNaviStep();
        step.setStartIndex(0);
        step.setEndIndex(2);
        step.setLength(length);
        final List<AMapNaviStep> steps = Collections.singletonList(step);
        AMapNaviGuide guide = new AMapNaviGuide();
        guide.setStartSegId(0);
        guide.setSegCount(1);
        guide.setToll(12);
        guide.setCoord(coords.get(0));
        NaviTollCalculator.getInstance().setNaviPath(new AMapNaviPath() {
            @Override
            public List<AMapNaviStep> getSteps() {
                return steps;
            }

            @Override
            public List<NaviLatLng> getCoordList() {
                return coords;
            }
        });
        NaviTollCalculator.getInstance().setGuides(Collections.singletonList(guide));
        LatLng halfway = new LatLng((39.900 + endLat) / 2, (116.400 + endLng) / 2);
        CoordConverter.gcj02ToBd09(halfway);
        ZentafenLocation fix = new ZentafenLocation("gps");
        fix.setLatitude(halfway.getLat());
        fix.setLongitude(halfway.getLon());
        fix.setDirection(heading);
        LocationAPI.setLastKnownGpsLocation(fix);
        try {
            NaviTollCalculator.getInstance().updateTollGuide();
            return NaviTollCalculator.loadLastGuideToll();
        } finally {
            LocationAPI.setLastKnownGpsLocation(null);
            NaviTollCalculator.getInstance().reset();
        }
    }
}
