/*
 * Shows a paged list of stores for one city, starting with a default city code. initExtras sets up
 * the RecyclerView and requests page 1. Scrolling to the bottom after a full page of 7 requests
 * the next page, and choosing a city in CityActivity starts over at page 1. Every request passes
 * page++, so the shared page field always holds the next page to ask for. StoreCallback reads page
 * to decide whether to replace or append the list, and lowers it again when a request fails.
 */
package com.zentafen.ui.mydata;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.TypeReference;
import com.zentafen.DriverConstants;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.oauth.NR;
import com.zentafen.ui.mydata.adapter.StoreAdapter;
import com.zentafen.ui.mydata.bean.CityEntry;
import com.zentafen.ui.mydata.bean.StoreEntry;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 申请入驻网点
 */

public class ApplyToStoresActivity extends NewBaseActivity implements View.OnClickListener{
    @BindView(R.id.tv_region)
    TextView tv_region;
    @BindView(R.id.rv_stores)
    RecyclerView rv_stores;
    @BindView(R.id.ll_region)
    LinearLayout ll_region;

    /**
     * Sent as city_code with every store request, and replaced by the city returned from
     * CityActivity.
     */
    public int cityCode=110000;//城市代码
    /**
     * Holds the next page to request, not the one on screen: after the first load it is 2.
     */
    public int page = 1;
    /**
     * The entries of the last page received, or null before any response succeeds; the scroll
     * listener treats a size of exactly 7 as a sign that more pages may follow.
     */
    private List<StoreEntry> stores;
    private StoreAdapter adapter;
    /**
     * Passed to CityActivity as "city_name" and updated together with cityCode.
     */
    private String cityName="北京";

    @Override
    public void initParams() {
        setContentView(R.layout.activity_apply_to_stores);
        // The layout must be set first so that ButterKnife can resolve the @BindView fields.
        ButterKnife.bind(this);
    }

    @Override
    public void initView() {
        titleText.setText(R.string.title_apply_store);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.ll_region) {
            //城市
            Intent intent=new Intent(ApplyToStoresActivity.this,CityActivity.class);
            intent.putExtra("city_name",cityName);
            // Request code 1 is matched in onActivityResult, together with result code 2.
            startActivityForResult(intent, 1);
        }
    }

    public static void start(Context context) {
        try{
            Intent intent = new Intent(context, ApplyToStoresActivity.class);
            if(!(context instanceof Activity)){
                // If it's not from Activity, use "Intent.FLAG_ACTIVITY_NEW_TASK".
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }catch(Exception e){
            // Any failure to start is printed and swallowed, so the caller gets no signal.
            e.printStackTrace();
        }
    }

    @Override
    public void initExtras(Bundle arg0) {
        super.initExtras(arg0);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rv_stores.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // The adapter starts empty, and the first successful response replaces its list.
        adapter = new StoreAdapter(ApplyToStoresActivity.this,new ArrayList<StoreEntry>());
        rv_stores.setAdapter(adapter);

        rv_stores.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));
        rv_stores.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int sx, int sy) {
                super.onScrolled(recyclerView, sx, sy);
                // Example: page 1 returns 7 stores, the user reaches the bottom, "2" is sent and
                // page becomes 3. A page with fewer than 7 entries is taken as the last one, so
                // scrolling stops loading.
                if (isAtBottom(recyclerView) && stores != null && stores.size()==7) {
                    loadStores(cityCode, String.valueOf(page++));
                }
            }
        });

        ll_region.setOnClickListener(this);

        // Sends "1" and leaves page at 2.
        loadStores(cityCode,String.valueOf(page++));
    }

    private void loadStores(int cityCode,String page){
        // Both callback paths dismiss this dialog; the success path dismisses it before checking
        // whether the activity is still alive.
        LoadingDialogHelper.showLoadingWithRes(this,R.string.common_loading_text);
        new StoreCallback<>(new TypeReference<org.json.JSONObject>() {},this)
                .setUrl(DriverConstants.driverScanServiceStoreUrl)
                .setMethod(NR.Method.GET)
                .addParam("city_code",cityCode)
                .addParam("page",(Object) page)
                .start();
    }

    private class StoreCallback<JSONObject> extends NR<org.json.JSONObject> {
        /**
         * Callbacks check this weak reference and skip the list update, toast and dialog handling
         * once the activity is gone.
         */
        WeakReference<ApplyToStoresActivity> activityRef;
        public StoreCallback(TypeReference<org.json.JSONObject> type,
                                     ApplyToStoresActivity activity) {
            super(type);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onResultWithBody(org.json.JSONObject resp,String msg) {
            super.onResultWithBody( resp,msg);
            LoadingDialogHelper.dismissLoading();
            if (activityRef.get() == null) {
                return;
            }
            try {
                int code = resp.optInt("code");
                // Any code other than 200 leaves the list as it is and shows no message.
                if(code==200){
                    // The store data sits in the "msg" object of the response.
                    org.json.JSONObject data=resp.optJSONObject("msg");
                    stores=StoreEntry.parse(data);
                    // A page value of "2" (page 1 was just sent) replaces the adapter's list. Any
                    // other value appends to it.
                    if(String.valueOf(page).equals("2")){
                        adapter.setStores(stores);
                    }else{
                        adapter.addStores(stores);
                    }
                    // The whole list is redrawn, whether the page replaced or extended it.
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Rolls page back so the next attempt asks for the same page. Example: "3" is
                // sent, page becomes 4, parsing fails and page returns to 3.
                page--;
                com.luck.picture.lib.widget.b.a(ApplyToStoresActivity.this, R.string.barcode_load_err);
            }
        }

        @Override
        public void onErrorWithMessage(String error) {
            super.onErrorWithMessage(error);
            // The rollback happens even when the activity is gone; only the dialog and the toast
            // depend on it.
            page--;
            if(activityRef.get()!=null){
                LoadingDialogHelper.dismissLoading();
                com.luck.picture.lib.widget.b.a(ApplyToStoresActivity.this, R.string.barcode_load_err);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the city picker's result (request 1, result 2 with a "city" extra) is handled;
        // anything else is ignored.
        if(requestCode==1&&resultCode==2){
            if(data!=null){
                CityEntry city=(CityEntry)data.getSerializableExtra("city");
                tv_region.setText(city.city_name);
                cityCode=city.city_code;
                cityName=city.city_name;
                // A new city starts over at page 1. The request sends page 1 and leaves page at 2.
                page=1;
                loadStores(cityCode,String.valueOf(page++));
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Detaching the adapter lets it release its GeoCoder.
        rv_stores.setAdapter(null);
        super.onDestroy();
    }

    /**
     * 判断是否滑动到列表底部
     */
    protected boolean isAtBottom(RecyclerView mRecyclerView) { //判断RecyclerView是否滑动到底部
        if (mRecyclerView == null) {
            // A null view counts as not at the bottom, so no page is requested.
            return false;
        }
        // The bottom is reached when the visible extent plus the scroll offset covers the whole
        // range. Example: range 2000, extent 800, offset 1200 gives 2000 >= 2000, which is true.
        return mRecyclerView.computeVerticalScrollExtent() + mRecyclerView.computeVerticalScrollOffset() >= mRecyclerView.computeVerticalScrollRange();
    }
}
