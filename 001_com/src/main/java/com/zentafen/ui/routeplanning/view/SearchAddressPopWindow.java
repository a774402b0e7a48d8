/*
 * Full-screen address search popup: each non-empty text typed in the input is sent to a suggestion
 * search, and the first suggestion's key is run as a POI search in mCity. When a key yields no
 * POIs in that city, the stored suggestion keys are tried in turn. Found POIs become SearchAddress
 * entries, de-duplicated and shown in the list, and tapping one hands it to the SearchCallBack and
 * dismisses. The two search listeners share mSuggestionInfos and searchKeyCount, so every new
 * non-empty suggestion result restarts the fallback sequence.
 */
package com.zentafen.ui.routeplanning.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionResult.SuggestionInfo;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.navigation.SearchAddress;
import com.zentafen.navigation.AddressAdapter;
import com.zentafen.util.ZentafenProgress;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class SearchAddressPopWindow extends PopupWindow {

    private ListView mListView;
    private TextView tvEmpty;
    private EditText etInput;
    private TextView btnClear;
    private TextView btnCancle;
    private AddressAdapter mAdapter;

    private SuggestionSearch mSuggestionSearch;
    /**
     * A single option object is reused: its city is set once in the constructor and its keyword is
     * overwritten on every keystroke.
     */
    private SuggestionSearchOption mSuggestionSearchOption;

    /**
     * Assigned only in the constructor, and used for the suggestion option, every POI search and
     * filterPoiCity.
     */
    private String mCity;
    private PoiSearch mPoiSearch;
    private InputMethodManager imm;
    private Activity mContext;
    private SearchCallBack mSearchCallBack;

    /**
     * Last non-empty suggestion list; it stays null until the first such result arrives, and the
     * POI listener reads it when falling back to later keys.
     */
    private List<SuggestionInfo> mSuggestionInfos;

    public SearchAddressPopWindow(Activity context,
                                  SearchCallBack searchCallBack) {
        mContext = context;
        mSearchCallBack = searchCallBack;
        imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        View view = LayoutInflater.from(context).inflate(
                R.layout.popwindow_search_address, null);

        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        // The status bar height is subtracted so the popup fits beneath the bar, e.g. 1920 - 72 =
        // 1848 pixels.
        int height = dm.heightPixels
                - ZentafenApplication.getApplication().getStatusBarHeight();

        setWidth(width);
        setHeight(height);
        setContentView(view);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        // initView has to run before mListView.setAdapter below, since it is what assigns
        // mListView; the text watcher it installs uses mSuggestionSearch and mAdapter only on
        // later text changes.
        initView(view);

        mCity = "";
        mPoiSearch = PoiSearch.newInstance();
        // 初始化建议搜索模块，注册建议搜索事件监听
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch
                .setOnGetSuggestionResultListener(mOnGetSuggestionResultListener);
        mSuggestionSearchOption = new SuggestionSearchOption();
        mSuggestionSearchOption.city(mCity);

        mAdapter = new AddressAdapter(mContext);
        mListView.setAdapter(mAdapter);

    }

    private void initView(View view) {

        mListView = (ListView) view.findViewById(R.id.listview);
        tvEmpty = (TextView) view.findViewById(R.id.tv_empty);
        etInput = (EditText) view.findViewById(R.id.et_input);
        btnClear = (TextView) view.findViewById(R.id.btn_clear);
        btnCancle = (TextView) view.findViewById(R.id.btn_cancle);

        btnClear.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Clearing the text fires onTextChanged with an empty sequence, which hides this
                // button and empties the list.
                etInput.getEditableText().clear();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        btnCancle.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        etInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Every keystroke that leaves text sends a fresh suggestion request; clearing the
                // input empties the list without sending a request.
                if (s.length() > 0) {
                    btnClear.setVisibility(View.VISIBLE);
                    mSuggestionSearch.requestSuggestion(mSuggestionSearchOption
                            .keyword(s.toString()));
                } else {
                    btnClear.setVisibility(View.GONE);
                    mAdapter.setAddresses(null);

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                NBSEventTraceEngine.onItemClickEnter(view, position, this);
                // The adapter's item at the tapped position is expected to be a SearchAddress.
                SearchAddress searchAddress = (SearchAddress) mAdapter
                        .getItem(position);
                if (mSearchCallBack != null) {
                    mSearchCallBack.setResult(searchAddress);
                }

                // The callback runs first, then dismiss clears the input and hides the keyboard.
                dismiss();
                NBSEventTraceEngine.onItemClickExit();

            }
        });

    }

    private void setEmptyViewVisible(boolean isVisible) {
        if (isVisible) {
            tvEmpty.setVisibility(View.VISIBLE);
        } else {
            tvEmpty.setVisibility(View.GONE);
        }
    }

    public void show() {
        // Anchored at the bottom of the activity's decor view; focusing the input lets typing
        // start at once.
        showAtLocation(mContext.getWindow().getDecorView(), Gravity.BOTTOM, 0,
                0);
        etInput.requestFocus();
    }

    /**
     * Releases both search instances, then calls super.dismiss, which skips this class's input
     * clearing and keyboard hiding.
     */
    public void onDestory() {
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
        }

        if (mSuggestionSearch != null) {
            mSuggestionSearch.destroy();
        }

        super.dismiss();
    }

    @Override
    public void dismiss() {
        // Clearing here goes through the text watcher, so the list and clear button are also reset
        // before the next show.
        etInput.getEditableText().clear();
        imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
        setEmptyViewVisible(false);
        super.dismiss();
    }

    private OnGetSuggestionResultListener mOnGetSuggestionResultListener = new OnGetSuggestionResultListener() {

        @Override
        public void onGetSuggestionResult(SuggestionResult res) {
            // A non-empty result replaces the stored suggestions, resets the fallback counter and
            // searches the first key; a null or empty one clears the list and shows the empty
            // view.
            List<SuggestionInfo> allSuggestions = res.getAllSuggestions();
            if (allSuggestions != null && allSuggestions.size() > 0) {
                mSuggestionInfos = allSuggestions;
                searchKeyCount = 0;
                searchPoiWithKey(allSuggestions.get(0).key);
            } else {
                mAdapter.setAddresses(null);
                setEmptyViewVisible(true);
            }

        }
    };
    /**
     * Index of the next stored suggestion to search after an empty POI result.
     */
    private int searchKeyCount = 0;

    private void searchPoiWithKey(String key) {
        // The listener is set again before each search; pageCapacity(20) asks for at most 20 POIs
        // per page.
        mPoiSearch.setOnGetPoiSearchResultListener(mListenerWithkey);
        mPoiSearch.searchInCity(new PoiCitySearchOption().city(mCity)
                .keyword(key).pageCapacity(20));
    }

    private OnGetPoiSearchResultListener mListenerWithkey = new OnGetPoiSearchResultListener() {

        @Override
        public void onGetPoiResult(PoiResult res) {
            // Filtering by city runs first, so results from other cities count as empty and
            // trigger the fallback.
            List<PoiInfo> allPoi = filterPoiCity(res.getAllPoi(), mCity);
            if (allPoi != null && allPoi.size() > 0) {
                ZentafenProgress.closeProgress();
                // The TreeSet keeps entries in SearchAddress's own ordering; null parses and
                // entries that compare equal to one already present are left out.
                TreeSet<SearchAddress> infos = new TreeSet<SearchAddress>();
                for (PoiInfo poiInfo : allPoi) {
                    SearchAddress searchAddress = SearchAddress
                            .parsePoi(poiInfo);
                    if (searchAddress != null && !infos.contains(searchAddress)) {
                        infos.add(searchAddress);
                    }

                }

                mAdapter.setAddresses(infos);
                setEmptyViewVisible(false);
            } else {
                // no POI for this key: try the next suggestion
                if (searchKeyCount < mSuggestionInfos.size()) {
                    // Trace with three suggestions: after the reset to 0, an empty result searches
                    // index 0 and sets the counter to 1, then index 1, then index 2. When the
                    // counter reaches 3, the else branch closes the progress and shows the empty
                    // view.
                    searchPoiWithKey(mSuggestionInfos.get(searchKeyCount).key);
                    searchKeyCount++;
                } else {
                    ZentafenProgress.closeProgress();
                    mAdapter.setAddresses(null);
                    setEmptyViewVisible(true);

                }
            }
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult result) {

        }
    };

    /**
     * Receives the tapped address before the popup dismisses itself.
     */
    public interface SearchCallBack {
        void setResult(SearchAddress searchAddress);
    }

    /**
     * Keeps POIs whose city is non-empty and contains the given string. It returns null for null
     * or empty input, and an empty list when nothing matches; onGetPoiResult treats both as no
     * result.
     */
    private List<PoiInfo> filterPoiCity(List<PoiInfo> allPoi, String city) {
        List<PoiInfo> temps = null;
        if (allPoi != null && allPoi.size() > 0) {
            temps = new ArrayList<PoiInfo>();
            for (PoiInfo poiInfo : allPoi) {
                if (!TextUtils.isEmpty(poiInfo.city) && poiInfo.city.contains(city)) {
                    temps.add(poiInfo);
                }
            }
        }

        return temps;
    }

}
