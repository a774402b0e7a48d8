package com.zentafen.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.model.Country;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The country (dialling code) picker of the login. */
@RunWith(RobolectricTestRunner.class)
public class CountryPickTest {

    private static Country country(String name, String code, String letter) {
        Country country = new Country();
        country.countryName = name;
        country.area_code = code;
        country.sortLetters = letter;
        return country;
    }

    @Test
    public void countriesAreListedByLetterTheSideBarJumpsAndATapAnswersWithTheCountry() {
        List<Country> countries = new ArrayList<Country>();
        countries.add(country("其他", "0", "#"));
        countries.add(country("中国", "86", "Z"));
        countries.add(country("马来西亚", "60", "M"));
        countries.add(country("澳大利亚", "61", "A"));
        ZentafenApplication.getInstance().setCountries(countries);

        Activity screen = Robolectric.buildActivity(CountryActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.plate_ListView_id);
        StringBuilder order = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            order.append(((Country) list.getAdapter().getItem(i)).sortLetters);
        }
        assertEquals("AMZ#", order.toString());

        View sideBar = screen.findViewById(R.id.plate_zentafenSideBar_id);
        sideBar.layout(0, 0, 40, 540);
        // "M" is the 13th of 27 letters, 20 px each
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 250, 0));
        assertEquals("M", ((TextView) screen.findViewById(R.id.plate_py_dialog_id)).getText().toString());
        assertEquals(1, list.getSelectedItemPosition());

        list.performItemClick(null, 2, 2);
        assertTrue(screen.isFinishing());
        assertEquals(2, shadowOf(screen).getResultCode());
        assertEquals("86", ((Country) shadowOf(screen).getResultIntent().getSerializableExtra("country")).area_code);
    }
}
