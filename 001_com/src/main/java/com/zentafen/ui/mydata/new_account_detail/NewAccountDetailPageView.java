/*
 * Displays one channel's account entries in an XListView inside a tab page, reacting to
 * AccountDetailEvents from the activity-scoped NewAccountDetailViewModel it shares with the
 * activity and the other pages. Each page observes both the account and the withdraw store and
 * acts only on events whose channel matches its own. It switches on the event type to show data,
 * the empty state, loading, errors or the end of the list. Data loads lazily: the first event 9
 * for the channel triggers a load, and reaching the bottom asks for more. Item taps route to
 * penalty, order-income or withdraw detail screens depending on the entry's type and extra id.
 */
package com.zentafen.ui.mydata.new_account_detail;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zentafen.R;
import com.zentafen.adapter.AccountAdapter;
import com.zentafen.customview.XListView;
import com.zentafen.kt.ui.mydata.CashDetailActivity;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.model.AccountEntry;
import com.zentafen.ui.mydata.IncomeOrderDetailGatherActivity;
import com.zentafen.ui.myyidao.OrderPenaltyActivity;
import com.zentafen.utils.ToastUtils;

public class NewAccountDetailPageView extends FrameLayout implements Observer<AccountDetailEvent>, AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private static final String TAG = NewAccountDetailPageView.class.getSimpleName();
    private NewAccountDetailActivity activity;
    private Channel channel;
    private NewAccountDetailViewModel viewModel;
    /**
     * Guards the initial load, so event 9, broadcast on each tab switch, loads this channel only
     * once.
     */
    private boolean firstLoad = true;

    @BindView(R.id.lv_account_detail_item_list)
    XListView lvAccountDetailItemList;
    @BindView(R.id.view_empty)
    FrameLayout viewEmpty;
    @BindView(R.id.tv_account_detail_empty_text)
    TextView tvAccountDetailEmptyText;

    /**
     * Created on the first data event (type 4) and null until then, which onItemClick checks.
     */
    private AccountAdapter<AccountEntry> adapter;

    @Override
    public void onChanged(@Nullable AccountDetailEvent event) {
        onAccountEvent(event);
    }

    public NewAccountDetailPageView(@NonNull NewAccountDetailActivity context, Channel channel) {
        super(context);
        this.channel = channel;
        this.activity = context;

        // Same activity-scoped instance the activity and every other page use, so events from
        // either store reach all pages.
        viewModel = ViewModelProviders.of(context).get(NewAccountDetailViewModel.class);
        viewModel.getAccountStore().observe(context, this);
        viewModel.getWithdrawStore().observe(context, this);
        initViews();
    }

    private void initViews() {
        // attachToRoot true adds the layout to this FrameLayout; ButterKnife.bind must follow so
        // that the bound views exist.
        LayoutInflater.from(activity).inflate(R.layout.view_new_account_detail_page, this, true);
        ButterKnife.bind(this);
        tvAccountDetailEmptyText.setText(R.string.new_account_detail_item_data_empty);
        viewEmpty.setOnTouchListener((v, event) -> consumeTouch(v, event));
        // Only bottom loading is used, and it calls onLoadMore.
        lvAccountDetailItemList.setAutoLoadMore(true);
        lvAccountDetailItemList.setXListViewListener(this);
        lvAccountDetailItemList.setPullRefreshEnable(false);//禁用顶部下拉刷新
        lvAccountDetailItemList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is skipped and the other positions are shifted by one below, so list position
        // 1 maps to adapter item 0.
        if (position > 0 && adapter != null) {
            //控制短期内用户重复点击
            lvAccountDetailItemList.setEnabled(false);
            // Posted before the early returns below, so the list is re-enabled 250 ms later even
            // when no screen opens.
            lvAccountDetailItemList.postDelayed(() -> enableList(), 250);

            AccountEntry entry = adapter.getItem(position - 1);
            if (entry == null) {
                return;
            }
            // 只能查看90天内的条目
            if (!DateUtil2.isWithinPastWindow(entry.getDateAcount() * 1000L, 7776000000L)) {
                ToastUtils.showLongRes(activity, R.string.account_detail_timeout_order_toast);
                return;
            }

            final String extraId = entry.getExtraId();
            final boolean extraId104 = "104".equals(extraId);
            final boolean extraId164 = "164".equals(extraId);
            // Opens the penalty screen only when the extra id is 145, 104 or 164 and the type is
            // 21, 23 or 24; for example, extra id "104" with type 19 falls through to the order
            // branch.
            if ((!TextUtils.isEmpty(extraId) &&
                    ("145".equals(extraId)
                            || extraId104
                            || extraId164))
                    && (entry.getType() == 21
                    || entry.getType() == 23
                    || entry.getType() == 24)) {
                OrderPenaltyActivity.Options options = new OrderPenaltyActivity.Options();
                try {
                    // A non-numeric order id falls back to 0 instead of ending the tap handling.
                    options.setOrderId(Long.parseLong(entry.getOrderId()));
                } catch (NumberFormatException e) {
                    options.setOrderId(0);
                }
                options.setDescription(entry.getExtraDesc());
                options.setAmount(entry.getAcountAmount());
                options.setDate(entry.getDateAcount());
                options.setDescriptionTitle(entry.getDescTitle());
                options.setAmountTitle(entry.getAmountTitle());
                options.showPenaltyEntry(false);
                options.setType(entry.getType());
                options.setExtraId(entry.getExtraId());
                options.setRewardDescriptionReason(entry.getFirstOrderAwardTitle());
                options.setRewardDescriptionAmount(entry.getFirstOrderAwardAmount());

                OrderPenaltyActivity.launch(activity, options);
            } else if (entry.getType() == 19 || entry.getType() == 20) {
                // 订单点击跳转
                if (!entry.getOrderId().equals("") && !entry.getOrderId().equals("0")) {
                    String orderInfo = entry.getDetailAcount();
                    // Keeps the text before the first '(', so "abc(12)" becomes "abc"; if that
                    // prefix is empty or equals the literal label checked next, no screen opens.
                    orderInfo = orderInfo.split("\\(")[0];
                    if (!PhoneUtils.isAnyEmpty(orderInfo) && !orderInfo.equals("小程序订单收入")) {
                        Intent intent = new Intent(activity, IncomeOrderDetailGatherActivity.class);
                        intent.putExtra("order_id", Long.parseLong(entry.getOrderId()));
                        activity.startActivity(intent);
                    }
                }
            } else if (entry.getType() == 10
                    || entry.getType() == 31
                    || entry.getType() == 33
                    || entry.getType() == 42
                    || entry.getType() == 43) {
                //提现条目跳转
                viewModel.loadWithdrawDetail(entry);
            }
        }
    }

    private void enableList() {
        lvAccountDetailItemList.setEnabled(true);
    }

    // 下拉刷新（已禁用）
    @Override
    public void onRefresh() {

    }

    // 上拉加载更多
    @Override
    public void onLoadMore() {
        // true marks a continuation load, unlike the false passed for the first load in event 9.
        viewModel.loadChannel(channel, true);
    }

    public void onAccountEvent(AccountDetailEvent event) {
        // Every page receives every event, so this check restricts each page to its own channel.
        if (event.channel.equals(channel)) {
            switch (event.eventType) {
                case 1: {
                    // 打开提现详情
                    Intent intent = new Intent(activity, CashDetailActivity.class);
                    // The event's bundle is passed unchanged as the detail screen's extras.
                    intent.putExtras(event.bundle);
                    activity.startActivity(intent);
                    break;
                }
                case 2:
                    // 没有数据
                    viewEmpty.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    //发出到底提示
                    lvAccountDetailItemList.setPullLoadEnable(false);//禁用上拉加载
                    ToastUtils.showShortRes(activity, R.string.new_account_detail_all_history_data_load_finish);
                    break;
                case 4:
                    // 有数据可用
                    if (adapter == null) {
                        // The first data event creates and attaches the adapter; later data events
                        // reuse it through replaceData.
                        adapter = new AccountAdapter<>(activity, event.entries);
                        lvAccountDetailItemList.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.replaceData(event.entries);
                    }
                    // Hides the empty overlay that an earlier type-2 event may have shown.
                    viewEmpty.setVisibility(View.GONE);
                    break;
                case 5:
                    // 网络错误
                    ToastUtils.showShortResOnce(activity, R.string.net_error);
                    break;
                case 6:
                    //发出loading
                    LoadingDialogHelper.showLoading(activity);
                    break;
                case 7:
                    // 加载更多结束
                    lvAccountDetailItemList.stopLoadMore();
                    break;
                case 8:
                    // 关闭loading
                    LoadingDialogHelper.dismissLoading();
                    break;
                case 9:
                    // 首次切换到本页时加载数据
                    if (firstLoad) {
                        firstLoad = false;
                        viewModel.loadChannel(this.channel, false);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Always returns true, so the empty overlay swallows touches instead of passing them to the
     * list beneath it.
     */
    private static boolean consumeTouch(View v, MotionEvent event) {
        return true;
    }
}
