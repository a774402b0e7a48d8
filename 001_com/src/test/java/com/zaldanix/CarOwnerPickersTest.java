package com.zaldanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zaldanix.common.activity.CitySearchActivity;
import com.zaldanix.gasstation.bean.CitySelectInfo;
import com.zaldanix.gasstation.customui.AlphabetASearchView;
import com.zaldanix.insure.activity.InsureTypeSelectActivity;
import com.zaldanix.insure.bean.InsureSubjoinItemBean;
import com.zentafen.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The car-owner services' pickers: the city search and the insurance option list. */
@RunWith(RobolectricTestRunner.class)
public class CarOwnerPickersTest {

    private static CitySelectInfo city(String name, String shortName) {
        CitySelectInfo city = new CitySelectInfo();
        city.name = name;
        city.pinyinShortName = shortName;
        return city;
    }

    /** Types text and waits until the adapter's filter (on its own thread) has published the expected count. */
    private static ListView search(Activity screen, String text, int expected) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.et_search_address)).setText(text);
        ListView list = screen.findViewById(R.id.listview);
        for (int i = 0; i < 250 && list.getAdapter().getCount() != expected; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(text, expected, list.getAdapter().getCount());
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static Activity citySearch() {
        ArrayList<CitySelectInfo> cities = new ArrayList<CitySelectInfo>();
        cities.add(city("北京", "bj"));
        cities.add(city("包头", "bt"));
        cities.add(city("南京", "nj"));
        Intent intent = new Intent().putParcelableArrayListExtra("cities", cities);
        return Robolectric.buildActivity(CitySearchActivity.class, intent).setup().get();
    }

    @Test
    public void typedInitialsFindTheCityAndTappingItReturnsIt() throws Exception {
        Activity screen = citySearch();
        ListView list = search(screen, "bj", 1);

        list.getChildAt(0).findViewById(R.id.txt_ics_name_searched).performClick();
        ShadowActivity shadow = shadowOf(screen);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("北京", ((CitySelectInfo) shadow.getResultIntent().getParcelableExtra("extra_city_info")).name);
    }

    @Test
    public void searchMatchesInitialsInOrderOrTheNameFromItsStartElseShowsTheEmptyHint() throws Exception {
        Activity screen = citySearch();
        search(screen, "b", 2);
        search(screen, "京", 0);
        ListView byName = search(screen, "南京", 1);
        assertEquals("南京", ((CitySelectInfo) byName.getAdapter().getItem(0)).name);
        search(screen, "jb", 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_empty).getVisibility());
    }

    @Test
    public void cancelAnswersWithCodeOne() {
        Activity screen = citySearch();
        screen.findViewById(R.id.tv_cancle).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(1, shadowOf(screen).getResultCode());
    }

    /** Two cities under the initials B and N. */
    private static ArrayList<CitySelectInfo> beijingAndNanjing() {
        ArrayList<CitySelectInfo> cities = new ArrayList<CitySelectInfo>();
        cities.add(city("北京", "bj"));
        cities.add(city("南京", "nj"));
        cities.get(0).initialLetter = "B";
        cities.get(1).initialLetter = "N";
        return cities;
    }

    @Test
    public void theCitySelectorsLetterBarFilledAgainDrawsEachLetterOnce() {
        ArrayList<CitySelectInfo> cities = beijingAndNanjing();
        AlphabetASearchView bar = new AlphabetASearchView(RuntimeEnvironment.getApplication());
        // the city list loaded a second time gives the bar its letters again
        bar.setAlphaVisibility(cities);
        bar.setAlphaVisibility(cities);
        final List<String> drawn = new ArrayList<String>();
        bar.draw(new Canvas(Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        assertEquals(Arrays.asList("B", "N"), drawn);
    }

    @Test
    public void theCitySelectorsLetterBarIsTallEnoughForItsLastLetter() {
        ArrayList<CitySelectInfo> cities = beijingAndNanjing();
        AlphabetASearchView bar = new AlphabetASearchView(RuntimeEnvironment.getApplication());
        bar.setAlphaVisibility(cities);
        bar.measure(0, 0);
        final List<Float> baselines = new ArrayList<Float>();
        bar.draw(new Canvas(Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                baselines.add(y);
            }
        });
        assertTrue("N's baseline " + baselines.get(1) + " lies below the bar's height " + bar.getMeasuredHeight(),
                baselines.get(1) <= bar.getMeasuredHeight());
    }

    private static void touch(AlphabetASearchView bar, int action, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, 4, y, 0);
        bar.onTouchEvent(event);
        event.recycle();
    }

    @Test
    public void theSameLetterTappedAgainAfterLiftingTheFingerJumpsToItAgain() {
        AlphabetASearchView bar = new AlphabetASearchView(RuntimeEnvironment.getApplication());
        ArrayList<CitySelectInfo> cities = new ArrayList<CitySelectInfo>();
        for (String letter : "ABCDEFGH".split("")) {
            cities.add(city(letter, letter));
            cities.get(cities.size() - 1).initialLetter = letter;
        }
        bar.setAlphaVisibility(cities);
        final List<String> picked = new ArrayList<String>();
        bar.listener = new AlphabetASearchView.AlphabetSelectListener() {
            @Override
            public void onLetterSelected(String s) {
                if (!s.equals("search_event")) picked.add(s);
            }

            @Override
            public void onTouchReleased() {
            }
        };
        // the finger goes down lower each time until it lands on a letter, and is lifted
        float y = 0;
        while (picked.isEmpty() && y < 400) {
            touch(bar, MotionEvent.ACTION_DOWN, ++y);
            touch(bar, MotionEvent.ACTION_UP, y);
        }
        touch(bar, MotionEvent.ACTION_DOWN, y);
        assertEquals(Arrays.asList(picked.get(0), picked.get(0)), picked);
    }

    @Test
    public void theCitySelectorsLetterBarGrowsWhenItsLettersArriveAfterItWasShown() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().visible().get();
        AlphabetASearchView bar = new AlphabetASearchView(screen);
        screen.setContentView(bar);
        shadowOf(Looper.getMainLooper()).idle();
        int empty = bar.getHeight();
        bar.setAlphaVisibility(beijingAndNanjing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bar.getHeight() + " not above " + empty, bar.getHeight() > empty);
    }

    @Test
    public void pickedInsuranceOptionGoesBackWithItsField() {
        InsureSubjoinItemBean item = InsureSubjoinItemBean.parseJsonArray("[{\"fieldLabel\":\"座位数\",\"fieldPath\":\"seats\","
                + "\"options\":[{\"text\":\"5座\",\"value\":\"5\"},{\"text\":\"7座\",\"value\":\"7\"}]}]").get(0);
        Activity screen = Robolectric.buildActivity(InsureTypeSelectActivity.class,
                new Intent().putExtra("type_item", item)).setup().get();
        ListView list = screen.findViewById(R.id.listview);
        list.performItemClick(null, 1, 1);

        ShadowActivity shadow = shadowOf(screen);
        assertEquals(0x11, shadow.getResultCode());
        assertEquals("7", shadow.getResultIntent().getStringExtra("value"));
        assertEquals("7座", shadow.getResultIntent().getStringExtra("text"));
        assertEquals("seats", ((InsureSubjoinItemBean) shadow.getResultIntent().getSerializableExtra("type_item")).getFieldPath());
    }
}
