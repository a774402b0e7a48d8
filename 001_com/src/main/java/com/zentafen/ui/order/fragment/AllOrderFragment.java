/*
 * Shows all orders in one paged recycler view and starts IncomeOrderDetailGatherActivity with the
 * tapped order's id. onActivityCreated requests the first page, and the load-more listener raises
 * currentPage and requests the next; both go through loadData. The success and fail callbacks of
 * loadData wrap each outcome in a Message and pass it straight to handleMessage in the same call.
 * handleMessage alone fills the adapter, switches between loading, empty and list views, and
 * decides whether load-more stays on. initView must run before any load, because handleMessage
 * uses the adapter, layout controller and inflater that initView creates.
 */
package com.zentafen.ui.order.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.TypeReference;
import com.zentafen.R;
import com.zentafen.ZentafenConfig;
import com.zentafen.customview.LayoutControler;
import com.zentafen.customview.recyclerview.HarvestRecyclerView;
import com.zentafen.oauth.NR;
import com.zentafen.ui.mydata.IncomeOrderDetailGatherActivity;
import com.zentafen.ui.order.adapter.AllOrderAdapter;
import com.zentafen.ui.order.adapter.RecyclerViewBaseAdapter;
import com.zentafen.ui.order.bean.AllOrderBean;
import com.zentafen.util.Logger;

import java.util.List;

public class AllOrderFragment extends OrderBaseFragment {

    private static final String TAG = "AllOrderFragment";
    /**
     * Rows asked for per request. A first page with at least this many rows is taken to mean more
     * may follow, and that turns load-more on.
     */
    private static final int PAGE_SIZE = 10;
    private LayoutControler mLayoutControler;
    private HarvestRecyclerView mHarvestRecyclerView;
    private AllOrderAdapter mAllOrderAdapter;
    private LayoutInflater inflater;

    /**
     * One-based page number sent with each request. It is advanced before every load-more request
     * and reset to the first page before the initial load.
     */
    private int currentPage = 1;

    /**
     * Kept in a field so handleMessage can switch load-more back on with the same listener.
     */
    private OnLoadMoreListener mOnLoadMoreListener;

    public static AllOrderFragment newInstance(){
        AllOrderFragment fragment = new AllOrderFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_all_order,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        bindEvent();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //init
        currentPage = 1;
        // The page is reset to 1 just above, so a recreated activity starts again from the first
        // page. The init type also makes loadData show the loading view first.
        loadData(LoadType.init);
    }


    private void initView(View view) {
        mHarvestRecyclerView = (HarvestRecyclerView) view.findViewById(R.id.recyclerview);
        mHarvestRecyclerView.setHasFixedSize(true);
        mHarvestRecyclerView.setLayoutManager(new LinearLayoutManager(getContainerActivity()));
        // The adapter is created once here. handleMessage appends pages to it, and bindEvent reads
        // tapped items from it.
        mHarvestRecyclerView.setAdapter(mAllOrderAdapter = new AllOrderAdapter());
        mOnLoadMoreListener = new OnLoadMoreListener();

        // Pull-to-refresh stays off. Load-more is switched on for now, then kept or turned off by
        // handleMessage once the first page's size is known.
        mHarvestRecyclerView.setRefreshEnabled(false,null);
        mHarvestRecyclerView.setLoadMoreEnabled(true, mOnLoadMoreListener);

        inflater = LayoutInflater.from(getContainerActivity());

        // Lets handleMessage swap the recycler view with the loading and empty views.
        mLayoutControler = new LayoutControler(getContainerActivity(),mHarvestRecyclerView);
        mLayoutControler.bindEmptyView(LayoutControler.BgColor.Grey,R.drawable.empty_icon_nodata,R.string.ordlerlist_days_empty_tip1,R.string.empty_tip);
    }

    private void bindEvent() {
        mAllOrderAdapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getContainerActivity(),IncomeOrderDetailGatherActivity.class);
                // The service order id string is parsed as a long, so an id that is not a decimal
                // number makes Long.parseLong throw NumberFormatException.
                intent.putExtra("order_id",Long.parseLong(mAllOrderAdapter.getItem(position).getService_order_id()));
                startActivity(intent);
            }
        });
    }


    /**
     * Called directly rather than posted to a Handler, so it runs on the thread of the callback
     * that calls it. The Message only carries the code in what and the list in obj.
     */
    private void handleMessage(Message msg) {
        switch (msg.what) {

            // 提示正在加载
            case INIT_DATA_ING:
                mLayoutControler.showLoading();
                break;

            // init success
            case INIT_DATA_SUCCESS:
                mAllOrderAdapter.appendToList((List<AllOrderBean>) msg.obj);
                mLayoutControler.showTarget();
                // Example: a first page of 10 rows meets PAGE_SIZE, so the footers are added and
                // paging stays on. A first page of 7 rows turns load-more off, because no further
                // page is expected.
                if (mAllOrderAdapter.getItemCount() >= PAGE_SIZE) {
                    mAllOrderAdapter.setFooterView(
                            inflater.inflate(R.layout.footer_loadmore, null),
                            inflater.inflate(R.layout.footer_loadend, null));
                    mHarvestRecyclerView.setLoadMoreEnabled(true, mOnLoadMoreListener);
                } else {
                    mHarvestRecyclerView.setLoadMoreEnabled(false, null);
                }
                break;
            // An empty or failed first page shows the empty view and leaves the adapter as it is.
            case INIT_DATA_FRAIL:
                Logger.d(TAG,"adapter appendToList(null)");
                mLayoutControler.showEmpty();
                break;
            //load more
            case lOAD_MORE_SUCCESS:
                // New rows go after the earlier pages; nothing is cleared.
                mAllOrderAdapter.appendToList((List<AllOrderBean>) msg.obj);
                mLayoutControler.showTarget();
                break;
            // An empty or failed later page turns load-more off for the rest of this list, with no
            // retry.
            case lOAD_MORE_FRAIL:
                mHarvestRecyclerView.setLoadMoreEnabled(false, null);
                mAllOrderAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public MyOrderFragmentInterface.FragmentStatus getFragmentStatus() {
        return MyOrderFragmentInterface.FragmentStatus.unbackable;
    }

    @Override
    public String getFragmentTtitle() {
        return "我的订单";
    }


    private class OnLoadMoreListener implements HarvestRecyclerView.OnLoadMoreListener {

        @Override
        public void onLoadMore() {
            // The page is raised before the request, so the first load-more asks for page 2.
            currentPage += 1;

            loadData(LoadType.loadmore);

        }
    }


    /**
     * type decides whether the loading view is shown first and which message codes the result is
     * mapped to.
     */
    private void loadData(final LoadType type) {

        // 提示加载中
        if (type == LoadType.init) {
            android.os.Message msg = new android.os.Message();
            msg.what = INIT_DATA_ING;
            handleMessage(msg);
        }
        NR<List<AllOrderBean>> nr = new NR<List<AllOrderBean>>(new TypeReference<List<AllOrderBean>>() {
        }) {
            @Override
            public void success(List<AllOrderBean> result) {
                super.success(result);
                // Each callback checks isAttach first, so a reply that arrives after the fragment
                // is detached touches no views.
                if (!isAttach) {
                    return;
                }
                // A null or empty list is handled like a failure.
                if (result != null && result.size() > 0) {
                    if (type == LoadType.init) {
                        android.os.Message msg = new android.os.Message();
                        msg.obj = result;
                        msg.what = INIT_DATA_SUCCESS;
                        handleMessage(msg);


                    } else {
                        android.os.Message msg = new android.os.Message();

                        msg.obj = result;
                        msg.what = lOAD_MORE_SUCCESS;
                        handleMessage(msg);
                    }
                } else {
                    if (type == LoadType.init) {
                        Logger.d(TAG, "init result == null");
                        android.os.Message msg = new android.os.Message();
                        msg.what = INIT_DATA_FRAIL;
                        handleMessage(msg);
                    } else {
                        Logger.d(TAG, "loadmore result == null");
                        android.os.Message msg = new android.os.Message();
                        msg.what = lOAD_MORE_FRAIL;
                        handleMessage(msg);
                    }
                }
            }

            @Override
            public void fail(String resultStr) {
                super.fail(resultStr);
                if (!isAttach) {
                    return;
                }
                if (type == LoadType.init) {
                    Logger.d(TAG, "fail init result == null");
                    android.os.Message msg = new android.os.Message();
                    msg.what = INIT_DATA_FRAIL;
                    handleMessage(msg);
                } else {
                    Logger.d(TAG, "fail loadmore result == null");
                    android.os.Message msg = new android.os.Message();
                    msg.what = lOAD_MORE_FRAIL;
                    handleMessage(msg);
                }
            }
        };
        // Sends page_size and the current page with GET. The success callback gets the list as a
        // List<AllOrderBean>, through the TypeReference given above.
        nr.url(ZentafenConfig.URL_GET_DRIVER_ALL_ORDER)
                .addParams("page_size", PAGE_SIZE)
                .addParams("page", currentPage)
                .addKeys("msg", "list")
                .method(NR.Method.GET)
                .doWork();
    }
}
