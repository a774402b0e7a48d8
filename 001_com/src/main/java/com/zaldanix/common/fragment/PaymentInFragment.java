/*
 * Shows a paged list of unpaid orders in a recycler view and opens the matching detail screen when
 * a row is tapped. loadData is the entry point: it reads an optional order_type from the host
 * activity's intent and starts an initial load, and reaching the end of the list raises pageIndex
 * and requests the next page. Each request is a GET with the unpaid status, the page number and
 * the order type. Its callbacks turn the outcome into a numbered Message and pass it straight to
 * handleMessage, which updates the adapter, the load-more switch and the loading, content or empty
 * layouts without going through a Handler.
 */
package com.zaldanix.common.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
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
import com.zentafen.R;
import com.zentafen.DriverConstants;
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

public class PaymentInFragment extends BasePaymentRecordFragment {
    private HarvestRecyclerView recyclerView;
    private LoadMoreListener loadMoreListener;
    private LayoutControler layoutController;
    private LayoutInflater inflater;
    private PaymentRecordAdapter adapter;
    /**
     * One-based page number sent with each request; an initial load resets it to 1 and each
     * load-more raises it by one first.
     */
    private int pageIndex = 1;
    /**
     * Stays 0 until a non-zero order_type extra is found, and is sent as the order_type filter.
     */
    private int orderType = 0;

    public static PaymentInFragment newInstance() {
        PaymentInFragment fragment = new PaymentInFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gas_oil_payment_in, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews has to run first, because setItemClickListener uses the adapter that initViews
        // creates.
        initViews(view);
        setItemClickListener();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initViews(View view) {
        recyclerView = (HarvestRecyclerView) view.findViewById(R.id.lv_gas_oil_payment_in);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(currentActivity()));
        adapter = new PaymentRecordAdapter(getContext().getApplicationContext());
        recyclerView.setAdapter(adapter);

        //从Intent中读取订单类型
        if (getActivity() != null && getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null) {
            Bundle bundle = getActivity().getIntent().getExtras();
            // Bundle.getInt returns 0 for a missing key, so an absent or zero extra leaves
            // orderType unchanged.
            if (bundle.getInt("order_type") != 0) {
                orderType = bundle.getInt("order_type");
            }
        }
        loadMoreListener = new LoadMoreListener();
        // Pull refresh is turned off, and load-more starts on; handleMessage later switches
        // load-more on or off depending on how many rows came back.
        recyclerView.setRefreshEnabled(false, (HarvestRecyclerView.OnRefreshListener) null);
        recyclerView.setLoadMoreEnabled(true, loadMoreListener);
        inflater = LayoutInflater.from(currentActivity());

        layoutController = new LayoutControler(currentActivity(), recyclerView);
        // Sets up the empty state with a grey background, the no-record image and two strings;
        // handleMessage decides when it is shown.
        layoutController.showEmptyView(
                LayoutControler.BgColor.Grey,
                R.drawable.gas_oil_payment_no_record1,
                R.string.no_relevant_records,
                R.string.empty_tip
        );
    }

    private void setItemClickListener() {
        // The detail screen is chosen by the tapped record's order_type: 1, 2 and 3 each open a
        // different detail activity with order_id and order_type, and any other value opens
        // nothing.
        adapter.setOnItemClickListener(new ClickableAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(View view, int position) {
                //汽油订单详情
                if (adapter.getRecord(position).getOrder_type() == 1) {
                    Intent data = new Intent(currentActivity(), GasOilPaymentInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("order_id", adapter.getRecord(position).getOrder_id());
                    bundle.putInt("order_type", adapter.getRecord(position).getOrder_type());
                    data.putExtras(bundle);
                    startActivity(data);
                }
                //违章订单详情
                else if (adapter.getRecord(position).getOrder_type() == 2) {
                    Intent data = new Intent(currentActivity(), PecConsumptionDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("order_id", adapter.getRecord(position).getOrder_id());
                    bundle.putInt("order_type", adapter.getRecord(position).getOrder_type());
                    data.putExtras(bundle);
                    startActivity(data);

                }
                //保险订单详情
                else if (adapter.getRecord(position).getOrder_type() == 3) {
                    Intent data = new Intent(currentActivity(), InsureOrderDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("order_id", adapter.getRecord(position).getOrder_id());
                    bundle.putInt("order_type", adapter.getRecord(position).getOrder_type());
                    data.putExtras(bundle);
                    startActivity(data);
                }
            }
        });
    }

    /**
     * Message codes: 1 shows loading. 2 replaces the records with the first page, shows the
     * content and keeps load-more only for a full page. 3 shows the empty view. 5 passes a later
     * page to setRecords and shows the content. 6 turns load-more off and redraws the list.
     */
    private void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                layoutController.showLoading();
                break;
            case 2:
                adapter.clearRecords();
                adapter.setRecords((List<PaymentRecordInfo>) message.obj);
                Log2.debug("PaymentInFragment", "INIT_DATA_SUCCESS");
                layoutController.showContent();
                // Ten rows count as a full first page. With 10 rows, the loading and end footers
                // are added and load-more stays on; with 9 rows, load-more is turned off.
                if (adapter.getItemCount() >= 10) {
                    adapter.setFooterViews(
                            inflater.inflate(R.layout.footer_loadmore, null),
                            inflater.inflate(R.layout.footer_loadend, null)
                    );
                    recyclerView.setLoadMoreEnabled(true, loadMoreListener);
                } else {
                    recyclerView.setLoadMoreEnabled(false, (HarvestRecyclerView.OnLoadMoreListener) null);
                }
                break;
            case 3:
                Log2.debug("PaymentInFragment", "adapter appendToList(null)");
                layoutController.showEmpty();
                break;
            case 5:
                adapter.setRecords((List<PaymentRecordInfo>) message.obj);
                layoutController.showContent();
                break;
            case 6:
                recyclerView.setLoadMoreEnabled(false, (HarvestRecyclerView.OnLoadMoreListener) null);
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    private class LoadMoreListener implements HarvestRecyclerView.OnLoadMoreListener {
        @Override
        public void onLoadMore() {
            // The page number is raised before the request, and none of the result paths lowers it
            // again when that page comes back empty or fails.
            PaymentInFragment.this.pageIndex += 1;
            loadOrders(LoadType.loadmore);
        }
    }

    private void loadOrders(final LoadType loadType) {
        // An initial load shows the loading view and resets the page to 1 before the request is
        // built, so the page parameter sent is 1.
        if (loadType == LoadType.init) {
            Message message = new Message();
            message.what = 1;
            handleMessage(message);
            pageIndex = 1;
        }
        NR request = new NR<JSONObject>(new TypeReference<JSONObject>(){}) {
            @Override
            public void onResultWithBody(JSONObject object, String method) {
                super.onResultWithBody(object, method);
                try {
                    // Replies that arrive after the fragment has detached are dropped without
                    // touching any views.
                    if(!isAttached){
                        return;
                    }
                    // A code other than 200 leaves the screen unchanged.
                    if (object.getInt("code") == 200) {
                        JSONArray result = object.getJSONArray("msg");
                        Log2.debug("PaymentInFragment", "result:" + result);
                        List<PaymentRecordInfo> temp = PaymentRecordInfo.parserJSONArray(result);
                        // A non-empty page goes to code 2 on an initial load or code 5 on
                        // load-more; an empty or null list gives code 3 or 6 instead.
                        if (temp != null && temp.size() > 0) {
                            if (loadType == LoadType.init) {
                                Message message = new Message();
                                message.obj = temp;
                                message.what = 2;
                                handleMessage(message);
                            } else {
                                Message message = new Message();
                                message.obj = temp;
                                message.what = 5;
                                handleMessage(message);
                            }
                        } else {
                            if (loadType == LoadType.init) {
                                Log2.debug("PaymentInFragment", "init result == null");
                                Message message = new Message();
                                message.what = 3;
                                handleMessage(message);
                            } else {
                                Log2.debug("PaymentInFragment", "loadmore result == null");
                                Message message = new Message();
                                message.what = 6;
                                handleMessage(message);
                            }
                        }
                    }
                } catch (JSONException e1) {
                    // A malformed reply is handled like an empty one: the empty view on an initial
                    // load, otherwise load-more is stopped.
                    if (loadType == LoadType.init) {
                        Log2.debug("PaymentInFragment", "init result == null");
                        Message message = new Message();
                        message.what = 3;
                        handleMessage(message);
                    } else {
                        Log2.debug("PaymentInFragment", "loadmore result == null");
                        Message message = new Message();
                        message.what = 6;
                        handleMessage(message);
                    }
                    e1.printStackTrace();
                }
            }

            @Override
            public void onErrorWithMessage(String errorMessage) {
                super.onErrorWithMessage(errorMessage);
                // The toast appears whenever an activity is returned, even after detaching; the
                // view updates below are skipped once the fragment is detached.
                if (getActivity() != null) {
                    ToastUtils.showShortOnce(getActivity(), getString(R.string.network_tip));
                }
                if(!isAttached){
                    return;
                }
                if (loadType == LoadType.init) {
                    Log2.debug("PaymentInFragment", "fail init result == null");
                    Message message = new Message();
                    message.what = 3;
                    handleMessage(message);
                } else {
                    Log2.debug("PaymentInFragment", "fail loadmore result == null");
                    Message message = new Message();
                    message.what = 6;
                    handleMessage(message);
                }
            }
        };
        // order_status is fixed to unpaid for this list, while page and order_type carry the
        // current field values.
        request.setUrl(DriverConstants.getCarMasterOrderListUrl)
                .addParam("order_status", (Object) "unpaid")
                .addParam("page", pageIndex)
                .addParam("order_type", orderType)
                .setMethod(NR.Method.GET)
                .start();
    }

    @Override
    public void loadData() {
        // The type is read from the intent again on each call, so a non-zero extra overrides the
        // value set in initViews before the initial load starts.
        if (IntentUtils.fragmentHasActivityIntent(this)) {
            Bundle bundle = getActivity().getIntent().getExtras();
            if (bundle.getInt("order_type") != 0) {
                orderType = bundle.getInt("order_type");
            }
        }
        loadOrders(LoadType.init);
    }
}
