/*
 * Lists a car's traffic violations that can be paid on the owner's behalf, page by page, and turns
 * the picked ones into a payment order. loadData fetches a page by car id and page number, fills
 * the adapter, and switches between loading, content, empty and error views. The selected
 * violations and their money and point totals are kept in static fields, which refreshSummary
 * shows in the footer and submitOrder sends to the server. After an order is created, the
 * confirmation screen is opened with request code 1, and its return reloads the first page. The
 * refreshing flag and the page counter are shared by the pull-to-refresh, load-more and error
 * paths.
 */
package com.zaldanix.peccancy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.zaldanix.peccancy.bean.PecIllegalPaymentInfo;
import com.zaldanix.peccancy.customui.PecIllegalPaymentListItem;
import com.umeng.analytics.MobclickAgent;
import com.zentafen.DriverConstants;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.base.BaseListAdapter;
import com.zentafen.base.ViewHolder;
import com.zentafen.customview.XListView;
import com.zentafen.libs.module.asyncloader.countdown.TimerRunnable;
import com.zentafen.libs.module.asyncloader.countdown.TimerScheduler;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.NetworkUtils;
import com.zentafen.libs.utils.NumberUtils;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.model.PecInfoEntry;
import com.zentafen.oauth.NR;
import com.zentafen.ui.config.PreferenceStore;
import com.zentafen.utils.ToastUtils;
import com.zentafen.webview.CarOwnersWebActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 违章代缴查询页面
 */
public class PecIllegalPaymentActivity extends NewBaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * HashMap保存选中的项:
     * 1. 键为车辆违章记录ID
     * 2. 值为选中的PecIllegalPaymentInfo
     */
    public static HashMap<Integer, PecIllegalPaymentInfo> selectedInfos;
    /**
     * 总罚款金额
     */
    public static double totalMoney;
    /**
     * 总扣分
     */
    public static int totalPoints;

    /**
     * The loading, error and content containers are shown one at a time by showLoading,
     * hideLoading, showContent, showError and showEmptyState.
     */
    private RelativeLayout loadingLayout;
    private LinearLayout errorLayout;
    private LinearLayout frameLayout;
    private TextView errorMessageView, retryView;
    private XListView listView;
    /**
     * headerView holds the payment-instructions link and the phone field; it is inflated in
     * initHeaderView and added to the list in initListView.
     */
    private View headerView;
    /**
     * footerView is inflated once in initView but only added to the list when a later page comes
     * back short, marking the end of the data.
     */
    private View footerView;
    private Button submitButton;
    private EditText phoneEdit;
    private TextView moneyView;
    private TextView pointsView;
    private TextView countView;
    private TextView instructionsView;
    /**
     * True while a pull-refresh, load-more or post-order reload is running; it blocks a second
     * load from starting, and it makes showError show a toast instead of replacing the list.
     */
    private boolean refreshing;
    /**
     * Car whose violations are queried; initData3 sets it, and the activity finishes if it stays
     * empty.
     */
    private String carId;

    /**
     * Starts with no rows; loadData clears it on page 1 and appends every page after that.
     */
    private PecIllegalPaymentAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The calls below rely on initView having assigned the list, header and button views
        // before bindListeners and setListAdapter use them.
        super.onCreate(savedInstanceState);
        initData3();
        bindListeners();
        setListAdapter();
        checkIntentAndLoad();
    }

    /**
     * 检查INTENT信息决定是否延时进行数据读取
     */
    private void checkIntentAndLoad() {
        // Opening with a plain "car_id" string extra delays the first load by 2000 ms through
        // message 17; any other way in loads at once with the progress view.
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("car_id")) {// 此方式进入时延时2s加载
            handler.sendEmptyMessageDelayed(17, 2000);
        } else {
            loadData(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Reports RESULT_OK to the caller on back, then still passes the key on to the
            // superclass.
            setResult(RESULT_OK);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The selection state is static, so it is cleared and the map is set to null here, which
        // keeps it from carrying over to the next instance.
        resetSelection(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the order confirmation opened by submitOrder; on return the list goes
        // back to the top and page 1 reloads with no delay. Setting refreshing first means a
        // failed reload shows a toast instead of the error screen.
        if (requestCode == 1 && !refreshing
                && NetworkUtils.isNetworkAvailable(this)) {
            refreshing = true;
            listView.setSelection(0);
            onItemUnchecked(0);
        }
    }

    /**
     * 清除已选取信息
     *
     * @param clearMap 是否设置为NULL
     */
    private void resetSelection(boolean clearMap) {
        // With clearMap false the same map instance is kept and only emptied, since refreshSummary
        // reads its size right after a page-1 reload.
        if (selectedInfos != null) {
            selectedInfos.clear();
            if (clearMap) {
                selectedInfos = null;
            }
        }
        // Totals are zeroed even when the map is already null.
        totalMoney = 0;
        totalPoints = 0;

    }

    private void initData3() {
        Intent intent = getIntent();
        if (intent != null) {
            // A serialized PecInfoEntry under "extra_model" takes precedence; the "car_id" string
            // is used only when that extra is absent.
            if (intent.hasExtra("extra_model")) {
                PecInfoEntry info = (PecInfoEntry) intent
                        .getSerializableExtra("extra_model");
                carId = info.getCar_id();
            } else if (intent.hasExtra("car_id")) {
                carId = intent.getStringExtra("car_id");
            }
        }

        if (TextUtils.isEmpty(carId)) {
            // 数据无效时直接退出
            ToastUtils.showShort(this,
                    getString(R.string.error_data_invalidate));
            finish();
            return;
        }

        // A new selection map is created for each activity instance, replacing any left over in
        // the static field.
        selectedInfos = new HashMap<Integer, PecIllegalPaymentInfo>();
        adapter = new PecIllegalPaymentAdapter(this, null);
    }

    /****************************************************************************
     * 生命周期初始化
     ****************************************************************************/

    @Override
    public void initView() {
        frameLayout = (LinearLayout) findViewById(R.id.lay_pec_illegal_payment_frame);
        loadingLayout = (RelativeLayout) findViewById(R.id.lay_pec_illegal_payment_loading);
        errorLayout = (LinearLayout) findViewById(R.id.lay_pec_illegal_payment_error);
        errorMessageView = (TextView) findViewById(R.id.tv_pec_illegal_payment_error_message);
        retryView = (TextView) findViewById(R.id.tv_pec_illegal_payment_retry);

        // 页脚初始化
        countView = (TextView) findViewById(R.id.tv_pec_illegal_payment_count);
        // These three views make up the summary footer that refreshSummary writes.
        moneyView = (TextView) findViewById(R.id.tv_pec_illegal_payment_money);
        pointsView = (TextView) findViewById(R.id.tv_pec_illegal_payment_vio_points);
        submitButton = (Button) findViewById(R.id.btn_pec_illegal_payment_submit);

        // 预置页脚
        footerView = LayoutInflater.from(this).inflate(
                R.layout.xlistview_footer2, null);

        // The same analytics event is also sent from onResume.
        MobclickAgent.onEvent(this, "v651_car_page_pec_replace_pay");
        initHeaderView();
        initListView();
        // The content stays hidden until the first request answers.
        showLoading();
    }

    @Override
    public void initTitle() {
        backText.setText("　　");
        titleText.setText(R.string.txt_pec_illegal_payment_title);
    }

    /**
     * 初始化列表头
     */
    private void initHeaderView() {
        headerView = LayoutInflater.from(this).inflate(
                R.layout.xlistview_pec_illegal_payment_header, null);
        instructionsView = (TextView) headerView
                .findViewById(R.id.tv_payment_instructions);
        // 电话填充上一次的数据
        phoneEdit = (EditText) headerView
                .findViewById(R.id.et_pec_illegal_payment_phone);
        // Prefilled with the phone saved by the last successful order in submitOrder.
        phoneEdit.setText(PreferenceStore.getInstance().getPecPaymentUserPhone());
    }

    /****************************************************************************
     * ListView初始化
     ****************************************************************************/

    private void initListView() {
        listView = (XListView) findViewById(R.id.lay_pec_illegal_payment_xlistView);
        // Pull-to-refresh and load-more both go through refreshListener.
        listView.setAutoLoadMore(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(refreshListener);
        // The header is added here, before setListAdapter attaches the adapter.
        listView.addHeaderView(headerView);
    }

    /****************************************************************************
     * 绑定监听器
     ****************************************************************************/

    private void bindListeners() {
        listView.setOnItemClickListener(this);
        instructionsView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    /****************************************************************************
     * 设置ListView匹配器
     ****************************************************************************/

    private void setListAdapter() {
        listView.setAdapter(adapter);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_pec_illegal_payment);
    }

    /****************************************************************************
     * 过程方法
     ****************************************************************************/

    /**
     * 延迟操作
     *
     * @param delay 延时
     */
    private void onItemUnchecked(int delay) {
        // Used by pull-to-refresh with a 1500 ms delay and by the return from the confirmation
        // screen with no delay; both reset to page 1 and load without the full-screen progress
        // view.
        TimerScheduler.getInstance().schedule(new TimerRunnable() {
            @Override
            public void run() {
                try {
                    setPage(1);
                    loadData(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, delay);
    }

    private void loadNextPage() {
        // The footer is reset at once, but the request only starts 1500 ms later.
        listView.resetFooterState();

        TimerScheduler.getInstance().schedule(new TimerRunnable() {
            @Override
            public void run() {
                try {
                    // The page counter moves forward before the request runs; showError steps it
                    // back by one if that request fails while refreshing.
                    setPage(++page);
                    loadData(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1500);
    }

    private int page = 1;

    private void setPage(int pageNumber) {
        // Zero or negative page numbers fall back to 1.
        page = pageNumber > 0 ? pageNumber : 1;
    }

    /**
     * 加载数据
     *
     * @param showProgress 是否显示进度条
     */
    private void loadData(boolean showProgress) {
        Log2.debug("cexo", "PecIllegalPaymentActivity.asyncLoadData ()");
        // Without a network the request is never sent; showError decides between the error screen
        // and a toast from the refreshing flag.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showError();
            return;
        }

        if (showProgress) {
            // Message 16 makes the handler switch to the loading view.
            handler.sendEmptyMessage(16);
        }

        NR<JSONObject> request = new NR<JSONObject>(
                new TypeReference<JSONObject>() {
                }) {
            @Override
            public void onResultWithBody(JSONObject result, String body) {
                Log2.debug("cexo", "PecIllegalPaymentActivity.asyncLoadData success() :"
                        + body);
                super.onResultWithBody(result, body);
                hideLoading();

                try {
                    int code = result.optInt("code");
                    // Any code other than 200, and any exception while handling the body, ends in
                    // showError.
                    if (code == 200) {
                        showContent();

                        // 首次加载重置
                        if (page == 1) {
                            // A first-page load drops every earlier selection and zeroes both
                            // totals, since the rows they referred to are about to be replaced.
                            resetSelection(false);
                        }

                        final JSONArray jsonArray = result.optJSONArray("msg");
                        ArrayList<PecIllegalPaymentInfo> list = PecIllegalPaymentInfo
                                .parserJSONArray(jsonArray);

                        // Redrawn before the list is filled, so after a page-1 load the footer
                        // shows zero money, points and count.
                        refreshSummary();

                        Log2.debug("cexo",
                                "PecIllegalPaymentActivity.asyncLoadData success() refresh Page Data");
                        // 首次加载没有数据
                        if ((list == null || list.size() == 0) && page == 1) {
                            finishRefresh();
                            showEmptyState();
                            return;
                        }

                        if (adapter != null) {
                            // On page 1 the old rows are removed first, so a refresh replaces the
                            // list instead of extending it.
                            if (page == 1 && adapter.getData() != null) {
                                adapter.clearData();
                            }
                            adapter.appendData(list);
                        }

                        if (listView != null) {
                            // The footer is removed first so it is never added twice when more
                            // short pages arrive.
                            listView.removeFooterView(footerView);
                            finishRefresh();

                            // A page with fewer than 10 rows is taken as the last one: for example
                            // page 3 returning 4 rows turns load-more off and adds the end footer,
                            // while page 1 returning 4 rows turns load-more off without the
                            // footer. Ten or more rows keep load-more on.
                            if (list.size() < 10) {
                                listView.setPullLoadEnable(false);
                                listView.setLoadComplete();
                                // 非首页时显示尾块
                                if (page != 1) {
                                    listView.addFooterView(footerView);
                                }
                            } else {
                                listView.setPullLoadEnable(true);
                                listView.resetFooterState();
                            }
                        }
                    } else {
                        showError();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showError();
                }
            }

            @Override
            public void onErrorWithMessage(String msg) {
                Log2.debug("cexo", "PecIllegalPaymentActivity.asyncLoadData fail():"
                        + msg);
                // Same outcome as a failure code: the loading view goes away and showError picks
                // the error screen or a toast.
                hideLoading();
                showError();
                super.onErrorWithMessage(msg);
            }
        };

        // GET request with the car id and the current page number.
        request.setUrl(DriverConstants.getCarVioInfoUrl)
                .setMethod(NR.Method.GET).
                addParam("car_id", (Object) carId).
                addParam("page", page).start();
    }

    /**
     * 刷新底部统计
     */
    public void refreshSummary() {
        // Negative totals are clamped to zero before display.
        if (totalMoney < 0) {
            totalMoney = 0;
        }

        if (totalPoints < 0) {
            totalPoints = 0;
        }
        // The money label is a format string rendered as HTML; the amount is passed as text, so
        // 200 goes in as "200.0" before stripTrailingZeros.
        moneyView.setText(Html
                .fromHtml(String.format(
                        getString(R.string.txt_pec_illegal_payment_total_money_label),
                        NumberUtils.stripTrailingZeros(totalMoney + ""))));

        pointsView
                .setText(String.format(
                        getString(R.string.txt_pec_illegal_payment_vio_points),
                        totalPoints));

        // The count is the number of entries in the selection map, not the number of rows in the
        // list.
        countView
                .setText(String.format(
                        getString(R.string.txt_pec_illegal_payment_count),
                        selectedInfos.size()));
    }

    /**
     * 刷新完成，重置UI
     */
    private void finishRefresh() {
        // Does nothing unless a refresh or load-more was in progress; then it clears the flag and
        // stops both list indicators.
        if (listView != null && refreshing) {
            refreshing = false;
            listView.stopRefresh();
            listView.stopLoadMore();
        }
    }

    /**
     * 显示空数据状态
     */
    private void showEmptyState() {
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        // The error layout is reused for the empty state, but with the retry text hidden and no
        // click listener, so a tap does not reload.
        errorLayout.setOnClickListener(null);
        retryView.setVisibility(View.GONE);
        errorMessageView.setText(R.string.txt_pec_illegal_payment_empty);
        frameLayout.setVisibility(View.GONE);
    }

    private void showContent() {
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        frameLayout.setVisibility(View.VISIBLE);
    }

    private void showError() {
        // Posted to the UI thread because it is also reached from request callbacks and
        // timer-scheduled loads.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 当未在刷新时
                if (!refreshing) {
                    loadingLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    // Tapping the error layout reaches onClick, which reloads with the progress
                    // view.
                    errorLayout.setOnClickListener(PecIllegalPaymentActivity.this);
                    retryView.setVisibility(View.VISIBLE);
                    errorMessageView
                            .setText(R.string.txt_pec_illegal_payment_error);
                    frameLayout.setVisibility(View.GONE);
                } else {
                    // The list is kept when a refresh or load-more fails; the page counter is
                    // stepped back so the next load-more asks for the same page again.
                    if (page > 1) {
                        page--;
                    }
                    finishRefresh();

                    // The toast text depends on whether the network is down or the server failed.
                    if (!NetworkUtils.isNetworkAvailable(PecIllegalPaymentActivity.this)) {
                        ToastUtils.showShortOnce(PecIllegalPaymentActivity.this, PecIllegalPaymentActivity.this.getString(R.string.network_client_error));
                    } else {
                        ToastUtils.showShort(PecIllegalPaymentActivity.this, PecIllegalPaymentActivity.this.getString(R.string.txt_gas_station_error3));
                    }
                }
            }
        });
    }

    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        frameLayout.setVisibility(View.GONE);
    }

    private void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        frameLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_payment_instructions:
                MobclickAgent.onEvent(this, "v651_car_pec_replace_pay_explain");
                // Opens the payment instructions page in the in-app web view.
                CarOwnersWebActivity.start(this,
                        DriverConstants.shibeiInstructionsUrl,
                        "代缴说明");
                break;
            case R.id.lay_pec_illegal_payment_error:
                loadData(true);
                break;
            case R.id.btn_pec_illegal_payment_submit:
                submitOrder();
                break;
            default:
                break;
        }
    }

    private void submitOrder() {
        // The phone is optional: an empty field passes, but any other entry must be exactly 11
        // characters, so a 10-character entry is rejected here.
        if (!TextUtils.isEmpty(phoneEdit.getText())
                && phoneEdit.getText().toString().length() != 11) {
            showToast(R.string.error_pec_illegal_payment_phone);
            return;
        }

        // 是否没有可代缴的违章
        if (allCanSolved()) {
            // Checked before the selection count so that a list with no payable rows gives its own
            // message.
            showToast(R.string.error_pec_illegal_payment_create_order_has_not_solved);
            return;
        } else if (selectedInfos.size() <= 0) {
            // 未选取
            showToast(R.string.error_pec_illegal_payment_create_order_select);
            return;
        }

        // 网络不通，直接反馈
        if (!PhoneUtils.isNetworkConnected(this)) {
            // Stops before the loading dialog opens, so no dialog is left without a request to
            // close it.
            ToastUtils.showShortResOnce(this, R.string.network_tip);
            return;
        }

        // The loading dialog is closed when the request returns, on either path below.
        LoadingDialogHelper.showLoadingWithText(this,
                getString(R.string.txt_gas_order_submit));

        NR<JSONObject> request = new NR<JSONObject>(
                new TypeReference<JSONObject>() {
                }) {
            @Override
            public void onResultWithBody(JSONObject result, String body) {
                Log2.debug("cexo",
                        "PecIllegalPaymentActivity.submitOrder success() :"
                                + body);
                super.onResultWithBody(result, body);
                LoadingDialogHelper.dismissLoading();
                try {
                    int code = result.optInt("code");
                    // A 200 answer without a "msg" object closes the dialog and does nothing else.
                    if (code == 200) {
                        JSONObject msgJsObject = result.optJSONObject("msg");
                        if (msgJsObject != null) {
                            String orderId = msgJsObject.optString("order_id");
                            String paymentUrl = msgJsObject.optString("pay_url");
                            String phone = phoneEdit.getText().toString()
                                    .trim();

                            // 跳转到订单确认
                            Intent intent = new Intent(context,
                                    PecOrderAffirmActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("phone", phone);
                            bundle.putString("order_id", orderId);
                            bundle.putString("payment_url", paymentUrl);
                            bundle.putSerializable("selected_models",
                                    getSelectedList());
                            intent.putExtras(bundle);
                            PecIllegalPaymentActivity.this
                                    .startActivityForResult(intent, 1);

                            // Saved only after an order is created, and shown again by
                            // initHeaderView next time.
                            PreferenceStore.getInstance().setPecPaymentUserPhone(phone);
                        }

                    } else {
                        // The server's own message is shown when present, otherwise a generic
                        // failure text.
                        String messageString = result.optString("msg");
                        showToastText("" + (PhoneUtils.isAnyEmpty(messageString)
                                ? getString(R.string.error_pec_illegal_payment_create_order_failed) : messageString));
                    }
                } catch (Exception e) {
                    showToast(R.string.error_pec_illegal_payment_create_order_failed);
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorWithMessage(String msg) {
                Log2.debug("cexo",
                        "PecIllegalPaymentActivity.submitOrder fail():" + msg);
                LoadingDialogHelper.dismissLoading();
                String messageString = "";
                try {
                    // The error text may itself be a JSON body; if it does not parse, the generic
                    // failure text is used.
                    messageString = new JSONObject(msg).optString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                showToastText("" + (PhoneUtils.isAnyEmpty(messageString)
                        ? PecIllegalPaymentActivity.this.getString(R.string.error_pec_illegal_payment_create_order_failed) : messageString));
                super.onErrorWithMessage(msg);
            }
        };

        // POST with the trimmed phone and the comma-separated violation ids from getVioIds.
        request.setUrl(DriverConstants.createVioOrderUrl)
                .setMethod(NR.Method.POST).addParam("cellphone", (Object) phoneEdit.getText().toString().trim())
                .addParam("vio_ids", (Object) getVioIds()).start();
    }

    /**
     * 是否没有任何可代缴的项目
     *
     * @return boolean
     */
    private boolean allCanSolved() {
        // Returns true when the list has no rows or when none of its rows is payable, and false as
        // soon as one payable row is found.
        if (adapter != null && adapter.getData().size() > 0) {
            ArrayList<PecIllegalPaymentInfo> list = (ArrayList<PecIllegalPaymentInfo>) adapter.getData();
            for (PecIllegalPaymentInfo pecIllegalPaymentInfo : list) {
                if (pecIllegalPaymentInfo.isCanSolved()) {
                    return false;
                }
            }
            return true;
        } else {
            // 列表无法选择，肯定不能代缴
            return true;
        }
    }

    /**
     * 获取所有选中的违章ID,以逗号分隔
     *
     * @return String
     */
    private String getVioIds() {
        StringBuilder builder = new StringBuilder();
        // Only positive ids are kept: keys 12, 0 and 7 give "12,7," in map order, and the trailing
        // comma is removed below, giving "12,7".
        for (Integer vioId : selectedInfos.keySet()) {
            if (vioId != null && vioId > 0) {
                builder.append(vioId);
                builder.append(",");
            }
        }
        builder.delete(builder.length() - 1, builder.length());
        return builder.toString();
    }

    /**
     * 获取所有选中的PEC项
     *
     * @return ArrayList<PecIllegalPaymentInfo>
     */
    private ArrayList<PecIllegalPaymentInfo> getSelectedList() {
        ArrayList<PecIllegalPaymentInfo> selected = new ArrayList<PecIllegalPaymentInfo>();
        // Null values are skipped; the list is passed to the confirmation screen as a serializable
        // extra.
        for (Map.Entry<Integer, PecIllegalPaymentInfo> entry : selectedInfos
                .entrySet()) {
            PecIllegalPaymentInfo info = entry.getValue();
            if (info != null) {
                selected.add(info);
            }
        }

        return selected;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent on every resume, in addition to the send in initView.
        MobclickAgent.onEvent(this, "v651_car_page_pec_replace_pay");
    }

    // ListView条目单击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    private final class PecIllegalPaymentAdapter extends
            BaseListAdapter<PecIllegalPaymentInfo> {

        public PecIllegalPaymentAdapter(Context context,
                ArrayList<PecIllegalPaymentInfo> infos) {
            super(context, infos);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is a PecIllegalPaymentListItem; the holder supplies the row view, and
            // setDate binds the violation to it.
            PecIllegalPaymentInfo entity = getItem(position);
            ViewHolder viewHolder = ViewHolder.get(context, position,
                    convertView, parent,
                    R.layout.listview_item_pec_illegal_payment);
            PecIllegalPaymentListItem centerItem = (PecIllegalPaymentListItem) viewHolder
                    .getRootView();
            centerItem.setDate(entity);
            return viewHolder.getRootView();
        }

    }

    XListView.IXListViewListener refreshListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            // Ignored while another load is running; otherwise page 1 reloads after 1500 ms.
            MobclickAgent.onEvent(PecIllegalPaymentActivity.this, "v651_car_pec_replace_pay_refresh");
            Log2.debug("cexo",
                    "PecIllegalPaymentActivity XListView.IXListViewListener.onRefresh()");
            if (!refreshing) {
                refreshing = true;
                onItemUnchecked(1500);
            }
        }

        @Override
        public void onLoadMore() {
            Log2.debug("cexo",
                    "PecIllegalPaymentActivity XListView.IXListViewListener.onLoadMore()");
            // Also ignored while another load is running; loadNextPage moves to the next page
            // after 1500 ms.
            if (!refreshing) {
                refreshing = true;
                loadNextPage();
            }
        }
    };

    /**
     * Created with the activity, so its messages are handled on the thread that built the
     * activity. Message 16 shows the loading view, and message 17 is the delayed first load sent
     * by checkIntentAndLoad.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 16:
                    showLoading();
                    break;
                case 17:
                    loadData(true);
                    break;
            }
        }
    };
}
