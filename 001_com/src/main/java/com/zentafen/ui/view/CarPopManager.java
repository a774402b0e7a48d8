/*
 * Fetches a list of home-screen popup pictures from the server, shows them in an ImagePopup, and
 * toggles an entry button. loadPics runs the network request and, on a 200 response, fills pics
 * and records lastFetchTime. showPopup builds a new popup from the cached pics, and onResume
 * chooses between reloading and reshowing depending on how old the cache is. The manager is the
 * popup's dismiss listener, so onDismiss2 drops the popup reference and passes the event on to the
 * optional closeListener. loadPics and onResume replace the stored activity first, so later toasts
 * and popups use the latest one.
 */
package com.zentafen.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;

import com.alibaba.fastjson.TypeReference;
import com.zaldanix.common.customui.ImagePopup;
import com.zaldanix.gasstation.bean.CarPopPic;
import com.umeng.analytics.MobclickAgent;
import com.zentafen.DriverConstants;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.NetworkUtils;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.oauth.NR;
import com.zentafen.ui.fragment.OrderMainFragment;
import com.zentafen.utils.ToastUtils;
import com.zentafen.webview.CarOwnersWebActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarPopManager implements ImagePopup.DismissListener {

    /**
     * Replaced by loadPics and onResume, so toasts and the popup attach to the activity passed
     * most recently.
     */
    private Activity activity;
    private ImageButton entryButton;
    /**
     * Optional; told when the popup closes, either through onDismiss2 or right after a picture is
     * tapped.
     */
    private ImagePopup.DismissListener closeListener;

    private ImagePopup popupDialog;
    /**
     * Reused as a scratch object while parsing; after a load it holds the last parsed picture.
     */
    private CarPopPic currentPic;
    private List<CarPopPic> pics;
    /**
     * Server time of the last 200 response. It stays 0 until one arrives, so onResume measures the
     * age from zero and loads afresh for any current server time of 30 minutes or more.
     */
    private long lastFetchTime;

    public CarPopManager(Activity activity, ImageButton entryButton) {
        this.activity = activity;
        this.entryButton = entryButton;
    }

    public CarPopManager(Activity activity, ImageButton entryButton, ImagePopup.DismissListener closeListener) {
        this.activity = activity;
        this.entryButton = entryButton;
        this.closeListener = closeListener;
    }

    /**
     * 获取主页弹窗图片
     */
    @SuppressLint("StaticFieldLeak")
    public void loadPics(Activity activity) {
        this.activity = activity;
        // Bail out for a missing or finishing activity, since every later step shows UI on it.
        if (this.activity == null || this.activity.isFinishing()) {
            return;
        }

        // With no network, no request is made: the user gets a toast and the entry button is
        // hidden.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showShortOnce(ZentafenApplication.getInstance(),activity.getString(R.string.network_client_error));
            entryButton.setVisibility(View.GONE);
            return;
        }

        //显示加载动画
        LoadingDialogHelper.showLoadingWithText(activity, "");
        // The anonymous request subclass handles both outcomes, and each one dismisses the loading
        // dialog first.
        new NR<JSONObject>(new TypeReference<JSONObject>() {}) {

            @Override
            public void onResultWithBody(JSONObject response, String body) {
                super.onResultWithBody(response, body);
                LoadingDialogHelper.dismissLoading();

                try {
                    int code = response.getInt("code");
                    // pics is reset before the code is checked, so a non-200 reply also empties
                    // the cached list and a later showPopup shows nothing.
                    pics = new ArrayList<>();
                    if (200 == code) {
                        // Only a 200 response refreshes lastFetchTime, so after a failure the next
                        // onResume tries again.
                        lastFetchTime = DateUtil2.getServerTime();
                        JSONObject msg = response.getJSONObject("msg");
                        JSONArray pic_list = msg.getJSONArray("pic_list");
                        if (pic_list != null && pic_list.length() > 0) {
                            // The entry button is shown only when tab 0 of the order screen is
                            // current; otherwise its visibility is left as it was.
                            int currentTab = OrderMainFragment.getCurrentTab();
                            if (currentTab == 0)
                                entryButton.setVisibility(View.VISIBLE);
                            for (int i = 0; i < pic_list.length(); i++) {
                                currentPic = new CarPopPic();
                                JSONObject jsonObject = pic_list.getJSONObject(i);
                                String url = jsonObject.optString("pic");
                                String pic_href = jsonObject.optString("pic_href");
                                // optString already gives an empty string for a missing pic or
                                // pic_href; metadata_id names the same default explicitly.
                                String metadata_id = jsonObject.optString("metadata_id", "");
                                currentPic.setPic(url);
                                currentPic.setPic_href(pic_href);
                                currentPic.setMetadata_id(metadata_id);
                                // Adding at index i on a fresh list keeps pics in server order.
                                pics.add(i, currentPic);
                            }
                            if (pics.size() > 0)
                                showPopup();
                        } else {
                            // An empty pic_list is treated like a failed reply: toast and hidden
                            // entry button.
                            ToastUtils.showShortOnce(ZentafenApplication.getInstance(),CarPopManager.this.activity.getString(R.string.network_tip));
                            entryButton.setVisibility(View.GONE);
                        }
                    } else {
                        ToastUtils.showShortOnce(ZentafenApplication.getInstance(),CarPopManager.this.activity.getString(R.string.network_tip));
                        entryButton.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onErrorWithMessage(String errorMessage) {
                super.onErrorWithMessage(errorMessage);
                LoadingDialogHelper.dismissLoading();
                ToastUtils.showShortOnce(ZentafenApplication.getInstance(),CarPopManager.this.activity.getString(R.string.network_failure_tip_new));
                entryButton.setVisibility(View.GONE);
            }
        }.setUrl(DriverConstants.getPopScreenUrl)
                .setMethod(NR.Method.GET)
                .start();
    }

    /**
     * Builds a fresh ImagePopup from the cached pics on each call and does nothing while pics is
     * null or empty.
     */
    public void showPopup() {
        if (pics != null && pics.size() > 0) {
            try {
                popupDialog = new ImagePopup(activity, pics, this);
                popupDialog.setPicClickListener(new ImagePopup.PicClickListener() {
                    @Override
                    public void onPicClick(int position) {

                        // position indexes pics; the analytics event name is "tanping_" plus the
                        // picture's metadata_id, so a picture without an id reports just the
                        // prefix.
                        MobclickAgent.onEvent(activity, "tanping_" + pics.get(position).getMetadata_id());
                        CarOwnersWebActivity.start(activity, pics.get(position).getPic_href());
                        // The web page is started before the popup is hidden, and the close
                        // listener is then told directly.
                        if (popupDialog != null)
                            popupDialog.hide();
                        if (closeListener != null) // 跳转后做关闭活动的相关操作
                            closeListener.onDismiss2();
                    }
                });
                popupDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onResume(Activity activity) {
        this.activity = activity;
        if (this.activity == null || this.activity.isFinishing()) {
            return;
        }
        // Age in whole minutes: 1,799,000 ms since the last fetch divides to 29, so the cached
        // pics are shown again; 1,800,000 ms gives 30 and triggers a fresh load.
        if ((DateUtil2.getServerTime() - lastFetchTime) / (1000L * 60L ) >= 30) {
            loadPics(this.activity);
        } else {
            showPopup();
        }
        // Sent on every resume that gets past the activity check, whichever branch ran.
        PhoneUtils.sendUmengEvent(this.activity, "Home_giftbox_X_click");
    }

    /**
     * Hides the popup and calls its clear; popupDialog itself is kept until onDismiss2 or the next
     * showPopup replaces it.
     */
    public void pausePopup() {
        if (popupDialog != null) {
            try {
                popupDialog.hide();
                popupDialog.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs the same steps as pausePopup.
     */
    public void stopPopup() {
        if (popupDialog != null) {
            try {
                popupDialog.hide();
                popupDialog.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDismiss2() {
        if (popupDialog != null) {
            popupDialog = null;
        }
        if (closeListener != null) {
            closeListener.onDismiss2();
        }
    }

}
