/*
 * Shows the driver's blacklist, lets the user select entries and delete them on the server, and
 * reports deletions back to the opening screen. onCreate builds the views and calls LoadBlacklist,
 * whose network callback turns the reply into a Message with one of three codes; ycHandler then
 * hands that Message to onUiWorkerSuccess on the UI side, which parses the array and fills the
 * list, shows the empty view, or closes the screen. The edit, select-all and delete controls share
 * the adapter and the isEdit, isSelectAll and isDeleted flags. A successful deletion sets
 * isDeleted, so leaving by back returns RESULT_OK to the caller.
 */
package com.zentafen.ui.service;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zentafen.BaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenConfig;
import com.zentafen.adapter.BlacklistAdapter;
import com.zentafen.customview.LayoutControler;
import com.zentafen.handler.ZentafenHandler;
import com.zentafen.model.BlacklistEntity;
import com.zentafen.net.service.CommonService;
import com.zentafen.util.CommonUtil;
import com.zentafen.util.Logger;
import com.zentafen.util.ZentafenProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlacklistActivity extends BaseActivity implements View.OnClickListener, ZentafenHandler.IHandlerCallback {

    private static final String TAG = BlacklistActivity.class.getSimpleName();
    /**
     * True while the title button offers to enter check mode; each press of it flips the flag and
     * the footer's visibility.
     */
    private boolean isEdit = true;
    /**
     * True while the footer control will check every item on its next press; false once everything
     * has been checked through it or through item taps.
     */
    private boolean isSelectAll = true;
    /**
     * Set in onPause and cleared in onResume, so the broadcast receiver only closes this screen
     * while it is in the foreground.
     */
    private boolean isPause = false;
    /**
     * Set after any successful server deletion; read by both back paths to decide whether to
     * return RESULT_OK.
     */
    private boolean isDeleted = false;

    private TextView titleTextView;
    private Button backButton;
    private Button editButton;
    private Button deleteButton;
    private TextView selectAllButton;

    private ListView blacklistListView;
    private BlacklistAdapter adapter;
    private List<BlacklistEntity> blacklistEntities;
    private LayoutControler mLayoutControler;
    /**
     * Rebuilt on every successful GET reply before being handed to ycHandler, so only the latest
     * reply's code and array travel to the UI side.
     */
    private Message msg = null;
    public static final int PARAM_REQUEST_STRING_CODE = 100;
    /**
     * Message codes shared by the load callback and onUiWorkerSuccess; both sides must agree on
     * these values.
     */
    private static final int MSG_SHOW_BLACKLIST_SUCCESSED = 0;
    private static final int MSG_SHOW_BLACKLIST_FAILED = 1;
    private static final int MSG_SHOW_BLACKLIST_EMPTY = 2;
    private ZentafenHandler ycHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A custom title must be requested before setContentView, and its layout set with
        // setFeatureInt afterwards, or the window rejects it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_blacklist);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
        // Registered here and unregistered in onDestroy; the receiver closes this screen when the
        // progress-bar key-down action arrives.
        registerBroadcast();
        // Must be assigned before LoadBlacklist, because the network callbacks post through
        // ycHandler.
        ycHandler = ZentafenHandler.getInstance().nextTask(this);
        blacklistListView = (ListView) findViewById(R.id.listview_blacklist);
        titleTextView = (TextView) findViewById(R.id.title);
        backButton = (Button) findViewById(R.id.back);
        editButton = (Button) findViewById(R.id.next);
        deleteButton = (Button) findViewById(R.id.button_blacklist_remove);
        selectAllButton = (TextView) findViewById(R.id.button_blacklist_selectAll);
        mLayoutControler = new LayoutControler(this, blacklistListView);
        mLayoutControler.bindEmptyView(LayoutControler.BgColor.Grey, R.drawable.empty_icon_blacklist,
                R.string.blacklist_empty_tip1, R.string.blacklist_empty_tip2);
        editButton.setVisibility(View.VISIBLE);// 默认要显示编辑按钮，能得到数据时再筛选显示
        editButton.setText("编辑");
        backButton.setText("返回");
        titleTextView.setText(R.string.title_blacklist);
        // The load is asynchronous; the listeners set below are ready long before the reply is
        // shown.
        LoadBlacklist();

        backButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
    }

    /**
     * Shows a progress dialog, issues a GET with no parameters, and converts the reply into one of
     * three messages: a non-empty array under code 200 becomes SUCCESSED with the array attached,
     * an empty array becomes EMPTY, and anything else becomes FAILED.
     */
    private void LoadBlacklist() {
        ZentafenProgress.showProgress(getBaseContext(),"");
        CommonService.ICommonGetCallback iGetCallback = new CommonService.ICommonGetCallback() {
            public void onCommonGetSuccess(JSONObject obj) {
                try {
                    int code = 0;
                    String jsonStr = "";
                    // A missing code stays 0, which is not 200, so the reply counts as a failure.
                    if (!obj.isNull("code")) {
                        code = obj.getInt("code");
                    }
                    if (!obj.isNull("msg")) {
                        jsonStr = obj.getString("msg");
                    }
                    Logger.d(TAG,"返回json串为:"+ (obj instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(obj) : obj.toString()) );
                    msg = new Message();
                    if (code == 200) {// onSuccess
                        // The msg field carries the list as JSON text; a value that does not parse
                        // as an array throws and is handled as a failure below.
                        JSONArray jsonArray = NBSJSONArrayInstrumentation.init(jsonStr);
                        if(jsonArray.length()>0){
                            msg.what = MSG_SHOW_BLACKLIST_SUCCESSED;
                            msg.obj = jsonArray;
                        }else{
                            msg.what = MSG_SHOW_BLACKLIST_EMPTY;
                        }
                    } else {// onFail
                        msg.what = MSG_SHOW_BLACKLIST_FAILED;
                    }
                    // The progress dialog is closed on every path before the result is dispatched.
                    ZentafenProgress.closeProgress();
                    ycHandler.executeUiTask(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ZentafenProgress.closeProgress();
                    // Parse errors and transport failures both end in FAILED, which closes the
                    // screen.
                    ycHandler.getUiHandler().sendEmptyMessage(MSG_SHOW_BLACKLIST_FAILED);
                }
            }

            public void onCommonGetFail(int errorCode, String errorMsg) {
                Logger.d(TAG,"get失败 :" + errorMsg);
                ZentafenProgress.closeProgress();
                ycHandler.getUiHandler().sendEmptyMessage(MSG_SHOW_BLACKLIST_FAILED);
            }
        };

        CommonService getService = new CommonService(this, iGetCallback, "GET");
        getService.setRequestParams(ZentafenConfig.URL_DRIVER_GETBLACKLIST, null);
        Logger.d(TAG,ZentafenConfig.URL_DRIVER_GETBLACKLIST + "验证:"+getService.getParams());
        getService.execute();
    }

    /**
     * Fills the single blacklistEntities list, reused and cleared on each call, with one entity
     * per array element. Null fields become empty strings, so a record {"name":null,"user_id":5}
     * yields name "" and user_id "5". A null array returns the cleared, empty list.
     */
    public List<BlacklistEntity> parseBlacklist(JSONArray jsonArray) {
        if (blacklistEntities == null) {
            blacklistEntities = new ArrayList<>();
        } else {
            blacklistEntities.clear();
        }
        if (jsonArray != null) {
            JSONObject jsonObject = null;
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    jsonObject = jsonArray.getJSONObject(i);
                    BlacklistEntity blacklistEntity = new BlacklistEntity();
                    blacklistEntity.setId(jsonObject.isNull("black_list_id") ? "" : jsonObject
                            .optString("black_list_id"));
                    blacklistEntity.setPassengerName(jsonObject.isNull("name") ? "" : jsonObject.optString("name"));
                    blacklistEntity.setPhotoUrl(jsonObject.isNull("head_image") ? "" : jsonObject
                            .optString("head_image"));
                    blacklistEntity.setIsCollected(jsonObject.isNull("is_collect") ? "" : jsonObject
                            .optString("is_collect"));
                    blacklistEntity.setUser_id(jsonObject.isNull("user_id") ? "" : jsonObject
                            .optString("user_id"));
                    blacklistEntities.add(blacklistEntity);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        return blacklistEntities;
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            // 返回按钮
            case R.id.back:
                // Only a completed deletion makes the caller see RESULT_OK; otherwise the result
                // is left as it was.
                if (isDeleted) {
                    setResult(RESULT_OK);
                }
                finish();
                break;

            // 编辑
            case R.id.next:
                // Toggles check mode; the footer with the delete and select-all controls is
                // visible only while check mode is on.
                if (isEdit) {
                    editButton.setText("取消");
                    findViewById(R.id.layout_footer).setVisibility(View.VISIBLE);
                    if (adapter != null) {
                        adapter.enableCheckMode();
                    }
                    isEdit = false;
                } else {
                    editButton.setText("编辑");
                    findViewById(R.id.layout_footer).setVisibility(View.GONE);
                    if (adapter != null) {
                        adapter.cancelCheckMode();
                    }
                    isEdit = true;
                }
                break;

            //全选按钮
            case R.id.button_blacklist_selectAll:
                // Checks or unchecks every item and redraws the list; the label and flag still
                // flip when there is no adapter yet.
                if (isSelectAll) {
                    selectAllButton.setText("取消全选");
                    if (adapter != null) {
                        for (BlacklistEntity blacks:adapter.getItems()){
                            blacks.setChecked(true);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    isSelectAll = false;
                }else {
                    selectAllButton.setText("全选");
                    isSelectAll = true;
                    if (adapter != null) {
                        for (BlacklistEntity blacks:adapter.getItems()){
                            blacks.setChecked(false);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
                break;

            // 删除按钮
            case R.id.button_blacklist_remove:

                if (adapter != null) {
                    // Nothing happens before the list has loaded; with no items checked, the user
                    // only gets a prompt and no dialog.
                    final List<BlacklistEntity> checkeds = adapter.getCheckedItems();
                    if ( checkeds!= null && checkeds.size() > 0) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage("您确定要删除这"+checkeds.size()+"条记录吗？");
                        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CommonUtil.MobclickAgentEvent(BlacklistActivity.this,"v3_5_page_mine_blacklist_2");
                                // Joins the checked ids with commas, e.g. ids 3 and 7 become
                                // "3,7"; the length check keeps a comma from appearing before the
                                // first id.
                                StringBuffer stringBuffer = new StringBuffer();
                                for (BlacklistEntity blEntity : checkeds) {
                                    if (stringBuffer.length()>0) {
                                        stringBuffer.append(",");
                                    }
                                    stringBuffer.append(blEntity.getId());
                                }
                                deleteServerData(stringBuffer);
                            }
                        });
                        builder.setNegativeButton(R.string.cancel, null);
                        builder.create().show();
                    } else {
                        toastMsg("请选择要删除的记录");
                    }
                }
                break;
        }

    }

    /**
     * Posts the comma-joined ids as black_list_id. The list is only changed once the server
     * confirms; a failure leaves every item and its check state in place.
     */
    public void deleteServerData(StringBuffer recordId) {

        CommonService.ICommonPostCallback iPostCallback = new CommonService.ICommonPostCallback() {
            public void onCommonPostSuccess(JSONObject json) {
                // Removes whatever is checked when the reply arrives; if nothing is left, the
                // footer, the list and the edit button give way to the empty view.
                adapter.deleteCheckedItems();
                if (adapter.getItems().size()<=0) {
                    findViewById(R.id.layout_footer).setVisibility(View.GONE);
                    mLayoutControler.showEmpty();
                    editButton.setVisibility(View.INVISIBLE);
                }
                isDeleted = true;
                toastMsg("删除成功");
                Logger.d(TAG,"删除成功后的json串:" + (json instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(json) : json.toString()));
            }

            public void onCommonPostFail(int errorCode, String errorMsg) {
                toastMsg("删除失败，原因:" + errorMsg);
            }
        };

        CommonService postService = new CommonService(getBaseContext(), iPostCallback, "POST");
        HashMap<String, Object> params = new HashMap<>();
        params.put("black_list_id", recordId.toString());
        Logger.d(TAG,"传入的删除id为:" + recordId.toString());
        // The same endpoint constant used for loading, here sent as a POST with the id parameter.
        postService.setRequestParams(ZentafenConfig.URL_DRIVER_GETBLACKLIST, params);
        postService.execute();
    }

    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ZentafenConfig.ACTION_PROGRASS_BAR_KEY_DOWN);
        registerReceiver(receiver, intentFilter);

    }

    @Override
    protected void onPause() {

        super.onPause();
        isPause = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if (ycHandler != null) {
            // Stops the looper obtained in onCreate so its thread does not outlive the activity.
            ycHandler.quitLooper();
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast that arrives while paused is ignored rather than queued, so the screen
            // stays open.
            if (intent.getAction().equals(ZentafenConfig.ACTION_PROGRASS_BAR_KEY_DOWN) && (!isPause)) {
                finish();
            }
        }
    };

    @Override
    public void onBackPressed() {
        if (isDeleted) {// 数据有改变需要返回上一页刷新的
            setResult(RESULT_OK);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onWorkerSuccess(Message msg) {

    }

    @Override
    public void onUiWorkerSuccess(Message msg) {

        // Runs on the UI side with the Message built in LoadBlacklist or the empty message sent on
        // failure.
        switch (msg.what){
            case MSG_SHOW_BLACKLIST_SUCCESSED:
                mLayoutControler.showTarget();
                editButton.setVisibility(View.VISIBLE);
                JSONArray blacklistArray = (JSONArray) msg.obj;
                List<BlacklistEntity> blacklists = parseBlacklist(blacklistArray);
                // The adapter and its click listener are created only once; a later success
                // refills the same list object through parseBlacklist and just redraws it.
                if (adapter == null) {
                    adapter = new BlacklistAdapter(getBaseContext(), blacklists);
                    blacklistListView.setAdapter(adapter);
                    blacklistListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            CommonUtil.MobclickAgentEvent(BlacklistActivity.this,"v3_5_page_mine_blacklist_1");
                            //全部选中时点击条目会取消一项，按钮恢复为“全选”
                            if (!isSelectAll) {
                                if (adapter.getCheckedItems().size() == adapter.getItems().size()) {
                                    selectAllButton.setText("全选");
                                    isSelectAll = true;
                                }
                            }
                            // A false return means the tap was not consumed by check mode, so the
                            // tapped item's id is passed to the details screen.
                            if (!adapter.clickItem(position)) {// 非选择模式下点击条目进入详情
                                Intent intent = new Intent();
                                intent.setClass(BlacklistActivity.this, BlacklistDetailsActivity.class);
                                intent.putExtra("PARAM_REQUIRED_STRING_ID",
                                        adapter.getItems().get(position).getId());
                                startActivity(intent);
                            }
                            //点击后若已全部选中，按钮改为“取消全选”
                            if (isSelectAll) {
                                if (adapter.getCheckedItems().size() == adapter.getItems().size()) {
                                    selectAllButton.setText("取消全选");
                                    isSelectAll = false;
                                }
                            }
                        }
                    });
                }else{
                    adapter.notifyDataSetChanged();
                }
                Logger.d(TAG, "黑名单列表加载成功");
                break;
            case MSG_SHOW_BLACKLIST_FAILED:
                toastMsg(getString(R.string.network_tip));
                // A failed load shows the network tip and closes the screen instead of staying
                // empty.
                finish();
                Logger.d(TAG, "黑名单列表加载失败");
                break;
            case MSG_SHOW_BLACKLIST_EMPTY:
                mLayoutControler.showEmpty();
                // INVISIBLE rather than GONE keeps the title bar layout unchanged while hiding
                // edit when there is nothing to edit.
                editButton.setVisibility(View.INVISIBLE);
                Logger.d(TAG, "黑名单列表为空");
                break;
            default:
                break;
        }
    }
}
