/*
 * Shows a list of monthly income summaries and, when a month is tapped, reuses the same
 * RecyclerView for a paged list of that month's orders; back navigation brings the month list
 * back. loadData runs once the activity is created. A month click turns the month into a time
 * range and calls loadDayData, and the load-more listener asks for later pages with the same
 * range. Each network callback builds a Message and hands it straight to handleMessage, which
 * swaps adapters and switches the LayoutControler between loading, empty and content views.
 * currentPage, mMindate and mMaxdate are shared by the click handler, the load-more listener and
 * the request builder, so they must be set before loadDayData runs.
 */
package com.zentafen.ui.order.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.zentafen.ui.order.adapter.DayOrderAdapter;
import com.zentafen.ui.order.adapter.MonthsOrderAdapter;
import com.zentafen.ui.order.adapter.RecyclerViewBaseAdapter;
import com.zentafen.ui.order.bean.AllOrderBean;
import com.zentafen.ui.order.bean.MonthOrderBean;
import com.zentafen.util.DateUtil;

import java.util.List;

public class MonthOrderFragment extends OrderBaseFragment {
    /**
     * Sent as page_size with each order request, and also used as the threshold for paging: a
     * first page of 10 orders turns load-more on, while 9 leaves it off.
     */
    private static final int PAGE_SIZE = 10;
    private HarvestRecyclerView mHarvestRecyclerView;
    private LayoutControler mLayoutControler;

    private OnLoadMoreListener mOnLoadMoreListener;

    private DayOrderAdapter mDayOrderAdapter;
    private MonthsOrderAdapter mMonthsOrderAdapter;

    private LayoutInflater inflater;
    /**
     * One-based page index, reset to 1 on each month click and incremented before every load-more
     * request.
     */
    private int currentPage = 1; //当前的页号
    /**
     * The month's bounds, scaled down by 1000 from the DateUtil results and sent as the
     * maxdate/mindate request parameters.
     */
    private long mMaxdate;
    private long mMindate;

    public static MonthOrderFragment newInstance() {
        MonthOrderFragment fragment = new MonthOrderFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_month_order, container, false);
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
        loadData();
    }

    private void initView(View view) {
        mHarvestRecyclerView = (HarvestRecyclerView) view.findViewById(R.id.recyclerview_month);
        mHarvestRecyclerView.setHasFixedSize(true);
        mHarvestRecyclerView.setLayoutManager(new LinearLayoutManager(getContainerActivity()));

        mOnLoadMoreListener = new OnLoadMoreListener();

        mDayOrderAdapter = new DayOrderAdapter();
        mMonthsOrderAdapter = new MonthsOrderAdapter();
        // The month adapter is attached first, and the day adapter only replaces it once a day
        // request has finished.
        mHarvestRecyclerView.setAdapter(mMonthsOrderAdapter);
        // Refresh and load-more both start disabled, and only changeRecyclerView turns load-more
        // on.
        mHarvestRecyclerView.setRefreshEnabled(false, null);

        mHarvestRecyclerView.setLoadMoreEnabled(false, null);
        inflater = LayoutInflater.from(getContainerActivity());
        mLayoutControler = new LayoutControler(getActivity(), mHarvestRecyclerView);

        mLayoutControler.bindEmptyView(LayoutControler.BgColor.Grey, R.drawable.empty_icon_nodata, R.string.ordlerlist_days_empty_tip1,
            R.string.empty_tip);
    }

    private void bindEvent() {
        mMonthsOrderAdapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // time_flag of the tapped month gives the range start, and
                // DateUtil.getNextMonthTime gives its end.
                String date = mMonthsOrderAdapter.getItem(position).getTime_flag();
                Long mindate = DateUtil.getTimeStemp(date);
                Long maxdate = DateUtil.getNextMonthTime(date);
                // The title is stored here, but it is pushed to the activity only when the day
                // list loads successfully.
                setActivityTitle(DateUtil.secondToOrderTimeYM(mindate) + "订单");

                mMindate = mindate / 1000;
                mMaxdate = maxdate / 1000;

                // The page resets so that a new month starts from its first page, not from where
                // the previous month's paging stopped.
                currentPage = 1;
                loadDayData(LoadType.init);
            }
        });
        mDayOrderAdapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getContainerActivity(), IncomeOrderDetailGatherActivity.class);
                // service_order_id must be a decimal string, because Long.parseLong throws
                // NumberFormatException otherwise.
                intent.putExtra("order_id", Long.parseLong(mDayOrderAdapter.getItem(position).getService_order_id()));
                startActivity(intent);
            }
        });
    }

    /**
     * Called directly on the caller's thread rather than through a Handler. msg.what selects the
     * UI state, and arg1 tells the month list (DAYS_MONTHS) apart from the day list (DAY_MONTH).
     */
    private void handleMessage(Message msg) {
        switch (msg.what) {
            case INIT_DATA_ING:
                mLayoutControler.showLoading();
                break;

            case INIT_DATA_SUCCESS:
                if (msg.arg1 == DAYS_MONTHS) {
                    mHarvestRecyclerView.setAdapter(mMonthsOrderAdapter);
                    // On an initial load, existing items are cleared before the list is added, so
                    // reopening a month never stacks old orders under new ones.
                    mMonthsOrderAdapter.clear();
                    mMonthsOrderAdapter.appendToList((List<MonthOrderBean>) msg.obj);
                } else if (msg.arg1 == DAY_MONTH) {
                    mHarvestRecyclerView.setAdapter(mDayOrderAdapter);
                    mDayOrderAdapter.clear();
                    mDayOrderAdapter.appendToList((List<AllOrderBean>) msg.obj);

                    getContainerActivityIMPL().setTitle(getActivityTitle());

                }
                mLayoutControler.showTarget();
                // Must run after the adapter swap, because it checks which adapter is attached and
                // how many items it holds.
                changeRecyclerView();
                break;

            case INIT_DATA_FRAIL:
                // The day adapter is attached even on failure, so getFragmentStatus reports
                // backable and back still leads to the month list. A month-list failure only shows
                // the empty view.
                if (msg.arg1 == DAY_MONTH) {
                    mDayOrderAdapter.clear();
                    mHarvestRecyclerView.setAdapter(mDayOrderAdapter);
                }
                mLayoutControler.showEmpty();
                break;

            case lOAD_MORE_SUCCESS: {
                // Later pages are appended to the current day list, and load-more stays enabled.
                mDayOrderAdapter.appendToList((List<AllOrderBean>) msg.obj);
                mLayoutControler.showTarget();
            }
            break;

            case lOAD_MORE_FRAIL: {
                // An empty or failed later page stops further paging until changeRecyclerView
                // enables it again.
                mHarvestRecyclerView.setLoadMoreEnabled(false, null);
                mDayOrderAdapter.notifyDataSetChanged();
            }
            break;
        }
    }

    /**
     * Fetches the month summaries once. The loading view is shown first, and the result replaces
     * the month adapter's contents.
     */
    private void loadData() {
        Message msg = new Message();
        msg.what = INIT_DATA_ING;
        handleMessage(msg);
        new NR<List<MonthOrderBean>>(new TypeReference<List<MonthOrderBean>>() {
        }) {
            @Override
            public void success(List<MonthOrderBean> result, String resultStr) {
                super.success(result, resultStr);

                // Results that arrive after isAttach turns false are dropped without touching any
                // views.
                if (isAttach) {
                    // A null or empty list is handled like a failure and leads to the empty view.
                    if (result != null && result.size() > 0) {
                        Message msg = new Message();
                        msg.what = INIT_DATA_SUCCESS;
                        msg.obj = result;
                        msg.arg1 = DAYS_MONTHS;
                        handleMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = INIT_DATA_FRAIL;
                        msg.arg1 = DAYS_MONTHS;
                        handleMessage(msg);
                    }
                }
            }

            @Override
            public void fail(String resultStr) {
                super.fail(resultStr);
                if (isAttach) {
                    Message msg = new Message();
                    msg.what = INIT_DATA_FRAIL;
                    msg.arg1 = DAYS_MONTHS;
                    handleMessage(msg);
                }
            }

        }.url(ZentafenConfig.URL_GET_DRIVER_INCOME).method(NR.Method.GET).addKeys("msg").doWork();
    }

    /**
     * Only an init load shows the loading view, so load-more requests keep the current list on
     * screen. type decides whether a result is an init or a load-more message.
     */
    private void loadDayData(final LoadType type) {
        if (type == LoadType.init) {
            Message msg = new Message();
            msg.what = INIT_DATA_ING;
            handleMessage(msg);
        }
        new NR<List<AllOrderBean>>(new TypeReference<List<AllOrderBean>>() {
        }) {
            @Override
            public void success(List<AllOrderBean> result) {
                super.success(result);
                if (isAttach) {
                    if (result != null && result.size() > 0) {
                        // With a non-empty result, an init load replaces the list
                        // (INIT_DATA_SUCCESS) and a load-more appends it (lOAD_MORE_SUCCESS).
                        if (type == LoadType.init) {
                            Message msg = new Message();
                            msg.what = INIT_DATA_SUCCESS;
                            msg.obj = result;
                            msg.arg1 = DAY_MONTH;
                            handleMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = lOAD_MORE_SUCCESS;
                            msg.obj = result;
                            msg.arg1 = DAY_MONTH;
                            handleMessage(msg);
                        }
                    } else {
                        // With an empty result, an init load shows the empty view, while a
                        // load-more just disables further paging.
                        if (type == LoadType.init) {
                            Message msg = new Message();
                            msg.what = INIT_DATA_FRAIL;
                            msg.arg1 = DAY_MONTH;
                            handleMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = lOAD_MORE_FRAIL;
                            msg.arg1 = DAY_MONTH;
                            handleMessage(msg);
                        }
                    }
                }
            }

            @Override
            public void fail(String resultStr) {
                super.fail(resultStr);
                if (!isAttach) {
                    return;
                }
                // A failure follows the same split as an empty result: init goes to the empty
                // view, and load-more turns paging off.
                if (type == LoadType.init) {
                    Message msg = new Message();
                    msg.what = INIT_DATA_FRAIL;
                    msg.arg1 = DAY_MONTH;
                    handleMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = lOAD_MORE_FRAIL;
                    msg.arg1 = DAY_MONTH;
                    handleMessage(msg);
                }
            }

        }.url(ZentafenConfig.URL_GET_DRIVER_ALL_ORDER)
            .addParams("page_size", PAGE_SIZE)
            .addParams("page", currentPage)
            .addParams("mindate", mMindate)
            .addParams("maxdate", mMaxdate)
            .addKeys("msg", "list")
            .method(NR.Method.GET).doWork();
    }

    /**
     * Puts the month adapter back with the items it already holds, so nothing is reloaded.
     * Load-more is disabled because only the day list pages.
     */
    @Override
    public void onBackPressed() {
        mHarvestRecyclerView.setAdapter(mMonthsOrderAdapter);
        mHarvestRecyclerView.setLoadMoreEnabled(false, null);
        mLayoutControler.showTarget();
    }

    /**
     * Pre-increments currentPage, so the first load-more after page 1 asks for page 2 within the
     * same mindate/maxdate range.
     */
    private class OnLoadMoreListener implements HarvestRecyclerView.OnLoadMoreListener {
        @Override
        public void onLoadMore() {
            ++currentPage;
            loadDayData(LoadType.loadmore);
        }
    }

    /**
     * Runs after every initial load. Load-more is enabled only for the day list, and only when its
     * first page is full: 10 of 10 adds footers and the listener, while 7 or the month list
     * disables it.
     */
    private void changeRecyclerView() {
        RecyclerView.Adapter adapter = mHarvestRecyclerView.getAdapter();
        if (adapter instanceof DayOrderAdapter) {
            if (adapter.getItemCount() >= PAGE_SIZE) {
                // The footers are inflated with a null parent and handed to the day adapter,
                // passing the loading footer first and the end footer second.
                mDayOrderAdapter.setFooterView(inflater.inflate(R.layout.footer_loadmore, null),
                    inflater.inflate(R.layout.footer_loadend, null));
                mHarvestRecyclerView.setLoadMoreEnabled(true, mOnLoadMoreListener);
            } else {
                mHarvestRecyclerView.setLoadMoreEnabled(false, null);
            }
        } else {
            mHarvestRecyclerView.setLoadMoreEnabled(false, null);
        }
    }

    /**
     * Reports backable only while the day adapter is attached. The null check covers calls made
     * before initView has set up the recycler view.
     */
    @Override
    public FragmentStatus getFragmentStatus() {
        FragmentStatus status = FragmentStatus.unbackable;
        if (mHarvestRecyclerView != null) {
            RecyclerView.Adapter adapter = mHarvestRecyclerView.getAdapter();
            if (adapter != null && adapter instanceof DayOrderAdapter) {
                status = FragmentStatus.backable;
            }
        }

        return status;
    }

    @Override
    public String getFragmentTtitle() {
        return "半年订单";
    }
}
