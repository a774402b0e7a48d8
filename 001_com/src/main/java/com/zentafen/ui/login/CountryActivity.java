/*
 * Lets the user pick a country or region from an alphabetical list and returns it to the caller.
 * The three hooks from the base activity split the setup: initParams sets the layout, initView
 * sets the title and back button, and initData binds the list and side bar, then copies, sorts and
 * shows the application's countries. Touching a side-bar letter scrolls to that letter's section;
 * tapping a row finishes with result code 2 and the chosen Country under the extra key "country".
 */
package com.zentafen.ui.login;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.adapter.CountryIndexAdapter;
import com.zentafen.customview.ZentafenSideBar;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.model.Country;
import com.zentafen.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CountryActivity extends NewBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        ZentafenSideBar.OnTouchingLetterChangedListener {

    private ListView listView = null;
    private ZentafenSideBar sideBar = null;
    private TextView popupText = null;
    private CountryIndexAdapter adapter = null;
    private List<Country> countries = new ArrayList<Country>();

    @Override
    public void initParams() {
        setContentView(R.layout.plate);
    }

    @Override
    public void initView() {
        titleText.setText("国家和地区");
        backLayout.setOnClickListener(this);
    }

    @Override
    public void initData() {
        listView = (ListView) findViewById(R.id.plate_ListView_id);
        popupText = (TextView) findViewById(R.id.plate_py_dialog_id);
        sideBar = (ZentafenSideBar) findViewById(R.id.plate_zentafenSideBar_id);

        listView.setOnItemClickListener(this);
        sideBar.setOnTouchingLetterChangedListener(this);
        sideBar.setSideBarDialog(popupText);

        loadCountries();
    }

    private void loadCountries(){
        try {

            // The list is rebuilt from the application's copy each time and sorted with a Country
            // instance as the comparator.
            if(countries != null){
                countries.clear();
                countries.addAll(ZentafenApplication.getInstance().getCountries());
                Collections.sort(countries, new Country());
            }

            // An adapter is attached only when at least one country exists, so an empty list
            // leaves the ListView without one.
            if(countries != null && countries.size() > 0){
                adapter = new CountryIndexAdapter(this,countries);
                listView.setAdapter(adapter);
            }

        }catch (Exception e){
            // Any failure is only logged; the list then stays empty and onResume shows the network
            // toast.
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Shown on every resume while no countries are loaded, asking the user to check the
        // network and restart the app.
        if(countries == null || countries.size() == 0){
            ToastUtils.showShort(this, "当前网络无法连接，请检查您的网络。之后请退出app，重新启动。");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            finish();
        }
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // Ignored until an adapter exists; only the first character of the touched letter is used,
        // so s must be non-empty or charAt(0) throws.
        if (adapter != null) {
            if (!PhoneUtils.isAnyEmpty("" + s.charAt(0))) {
                int position = adapter.getPositionForSection(s.charAt(0));
                listView.setSelection(position);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The caller reads this Country from the "country" extra when it gets result code 2.
        Country country = (Country)parent.getItemAtPosition(position);
        Intent it = new Intent();
        it.putExtra("country", country);
        setResult(2, it);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // After clearing and nulling, the null checks in loadCountries and onResume treat the list
        // as absent.
        if(countries != null){
            countries.clear();
            countries = null;
        }
    }
}
