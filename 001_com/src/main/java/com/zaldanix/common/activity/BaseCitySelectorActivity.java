/*
 * Loads a city list from a server, shows it with a letter index and an optional current-city
 * header, and reports the user's pick by broadcast. initParams sets the layout and reads
 * action_type and current_city_name from the launching intent. initData binds the views, then
 * loadCities fetches getCityListUrl() with GET, builds CitySelectInfo entries using the field keys
 * that subclasses supply, sorts them and hands them to CitySelectorAdapter. The loading, error and
 * list views are switched by showLoading, showError and the success path. A pick from the list or
 * from CitySearchActivity goes through selectCity, which sends the broadcast and finishes.
 */
package com.zaldanix.common.activity;

import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.zaldanix.common.adapter.CitySelectorAdapter;
import com.zaldanix.gasstation.bean.CitySelectInfo;
import com.zaldanix.gasstation.customui.AlphabetASearchView;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.libs.utils.IntentUtils;
import com.zentafen.libs.utils.NetworkUtils;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.oauth.NR;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共城市选择Activity，选择器的城市加载机制有所不同
 */
public abstract class BaseCitySelectorActivity extends NewBaseActivity implements View.OnClickListener {

    /**
     * Filled by each successful load. onDestroy sets it to null, and the response callback
     * recreates it if a reply arrives after that.
     */
    private ArrayList<CitySelectInfo> cities = new ArrayList<>();
    /**
     * Stays -1 unless the launching intent carries action_type. selectCity forwards it only when
     * it is positive.
     */
    private int actionType = -1;
    /**
     * Comes from the intent's current_city_name extra. When it is non-empty, addCurrentCityHeader
     * shows it above the list.
     */
    private String currentCityName;

    /**
     * Subclasses supply the endpoint that loadCities requests with GET.
     */
    protected abstract String getCityListUrl();

    public String getCurrentCityName() {
        return currentCityName;
    }

    /**
     * 城市Id的Key
     */
    @NonNull
    protected String getIdKey() {
        return "";
    }

    /**
     * Subclasses override these key methods so the parser reads their server's field names for id,
     * display name and short code.
     */
    @NonNull
    protected String getNameKey() {
        return "name";
    }

    /**
     * When this returns an empty value, no short code is parsed and selectCity leaves out
     * extra_switch_short_code.
     */
    protected String getShortCodeKey() {
        return "";
    }

    @Override
    public void initParams() {
        setContentView(R.layout.activity_city_selector);
        // Runs after setContentView, so the intent extras are in place before initData starts
        // loading.
        readIntentExtras();
    }

    private void readIntentExtras() {
        if (IntentUtils.hasIntent(this)) {
            Intent intent = getIntent();
            if (intent.hasExtra("action_type")) {
                actionType = intent.getIntExtra("action_type", -1);
            }
            if (intent.hasExtra("current_city_name")) {
                currentCityName = intent.getStringExtra("current_city_name");
            }
        }
    }

    @Override
    public void initView() {
        // Clears the inherited title-bar texts and hides the next button for this screen.
        backText.setText("");
        nextText.setVisibility(View.INVISIBLE);
        arrowsImage.setVisibility(View.VISIBLE);
        titleText.setText("");
    }

    @Override
    public void initData() {
        // The views must be bound first, because loadCities calls showLoading or showError, which
        // touch these views.
        bindViews();
        loadCities();
    }

    private void loadCities() {
        // With no network the request is never sent, and the error view, which retries on click,
        // is shown instead.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showError();
            return;
        } else {
            showLoading();
        }
        new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {
            @Override
            public void onResultWithBody(JSONObject result, String responseBody) {
                super.onResultWithBody(result, responseBody);
                Log2.info("BaseCitySelectorActivity", result.toString());
                try {
                    // Only code 200 builds the list; any other code, or a JSONException while
                    // parsing, shows the error view.
                    if (result.getInt("code") == 200) {
                        JSONObject msgJson = result.getJSONObject("msg");
                        if(msgJson != null) {
                            // Each key of the msg object is one city. The key itself is kept as
                            // pinyinShortName, so a key "sh" gives pinyinShortName "sh", and its
                            // value object holds the fields.
                            Iterator<String> iterator = msgJson.keys();
                            ArrayList<String> keysInfo = new ArrayList<>();
                            while(iterator.hasNext()) {
                                CitySelectInfo city = new CitySelectInfo();
                                String key = iterator.next();
                                JSONObject item = msgJson.getJSONObject(key);
                                if(item != null) {
                                    // optInt and optString return 0 and an empty string for
                                    // missing fields, so a city with absent fields is still added.
                                    city.id = item.optInt(getIdKey());
                                    city.name = item.optString(getNameKey());
                                    if(!TextUtils.isEmpty(getShortCodeKey())) {
                                        city.shortCode = item.optString(getShortCodeKey());
                                    }
                                    city.pinyinShortName = key;
                                    // An empty name gets "#". Otherwise the name is turned into
                                    // toneless pinyin and its first character is upper-cased, for
                                    // example a name whose pinyin is "beijing" gives "B".
                                    city.initialLetter = city.name.isEmpty() ? "#" : PinyinHelper.convertToPinyinString(city.name, "", PinyinFormat.WITHOUT_TONE).substring(0,1).toUpperCase();
                                    if(city.initialLetter.matches("")) {
                                        city.initialLetter = city.initialLetter.toUpperCase();
                                    } else {
                                        city.initialLetter = "#";
                                    }
                                    if(cities == null) {cities = new ArrayList<>();}
                                    cities.add(city);
                                }
                            }
                        }
                        // Sorts in place, with a new CitySelectInfo instance acting as the
                        // Comparator, before the adapter and the letter index see the list.
                        Collections.sort(cities, new CitySelectInfo());
                        //添加城市
                        cityAdapter = new CitySelectorAdapter(cities, BaseCitySelectorActivity.this);
                        // List taps are mapped back through the adapter's own position, so the
                        // chosen entry is read from the sorted list.
                        cityAdapter.itemClickListener = new CitySelectorAdapter.OnItemClickListener2() {
                            @Override
                            public void onItemClick(int position) {
                                CitySelectInfo city = cityAdapter.getItem(position);
                                selectCity(city);
                            }
                        };
                        alphabetSearchView.setAlphaVisibility(cities);
                        // The header is added before setAdapter, because older ListView versions
                        // reject header views added after an adapter is set.
                        addCurrentCityHeader();
                        cityListView.setAdapter(cityAdapter);
                        // The success path hides loading and error, then reveals the index bar and
                        // the search box that showLoading and showError keep hidden.
                        loadingView.setVisibility(View.GONE);
                        errorView.setVisibility(View.GONE);
                        alphabetSearchView.setVisibility(View.VISIBLE);
                        searchLayout.setVisibility(View.VISIBLE);
                    } else {
                        showError();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showError();
                }
            }

            @Override
            public void onErrorWithMessage(String errorMsg) {
                // Any request failure logs the message and falls back to the clickable error view.
                super.onErrorWithMessage(errorMsg);
                Log2.warn("BaseCitySelectorActivity", errorMsg);
                showError();
            }
        }.setUrl(getCityListUrl()).setMethod(NR.Method.GET).start();
    }

    /**
     * Inflated once and reused, so a retry after an error updates the same header instead of
     * building a new one.
     */
    private View headerView;

    private void addCurrentCityHeader() {
        if(!TextUtils.isEmpty(currentCityName)) {
            if(headerView == null) {
                headerView = LayoutInflater.from(this).inflate(R.layout.city_selector_listview_header_tips, null);
            }
            TextView cityNameTxt = (TextView) headerView.findViewById(R.id.txt_city_selector_header_tips_current_name);
            cityNameTxt.setText(currentCityName + "");
            // Guards against adding the header a second time when loadCities runs again.
            if(cityListView.getHeaderViewsCount() == 0) {
                cityListView.addHeaderView(headerView);
            }
        }
    }

    private RelativeLayout searchLayout;
    private ListView cityListView;
    private AlphabetASearchView alphabetSearchView;
    private TextView letterView;
    private LinearLayout errorView;
    private LinearLayout loadingView;
    private CitySelectorAdapter cityAdapter;


    private void bindViews() {
        searchLayout = (RelativeLayout) findViewById(R.id.rel_acs_searcher);
        cityListView = (ListView) findViewById(R.id.liv_acs_cities);
        alphabetSearchView = (AlphabetASearchView) findViewById(R.id.asv_acs_searcher);
        letterView = (TextView) findViewById(R.id.txt_acs_center_letter);
        errorView = (LinearLayout) findViewById(R.id.lil_acs_error_view);
        loadingView = (LinearLayout) findViewById(R.id.lil_acs_loading_view);
        // The index bar sends either the token "search_event", which opens the search screen, or a
        // letter. A letter scrolls the list to that letter's section and shows it in the large
        // centre overlay until the touch is released.
        alphabetSearchView.listener = new AlphabetASearchView.AlphabetSelectListener() {
            @Override
            public void onLetterSelected(String s) {
                if(TextUtils.isEmpty(s)) {
                    return;
                }
                if(s.equals("search_event")) {
                    openCitySearch();
                } else {
                    if(!PhoneUtils.isAnyEmpty(new Object[]{"" + s.charAt(0)})) {
                        // The adapter maps the first character to a list position, which
                        // setSelection then scrolls to.
                        int position = cityAdapter.getPositionForSection(s.charAt(0));
                        cityListView.setSelection(position);
                        BaseCitySelectorActivity.this.letterView.setText(s);
                        BaseCitySelectorActivity.this.letterView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onTouchReleased() {
                BaseCitySelectorActivity.this.letterView.setText("");
                BaseCitySelectorActivity.this.letterView.setVisibility(View.INVISIBLE);
            }
        };
        // The error view retries the load, and the search box opens CitySearchActivity; both are
        // handled in onClick.
        errorView.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        alphabetSearchView.setVisibility(View.GONE);
        searchLayout.setVisibility(View.GONE);
    }

    private void showError() {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        alphabetSearchView.setVisibility(View.GONE);
        searchLayout.setVisibility(View.GONE);
    }

    private void selectCity(CitySelectInfo city) {
        if(city != null) {
            Intent intent = new Intent("com.zaldanix.action.ACTION_SELECTED_CITY_CALLBACK");
            intent.putExtra("extra_switch_city_name", city.name);
            // A value of -1 means no action type was passed in, so it is left out of the
            // broadcast.
            if(actionType > 0 ) {
                intent.putExtra("action_type", actionType);
            }
            if(!TextUtils.isEmpty(city.shortCode)) {
                intent.putExtra("extra_switch_short_code", city.shortCode);
            }
            // Listeners get the choice through the ACTION_SELECTED_CITY_CALLBACK broadcast and not
            // through setResult. The selector then closes.
            sendBroadcast(intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result that carries data is treated as a pick from the search screen started with
        // request code 100. The chosen city is read from extra_city_info.
        if(resultCode == RESULT_OK && data != null) {
            CitySelectInfo city = data.getParcelableExtra("extra_city_info");
            Log2.info("BaseCitySelectorActivity", "GasStationCitySelectorActivity-->选择的城市是：" + city.toString());
            selectCity(city);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the list. A response that arrives later rebuilds it through the null check in
        // the parser.
        cities = null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch(id) {
            case R.id.lil_acs_error_view :
                Log2.info("BaseCitySelectorActivity", "");
                loadCities();
                break;
            case R.id.rel_acs_searcher:
                openCitySearch();
                break;
        }
    }

    private void openCitySearch() {
        Intent intent = new Intent(this, CitySearchActivity.class);
        // Passes the list loaded so far, so the search screen filters the same cities; before the
        // first load finishes this list is empty.
        intent.putExtra("cities", cities);
        startActivityForResult(intent, 100);
    }
}
