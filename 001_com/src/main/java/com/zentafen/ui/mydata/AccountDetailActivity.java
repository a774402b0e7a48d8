/*
 * Shows a paged list of account entries fetched from one of two server URLs, chosen by the
 * intentFlag extra. With "balanceOfAccount", a title-bar popup of six categories filters the
 * request by reason codes. With "settleAccounts", the list is unfiltered and an optional HTML tip
 * may be shown. Pages are requested through onItemUnchecked; the list's load-more listener calls
 * it with an incremented pageNum, and the response handling rolls that counter back when a later
 * page fails or comes back empty. Choosing a category clears the entries and adapter, then goes
 * through MessageDispatcher to onMainMessage, which restarts from page 1 with the new codes.
 * Tapping a row opens a penalty, order or cash detail screen depending on the entry's type and
 * extra id.
 */
package com.zentafen.ui.mydata;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.zentafen.ConfigManager;
import com.zentafen.DriverConstants;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.adapter.AccountAdapter;
import com.zentafen.customview.XListView;
import com.zentafen.kt.ui.mydata.CashDetailActivity;
import com.zentafen.libs.definition.handler.MessageDispatcher;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.NetworkUtils;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.StringUtils;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.model.AccountEntry;
import com.zentafen.oauth.NR;
import com.zentafen.ui.mydata.bean.CashDetailBean;
import com.zentafen.ui.myyidao.OrderPenaltyActivity;
import com.zentafen.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountDetailActivity extends NewBaseActivity implements MessageDispatcher.MessageListener {
    /**
     * Last page requested by load-more. onLoadMore increments it before fetching, and the response
     * callbacks decrement it when a later page fails or returns nothing, so the next load-more
     * asks for the same page again. Example: at 2, load-more raises it to 3, the request errors,
     * and it goes back to 2.
     */
    private int pageNum = 1;
    private PopupWindow popupWindow;
    private FrameLayout overlayContainer;
    private View overlayView;
    private ClassifyAdapter classifyAdapter;
    private XListView listView;
    /**
     * Rows shown by accountAdapter. Each successful page is appended here, and a category change
     * clears it before page 1 is fetched again.
     */
    private List<AccountEntry> accountEntries = new ArrayList();
    private  AccountAdapter<AccountEntry> accountAdapter;
    /**
     * Reason code strings sent as the "reason" parameter. The empty string means no filter,
     * because onItemUnchecked only adds the parameter when the value is not empty. The entry types
     * checked in the row click handler match these codes, e.g. 19 and 20 for orders and 21, 23, 24
     * for penalties.
     */
    private final String typeAll = "";
    private final String typeOrder = "19,20";
    private final String typePenalty = "21,23,24";
    private final String typeRecharge = "1";
    private final String typeWithdraw = "10,18";
    private final String typeOther = "31";
    /**
     * Maps popup row index to reason codes. Indexes 0 to 5 line up with classifyNames and
     * classifyIcons, so the three must keep the same order and length.
     */
    private Map<Integer, String> typeCodesByIndex = new HashMap();
    /**
     * Current filter. It starts empty, meaning all entries, and is replaced from typeCodesByIndex
     * when a category message arrives or when the launch intent preselects withdrawals.
     */
    private String reasonCodes = "";
    private TextView emptyView;
    /**
     * Expected to be "balanceOfAccount" or "settleAccounts". It picks the request URL, the title
     * text and whether the category popup is built.
     */
    private String sourceFlag = "";
    private MessageDispatcher messenger = null;
    private TextView withdrawTipView;

    /**
     * Stores the intentFlag extra. Any value other than the two recognized ones leaves
     * onItemUnchecked with an empty URL.
     */
    private void readIntentFlag() {
        Intent intent = this.getIntent();
        if(intent != null) {
            this.sourceFlag = intent.getStringExtra("intentFlag");
        }

    }

    /**
     * Fills the index-to-codes map read by onMainMessage. It is only called in balanceOfAccount
     * mode, so the map stays empty otherwise.
     */
    private void initTypeCodes() {
        this.typeCodesByIndex.put(0, this.typeAll);
        this.typeCodesByIndex.put(1, this.typeOrder);
        this.typeCodesByIndex.put(2, this.typePenalty);
        this.typeCodesByIndex.put(3, this.typeRecharge);
        this.typeCodesByIndex.put(4, this.typeWithdraw);
        this.typeCodesByIndex.put(5, this.typeOther);
    }

    @Override
    public void initParams() {
        // The flag is read before the layout is set, so that initView and initData can branch on
        // it.
        this.readIntentFlag();
        this.setContentView(R.layout.account_detail);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers for main-thread messages each time the screen resumes. The returned dispatcher
        // is kept for sending the category message and for removing the listener in onDestroy.
        this.messenger = MessageDispatcher.getInstance().setListener(this);
    }

    @Override
    public void initView() {
        // Only the account-balance mode shows the right-hand text and arrow that open the category
        // popup. The text starts at the first category name.
        if(this.sourceFlag.equals("balanceOfAccount")) {
            this.nextText.setVisibility(View.VISIBLE);
            this.arrowsImage.setVisibility(View.VISIBLE);
            this.titleText.setText("账户明细");
            this.nextText.setText("全部");
            this.nextText.setPadding(20, 0, this.context.getResources().getDimensionPixelSize(R.dimen.title_right_space_text_image), 0);
            this.arrowsImage.setBackgroundResource(R.drawable.down_arrows);
        } else {
            this.titleText.setText("结算中");
        }
    }

    @Override
    public void onRightBtnClickListener(View view) {
        super.onRightBtnClickListener(view);
        // popupWindow exists only after setupPopup, which runs in balanceOfAccount mode, so in
        // settlement mode the right button does nothing here. A second tap while the popup is
        // showing dismisses it, and its dismiss listener undoes the overlay and arrow.
        if(this.popupWindow != null) {
            if(this.popupWindow.isShowing()) {
                this.popupWindow.dismiss();
            } else {
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                // The popup is shown first, then showPopup adds the dimming overlay and turns the
                // arrow.
                this.popupWindow.showAsDropDown(view);
                this.showPopup();
            }
        }
    }

    @Override
    public void initData() {
        this.listView = (XListView)this.findViewById(R.id.lv_accountDetail);
        // Load-more is driven by loadMoreListener. Pull-to-refresh stays off, so the list is only
        // rebuilt from page 1 by a category change.
        this.listView.setAutoLoadMore(true);
        this.listView.setXListViewListener(this.loadMoreListener);
        this.listView.setPullLoadEnable(true);
        this.listView.setPullRefreshEnable(false);
        this.listView.setOnItemClickListener(this.itemClickListener);
        this.withdrawTipView = (TextView)this.findViewById(R.id.tv_withdraw_tip);
        this.emptyView = (TextView)this.findViewById(R.id.tv_account_empty);
        if(this.sourceFlag.equals("balanceOfAccount")) {
            this.initTypeCodes();
            this.setupPopup();
            Intent intent = this.getIntent();
            // A "type" extra of "1" preselects the withdrawal category before the first fetch: its
            // codes become the filter, index 4 gets the check mark, and the title text matches.
            if(intent != null && intent.hasExtra("type") && intent.getStringExtra("type").equals("1")) {
                this.reasonCodes = this.typeWithdraw;
                this.selectedClassify = 4;
                this.classifyAdapter.notifyDataSetChanged();
                this.nextText.setText("提现");
            }
        }
        this.accountEntries = new ArrayList();
        // Fetches page 1 with whatever filter was set above; the pageNum field is still at its
        // initial 1.
        this.onItemUnchecked(1);
    }

    /**
     * Requests one page and merges it into the list. The parameter pageNum shadows the field:
     * inside the callbacks the bare name is the page this request asked for, while
     * AccountDetailActivity.this.pageNum is the shared counter that gets rolled back. Page 1 uses
     * the full-screen loading dialog and later pages use the list footer; the callbacks close
     * whichever one was opened.
     */
    @SuppressLint({"StaticFieldLeak"})
    private void onItemUnchecked(final int pageNum) {
        // Offline requests are not sent at all, and the page counter is not rolled back.
        if(!PhoneUtils.isNetworkConnected(this)) {
            ToastUtils.showShortOnce(this, this.getString(R.string.network_error_try_again));
        } else {
            if(pageNum == 1) {
                LoadingDialogHelper.showLoadingWithText(this, "");
            }

            String getUrl = "";
            Map params = new HashMap();
            params.put("page_num", Integer.valueOf(pageNum));
            // Only the balance URL takes the reason filter; the settlement list sends just
            // page_num.
            if(this.sourceFlag.equals("balanceOfAccount")) {
                if(!TextUtils.isEmpty(this.reasonCodes)) {
                    params.put("reason", this.reasonCodes);
                }

                getUrl = DriverConstants.getDriverAccountDetailUrl;
            } else if(this.sourceFlag.equals("settleAccounts")) {
                getUrl = DriverConstants.getInBalanceListUrl;
                Log2.debug("AccountDetailActivity", "结算中");
            }

            // NR parses the list using the keys set at the end of the chain. This callback also
            // re-parses body itself to read the outer code and msg.ret_code.
            new NR<List<AccountEntry>>(new TypeReference<List<AccountEntry>>() {
            }) {
                @Override
                public void onResultWithCode(List<AccountEntry> list, String body, int code) {
                    // An empty body counts as a network error. Page 1 closes the dialog and shows
                    // a toast; later pages stop the footer and roll the counter back.
                    if(PhoneUtils.isAnyEmpty(new Object[]{body})) {
                        if(pageNum == 1) {
                            LoadingDialogHelper.dismissLoading();
                            ToastUtils.showShortResOnce(AccountDetailActivity.this, R.string.net_error);
                        } else {
                            AccountDetailActivity.this.listView.stopLoadMore();
                            AccountDetailActivity.this.pageNum--;
                        }

                    } else {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(body);
                            if(PhoneUtils.isAnyEmpty(new Object[]{jsonObject.toString()})) {
                                if(pageNum == 1) {
                                    LoadingDialogHelper.dismissLoading();
                                    ToastUtils.showShortResOnce(AccountDetailActivity.this, R.string.net_error);
                                } else {
                                    AccountDetailActivity.this.listView.stopLoadMore();
                                    AccountDetailActivity.this.pageNum--;
                                }

                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if(pageNum == 1) {
                                LoadingDialogHelper.dismissLoading();
                                ToastUtils.showShortResOnce(AccountDetailActivity.this, R.string.net_error);
                            } else {
                                AccountDetailActivity.this.listView.stopLoadMore();
                                AccountDetailActivity.this.pageNum--;
                            }
                            return;
                        }

                        // Both the outer code and msg.ret_code must be 200 for the rows to be
                        // used; ret_code 201 means no rows.
                        if(jsonObject.optInt("code", -1) == 200) {
                            int retCode = jsonObject.optJSONObject("msg").optInt("ret_code", -1);
                            if(retCode == 200) {
                                AccountDetailActivity.this.listView.setVisibility(View.VISIBLE);
                                AccountDetailActivity.this.emptyView.setVisibility(View.GONE);
                                // A page shorter than 20 rows is taken as the last one. Example:
                                // 15 rows disables load-more and shows the finished toast, while
                                // exactly 20 keeps load-more on, and the next page may then come
                                // back as ret_code 201.
                                if(list.size() < 20) {
                                    AccountDetailActivity.this.listView.setPullLoadEnable(false);
                                    AccountDetailActivity.this.listView.setLoadFinished();
                                    AccountDetailActivity.this.showToast("数据加载完毕！");
                                } else {
                                    AccountDetailActivity.this.listView.setPullLoadEnable(true);
                                    AccountDetailActivity.this.listView.resetLoadMore();
                                }

                                AccountDetailActivity.this.accountEntries.addAll(list);
                                ConfigManager.getInstance(ZentafenApplication.getInstance());
                                String balanceNotes = ConfigManager.getBalanceNotes();
                                // The HTML tip is shown only in settlement mode, on the first
                                // page, when rows exist and notes are configured.
                                if(!TextUtils.isEmpty(balanceNotes) && pageNum == 1 && AccountDetailActivity.this.accountEntries.size() > 0 && AccountDetailActivity.this.sourceFlag.equals("settleAccounts")) {
                                    AccountDetailActivity.this.withdrawTipView.setText(Html.fromHtml(balanceNotes));
                                    AccountDetailActivity.this.withdrawTipView.setVisibility(View.VISIBLE);
                                }

                                if(AccountDetailActivity.this.accountEntries != null) {
                                    // A null adapter, as after a category change, is replaced by a
                                    // new one bound to the list. Otherwise the existing adapter is
                                    // handed the accumulated entries.
                                    if(AccountDetailActivity.this.accountAdapter == null) {
                                        AccountDetailActivity.this.accountAdapter = new AccountAdapter(AccountDetailActivity.this, AccountDetailActivity.this.accountEntries);
                                        AccountDetailActivity.this.listView.setAdapter(AccountDetailActivity.this.accountAdapter);
                                        AccountDetailActivity.this.accountAdapter.notifyDataSetChanged();
                                    } else if(pageNum == 1) {
                                        AccountDetailActivity.this.accountAdapter.replaceData(AccountDetailActivity.this.accountEntries);
                                    } else {
                                        AccountDetailActivity.this.accountAdapter.replaceData(AccountDetailActivity.this.accountEntries);
                                    }
                                }
                            } else if(retCode == 201) {
                                // On the first page, an empty result swaps the list for the empty
                                // text. On later pages it means the history has run out, so the
                                // counter is rolled back and load-more is turned off.
                                if(pageNum == 1) {
                                    AccountDetailActivity.this.listView.setVisibility(View.GONE);
                                    AccountDetailActivity.this.emptyView.setVisibility(View.VISIBLE);
                                    AccountDetailActivity.this.emptyView.setText("暂无数据");
                                } else {
                                    AccountDetailActivity.this.pageNum--;
                                    AccountDetailActivity.this.listView.setPullLoadEnable(false);
                                    AccountDetailActivity.this.showToast("历史数据已全部加载!");
                                }
                            } else if(pageNum != 1) {
                                AccountDetailActivity.this.pageNum--;
                            }
                        } else if(pageNum != 1) {
                            AccountDetailActivity.this.pageNum--;
                        }

                        // Runs after every parsed response, whatever code came back, so the dialog
                        // or footer is always released.
                        if(pageNum == 1) {
                            LoadingDialogHelper.dismissLoading();
                        } else {
                            AccountDetailActivity.this.listView.stopLoadMore();
                        }

                    }
                }

                // A request failure is handled the same way as an empty body.
                @Override
                public void onErrorWithMessage(String errorMessage) {
                    if(pageNum == 1) {
                        LoadingDialogHelper.dismissLoading();
                        ToastUtils.showShortResOnce(AccountDetailActivity.this, R.string.net_error);
                    } else {
                        AccountDetailActivity.this.listView.stopLoadMore();
                        AccountDetailActivity.this.pageNum--;
                    }

                }
            }.setKeys(new String[]{"msg", "result"}).setUrl(getUrl).setFallbackOnEmpty(false).setParams(params).start();
        }
    }

    /**
     * Each load-more advances the shared counter and fetches that page. onRefresh is empty because
     * pull-to-refresh is disabled in initData.
     */
    XListView.XListViewListener loadMoreListener = new XListView.XListViewListener() {
        @Override
        public void onLoadMore() {
            ++AccountDetailActivity.this.pageNum;
            AccountDetailActivity.this.onItemUnchecked(AccountDetailActivity.this.pageNum);
        }

        @Override
        public void onRefresh() {
        }
    };

    /**
     * Opens a detail screen for the tapped row, chosen by the entry's type and extra id.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is skipped, and position n maps to adapter item n - 1, so list positions
            // are one ahead of entries.
            if(position > 0 && AccountDetailActivity.this.accountAdapter != null) {
                // The list is disabled for 250 ms so that repeated taps do not open the same
                // screen twice.
                AccountDetailActivity.this.listView.setEnabled(false);
                AccountDetailActivity.this.listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AccountDetailActivity.this.listView.setEnabled(true);
                    }
                }, 250L);
                AccountEntry entry = AccountDetailActivity.this.accountAdapter.getItem(position - 1);
                if(entry == null) {
                    return;
                }

                // The entry date is in seconds, so it is scaled to milliseconds before being
                // checked against the fixed window. Older entries only get a toast.
                boolean notTimeOut = DateUtil2.isWithinPastWindow(entry.getDateAcount() * 1000L, 7776000000L);
                if(!notTimeOut) {
                    ToastUtils.showLongRes(AccountDetailActivity.this, R.string.account_detail_timeout_order_toast);
                    return;
                }

                String fromType = entry.getExtraId();
                boolean isCompensation = "104".equals(fromType);
                boolean needShowDialog = "164".equals(fromType);
                // Penalty-style entries go to OrderPenaltyActivity only when the extra id is 145,
                // 104 or 164 and the type is one of the penalty codes 21, 23 or 24.
                if(!TextUtils.isEmpty(fromType) && ("145".equals(fromType) || isCompensation || needShowDialog) && (entry.getType() == 21 || entry.getType() == 23 || entry.getType() == 24)) {
                    OrderPenaltyActivity.Options option = new OrderPenaltyActivity.Options();

                    // An order id that is not a number is sent as 0 instead of failing.
                    try {
                        option.setOrderId(Long.parseLong(entry.getOrderId()));
                    } catch (NumberFormatException e) {
                        option.setOrderId(0L);
                    }

                    option.setDescription(entry.getExtraDesc());
                    option.setAmount(entry.getAcountAmount());
                    option.setDate(entry.getDateAcount());
                    option.setDescriptionTitle(entry.getDescTitle());
                    option.setAmountTitle(entry.getAmountTitle());
                    option.setType(entry.getType());
                    option.setExtraId(entry.getExtraId());
                    option.setRewardDescriptionReason(entry.getFirstOrderAwardTitle());
                    option.setRewardDescriptionAmount(entry.getFirstOrderAwardAmount());
                    // The penalty entry point is shown only for the settlement list, and never for
                    // extra id 104.
                    if("settleAccounts".equals(AccountDetailActivity.this.sourceFlag) && !isCompensation) {
                        option.showPenaltyEntry(true);
                    } else {
                        option.showPenaltyEntry(false);
                    }

                    OrderPenaltyActivity.launch(AccountDetailActivity.this, option);
                } else if(entry.getType() == 19 || entry.getType() == 20) {
                    if(entry.getOrderId().equals("") || entry.getOrderId().equals("0")) {
                        return;
                    }

                    // The text before the first "(" names the income kind. Example: a detail of
                    // "小程序订单收入(12)" yields "小程序订单收入", which has no detail screen, so the tap is
                    // ignored.
                    String typess = entry.getDetailAcount().split("\\(")[0];
                    if(PhoneUtils.isAnyEmpty(new Object[]{typess}) || typess.equals("小程序订单收入")) {
                        return;
                    }

                    Intent intentLog = new Intent(AccountDetailActivity.this, IncomeOrderDetailGatherActivity.class);
                    intentLog.putExtra("order_id", Long.parseLong(entry.getOrderId()));
                    AccountDetailActivity.this.startActivity(intentLog);
                } else if(entry.getType() == 10 || entry.getType() == 31) {
                    AccountDetailActivity.this.openRechargeDetail(entry);
                }
            }

        }
    };

    /**
     * Builds the category popup once. It spans the full width and wraps its height.
     */
    @SuppressLint({"ClickableViewAccessibility", "InflateParams"})
    private void setupPopup() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.pop_account_detail, (ViewGroup) null);
        this.popupWindow = new PopupWindow(view, -1, -2);
        // A background drawable is set together with outside-touchable and focusable, so that taps
        // outside the popup dismiss it.
        this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setFocusable(true);
        // Touches that reach the content view itself, rather than being taken by the list inside
        // it, also dismiss the popup.
        this.popupWindow.getContentView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                AccountDetailActivity.this.popupWindow.setFocusable(false);
                AccountDetailActivity.this.popupWindow.dismiss();
                return true;
            }
        });
        // Dismissal reverses showPopup: it fades the overlay out, removes the container child at
        // index 1 (expected to be that overlay), and turns the arrow back. It runs only once an
        // overlay and container have been set.
        this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(AccountDetailActivity.this.overlayView != null && AccountDetailActivity.this.overlayContainer != null) {
                    AccountDetailActivity.this.animateOverlay(false);
                    AccountDetailActivity.this.overlayContainer.removeViewAt(1);
                    AccountDetailActivity.this.animateArrow(false);
                }

            }
        });
        ListView classifyListView = (ListView) view.findViewById(R.id.lv_accountsClassify);
        this.classifyAdapter = new ClassifyAdapter();
        classifyListView.setAdapter(this.classifyAdapter);
        classifyListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When offline, the selection is left unchanged and the popup just closes.
                if(!PhoneUtils.isNetworkConnected(AccountDetailActivity.this)) {
                    ToastUtils.showShortOnce(AccountDetailActivity.this, AccountDetailActivity.this.getString(R.string.network_error_try_again));
                    AccountDetailActivity.this.popupWindow.dismiss();
                } else {
                    AccountDetailActivity.this.selectedClassify = position;
                    AccountDetailActivity.this.classifyAdapter.notifyDataSetChanged();
                    // Dropping the adapter and the entries makes the page-1 response build a fresh
                    // adapter, instead of appending to the previous category's rows.
                    AccountDetailActivity.this.accountAdapter = null;
                    if(AccountDetailActivity.this.accountEntries != null && AccountDetailActivity.this.accountEntries.size() > 0) {
                        AccountDetailActivity.this.accountEntries.clear();
                    }

                    // The reload is sent as message 10001 with the row index in arg1, and
                    // onMainMessage handles it on the main thread.
                    Message message = new Message();
                    message.what = 10001;
                    message.arg1 = position;
                    AccountDetailActivity.this.messenger.sendMainMessage(message);
                    AccountDetailActivity.this.popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Applies a category choice: it sets the title text and the reason codes for the index, then
     * restarts at page 1. Example: index 2 sets the title to "奖惩" and the filter to "21,23,24".
     */
    @Override
    public void onMainMessage(Message msg) {
        switch (msg.what) {
            case 10001:
                this.nextText.setText(this.classifyNames[msg.arg1]);
                this.reasonCodes = this.typeCodesByIndex.get(msg.arg1).toString();
                this.pageNum = 1;
                this.onItemUnchecked(this.pageNum);
            default:
        }
    }

    @Override
    public void onWorkerMessage(Message msg) {
    }

    /**
     * Popup labels and icons, indexed the same way as typeCodesByIndex.
     */
    private String[] classifyNames = new String[]{"全部", "订单", "奖惩", "充值", "提现", "其他"};
    private Integer[] classifyIcons = new Integer[]{Integer.valueOf(R.drawable.account_all), Integer.valueOf(R.drawable.account_order), Integer.valueOf(R.drawable.account_reward), Integer.valueOf(R.drawable.account_recharge), Integer.valueOf(R.drawable.account_money), Integer.valueOf(R.drawable.account_other)};
    /**
     * Index of the checked popup row. It is 0 for the first category and is set to 4 when launched
     * with type "1".
     */
    private int selectedClassify = 0;

    /**
     * Dims the screen under the popup by adding a full-size view to the parent of
     * top_popAccountDetail. When that parent is not a FrameLayout, no overlay is added and the
     * fields keep their previous values.
     */
    private void showPopup() {
        Window window = this.getWindow();
        View titleView = window.getDecorView().findViewById(R.id.top_popAccountDetail);
        ViewParent root = titleView.getParent();
        if(root instanceof FrameLayout) {
            this.overlayContainer = (FrameLayout) root;
            this.overlayView = new View(this);
            this.overlayView.setBackgroundColor(-1879048192);
            this.animateOverlay(true);
            this.animateArrow(true);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            this.overlayView.setLayoutParams(params);
            this.overlayContainer.addView(this.overlayView);
        }
    }

    /**
     * Fades the overlay in or out over 400 ms. Fill-after keeps the final alpha once the animation
     * ends.
     */
    private void animateOverlay(boolean show) {
        AlphaAnimation anim;
        if(show) {
            anim = new AlphaAnimation(0.0F, 1.0F);
        } else {
            anim = new AlphaAnimation(1.0F, 0.0F);
        }

        anim.setFillAfter(true);
        anim.setDuration(400L);
        this.overlayView.startAnimation(anim);
    }

    /**
     * Rotates the arrow about its center: 0 to 180 degrees on open and 180 to 360 on close, so it
     * ends pointing the way it started. Fill-after holds the end angle.
     */
    private void animateArrow(boolean isDown) {
        RotateAnimation anim = null;
        if(isDown) {
            anim = new RotateAnimation(0.0F, 180.0F, 1, 0.5F, 1, 0.5F);
        } else {
            anim = new RotateAnimation(180.0F, 360.0F, 1, 0.5F, 1, 0.5F);
        }

        anim.setFillAfter(true);
        anim.setDuration(400L);
        this.arrowsImage.startAnimation(anim);
    }

    /**
     * One row per entry in classifyNames, with a check mark on selectedClassify.
     */
    private class ClassifyAdapter extends BaseAdapter {
        private ClassifyAdapter() {
        }

        @Override
        public int getCount() {
            return AccountDetailActivity.this.classifyNames.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        @SuppressLint({"InflateParams"})
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            AccountDetailActivity.ClassifyHolder holder;
            // Rows are recycled through the holder stored as the view tag.
            if(convertView == null) {
                holder = new AccountDetailActivity.ClassifyHolder();
                view = LayoutInflater.from(AccountDetailActivity.this).inflate(R.layout.accounts_classify_item, (ViewGroup) null);
                holder.classifyText = (TextView) view.findViewById(R.id.tv_classify_text);
                holder.selectIcon = (ImageView) view.findViewById(R.id.img_select);
                holder.classifyIcon = (ImageView) view.findViewById(R.id.img_classify_icon);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (AccountDetailActivity.ClassifyHolder) convertView.getTag();
            }

            holder.classifyText.setText(AccountDetailActivity.this.classifyNames[position]);
            holder.classifyIcon.setImageResource(AccountDetailActivity.this.classifyIcons[position]);
            // The check mark is hidden first because a recycled row may have shown it for another
            // position.
            holder.selectIcon.setVisibility(View.GONE);
            if(position == AccountDetailActivity.this.selectedClassify) {
                holder.selectIcon.setVisibility(View.VISIBLE);
            }

            return view;
        }
    }

    private class ClassifyHolder {
        private TextView classifyText;
        private ImageView selectIcon;
        private ImageView classifyIcon;

        private ClassifyHolder() {
        }
    }

    /**
     * Removes this activity as a listener from the dispatcher kept in onResume.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(this.messenger != null) {
            this.messenger.removeListener(this);
        }

    }

    /**
     * Loads the cash record for an entry by its recharge_transaction_id with a GET request, then
     * opens CashDetailActivity with its fields. When no network is available, nothing is sent and
     * no message is shown.
     */
    @SuppressLint({"StaticFieldLeak"})
    private void openRechargeDetail(final AccountEntry entry) {
        if(NetworkUtils.isNetworkAvailable(this)) {
            LoadingDialogHelper.showLoadingWithText(this, "");
            new NR<CashDetailBean>(new TypeReference<CashDetailBean>() {
            }) {
                @Override
                public void onResultWithBody(CashDetailBean cashDetailBean, String body) {
                    LoadingDialogHelper.dismissLoading();

                    try {
                        // Each failure path, whether a missing bean, a non-200 code or a status
                        // that is not an integer, ends in the same retry toast. An exception such
                        // as an empty result list is caught and treated the same way.
                        if(!PhoneUtils.isAnyEmpty(new Object[]{cashDetailBean})) {
                            if(cashDetailBean.getCode() == 200) {
                                Intent intent = new Intent(AccountDetailActivity.this, CashDetailActivity.class);
                                // Only the first item of the result list is used.
                                CashDetailBean.MsgBean.ResultBean.ListBean detailBean = cashDetailBean.getMsg().getResult().getList().get(0);
                                if(StringUtils.isInteger(detailBean.getStatus())) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("amount", detailBean.getAmount());
                                    bundle.putString("time", detailBean.getStart_time());
                                    bundle.putString("show_msg", detailBean.getShow_msg());
                                    bundle.putString("status", detailBean.getStatus());
                                    // The entry's own type is passed along with the record fields.
                                    bundle.putInt("type", entry.getType());
                                    intent.putExtras(bundle);
                                    AccountDetailActivity.this.startActivity(intent);
                                } else {
                                    ToastUtils.showShortOnce(AccountDetailActivity.this, AccountDetailActivity.this.getString(R.string.network_error_try_again));
                                }
                            } else {
                                ToastUtils.showShortOnce(AccountDetailActivity.this, AccountDetailActivity.this.getString(R.string.network_error_try_again));
                            }
                        } else {
                            ToastUtils.showShortOnce(AccountDetailActivity.this, AccountDetailActivity.this.getString(R.string.network_error_try_again));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showShortOnce(AccountDetailActivity.this, AccountDetailActivity.this.getString(R.string.network_error_try_again));
                    }
                }

                @Override
                public void onErrorWithMessage(String errorMessage) {
                    LoadingDialogHelper.dismissLoading();
                    ToastUtils.showShortOnce(AccountDetailActivity.this, AccountDetailActivity.this.getString(R.string.network_error_try_again));
                }
            }.setUrl(DriverConstants.withDrawDetailUrl).setMethod(NR.Method.GET).addParam("recharge_transaction_id", (Object) entry.getRecharge_transaction_id()).start();
        }
    }
}
