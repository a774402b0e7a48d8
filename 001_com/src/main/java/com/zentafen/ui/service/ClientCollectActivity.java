/*
 * Loads and shows the passengers who have collected this driver. Each onResume gets a fresh
 * ZentafenHandler, then sends a GET to URL_DRIVER_GETCOLLECTEDLIST. The network callback turns the
 * reply into one of three message codes and hands it to that handler. onUiWorkerSuccess then fills
 * the list, shows the empty view, or shows a network toast and may close the screen. The handler's
 * looper is stopped in onDestroy, and the flag ifClose, set from onActivityResult, decides whether
 * a failed load finishes the activity.
 */
package com.zentafen.ui.service;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zentafen.BaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenConfig;
import com.zentafen.adapter.PassengerCollectionAdapter;
import com.zentafen.customview.LayoutControler;
import com.zentafen.handler.ZentafenHandler;
import com.zentafen.model.CollectionEntry;
import com.zentafen.net.service.CommonService;
import com.zentafen.util.Logger;
import com.zentafen.util.ZentafenProgress;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientCollectActivity extends BaseActivity implements View.OnClickListener, ZentafenHandler.IHandlerCallback {

    /**
     * 显示"收藏"Activity
     */
    public static final int MSG_SHOW_PASSENGER_COLLECTION_ACTIVITY = 151;
    /**
     * 没有乘客信息
     */
    public static final int MSG_NO_HAVE_PASSENGER_COLLECTION = 152;
    /**
     * 解析错误
     */
    public static final int MSG_PARSE_FAIL = 153;

    /**
     * Request code matched in onActivityResult; a RESULT_OK for it keeps this screen open after a
     * later load failure.
     */
    public static final int PAGE_REQUEST_CODE = 100;

    /**
     * These three counts fill, in this order, the three placeholders of the
     * indicator_today_content format string in the dialog.
     */
    private int collected_count = 0;
    private int collected_increasement_by_yesterday = 0;
    private int order_increasement_by_yesterday = 0;
    private final int DIALOG_INDICATOR_TODAY = 1;
    /**
     * When true, a MSG_PARSE_FAIL finishes the activity after the toast; it becomes false only
     * after a RESULT_OK for PAGE_REQUEST_CODE.
     */
    private boolean ifClose = true;

    private String TAG = "PassengerCollectionActivity";
    private PassengerCollectionAdapter passengerCollectionAdapter;
    private ListView lv_passenger;
    /**
     * Replaced on every onResume; the request callbacks dispatch through whichever instance is
     * current when they run.
     */
    private ZentafenHandler ycHandler = null;
    /**
     * One list object is cleared and refilled on every parse, not replaced, so each reload hands
     * that same instance to the adapter.
     */
    private List<CollectionEntry> collectionEntries;
    private Button back, next;
    private TextView title;
    private LayoutControler mLayoutControler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The custom title feature must be requested before setContentView, or Android throws;
        // setFeatureInt must follow it to install the title layout.
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.passenger_collection);
        this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);

        lv_passenger = (ListView) findViewById(R.id.lv_passenger);
        //title
        back = (Button) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        next = (Button) findViewById(R.id.next);

        next.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        next.setOnClickListener(this);
        title.setText(getResources().getString(R.string.collected_by_passengers));
        next.setText(getResources().getString(R.string.indicator_today));
        next.setVisibility(View.INVISIBLE);
        back.setText(getString(R.string.back));

        // Switches between the list and a white empty view with the collect icon and two tips;
        // onUiWorkerSuccess calls showTarget or showEmpty.
        mLayoutControler = new LayoutControler(this, lv_passenger);
        mLayoutControler.bindEmptyView(LayoutControler.BgColor.White
            , R.drawable.empty_icon_collect
            , R.string.collect_empty_tip1
            , R.string.collect_empty_tip2);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler must exist before the request starts, because both callbacks post through
        // ycHandler.
        ycHandler = ZentafenHandler.getInstance().nextTask(this);
        // Runs on every resume, so the list is reloaded when the user comes back from another
        // screen.
        getCollectionPassengerInfo();
    }

    /**
     * Converts each array element into a CollectionEntry. Missing fields fall back to optInt's 0
     * and optString's empty string. An element that is not an object throws, is logged and
     * skipped, and the loop goes on with the next index.
     */
    private List<CollectionEntry> parseCollectionEntry(JSONArray jsonArray) {
        if (collectionEntries == null) {
            collectionEntries = new ArrayList<CollectionEntry>();
        } else {
            collectionEntries.clear();
        }

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject object = jsonArray.getJSONObject(i);
                CollectionEntry collection_entry = new CollectionEntry();
                collection_entry.setService_times(object.optInt("service_times"));
                collection_entry.setExtra_info(object.optString("driver_note"));
                // update_time arrives in seconds and is stored in milliseconds: 1500000000 becomes
                // 1500000000000.
                collection_entry.setPassengerCollectionDate(object.optLong("update_time") * 1000);
                collection_entry.setUser_id(object.optString("user_id"));
                collection_entry.setPassengerHeadPortrait(object.optString("head_image"));
                collection_entry.setPassengerName(object.optString("name"));
                collectionEntries.add(collection_entry);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return collectionEntries;
    }

    /**
     * Shows a progress dialog, then issues a GET with the service's default parameters. Success
     * and failure both close the progress before dispatching.
     */
    public void getCollectionPassengerInfo() {
        ZentafenProgress.showProgress(ClientCollectActivity.this, getString(R.string.get_passenger_info));
        CommonService.ICommonGetCallback mCommonGetCallback = new CommonService.ICommonGetCallback() {

            @Override
            public void onCommonGetSuccess(JSONObject obj) {
                Logger.d(TAG, "get:" + ((obj instanceof JSONObject) ? NBSJSONObjectInstrumentation.toString(obj) : obj.toString()));
                int code = 0;
                String msg = "";
                Message message = null;
                try {
                    // A missing code stays 0, which is not 200, so the reply is reported as
                    // MSG_PARSE_FAIL.
                    if (!obj.isNull("code")) {
                        code = obj.getInt("code");
                    }
                    if (!obj.isNull("msg")) {
                        msg = obj.getString("msg");
                    }
                    message = new Message();
                    if (code == 200) {
                        // On success the msg field carries a JSON array encoded as text. "[]"
                        // gives length 0 and the empty view; any element sends the parsed array to
                        // the UI.
                        JSONArray mJsonArray = NBSJSONArrayInstrumentation.init(msg);
                        if (mJsonArray.length() == 0) {
                            message.what = MSG_NO_HAVE_PASSENGER_COLLECTION;
                        } else {
                            message.what = MSG_SHOW_PASSENGER_COLLECTION_ACTIVITY;
                            message.obj = mJsonArray;
                        }
                    } else {
                        message.what = MSG_PARSE_FAIL;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ZentafenProgress.closeProgress();
                ycHandler.executeUiTask(message);
            }

            @Override
            public void onCommonGetFail(int errorCode, String errorMsg) {
                ZentafenProgress.closeProgress();
                // A transport failure skips executeUiTask and sends MSG_PARSE_FAIL straight to the
                // UI handler, so it takes the same toast-and-maybe-finish path.
                ycHandler.getUiHandler().sendEmptyMessage(MSG_PARSE_FAIL);
            }
        };
        CommonService mCommonService = new CommonService(this, mCommonGetCallback, "GET");
        Map<String, Object> params = mCommonService.getParams();
        mCommonService.setRequestParams(ZentafenConfig.URL_DRIVER_GETCOLLECTEDLIST, params);
        mCommonService.execute();
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.next:
                showDialog(DIALOG_INDICATOR_TODAY);
                break;
        }
    }

    @Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DIALOG_INDICATOR_TODAY:
                dialog = new AlertDialog.Builder(this).setTitle(getString(R.string.indicator_today)).setMessage(
                        String.format(getString(R.string.indicator_today_content), collected_count, collected_increasement_by_yesterday, order_increasement_by_yesterday)).setPositiveButton(getString(R.string.understand), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
        }
        return dialog;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PAGE_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    ifClose = false;
                }
                break;
        }
    }

    @Override
    public void onWorkerSuccess(Message msg) {

    }

    /**
     * Runs on the UI thread with the message built by the request callbacks and switches the
     * screen state by its code.
     */
    @Override
    public void onUiWorkerSuccess(Message msg) {
        switch (msg.what) {
            case MSG_SHOW_PASSENGER_COLLECTION_ACTIVITY:
                // The list view is made visible before it is filled, hiding the empty view from an
                // earlier empty result.
                mLayoutControler.showTarget();
                JSONArray passengerCollections = (JSONArray) msg.obj;
                if (passengerCollections != null) {
                    List<CollectionEntry> collectionEntries = parseCollectionEntry(passengerCollections);
                    // The adapter is created only once and bound to the list, and later reloads
                    // only push new data through replaceData.
                    if (passengerCollectionAdapter == null) {
                        passengerCollectionAdapter = new PassengerCollectionAdapter(ClientCollectActivity.this, collectionEntries);
                        lv_passenger.setAdapter(passengerCollectionAdapter);
                    }
                    passengerCollectionAdapter.replaceData(collectionEntries);
                    // The adapter also serves as the item click listener, so row taps are handled
                    // inside PassengerCollectionAdapter.
                    lv_passenger.setOnItemClickListener(passengerCollectionAdapter);
                }
                break;
            case MSG_NO_HAVE_PASSENGER_COLLECTION:
                mLayoutControler.showEmpty();
                break;
            case MSG_PARSE_FAIL:
                Toast.makeText(this, R.string.network_tip, Toast.LENGTH_SHORT).show();
                if (ifClose) {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ycHandler != null) {
            // Stops the handler's looper so its thread ends with the activity.
            ycHandler.quitLooper();
        }
    }
}
