/*
 * Full-screen address picker. An empty query shows up to five recent picks, loaded from
 * SearchAddressCache on a background task, while typed text goes to a suggestion search limited to
 * a fixed city. The first suggestion key drives a city POI search whose results are filtered by
 * city, converted to SearchAddress, merged with history and shown. When a search yields nothing,
 * the next stored suggestion is tried, and when those run out the history or the empty view is
 * shown. Picking a row saves it, reports it to the listener and dismisses, which releases both
 * searches and the cache's database reference.
 */
package com.zentafen.navigation;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.zentafen.R;
import com.zentafen.libs.utils.LoadingDialogHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class AddressSearchPopup extends PopupWindow implements
        View.OnClickListener {
    private TextView backButton;
    private ListView listView;
    private EditText searchInput;
    private AddressAdapter adapter;
    private TextView emptyView;
    private Activity activity;
    private OnAddressSelectListener listener;

    private PoiSearch poiSearch;
    private SuggestionSearch suggestionSearch;
    private SuggestionSearchOption suggestionOption;
    private SearchAddressCache addressCache;
    private String city;
    /**
     * Recent picks, newest first. A null value means no history, and the fallbacks then show an
     * empty list.
     */
    private List<SearchAddress> history = null;

    public AddressSearchPopup(Activity activity,
                              OnAddressSelectListener listener) {
        super();
        this.activity = activity;
        this.listener = listener;

        addressCache = new SearchAddressCache(this.activity);

        View contentView = LayoutInflater.from(activity).inflate(
                R.layout.dialog_inner_navi_search_address, null);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);

        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);

        this.setContentView(contentView);

        this.setFocusable(true);
        // A non-null background lets the focusable popup receive outside touches and the back key
        // on older platform versions.
        this.setBackgroundDrawable(new BitmapDrawable());

        bindViews(contentView);

        city = "北京";
        poiSearch = PoiSearch.newInstance();
        suggestionSearch = SuggestionSearch.newInstance();
        suggestionSearch.setOnGetSuggestionResultListener(suggestionListener);
        suggestionOption = new SuggestionSearchOption();
        suggestionOption.city(city);

        adapter = new AddressAdapter(AddressSearchPopup.this.activity);
        listView.setAdapter(adapter);
        // History loads after the adapter is attached, and the list fills once the background
        // query returns.
        new HistoryLoadTask().execute();
    }

    /**
     * Runs queryAll off the UI thread and applies the result on it. A null result (no rows, or a
     * failed query) leaves history null and the list unchanged.
     */
    private class HistoryLoadTask extends AsyncTask<Void, Void, List<SearchAddress>> {
        @Override
        protected List<SearchAddress> doInBackground(Void... params) {
            return loadHistory(params);
        }

        @Override
        protected void onPostExecute(List<SearchAddress> list) {
            applyHistory(list);
        }

        protected List<SearchAddress> loadHistory(Void... params) {
            return addressCache.queryAll();
        }

        protected void applyHistory(List<SearchAddress> list) {
            if (list != null) {
                history = list;
                adapter.setAddresses(history);
            }
        }
    }

    private void bindViews(View view) {
        backButton = (TextView) view.findViewById(R.id.btn_back);
        listView = (ListView) view.findViewById(R.id.listview);
        searchInput = (EditText) view.findViewById(R.id.et_input);
        emptyView = (TextView) view.findViewById(R.id.tv_empty);

        backButton.setOnClickListener(this);
        searchInput.requestFocus();
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Every edit that leaves text sends a new suggestion request, reusing one option
                // object whose keyword is overwritten. Clearing the field shows history again, or
                // an empty list when history is null.
                if (s.length() > 0) {
                    suggestionSearch.requestSuggestion(suggestionOption
                            .keyword(s.toString()));
                } else {
                    adapter.setAddresses(history);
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

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Saving moves this address to the front of the history for the next popup.
                // Dismiss then destroys both searches.
                SearchAddress addr = (SearchAddress) adapter.getItem(position);
                addressCache.save(addr);
                if (AddressSearchPopup.this.listener != null) {
                    AddressSearchPopup.this.listener.onAddressSelected(addr);
                }
                AddressSearchPopup.this.dismiss();
            }
        });
    }

    public void show() {
        // Anchored to the activity's decor view at the bottom with zero offsets; with MATCH_PARENT
        // sizing the popup fills the window.
        super.showAtLocation(activity.getWindow().getDecorView(),
                Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void dismiss() {
        // Releases the search clients and drops the cache's database reference before the window
        // closes. Both searches are created only in the constructor.
        if (poiSearch != null) {
            poiSearch.destroy();
        }
        if (suggestionSearch != null) {
            suggestionSearch.destroy();
        }
        if (addressCache != null) {
            addressCache.close2();
        }
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            dismiss();
        }
    }

    public interface OnAddressSelectListener {
        void onAddressSelected(SearchAddress addr);
    }

    private void showEmpty(boolean show) {
        if (show) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void searchPoi(String keyword) {
        // The listener is set again on every call. Each search asks for at most 20 results in the
        // fixed city.
        poiSearch.setOnGetPoiSearchResultListener(poiListener);
        poiSearch.searchInCity((new PoiCitySearchOption()).city(city)
                .keyword(keyword).pageCapacity(20));
    }

    /**
     * Returns null for a null or empty input, but may return an empty list when nothing matches. A
     * POI with an empty city field is dropped, and matching is by substring, so a city field that
     * adds a suffix to the configured name still passes.
     */
    private List<PoiInfo> filterByCity(List<PoiInfo> poiList, String city) {
        ArrayList<PoiInfo> list = null;
        if (poiList != null && poiList.size() > 0) {
            list = new ArrayList<PoiInfo>();
            for (PoiInfo info : poiList) {
                if (!TextUtils.isEmpty(info.city)
                        && info.city.contains(city)) {
                    list.add(info);
                }
            }
        }
        return list;
    }

    /**
     * Shared between the two listeners: the suggestion list from the latest response, and the
     * position of the next key the POI listener may try.
     */
    private List<SuggestionResult.SuggestionInfo> suggestions;
    private int suggestionIndex = 0;

    private OnGetSuggestionResultListener suggestionListener = new OnGetSuggestionResultListener() {
        @Override
        public void onGetSuggestionResult(SuggestionResult suggestionResult) {
            List<SuggestionResult.SuggestionInfo> list = suggestionResult
                    .getAllSuggestions();
            // A new response restarts the fallback walk at index 0 and searches the first key.
            // With no suggestions the list falls back to history, or to the empty view when there
            // is none.
            if (list != null && list.size() > 0) {
                suggestions = list;
                suggestionIndex = 0;
                searchPoi(list.get(0).key);
            } else {
              if (history != null) {
                  adapter.setAddresses(history);
                  showEmpty(false);
              } else {
                  adapter.setAddresses(null);
                  showEmpty(true);
              }
            }
        }
    };

    private OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult poiResult) {
            // filterByCity may return null, which falls into the retry branch below just as an
            // empty list does.
            List<PoiInfo> list = filterByCity(poiResult.getAllPoi(), city);

            if (list != null && list.size() > 0) {
                LoadingDialogHelper.dismissLoading();
                // A TreeSet keeps the addresses sorted and drops duplicates by SearchAddress's
                // ordering, so history entries equal to a POI result are not shown twice.
                TreeSet<SearchAddress> addresses = new TreeSet<SearchAddress>();
                for (PoiInfo info : list) {
                    SearchAddress addr = SearchAddress.parsePoi(info);
                    if (addr != null) {
                        if (!addresses.contains(addr)) {
                            addresses.add(addr);
                        }
                    }
                }
                if (history != null) {
                    addresses.addAll(history);
                }
                adapter.setAddresses(addresses);
                showEmpty(false);
            } else if (suggestionIndex < suggestions.size()) {
                // No POI in this city for the current keyword: try the next suggestion
                searchPoi(suggestions.get(suggestionIndex).key);
                // Advancing after the call means the next empty result tries the following key.
                // Once the index reaches the list size, the walk ends in the branch below.
                suggestionIndex++;
            } else {
                LoadingDialogHelper.dismissLoading();
                if (history != null) {
                    adapter.setAddresses(history);
                    showEmpty(false);
                } else {
                    adapter.setAddresses(null);
                    showEmpty(true);
                }
            }
        }

        // Detail and indoor callbacks are required by the interface but do nothing here, since
        // only city searches are issued.
        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailSearchResult result) {
        }
    };

}
