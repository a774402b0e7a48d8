/*
 * Shows a bottom sheet where a driver toggles which car models they accept and picks one of three
 * order-type tabs, sending each change to the server. Callers chain the constructor, buildDialog,
 * setCarModels and an optional setSuccessListener before show, because setCarModels uses the views
 * that buildDialog looks up. Tapping a model flips its selection at once and posts the whole
 * selected list through CarModelApi; the flip is undone if the reply is not 200 or the call
 * errors. Tapping a tab posts a type 50 option request, and on success the handler stores the
 * chosen tab in three application flags, which setCarModels reads to pick the initial tab.
 */
package com.zentafen.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.zentafen.DriverConstants;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.adapter.CarModelAdapter;
import com.zentafen.biz.api.Callback2;
import com.zentafen.biz.api.car.CarModelApi;
import com.zentafen.feature.meter.OrderRules;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.NetworkUtils;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.net.service.HttpRequestTask;
import com.zentafen.ui.myyidao.SettingOrderOperationActivity;
import com.zentafen.ui.order.bean.CarModelBean;
import com.zentafen.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CarModelDialog implements CarModelAdapter.OnCarModelClickListener {

    private final Resources resources;
    /**
     * Screen density, used to turn the 7.5 dp grid spacing into pixels.
     */
    private final float density;
    private Activity activity;
    private Dialog dialog;
    private Display display;
    private RecyclerView recyclerView;
    private Button confirmButton;
    private ImageView backButton;
    private YCTabLayout tabLayout;

    private CarModelAdapter adapter;

    /**
     * The list the adapter shows; setSelectState writes its beans' is_select fields in place, and
     * dismiss sets it to null so that later clicks and reverts do nothing.
     */
    private List<CarModelBean> carModels;

    private OnSuccessListener successListener;

    /**
     * The models sent to the server on each toggle, matched by id in isSelected. setCarModels
     * fills it and dismiss clears it.
     */
    List<CarModelBean> selectedModels = new ArrayList<>();

    /**
     * Sent as the extra parameter only when the option type is 6.
     */
    private int selectedExtra = -1;

    /**
     * Position and model of the last toggle, restored if the server does not accept the submit.
     */
    private int pendingPosition = -1;
    private CarModelBean pendingModel;

    /**
     * Runs on the looper of the thread that constructs the dialog. It reads only msg.obj, the tab
     * status from requestUpdate, and saves that tab in the application flags: 1 means reservation,
     * 2 means on demand, and 0 or any other value means all.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int status = (int) msg.obj;
            if (status == 0) {
                saveAllTab();
            } else if (status == 2) {
                saveOnDemandTab();
            } else if (status == 1) {
                saveReservationTab();
            } else {
                saveAllTab();
            }
        }
    };

    public CarModelDialog(Activity activity) {
        this.activity = activity;
        this.resources = activity.getResources();
        density = resources.getDisplayMetrics().density;
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Inflates the sheet and sets up a two-column grid. The Dialog itself is created only while
     * the activity is not finishing; otherwise dialog stays null, and show, dismiss and the
     * dismiss listener are skipped.
     */
    public CarModelDialog buildDialog() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.yc_bottom_dialog, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        backButton = (ImageView) view.findViewById(R.id.btn_shortcut_back);
        confirmButton = (Button) view.findViewById(R.id.btn_shortcut_confirm);
        tabLayout = (YCTabLayout) view.findViewById(R.id.tabLayout_order_type);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration((int) (7.5 * density))); // 添加等分间隔
        if (activity != null && !activity.isFinishing()) {
            dialog = new Dialog(activity, R.style.ActionSheetDialogStyle);
            dialog.setContentView(view);
            Window dialogWindow = dialog.getWindow();
            // Anchors the window to the bottom at full width with wrap-content height, which gives
            // the bottom-sheet shape.
            dialogWindow.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            layoutParams.x = 0;
            layoutParams.y = 0;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(layoutParams);
        }

        return this;
    }

    /**
     * Must follow buildDialog, which supplies recyclerView, both buttons and tabLayout.
     */
    public CarModelDialog setCarModels(List<CarModelBean> carModels) {
        this.carModels = carModels;
        adapter = new CarModelAdapter(activity);
        recyclerView.setAdapter(adapter);
        adapter.setCarModels(carModels);
        adapter.setOnCarModelClickListener(this);
        for (int i = 0; i < carModels.size(); i++) {
            CarModelBean temp = carModels.get(i);

            // 默认第一个选中
            if (i == 0 && carModels.size() > 0) {
                // The first model counts as selected when is_select is 0 or 1, the others only
                // when it is 1; for flags [0, 1, 0, 1], items 0, 1 and 3 are added. The list is
                // appended to rather than reset, so a second call without a dismiss in between
                // adds the entries again.
                if (temp.getIs_select() == 0 || temp.getIs_select() == 1) {
                    selectedModels.add(temp);
                }
            } else {
                if (temp.getIs_select() == 1) {
                    selectedModels.add(temp);
                }
            }
        }

        // Installs the default button handlers with no extra listener, so each button at least
        // closes the dialog.
        setConfirmListener("", null);
        setBackListener("", null);

        if (dialog != null) {
            // Because dismiss clears the selection and drops carModels, the dialog needs
            // setCarModels again before it can be reused.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (selectedModels != null) {
                        selectedModels.clear();
                    }
                    CarModelDialog.this.carModels = null;
                }
            });
        }

        // Tabs are added in the order on demand, reservation, all, and they send statuses 2, 1 and
        // 0 respectively.
        tabLayout.addTab("随叫随到", new YCTabLayout.ClickChecker() {
            @Override
            public boolean canSelect(View tabView) {
                // The request is sent whether or not the network is connected; the connection
                // state only decides whether the tab may become selected.
                if (NetworkUtils.isNetworkConnected(activity)) {
                    requestUpdate(50, 2);
                    return true;
                } else {
                    requestUpdate(50, 2);
                    return false;
                }
            }
        }).addTab("预约", new YCTabLayout.ClickChecker() {
            @Override
            public boolean canSelect(View tabView) {

                if (NetworkUtils.isNetworkConnected(activity)) {
                    requestUpdate(50, 1);
                    return true;
                } else {
                    requestUpdate(50, 1);
                    return false;
                }
            }
        }).addTab("全部", new YCTabLayout.ClickChecker() {
            @Override
            public boolean canSelect(View tabView) {

                if (NetworkUtils.isNetworkConnected(activity)) {
                    requestUpdate(50, 0);
                    return true;
                } else {
                    requestUpdate(50, 0);
                    return false;
                }
            }
        });


        // These flags are written by the handler's save methods after a successful tab request:
        // compass marks all, sound marks on demand and vibrate marks reservation. When none is
        // set, the all tab is chosen.
        boolean compassEnabled = ZentafenApplication.getInstance().isCompassEnabled();
        boolean soundEnabled = ZentafenApplication.getInstance().isSoundEnabled();
        boolean vibrateEnabled = ZentafenApplication.getInstance().isVibrateEnabled();

        Log2.debug("&&&", "" + compassEnabled + "," + soundEnabled + "," + vibrateEnabled);

        if (compassEnabled) {
            tabLayout.setCurItem(2);
        } else if (soundEnabled) {
            tabLayout.setCurItem(0);
        } else if (vibrateEnabled) {
            tabLayout.setCurItem(1);
        } else {
            tabLayout.setCurItem(2);
        }

        return this;
    }

    public CarModelDialog setSuccessListener(OnSuccessListener listener) {
        this.successListener = listener;
        return this;
    }

    public CarModelDialog setConfirmListener(String text, final View.OnClickListener listener) {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens SettingOrderOperationActivity, closes the dialog, and only then calls the
                // caller's listener if one was given.
                SettingOrderOperationActivity.start(activity, null);
                CarModelDialog.this.dismiss();

                if (listener != null) {
                    listener.onClick(view);
                }
            }
        });
        return this;
    }

    public CarModelDialog setBackListener(String text, final View.OnClickListener listener) {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CarModelDialog.this.dismiss();
                if (listener != null) {
                    listener.onClick(view);
                }
            }
        });
        return this;
    }


    /**
     * Skips showing when the activity is null, destroyed or finishing. isDestroyed exists only
     * from API 17, so older devices rely on the finishing check alone.
     */
    public void show() {
        if (activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }

        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Uses the same activity checks as show, so the dialog is left as it is once its activity is
     * finishing or destroyed.
     */
    public void dismiss() {
        if (activity == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onCarModelClick(int position, View view) {
        // Checks run in this order: network, a loaded list, the fixed first item, then the
        // car-type limit. Only a click that passes all of them toggles a model and submits.
        if (!NetworkUtils.isNetworkConnected(activity)) {

            ToastUtils.showLong(activity.getApplication(), "网络不给力");
            return;
        }
        if (carModels == null)
            return;

        // 第一项不可切换
        if (position == 0) {
            return;
        }

        if (carModels.size() == 0)
            return;
        CarModelBean selected = carModels.get(position);
        CarModelBean recommended = carModels.get(0);
        // When OrderRules limits car types, switching is refused unless the first model has id 78,
        // and a toast explains the refusal.
        if (OrderRules.isCarTypeLimited() && 78 != recommended.getId()) {

            ToastUtils.showShortRes(activity, R.string.driver_info_taxi_select_car_type);
            return;
        }
        toggleSelect(position, selected);
    }

    /**
     * Flips the item before the request so the grid updates at once, and records it as the pending
     * toggle that submit undoes on failure.
     */
    private void toggleSelect(int position, CarModelBean carModelBean) {
        flipSelection(position, carModelBean);
        pendingPosition = position;
        pendingModel = carModelBean;
        submit(activity);
    }

    /**
     * Flipping a second time undoes the earlier flip. Nothing happens after dismiss has nulled
     * carModels or when no toggle was recorded.
     */
    private void revertToggle(int position, CarModelBean carModelBean) {
        if (carModels == null || carModelBean == null || position < 0) {
            return;
        }
        flipSelection(position, carModelBean);
    }

    /**
     * Keeps selectedModels, the bean's is_select field and the grid cell in step: a removed model
     * gets 0 and an added model gets 1.
     */
    private void flipSelection(int position, CarModelBean carModelBean) {
        if (isSelected(carModelBean)) {
            selectedModels.remove(carModelBean);
            setSelectState(position, 0);
        } else {
            selectedModels.add(carModelBean);
            setSelectState(position, 1);
        }
        adapter.notifyItemChanged(position);
    }

    private void setSelectState(final int position, int isSelect) {
        if (carModels != null && !carModels.isEmpty()) {
            final CarModelBean oldBean = carModels.get(position);
            oldBean.setIs_select(isSelect);
        }
    }

    /**
     * Matches by id rather than by reference, so a different bean object with the same id counts
     * as selected.
     */
    private boolean isSelected(final CarModelBean carModelBean) {
        for (int i = 0; i < selectedModels.size(); i++) {
            if (selectedModels.get(i).getId() == carModelBean.getId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies the pending toggle into finals before the call, so the callback reverts the toggle it
     * was made for even if another toggle changes the fields in the meantime.
     */
    private void submit(final Activity activity) {
        LoadingDialogHelper.showLoadingWithText(activity, "正在提交");
        final int togglePosition = pendingPosition;
        final CarModelBean toggleModel = pendingModel;
        // Sends the full selected list, not just the model that changed.
        CarModelApi.getInstance().submitCarTypes(selectedModels, new Callback2<Integer>() {
            @Override
            public void onSuccess(Integer integer, String s) {
                LoadingDialogHelper.dismissLoading();
                // A code of 200 keeps the flip and notifies the success listener if the activity
                // is not finishing; any other code reverts the flip.
                if (integer == 200) {
                    if (activity != null) {
                        if (!activity.isFinishing() && successListener != null) {
                            successListener.onSuccess();
                        }
                        ToastUtils.showLong(activity, "车型修改成功");
                    }
                } else {
                    revertToggle(togglePosition, toggleModel);
                    if (activity != null) {
                        ToastUtils.showLong(activity, "修改车型失败");
                    }
                }
            }

            @Override
            public void onError(String s) {
                LoadingDialogHelper.dismissLoading();
                revertToggle(togglePosition, toggleModel);
                if (activity != null) {
                    ToastUtils.showLong(activity, s);
                }
            }
        });
    }

    /**
     * Posts a driver option change for the given type and status. The handler message is sent only
     * when both the outer code and msg.ret_code are 200; otherwise the tab flags stay unchanged.
     */
    private void requestUpdate(final int type, final int status) {
        LoadingDialogHelper.showLoadingWithText(activity, "正在提交");
        HttpRequestTask.PostCallback cb = new HttpRequestTask.PostCallback() {

            @Override
            public void onSuccess(JSONObject reText) {
                LoadingDialogHelper.dismissLoading();

                Message msg = new Message();
                msg.what = type;
                msg.obj = status;
                // arg1 starts at -1 and becomes 1 on success, but the handler reads only obj.
                msg.arg1 = -1;

                // A missing code reads as -1, so such a reply only closes the loading dialog and
                // shows no toast.
                int code = reText.optInt("code", -1);
                if (code == 200) {
                    JSONObject jsonObject = reText.optJSONObject("msg");
                    int ret_code = jsonObject.optInt("ret_code");
                    String ret_msg = jsonObject.optString("ret_msg");
                    if (ret_code == 200) {
                        msg.arg1 = 1;
                        handler.sendMessage(msg);
                        if (activity != null && !activity.isFinishing() && successListener != null) {
                            successListener.onSuccess();
                        }
                    } else {
                        PhoneUtils.showToast(ret_msg);
                    }
                }
            }

            @Override
            public void onFailure(int code, String error) {
                LoadingDialogHelper.dismissLoading();
                ToastUtils.showShortResOnce(activity, R.string.network_tip);
            }

        };
        HttpRequestTask requestTask = new HttpRequestTask(activity, cb, "POST");
        Map<String, Object> params = requestTask.getParams();
        params.put("type", type);
        params.put("status", mapStatus(status));
        if (type == 6) {
            params.put("extra", selectedExtra);
        }

        requestTask.setUrlAndParams(DriverConstants.driverOptionUrl, params);
        requestTask.startRequest();

    }

    /**
     * Each save method sets exactly one of the three flags to true, which is the form setCarModels
     * reads back.
     */
    private void saveOnDemandTab() {
        ZentafenApplication.getInstance().setSoundEnabled(true);
        ZentafenApplication.getInstance().setVibrateEnabled(false);
        ZentafenApplication.getInstance().setCompassEnabled(false);
    }

    private void saveReservationTab() {
        ZentafenApplication.getInstance().setVibrateEnabled(true);
        ZentafenApplication.getInstance().setSoundEnabled(false);
        ZentafenApplication.getInstance().setCompassEnabled(false);
    }

    private void saveAllTab() {
        ZentafenApplication.getInstance().setCompassEnabled(true);
        ZentafenApplication.getInstance().setVibrateEnabled(false);
        ZentafenApplication.getInstance().setSoundEnabled(false);
    }

    /**
     * Returns 0, 1 and 2 unchanged and sends any other status as 0, the same value the handler
     * treats as all.
     */
    private int mapStatus(int status) {
        if (status == 0) {
            return 0;
        } else if (status == 1) {
            return 1;
        } else if (status == 2) {
            return 2;
        }
        return 0;
    }

    public interface OnSuccessListener {
        void onSuccess();
    }

    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {

            // Gives each cell space above and below, twice that on the right and none on the left.
            // At density 2, space is (int)(7.5 * 2) = 15 px, so the right gap is 30 px.
            outRect.set(0, space, space * 2, space);
        }
    }

}
