/*
 * Shows the list of paid orders in a load-more recycler view and opens a detail screen for the
 * order the user taps. loadData() reads order_type from the host activity's intent and starts an
 * init request. Reaching the end of the list triggers LoadMoreListener, which raises page and asks
 * for the next page. Each server reply becomes a Message whose what code (1 loading, 2 first page,
 * 3 empty, 5 more rows, 6 no more) goes straight to handleMessage, and handleMessage updates the
 * adapter, the load-more footers and the LayoutControler state. The fields page and orderType are
 * shared, and every request reads them when it is built.
 */
package com.zaldanix.common.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.TypeReference;
import com.zaldanix.common.adapter.PaymentRecordAdapter;
import com.zaldanix.common.bean.PaymentRecordInfo;
import com.zaldanix.gasstation.activity.GasOilPaymentInfoActivity;
import com.zaldanix.insure.activity.InsureOrderDetailActivity;
import com.zaldanix.peccancy.activity.PecConsumptionDetailsActivity;
import com.zentafen.DriverConstants;
import com.zentafen.R;
import com.zentafen.customview.LayoutControler;
import com.zentafen.customview.recyclerview.HarvestRecyclerView;
import com.zentafen.libs.utils.IntentUtils;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.oauth.NR;
import com.zentafen.ui.order.adapter.ClickableAdapter;
import com.zentafen.utils.ToastUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentSuccessFragment extends BasePaymentRecordFragment {

    private PaymentRecordAdapter adapter;
    private HarvestRecyclerView recyclerView;
    private LayoutControler layoutControler;

    /**
     * One-based page number sent with each list request; an init load resets it to 1 and each
     * load-more call raises it before its request is sent.
     */
    private int page = 1;
    private LayoutInflater inflater;

    private LoadMoreListener loadMoreListener;
    /**
     * Order-type filter sent with every list request; it stays 0 unless the host activity's intent
     * carries a non-zero order_type extra.
     */
    private int orderType = 0;

    public PaymentSuccessFragment() {

    }

    /**
     * The arguments Bundle stays empty; the fragment takes its settings from the host activity's
     * intent instead.
     */
    public static PaymentSuccessFragment newInstance() {
        PaymentSuccessFragment fragment = new PaymentSuccessFragment();
        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gas_oil_payment_in_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initItemClickListener();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Must run before any request, because handleMessage uses the adapter, recyclerView, inflater
     * and layoutControler built here. Pull-to-refresh is turned off and load-more turned on; the
     * empty view is set up here and shown later by handleMessage code 3.
     */
    private void initViews(View view) {
        recyclerView = (HarvestRecyclerView) view.findViewById(R.id.rcv_gas_oil_payment_id);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(currentActivity()));
        adapter = new PaymentRecordAdapter(getContext().getApplicationContext());
        recyclerView.setAdapter(adapter);

        if (getActivity() != null && getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null) {
            Bundle bundle = getActivity().getIntent().getExtras();
            // getInt returns 0 for a missing key, so an absent extra and an explicit 0 both keep
            // the default orderType of 0.
            if (bundle.getInt("order_type") != 0) {
                orderType = bundle.getInt("order_type");
            }
        }

        loadMoreListener = new LoadMoreListener();
        recyclerView.setRefreshEnabled(false, (HarvestRecyclerView.OnRefreshListener) null);
        recyclerView.setLoadMoreEnabled(true, loadMoreListener);
        inflater = LayoutInflater.from(currentActivity());
        layoutControler = new LayoutControler(currentActivity(), recyclerView);
        layoutControler.showEmptyView(LayoutControler.BgColor.Grey, R.drawable.gas_oil_payment_no_record1, R.string.no_relevant_records, R.string.empty_tip);
    }

    private void initItemClickListener() {
        // Routes by the tapped record's order_type: 1 opens GasOilPaymentInfoActivity, 2 opens
        // PecConsumptionDetailsActivity, 3 opens InsureOrderDetailActivity, and any other value
        // does nothing; each screen receives order_id and order_type extras.
        adapter.setOnItemClickListener(new ClickableAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(View view, int position) {
                if (adapter.getRecord(position).getOrder_type() == 1) {
                    Intent intent = new Intent(currentActivity(), GasOilPaymentInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("order_id", adapter.getRecord(position).getOrder_id());
                    bundle.putInt("order_type", adapter.getRecord(position).getOrder_type());
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (adapter.getRecord(position).getOrder_type() == 2) {
                    Intent intent = new Intent(currentActivity(), PecConsumptionDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("order_id", adapter.getRecord(position).getOrder_id());
                    bundle.putInt("order_type", adapter.getRecord(position).getOrder_type());
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (adapter.getRecord(position).getOrder_type() == 3) {
                    Intent intent = new Intent(currentActivity(), InsureOrderDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("order_id", adapter.getRecord(position).getOrder_id());
                    bundle.putInt("order_type", adapter.getRecord(position).getOrder_type());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * These Messages are never posted to a Handler; callers build them and call this method
     * directly, using what as a state code and obj as the parsed list, so the work runs on
     * whatever thread made the call.
     */
    private void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                layoutControler.showLoading();
                break;
            case 2:
                adapter.clearRecords();
                List<PaymentRecordInfo> result = (List<PaymentRecordInfo>) msg.obj;
                adapter.setRecords(result);
                Log2.debug("PaymentInFragment", "INIT_DATA_SUCCESS");
                layoutControler.showContent();
                // Load-more stays on only when the adapter holds at least 10 items after the first
                // page; for example, 7 rows on page 1 disables it, and the footers are attached
                // only in the 10-or-more case.
                if (adapter.getItemCount() >= 10) {
                    adapter.setFooterViews(inflater.inflate(R.layout.footer_loadmore, null), inflater.inflate(R.layout.footer_loadend, null));
                    recyclerView.setLoadMoreEnabled(true, loadMoreListener);
                } else {
                    recyclerView.setLoadMoreEnabled(false, (HarvestRecyclerView.OnLoadMoreListener) null);
                }
                break;
            case 3:
                Log2.debug("PaymentInFragment", "adapter appendToList(null)");
                layoutControler.showEmpty();
                break;
            case 5:
                // Handles a non-empty load-more page; the footers and load-more flag keep the
                // state that code 2 set.
                adapter.setRecords((List<PaymentRecordInfo>) msg.obj);
                layoutControler.showContent();
                break;
            case 6:
                // Used when a load-more page is empty or fails: further load-more calls stop and
                // the adapter is redrawn.
                recyclerView.setLoadMoreEnabled(false, (HarvestRecyclerView.OnLoadMoreListener) null);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    private class LoadMoreListener implements HarvestRecyclerView.OnLoadMoreListener {

        @Override
        public void onLoadMore() {
            // The increment comes before the request, so after an init load on page 1 the first
            // scroll asks for page 2.
            page++;
            loadData(BasePaymentRecordFragment.LoadType.loadmore);
        }
    }

    private void loadData(final BasePaymentRecordFragment.LoadType loadType) {
        //显示加载中获取内容中
        if (loadType == BasePaymentRecordFragment.LoadType.init) {
            // Init shows the loading state and rewinds page to 1 before the request parameters
            // below are read.
            Message msg = new Message();
            msg.what = 1;
            handleMessage(msg);
            page = 1;
        }

        // Builds a GET to the order-list URL with order_status "paid" plus the current page and
        // orderType; the anonymous NR subclass receives the reply.
        new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {
            @Override
            public void onResultWithBody(JSONObject body, String result) {
                super.onResultWithBody(body, result);
                try {
                    // A reply that arrives after the fragment is detached (isAttached false) is
                    // dropped before any view is touched.
                    if (!isAttached) {
                        return;
                    }
                    // Only code 200 is acted on: a non-empty list becomes code 2 on init or 5 on
                    // load-more, and an empty or null list becomes 3 or 6.
                    if (body.getInt("code") == 200) {
                        JSONArray array = body.getJSONArray("msg");
                        Log2.debug("PaymentInFragment", "result:" + array);
                        List<PaymentRecordInfo> paymentList = PaymentRecordInfo.parserJSONArray(array);
                        if (paymentList != null && paymentList.size() > 0) {
                            //初始化
                            if (loadType == BasePaymentRecordFragment.LoadType.init) {
                                Message msg = new Message();
                                msg.obj = paymentList;
                                msg.what = 2;
                                handleMessage(msg);
                            } else {
                                Message msg = new Message();
                                msg.obj = paymentList;
                                msg.what = 5;
                                handleMessage(msg);
                            }
                        } else {
                            if (loadType == BasePaymentRecordFragment.LoadType.init) {
                                Log2.debug("PaymentInFragment", "init result == null");
                                Message msg = new Message();
                                msg.what = 3;
                                handleMessage(msg);
                            } else {
                                Log2.debug("PaymentInFragment", "loadmore result == null");
                                Message msg = new Message();
                                msg.what = 6;
                                handleMessage(msg);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A malformed body is handled like an empty result: the empty view on init,
                    // and load-more stopped otherwise.
                    if (loadType == LoadType.init) {
                        Log2.debug("PaymentInFragment", "init result == null");
                        Message msg = new Message();
                        msg.what = 3;
                        handleMessage(msg);
                    } else {
                        Log2.debug("PaymentInFragment", "loadmore result == null");
                        Message msg = new Message();
                        msg.what = 6;
                        handleMessage(msg);
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorWithMessage(String msg) {
                super.onErrorWithMessage(msg);
                // The toast comes before the isAttached check, so it appears whenever an activity
                // exists, even when the list update below is skipped.
                if (getActivity() != null) {
                    ToastUtils.showShortOnce(getActivity(), getString(R.string.network_failure_tip_new));
                }
                if (!isAttached) {
                    return;
                }
                if (loadType == BasePaymentRecordFragment.LoadType.init) {
                    Log2.debug("PaymentInFragment", "fail init result == null");
                    Message mg = new Message();
                    mg.what = 3;
                    handleMessage(mg);
                } else {
                    Log2.debug("PaymentInFragment", "fail loadmore result == null");
                    Message mg = new Message();
                    mg.what = 6;
                    handleMessage(mg);
                }
            }
        }.setUrl(DriverConstants.getCarMasterOrderListUrl)
                .addParam("order_status", (Object) "paid")
                .addParam("page", page)
                .addParam("order_type", orderType)
                .setMethod(NR.Method.GET)
                .start();
    }

    @Override
    public void loadData() {
        // Reads order_type from the host intent again on every call, then starts an init load,
        // which resets page to 1.
        if (IntentUtils.fragmentHasActivityIntent(this)) {
            Bundle bundle = getActivity().getIntent().getExtras();
            if (bundle.getInt("order_type") != 0) {
                orderType = bundle.getInt("order_type");
            }
        }
        loadData(LoadType.init);
    }
}
