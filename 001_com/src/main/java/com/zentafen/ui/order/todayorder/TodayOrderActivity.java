/*
 * Lists the driver's orders for the current day in a paged RecyclerView, under a header that shows
 * the day's order count and income. launch syncs server time, then openWithOptions packs both
 * counts into an Options extra. initExtras builds the presenter, adapter and header, then
 * readIntentOptions fills the summary and requests the first page. TodayOrderPresenter calls
 * showOrders with each page's list, which is mapped to a LoadState and then to adapter and header
 * updates. Load-more requests go back to the same presenter.
 */
package com.zentafen.ui.order.todayorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.zentafen.BaseActivity;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.biz.api.Callback2;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.mvp.score.DriverScoreContract;
import com.zentafen.ui.NewMainActivity;
import com.zentafen.ui.myyidao.TodayIncomeActivity;
import com.zentafen.ui.order.MyTripDetailActivity;
import com.zentafen.ui.order.bean.TodayOrderEntry;
import com.zentafen.ui.order.todayorder.adapter.TodayOrderAdapter;
import com.zentafen.ui.order.todayorder.view.TodayOrderHeaderView;

import java.io.Serializable;
import java.util.List;

/**
 * 当日订单页
 */
public class TodayOrderActivity extends NewBaseActivity implements TodayOrderContract.View2 {
    public static final String TAG = "TodayOrderActivity";

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    private TodayOrderPresenter presenter;
    private TodayOrderAdapter adapter;
    private TodayOrderHeaderView headerView;
    private Options options;

    @Override
    public void initParams() {
        setContentView(R.layout.activity_today_order);
        ButterKnife.bind(this);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never simply pops this screen; it always starts the main
        // screen, the same as the title-bar back button.
        NewMainActivity.start(this, null);
    }

    @Override
    public void initView() {
        backText.setText("");
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //回到主页
                NewMainActivity.start(TodayOrderActivity.this, null);
            }
        });
        titleText.setText(R.string.title_today_order);
    }

    public static void launch(final Activity activity, final int todayOrder, final float todayIncome) {
        // Opening waits for the server-time sync because the presenter's date parameters come from
        // DateUtil2.getServerTime. If the sync fails, nothing is opened.
        DateUtil2.syncServerTime(new Callback2() {
            @Override
            public void onSuccess(Object o, String s) {
                openWithOptions(activity, todayOrder, todayIncome);
            }

            @Override
            public void onError(String s) {

            }
        });
    }

    public static void openWithOptions(Activity activity, int todayOrder, float todayIncome) {
        try {
            Options options = new Options();
            options.setTodayOrder(todayOrder);
            options.setTodayIncome(todayIncome);
            Intent i = new Intent(activity, TodayOrderActivity.class);
            // The key "bko" must match the one readIntentOptions reads. Options must stay
            // serializable for this putExtra overload to accept it.
            i.putExtra("bko", options);
            activity.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initExtras(Bundle savedInstanceState) {
        // The presenter is created first because the load-more listener and readIntentOptions
        // below both call it. The header is added before readIntentOptions so the summary has a
        // view to fill.
        presenter = new TodayOrderPresenter(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        adapter = new TodayOrderAdapter(R.layout.item_today_order);
        mRecyclerView.setAdapter(adapter);

        //添加头布局（当日收入）
        headerView = new TodayOrderHeaderView(this);
        adapter.addHeaderView(headerView);

        //当日收入点击
        headerView.setTodayIncomeClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //进入当日收入明细
                if (options != null)
                    TodayIncomeActivity.start((Context) TodayOrderActivity.this, options.getTodayOrder(), options.getTodayIncome());
            }
        });

        //点击跳转到行程详情
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped item is cast to ListEntity, and its service_order_id is passed as the
                // "order_id" extra for the trip detail screen.
                TodayOrderEntry.MsgEntity.ListEntity entity = (TodayOrderEntry.MsgEntity.ListEntity) adapter.getItem(position);
                Intent i = new Intent(TodayOrderActivity.this, MyTripDetailActivity.class);
                i.putExtra("order_id", entity.getService_order_id());
                startActivity(i);
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Each load-more call lets the presenter move on to the next page only if the
                // previous request succeeded.
                presenter.loadOrders();
            }
        }, mRecyclerView);

        readIntentOptions();
    }

    /**
     * 加载intent传递进来的头或数据等
     */
    private void readIntentOptions() {
        Intent intent = getIntent();
        if (intent == null) return;
        Serializable options = intent.getSerializableExtra("bko");
        // Without a valid Options extra, the header gets no summary and the today-income click
        // does nothing. The first page is still loaded either way.
        if (options != null && options instanceof Options) {
            this.options = (Options) options;
            if (headerView != null) {
                headerView.showSummary(this.options.getTodayOrder(), this.options.getTodayIncome());
            }
        }
        LoadingDialogHelper.showLoading(this);
        presenter.loadOrders();
    }

    /**
     * A failed later page marks load-more as failed here too, so it can be retried.
     */
    @Override
    public void showError(String errorMsg) {
        adapter.loadMoreFail();
        super.showError(errorMsg);
    }

    @Override
    public void attachView(DriverScoreContract.Presenter presenter) {

    }

    @Override
    public void showOrders(List<TodayOrderEntry.MsgEntity.ListEntity> orders, int page) {
        // A null list is what the presenter sends after a failed request, so it is shown as a
        // network error. An empty list means no orders when it comes on page 1, and the end of
        // data on later pages.
        if (orders == null) {
            showState(LoadState.NET_ERROR, orders, page);
            return;
        }
        if (orders.size() == 0) {
            if (page == 1) {
                showState(LoadState.EMPTY_DATA, orders, page);
            } else {
                showState(LoadState.NO_MORE_DATA, orders, page);
            }
        } else {
            showState(LoadState.LIST_DATA, orders, page);
        }
    }

    private void showState(LoadState state, List<TodayOrderEntry.MsgEntity.ListEntity> orders, int page) {
        switch (state) {
            case LIST_DATA:
                int count = orders.size();
                // Page 1 replaces the adapter's data, so reloading the first page starts a fresh
                // list; later pages are appended.
                boolean reset = page == 1;
                if (reset) {
                    adapter.setNewData(orders);
                } else {
                    adapter.addData(orders);
                }
                // A full page of 10, matching the presenter's page_size, may have more behind it,
                // while a shorter page ends load-more. For example, a first page of 7 calls
                // setNewData and then loadMoreEnd(true), and a third page of 4 calls addData and
                // then loadMoreEnd(false).
                if (count >= 10) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd(reset);
                }
                break;
            case EMPTY_DATA:
                // An empty first page ends load-more and switches the header to its empty hint.
                adapter.loadMoreEnd();
                headerView.showEmptyHint();
                break;
            // The header shows the error and a failed later page marks load-more as failed. The
            // presenter requests the same page again on the next load.
            case NET_ERROR:
                if (page > 1) {
                    adapter.loadMoreFail();
                }
                headerView.showErrorHint();
                break;
            case NO_MORE_DATA:
                // An empty later page ends load-more with true, the same call a short first page
                // makes.
                adapter.loadMoreEnd(true);
                break;
        }
    }

    enum LoadState {
        /**
         * 这一页有数据
         */
        LIST_DATA,
        /**
         * 当日没有数据，应显示空数据界面
         */
        EMPTY_DATA,
        /**
         * 网络错误
         */
        NET_ERROR,
        /**
         * 没有更多数据了，后续不再加载
         */
        NO_MORE_DATA
    }

    public static class Options extends BaseActivity.BaseOptions {
        /**
         * Both values are shown in the header and passed on to TodayIncomeActivity when the income
         * area is tapped.
         */
        private int todayOrder;
        private float todayIncome;

        public int getTodayOrder() {
            return todayOrder;
        }

        public void setTodayOrder(int todayOrder) {
            this.todayOrder = todayOrder;
        }

        public float getTodayIncome() {
            return todayIncome;
        }

        public void setTodayIncome(float todayIncome) {
            this.todayIncome = todayIncome;
        }
    }
}
