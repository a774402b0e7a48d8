/*
 * Collects the end-of-service figures for an order (service time, distance, and optional highway,
 * parking, airport-count and other charges), fills them in from the OrderEntry in the intent,
 * checks them and hands the completed entry on. fillContent fills the fields, and when the
 * recorded distance is below 1 it opens a dialog that back and home cannot close until a whole
 * distance is accepted. That value returns through ycHandler to onUiWorkerSuccess. Confirm runs
 * checkInputAvailable, then a confirmation dialog whose positive button writes the fields into the
 * entry, starts the next screen, clears the order's chat data and finishes.
 */
package com.zentafen.ui.order;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zentafen.BaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.ZentafenConfig;
import com.zentafen.data.ZentafenProviderData;
import com.zentafen.handler.ZentafenHandler;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.OrderType;
import com.zentafen.model.RegionEntry;
import com.zentafen.ui.chat.ChatNotifiaction;
import com.zentafen.util.FileManager;
import com.zentafen.util.Logger;

public class OrderDistanceTimeActivity extends BaseActivity implements
		View.OnClickListener, ZentafenHandler.IHandlerCallback {

    /**
     * Dialog id for showDialog and onCreateDialog; dialog ids and handler message codes are
     * separate, so sharing the value 1 with MSG_UPDATE_DISTANCE does not clash.
     */
    private final static int REALY_END = 0x001;
    private final int MSG_UPDATE_DISTANCE = 1;
    private EditText et_time_hour, et_time_minute, et_distance; // 服务时长、里程
    private EditText et_highway_payment, et_parking_payment;// 高速费用，停车费用
    private EditText et_airport_service_payment;// 机场服务次数
    private EditText et_other_payment, et_other_reason;// 其它费用，其它原因
    private Button btn_back, btn_confirm; // 返回
    private TextView tv_title;// 抬头
    private TextView tv_distance_time_tip; //服务时长和公里数的提示
    private OrderEntry orderEntry;

    /**
     * Read by the distance dialog's confirm button; it starts true and nothing in this class
     * changes it.
     */
    private boolean forceInputDistance = true;
    /**
     * Created at most once by fillContent and reused; onDestroy dismisses it if it is still
     * showing.
     */
    private MyModifyDistanceDialog modifyDistanceDialog = null;
    
    private LinearLayout linearLayout_airport_service;

    private String TAG = OrderDistanceTimeActivity.class.getSimpleName();

    private ZentafenHandler ycHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.order_service_distacen_and_time);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
        // Carries the dialog's typed distance back to onUiWorkerSuccess; its looper is quit in
        // onDestroy.
        ycHandler = ZentafenHandler.getInstance().nextTask(this);
        findView();
        orderEntry = (OrderEntry) getIntent().getSerializableExtra(
                ZentafenConfig.ORDER_ENTRY_KEY);
        // Without an OrderEntry extra the fields stay as laid out and no distance dialog opens.
        if (orderEntry != null) {
            fillContent();
        }
    }

    private void findView() {
        tv_distance_time_tip = (TextView)findViewById(R.id.tv_distance_time_tip);
        tv_distance_time_tip.setOnClickListener(this);
        et_time_hour = (EditText) findViewById(R.id.et_time_hour);
        et_time_minute = (EditText) findViewById(R.id.et_time_minute);
        et_distance = (EditText) findViewById(R.id.et_distance);
        et_highway_payment = (EditText) findViewById(R.id.et_highway_payment);
        et_parking_payment = (EditText) findViewById(R.id.et_parking_payment);
        et_airport_service_payment = (EditText) findViewById(R.id.et_airport_service_payment);
        et_other_payment = (EditText) findViewById(R.id.et_other_payment);
        et_other_reason = (EditText) findViewById(R.id.et_other_reason);

        btn_back = (Button) findViewById(R.id.back);
        tv_title = (TextView) findViewById(R.id.title);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);

        btn_back.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);

        tv_title.setText(getString(R.string.service_complete));
        btn_back.setText(getString(R.string.back));
        
        linearLayout_airport_service = (LinearLayout)findViewById(R.id.linearlayout_airport_service);
        
        // The reason field starts disabled, and the watcher below enables it whenever the
        // other-payment field holds any text, including "0".
        et_other_reason.setEnabled(false);
        et_other_payment.addTextChangedListener(new TextWatcher(){

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                    int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                    int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                if(arg0.toString().length() > 0){
                    et_other_reason.setEnabled(true);
                }else{
                    et_other_reason.setEnabled(false);
                }
                
            }
            
        });
        
    }

    private void fillContent() {
        // Splits the recorded milliseconds into hours and leftover minutes and drops the remaining
        // seconds: 5,430,000 ms gives 5430 s, hour 5430 / 3600 = 1 and minute (5430 % 3600) / 60 =
        // 30.
        long seconds = orderEntry.getTemp_long_time() / 1000; // 秒
        long minute = (seconds % 3600) / 60; // 分钟
        long hour = seconds / 3600; // 小时

        et_time_hour.setText(String.valueOf(hour));
        et_time_minute.setText(String.valueOf(minute));
        // A fractional distance is truncated, not rounded, so 12.9 would show as 12 and 0.6 as 0.
        et_distance.setText(String.valueOf((int) orderEntry.getSupercritical()));
        
        //包日单或者ASAP单显示机场次数，非包日单隐藏
        if( orderEntry.getType().getValue()== OrderType.ONE_DAY.getValue() || orderEntry.getAsap() == 1 ){
        	linearLayout_airport_service.setVisibility(View.VISIBLE);
        } else {
        	linearLayout_airport_service.setVisibility(View.GONE);
        }
        // A recorded distance below 1, such as 0.6, which the field shows as 0, makes the driver
        // type a distance in the dialog before going on.
        if (orderEntry.getSupercritical() < 1) {
            if (modifyDistanceDialog == null)
                modifyDistanceDialog = new MyModifyDistanceDialog(this,
                        R.style.MyDialog, orderEntry);
            modifyDistanceDialog.show();
        }
    }

    protected void onDestroy() {
        // Dismissing here keeps a dialog that is still showing from outliving its activity's
        // window.
        if (modifyDistanceDialog != null && modifyDistanceDialog.isShowing()) {
            modifyDistanceDialog.dismiss();
            modifyDistanceDialog = null;
        }

        if (ycHandler != null) {
            ycHandler.quitLooper();
        }
        super.onDestroy();
    }

    @Override
    public void onUiWorkerSuccess(Message msg) {
        switch (msg.what) {
        case MSG_UPDATE_DISTANCE:
            // The string is the whole-number distance from the dialog, and it replaces whatever
            // the field held.
            String str_distance = (String) msg.obj;
            et_distance.setText(str_distance);
            // Focus moves to the updated field so the driver sees the value that came back from
            // the dialog.
            et_distance.requestFocus();
            break;
        default:

            break;
        }

    }

    @Override
    public void onWorkerSuccess(Message msg) {
        
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
        case R.id.btn_confirm:

            // The confirmation dialog opens only after every check passes; a failing check has
            // already shown its own toast.
            if (checkInputAvailable()) {
                // showDialog builds this dialog once through onCreateDialog and reuses it on later
                // clicks.
                showDialog(REALY_END);
            }
            break;
        case R.id.tv_distance_time_tip:
            //跳到html提示页面
            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.carservice.example/app/driver_service_pricing_standards.html"));   
            // 检查意图是否有响应 
            if (it.resolveActivity(getPackageManager()) != null) {  
                startActivity(it);
            }
            break;
        case R.id.back:

            finish();
            break;
        default:
            break;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        try {
            switch (id) {
            case REALY_END:
                return new AlertDialog.Builder(OrderDistanceTimeActivity.this)
                        .setTitle("费用确认")
                        .setMessage("全部费用已填写完成？")
                        .setPositiveButton("确认",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int whichButton) {
                                        // The chat notification for the order is cancelled using
                                        // the order id cast to int as its notification id.
                                        clearChatNotification(orderEntry.getId());
                                        ZentafenApplication.getApplication()
												.setIsInService(false, "");
                                        // Runs before the bundle is built, so the next screen gets
                                        // the entry with the typed time, distance and charges.
                                        putEditTextIntoOrderEntry();
                                        Intent it = null;
                                        // 如果是国际单
                                        if (RegionEntry.isOverSeas()) {
                                            it = new Intent(
                                                    OrderDistanceTimeActivity.this,
                                                    InterStartedTravelActivity.class);
                                        } else {
                                            it = new Intent(
                                                    OrderDistanceTimeActivity.this,
                                                    StartedTravelActivity.class);
                                        }
                                        Bundle bundles = new Bundle();
                                        bundles.putSerializable(
                                                ZentafenConfig.ORDER_ENTRY_KEY,
                                                orderEntry);
                                        bundles.putString(
                                                ZentafenConfig.COME_KEY,
                                                ZentafenConfig.DETAILS_DISTANCE_COME);
                                        it.putExtras(bundles);
                                        startActivity(it);

                                        Intent intent = new Intent();
                                        intent.setAction(ZentafenConfig.BROADCAST_CHANGE_LOCATION_DURATION);
                                        intent.putExtra("isFast", false);
                                        sendBroadcast(intent);
                                        // The order's chat rows are removed from the provider, and
                                        // its voice folders from external storage, before the
                                        // screen closes.
                                        ZentafenProviderData.getInStance(
                                                OrderDistanceTimeActivity.this)
                                                .deleteChatByNewOrderId(
                                                        orderEntry.getId());
                                        deleteChatFiles();
                                        finish();
                                    }
                                })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int whichButton) {
                                    }
                                }).create();
            default:
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when building the dialog throws or when the id is anything other than REALY_END;
        // either way no dialog is shown.
        return null;
    }

    private boolean checkInputAvailable() {
        boolean result = false;

        // Checks run in a fixed order and only the first failure is reported. The empty check
        // comes before parseInt, so "" never reaches it; "00" parses to 0 and hits the zero check,
        // while "05" parses to 5 and then fails the leading-zero check.
        if (isEditTextEmpty(et_distance)) {
            Toast.makeText(OrderDistanceTimeActivity.this, "里程输入为空，请重新输入",
                    Toast.LENGTH_SHORT).show();
        } else if (Integer.parseInt(et_distance.getText().toString()) == 0) {
            Toast.makeText(OrderDistanceTimeActivity.this, "里程输入为0，请重新输入",
                    Toast.LENGTH_SHORT).show();
        } else if (isEditTextFormatError(et_distance)) {
            Toast.makeText(OrderDistanceTimeActivity.this, "里程输入错误，请重新输入",
                    Toast.LENGTH_SHORT).show();
        } else if (isEditTextEmpty(et_time_hour)
                || isEditTextEmpty(et_time_minute)) {
            Toast.makeText(OrderDistanceTimeActivity.this, "服务时长输入为空，请重新输入",
                    Toast.LENGTH_SHORT).show();
        } else if (isEditTextFormatError(et_time_hour)
                || isEditTextFormatError(et_time_minute)) {
            Toast.makeText(OrderDistanceTimeActivity.this, "服务时长输入错误，请重新输入",
                    Toast.LENGTH_SHORT).show();
        } else if (isEditTextFormatError(et_highway_payment)) {
            Toast.makeText(OrderDistanceTimeActivity.this, "高速费用输入错误，请重新输入",
                    Toast.LENGTH_SHORT).show();
        } else if (isEditTextFormatError(et_parking_payment)) {
            Toast.makeText(OrderDistanceTimeActivity.this, "停车费用输入错误，请重新输入",
                    Toast.LENGTH_SHORT).show();
        } else if (isEditTextFormatError(et_airport_service_payment)) {
            Toast.makeText(OrderDistanceTimeActivity.this, "机场服务次数输入错误，请重新输入",
                    Toast.LENGTH_SHORT).show();
        } else if (isEditTextFormatError(et_other_payment)) {
            Toast.makeText(OrderDistanceTimeActivity.this, "其它费用输入错误，请重新输入",
                    Toast.LENGTH_SHORT).show();
        } else if ((et_other_payment.getText().length() > 0 && (Integer.parseInt(et_other_payment.getText().toString()) > 0))
                && isEditTextEmpty(et_other_reason)) {
            // An other charge above 0 needs a reason, while "0" or an empty field does not; a
            // value such as "05" was already refused by the leading-zero check above.
            Toast.makeText(OrderDistanceTimeActivity.this, "请填写产生其它费用的原因",
                    Toast.LENGTH_SHORT).show();
        } else if (Integer.parseInt(et_time_minute.getText().toString()) > 59) {
            // Hours have no upper bound, but minutes above 59, such as 75, are refused; minutes
            // are parsed only after their empty and leading-zero checks have passed.
            Toast.makeText(OrderDistanceTimeActivity.this, "服务时长分钟数输入错误，请重新输入",
                    Toast.LENGTH_SHORT).show();
        } else {
            result = true;
        }

        return result;
    }

    /**
     * 检查EditText中是否为空
     */
    private boolean isEditTextEmpty(EditText et) {
        // Only a truly empty field counts, so a single space is treated as content.
        return et.getText().toString().equals("");
    }

    /**
     * 检测EditText输入格式是否正确，检测是否为0开头
     */
    private boolean isEditTextFormatError(EditText et) {
        String text = et.getText().toString();
        // Only text longer than one character can fail: "" and "0" pass, "50" passes, "05" and
        // "0.5" fail.
        if (text.length() > 1) {
            return text.startsWith("0");
        } else {
            return false;
        }
    }

    /**
     * 将填入的时间、路程、费用等信息写入orderEntry
     */
    public void putEditTextIntoOrderEntry() {

        // Blank optional charges become "0" first, both on screen and for the parsing below; time
        // and distance need no default because checkInputAvailable already required them.
        fillEmptyField();

        orderEntry.setAirport(Integer.parseInt(et_airport_service_payment
                .getText().toString()));
        orderEntry.setHighwayAmount(Integer.parseInt(et_highway_payment
                .getText().toString()));
        orderEntry.setParkingAmount(Integer.parseInt(et_parking_payment
                .getText().toString()));
        // The other charge is stored as a double, while the highway and parking amounts are stored
        // as ints.
        orderEntry.setOther_payment(Double.valueOf(et_other_payment.getText()
                .toString()));
        orderEntry.setOther_payment_reason(et_other_reason.getText().toString());

        // Rebuilds milliseconds from the fields: 1 h 30 min gives (3600 + 1800) * 1000 =
        // 5,400,000.
        long userInputTime = (Integer.parseInt(et_time_hour.getText()
                .toString()) * 3600 + Integer.parseInt(et_time_minute.getText()
                .toString()) * 60) * 1000; // 毫秒

        // Only a time that differs from the recorded one is stored as input time. Because
        // fillContent drops leftover seconds, an untouched 5,430,000 ms comes back as 5,400,000
        // and is still stored.
        if (userInputTime != orderEntry.getTemp_long_time()) {
            Logger.e(TAG, "Input Time" + userInputTime);
            orderEntry.setInput_long_time(userInputTime);
        }

        long distanceInput = Integer.parseInt(et_distance.getText().toString());

        // Compared with the truncated recorded distance, so a recorded 12.9 and a typed 12 count
        // as unchanged and nothing is set.
        if (distanceInput != (int) orderEntry.getSupercritical()) {
            orderEntry.setInput_distance(distanceInput);
        }
    }

    /**
     * 将使用的空项赋值为0
     */
    private void fillEmptyField() {
        // Only the four optional charge fields get defaults; the reason field may stay empty.
        if (isEditTextEmpty(et_airport_service_payment)) {
            et_airport_service_payment.setText("0");
        }

        if (isEditTextEmpty(et_highway_payment)) {
            et_highway_payment.setText("0");
        }

        if (isEditTextEmpty(et_parking_payment)) {
            et_parking_payment.setText("0");
        }

        if (isEditTextEmpty(et_other_payment)) {
            et_other_payment.setText("0");
        }
    }

    private void clearChatNotification(long order_id) {

        // A failure while cancelling is printed and ignored, so the confirm steps after it still
        // run.
        try {
            if (ChatNotifiaction.notificationManager != null) {
                ChatNotifiaction.notificationManager.cancel((int) order_id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteChatFiles() {
        try {
            // Builds the per-order voice folders for both directions under the external storage
            // root and the package name, for example chat_Voice_from/42 and chat_Voice_to/42 for
            // order 42.
            StringBuilder path = new StringBuilder();
            path.append(
                    Environment.getExternalStorageDirectory().getAbsolutePath())
                    .append("/").append(getPackageName()).append("/")
                    .append("chat_Voice_from/").append(orderEntry.getId());

            FileManager.deleteFiles(path.toString(), "");

            StringBuilder to_path = new StringBuilder();
            to_path.append(
                    Environment.getExternalStorageDirectory().getAbsolutePath())
                    .append("/").append(getPackageName()).append("/")
                    .append("chat_Voice_to/").append(orderEntry.getId());

            FileManager.deleteFiles(to_path.toString(), "");
        } catch (Exception e) {
            // A failure is printed and ignored, so the confirm handler still finishes the screen.
            e.printStackTrace();
        }
    }

    // 系统里程不足1公里时强制司机输入里程
    private class MyModifyDistanceDialog extends Dialog {

        /**
         * Bound in onCreate, which the dialog runs when it is first shown, so it is null before
         * that.
         */
        private EditText et_user_input = null;
        private OrderEntry entry = null;

        public MyModifyDistanceDialog(Context context, int theme,
                OrderEntry order) {
            super(context, theme);
            entry = order;
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Consuming back and home keeps the dialog open until the confirm button accepts a
            // distance.
            if (keyCode == KeyEvent.KEYCODE_BACK
                    || keyCode == KeyEvent.KEYCODE_HOME)
                return true;
            else
                return super.onKeyDown(keyCode, event);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.modify_distance_dialog_layout);

            TextView txt_system_distance = (TextView) findViewById(R.id.txt_modify_distance_dialog_system_distance);
            if (entry != null) {
                txt_system_distance.setText((int) entry.getSupercritical()
                        + "公里");
            }
            Button btn_confirm = (Button) findViewById(R.id.btn_modify_distance_dialog_confirm);
            et_user_input = (EditText) findViewById(R.id.et_modify_distance_dialog_user_input);

            btn_confirm.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                	NBSEventTrace.onClickEvent(v);
                    if (forceInputDistance) {
                        String strDistance = et_user_input.getText().toString();
                        // 判断用户输入的里程格式是否正确
                        if (strDistance.trim().equals("")) {
                            Toast.makeText(OrderDistanceTimeActivity.this,
                                    "司机输入里程为空,请重新输入", Toast.LENGTH_LONG)
                                    .show();
                        } else if (strDistance.trim().substring(0, 1).equals(
                                "0")) {
                            Toast.makeText(OrderDistanceTimeActivity.this,
                                    "里程数输入不正确,请重新输入", Toast.LENGTH_LONG)
                                    .show();
                        } else {
                            // Double.parseDouble ignores surrounding whitespace, so " 12 " parses
                            // to 12.0.
                            double userInputDistance = Double
                                    .parseDouble(strDistance);
                            // Truncation catches input such as ".5", which passes the
                            // first-character check but gives 0.
                            if ((int) userInputDistance == 0) {
                                Toast.makeText(OrderDistanceTimeActivity.this,
                                        "司机输入里程为0,请重新输入", Toast.LENGTH_LONG)
                                        .show();
                            } else {
                                Message msg = new Message();
                                msg.what = MSG_UPDATE_DISTANCE;
                                // Posts the truncated whole-number distance rather than the raw text.
                                msg.obj = String.valueOf((int) userInputDistance);
                                // Sent with MSG_UPDATE_DISTANCE, the code onUiWorkerSuccess uses
                                // to fill the distance field; this is the only path in this class
                                // that closes the dialog.
                                ycHandler.executeUiTask(msg);
                                MyModifyDistanceDialog.this.dismiss();
                            }
                        }
                    }
                }
            });
        }

    }
}
