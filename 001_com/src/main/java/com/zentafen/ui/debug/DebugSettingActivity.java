/*
 * A debug menu screen that wires each row of its layout to one click handler, which opens a
 * dedicated debug screen, resets stored flags, copies app data to external storage, or broadcasts
 * a fake push message. initParams sets the layout, so it has to run before initView and initData,
 * which look up views in it. Fake pushes go out as broadcasts with the RECEIVED_MESSAGE action and
 * a JSON string in the "message" extra, so any receiver registered for that action gets them like
 * real messages. The suggestion-search row is started for a result with request code 999, and
 * onActivityResult matches that code to toast the returned entry.
 */
package com.zentafen.ui.debug;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;

import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.libs.utils.FileUtils;
import com.zentafen.libs.utils.PreferenceUtils;
import com.zentafen.model.SugSearchEntry;
import com.zentafen.ui.config.PreferenceStore;
import com.zentafen.ui.routeplanning.SugSearchActivity;
import com.zentafen.utils.ToastUtils;

public class DebugSettingActivity extends NewBaseActivity implements
        View.OnClickListener {

    /**
     * Number of insurance-raise pushes sent from this screen; it selects the message id so
     * repeated taps send different ids, and it lives only as long as this activity instance.
     */
    int insureRaiseCount = 0;

    @Override
    public void initParams() {
        // Must come first, because initData calls findViewById on every row and would get null
        // without this layout.
        setContentView(R.layout.debug_setting);
    }

    @Override
    public void initView() {
        backText.setText(getString(R.string.title_back_text));
        titleText.setText("调试选项");
    }

    @Override
    public void initData() {
        // Each row registers this activity as its listener so onClick can dispatch on the view id;
        // a row added to the layout but not registered here never reaches onClick, and an id
        // missing from the layout makes setOnClickListener throw.
        LinearLayout ll_baseUrl = (LinearLayout) findViewById(R.id.ll_debug_baseurl);
        LinearLayout ll_frequence = (LinearLayout) findViewById(R.id.ll_debug_frequence);
        LinearLayout ll_distance = (LinearLayout) findViewById(R.id.ll_debug_distance);
        LinearLayout ll_send_notice = (LinearLayout) findViewById(R.id.ll_debug_send_notice);
        LinearLayout ll_car_life = (LinearLayout) findViewById(R.id.ll_debug_car_life);
        View llCurrentLocation = findViewById(R.id.ll_debug_current_location);
        llCurrentLocation.setOnClickListener(this);
        ll_baseUrl.setOnClickListener(this);
        ll_frequence.setOnClickListener(this);
        ll_distance.setOnClickListener(this);
        ll_send_notice.setOnClickListener(this);
        ll_car_life.setOnClickListener(this);
        LinearLayout ll_location = (LinearLayout) findViewById(R.id.ll_debug_location);
        LinearLayout ll_export_data = (LinearLayout) findViewById(R.id.ll_debug_export_data);
        ll_location.setOnClickListener(this);
        ll_export_data.setOnClickListener(this);
        LinearLayout ll_firstInstall = (LinearLayout) findViewById(R.id.ll_debug_first_install);
        ll_firstInstall.setOnClickListener(this);
        LinearLayout ll_question = (LinearLayout) findViewById(R.id.ll_debug_question);
        ll_question.setOnClickListener(this);
        View llSendInsureRaise = findViewById(R.id.ll_debug_send_insure_raise);
        llSendInsureRaise.setOnClickListener(this);
        LinearLayout llOrder = findViewById(R.id.ll_debug_order);
        llOrder.setOnClickListener(this);
        LinearLayout llSug = findViewById(R.id.ll_debug_sug);
        llSug.setOnClickListener(this);
        // 调试UI
        findViewById(R.id.ll_debug_ui).setOnClickListener(this);
        // 师傅认证
        findViewById(R.id.ll_debug_face_verify).setOnClickListener(this);
        // 支付结果
        findViewById(R.id.ll_debug_pay_result).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        // Rows are told apart only by view id; an unknown id falls to default and does nothing.
        switch (v.getId()) {
            case R.id.ll_debug_baseurl:
                intent = new Intent(this, DebugBaseUrlActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_debug_frequence:
                intent = new Intent(this, DebugFrequenceActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_debug_distance:
                intent = new Intent(this, DebugDistanceActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_debug_car_life:
                intent = new Intent(this, DebugCarlifeActivity.class);
                startActivity(intent);
                break;
            // The notice variable is declared in this case but its scope is the whole switch
            // block, so the later push cases assign it without redeclaring; wrapping this case in
            // braces would break them.
            case R.id.ll_debug_send_notice:
                // 发送消息推送
                String notice = "{\"method\":\"driver_msg\",\"params\":{\"pushtime\":1538131342,\"create_time\":1538131342,\"top_expire_time\":1533024000," +
                        "\"msg\":\"2018-07-31图文有图片，该置顶消息，731下午4点过期啦\",\"top_mark\":1," +
                        "\"m_cover_img\":\"https://img3.example/media/g2/M00/09/36/CgALF1tehjSAFHGQAACgjIy56G8994.png\"," +
                        "\"m_img\":\"https://img2.example/media/g2/M00/09/36/CgALF1tehjCARNHoAACgjIy56G8272.png\"," +
                        "\"m_link\":\"http://baidu.com\",\"m_desc\":\"2018-07-31图文有图片，该置顶消息，731下午4点过期啦, 啊啊啊2018-07-30图文\"," +
                        "\"m_content\":\"2018-07-31图文有图片，该置顶消息，731下午4点过期啦。哈哈哈哈2018-07-30图文\"}}";
                // An implicit broadcast with no target component, so delivery depends on whatever
                // receiver listens for this action string.
                intent = new Intent();
                intent.setAction("com.zentafen.component.groundhog.RECEIVED_MESSAGE");
                intent.putExtra("message", notice);
                this.sendBroadcast(intent);
                break;
            case R.id.ll_debug_current_location:
                DebugCurrentLocationActivity.launch(this);
                break;
            case R.id.ll_debug_export_data:
                // Copying runs in doInBackground so file I/O stays off the main thread, and the
                // result comes back to onPostExecute, which shows the toast on the UI thread.
                new AsyncTask() {

                    @Override
                    protected Object doInBackground(Object[] params) {
                        try {
                            // Databases are copied before shared_prefs; if the first copy throws,
                            // the second is skipped and the whole export counts as failed.
                            FileUtils
                                    .copyFilesTo(
                                            "/data/data/com.zentafen/databases/",
                                            "/sdcard/zentafen/databases/");
                            FileUtils
                                    .copyFilesTo(
                                            "/data/data/com.zentafen/shared_prefs/",
                                            "/sdcard/zentafen/shared_prefs/");
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A null result is the failure signal read by onPostExecute.
                            return null;
                        }
                        // Any non-null value means success; the empty string itself is never read.
                        return "";
                    }


                    @Override
                    protected void onPostExecute(Object o) {
                        super.onPostExecute(o);
                        // Chooses the success or failure toast from whether doInBackground
                        // returned null.
                        ToastUtils.showShort(DebugSettingActivity.this, o != null ? "数据导出成功" : "数据导出失败");
                    }
                }.execute();
                break;
            case R.id.ll_debug_location:
                DebugLocationActivity.start(this);
                break;
            case R.id.ll_debug_first_install:
                // Only stores the flag; nothing here restarts the app, so it takes effect wherever
                // this key is next read.
                PreferenceUtils.putBooleanInPrefs("user_login_out", "is_app_first_install", true);
                ToastUtils.showShort(this, "首次启动标志设置成功");
                break;
            case R.id.ll_debug_question:
                // Resets all four questionnaire values (no survey content, not entered, zero
                // count, zero time) so the questionnaire state looks new.
                PreferenceStore.getInstance().setQuestionnaireSurvey("");
                PreferenceStore.getInstance().setEnterQuestionnaire(false);
                PreferenceStore.getInstance().setQuestionnaireCount(0);
                PreferenceStore.getInstance().setQuestionnaireTime(0);
                ToastUtils.showShort(this, "测试问卷");
                break;
            case R.id.ll_debug_send_insure_raise:
                // 发送消息推送
                int num = insureRaiseCount % 10 + 54; // [54, 63]
                // The id comes from the counter modulo 10 plus 54: a count of 0 gives 54, 9 gives
                // 63, and 10 wraps back to 54, so every tenth tap repeats an earlier id.
                notice = "{\"jsonrpc\":\"2.0\",\"method\":\"driver_msg\",\"params\":{\"m_id\":" + num + ",\"m_alert\":1,\"m_type\":8,\"m_type_lang\":\"车主生活\",\"m_desc\":\"开业一周年，优惠大酬宾！！！\",\"m_content\":\"您有一笔需要增补的订单\",\"m_img\":\"http://img1.imgtn.bdimg.com/it/u=3887720204,1129814829&fm=11&gp=0.jpg\",\n\"m_link\":\"http://www.sina.com.cn\",\n\"pushtime\":1470645438\n}}";
                intent = new Intent();
                intent.setAction("com.zentafen.component.groundhog.RECEIVED_MESSAGE");
                intent.putExtra("message", notice);
                this.sendBroadcast(intent);
                // Incremented after the broadcast, so the first tap sends id 54.
                insureRaiseCount++;
                break;
            case R.id.ll_debug_order:
                intent = new Intent(this, DebugPushOrderActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_debug_sug:
                // Request code 999 must match the check in onActivityResult; the options hide the
                // city display and turn off city choosing for this test launch.
                SugSearchActivity.start(DebugSettingActivity.this, 999, new SugSearchActivity.Options()
                        .title("PassedTitle")
                        .enableChooseCity(false)
                        .showCity(false));
                break;
            case R.id.ll_debug_ui:
                intent = new Intent(this, DebugUIActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_debug_face_verify:
                intent = new Intent(this, DebugFaceVerifyActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_debug_pay_result:
                // 发送消息推送
                notice = "{\"jsonrpc\":\"2.0\",\"method\":\"order.payresult\",\"params\":{\"order\":{\"order_id\":\"6594353498723586289\",\"content\": \"这是一个测试支付消息，没有发布时间的消息\",\"origin_amount\":\"13.00\",\"total_amount\":\"13.00\",\"deposit\":\"0.00\",\"pay_amount\":\"13.00\",\"discount_amount\":0,\"status\":30},\"pushtime\":1535508050},\"id\":0}";
                // Sends a fake pay-result message through the same broadcast action as the other
                // pushes, with a different method in the JSON.
                intent = new Intent();
                intent.setAction("com.zentafen.component.groundhog.RECEIVED_MESSAGE");
                intent.putExtra("message", notice);
                this.sendBroadcast(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 999 are handled here; other request codes go only to the
        // superclass.
        if (requestCode == 999) {
            if (resultCode == Activity.RESULT_OK) {
                // Expects the search screen to return a SugSearchEntry under the "rk" extra when
                // it reports RESULT_OK.
                SugSearchEntry entry = (SugSearchEntry) data.getSerializableExtra("rk");
                ToastUtils.showLong(this, entry.toString());
            } else {
                // Any result code other than RESULT_OK, including a user cancel, shows this
                // failure toast.
                ToastUtils.showLong(this, "SUG failed!");
            }
        }
    }
}
