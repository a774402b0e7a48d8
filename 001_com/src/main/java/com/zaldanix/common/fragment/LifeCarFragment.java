/*
 * Renders one car card whose visible pane is chosen by the "type" argument: 1 is login, 2 is add
 * car, 3 is car details, 4 is retry, and 5 is a second add entry. Clicks either open login, open a
 * web page for adding, editing or viewing a car with the car master id appended, or send the
 * carOwnerLifeSuccessAction broadcast. Web pages are opened with request code 0, and a
 * RESULT_FINISH result sends the same broadcast. This gives retry and a finished web page the same
 * reload signal.
 */
package com.zaldanix.common.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldanix.Webview.WebUrls;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.zentafen.DriverConstants;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.libs.utils.NetworkUtils;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.image.ImageLoaderUtils;
import com.zentafen.login.NewLoginActivity;
import com.zentafen.ui.fragment.BaseFragment;
import com.zentafen.utils.ToastUtils;
import com.zentafen.webview.CarOwnersWebActivity;

public class LifeCarFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set only for type 3; otherwise it stays null, and the edit branch does nothing without it.
     */
    private String carId;
    /**
     * A value of 1 marks a special car: the arrow icon replaces the edit icon, the divider is
     * hidden and the page title becomes car_info.
     */
    private int carSpecial = 0;
    private ImageView carLogoView;
    private ImageView specialView;
    private TextView carNumberView, carModelView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_life_car, container, false);
        LinearLayout llLogin = (LinearLayout) rootView.findViewById(R.id.ll_life_car_login);
        LinearLayout llAdd = (LinearLayout) rootView.findViewById(R.id.ll_life_car_add);
        LinearLayout llHavingAdd = (LinearLayout) rootView.findViewById(R.id.ll_life_car_having_add);
        LinearLayout llInfo = (LinearLayout) rootView.findViewById(R.id.ll_life_car_info);
        LinearLayout llRetry = (LinearLayout) rootView.findViewById(R.id.ll_life_car_retry);

        // Every pane gets this listener, but only the pane matching "type" is made visible below.
        llLogin.setOnClickListener(this);
        llRetry.setOnClickListener(this);
        llAdd.setOnClickListener(this);
        llInfo.setOnClickListener(this);
        llHavingAdd.setOnClickListener(this);
        ImageView ivLogin = (ImageView) rootView.findViewById(R.id.ll_life_car_login_img);
        ImageView arrowView = (ImageView) rootView.findViewById(R.id.iv_life_car_info_edit);
        View view = rootView.findViewById(R.id.line);
        ivLogin.setOnClickListener(this);
        arrowView.setOnClickListener(this);

        Bundle bundle = getArguments();
        // The arguments must be set, because a null bundle throws here; a missing "type" reads as
        // 0, matches no branch, and no pane is made visible.
        int type = bundle.getInt("type");
        if (type == 1) {
            llLogin.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            llAdd.setVisibility(View.VISIBLE);
        } else if (type == 3) {
            llInfo.setVisibility(View.VISIBLE);
            String carLogo = bundle.getString("carLogo");
            String carNumber = bundle.getString("carNumber");
            String carModel = bundle.getString("carModel");
            carSpecial = bundle.getInt("carSpecial");
            carId = bundle.getString("car_id");
            carLogoView = (ImageView) rootView.findViewById(R.id.iv_carLogo);
            carNumberView = (TextView) rootView.findViewById(R.id.tv_carNumber);
            carModelView = (TextView) rootView.findViewById(R.id.tv_carModel);
            specialView = (ImageView) rootView.findViewById(R.id.iv_carSpecial);
            // For carSpecial 1 the divider becomes INVISIBLE, so it keeps its space; otherwise it
            // is shown with the edit icon.
            if (carSpecial == 1) {
                arrowView.setImageResource(R.drawable.ic_my_right_arrow1);
                view.setVisibility(View.INVISIBLE);
            } else {
                arrowView.setImageResource(R.drawable.ic_car_life_edit);
                view.setVisibility(View.VISIBLE);
            }
            carNumberView.setText(carNumber);
            // A null or empty model falls back to the fixed text "其它车型".
            carModelView.setText(TextUtils.isEmpty(carModel) ? "其它车型" : carModel);
            specialView.setVisibility(carSpecial == 1 ? View.VISIBLE : View.GONE);
            // The logo loads asynchronously, and a bitmap is applied only when one was decoded.
            ImageLoaderUtils.loadImage (carLogo, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    if (loadedImage != null){
                        carLogoView.setImageBitmap(loadedImage);
                    }
                }
            });
        } else if (type == 4) {
            llRetry.setVisibility(View.VISIBLE);
        } else if (type == 5) {
            llHavingAdd.setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_life_car_login_img:
            case R.id.ll_life_car_login://去登录
                // Both the login row and its image open login, with a null second argument.
                NewLoginActivity.start(getContext(), null);
                break;
            case R.id.ll_life_car_add://添加我车

            // The add row falls through to here, so both add panes share one flow; the analytics
            // event is sent before the network check, so it is logged even when offline.
            case R.id.ll_life_car_having_add:
                //上报友盟事件
                MobclickAgent.onEvent(getContext(), "czfw_cltj");
                if (NetworkUtils.isNetworkConnected(getActivity())) {
                    String title = getResources().getString(R.string.add_car_info);
                    // Example: with a car master id of 42 the URL is carUrl followed by
                    // "?car_master_id=42".
                    String url = WebUrls.carUrl + "?car_master_id=" + ZentafenApplication.getInstance().getCarMasterId();
                    openWebPage(title, url);
                } else {
                    ToastUtils.showShortOnce(ZentafenApplication.getInstance(), getString(R.string.network_client_error));
                    // Returning here has the same effect as the break below, since nothing follows
                    // the switch.
                    return;
                }

                break;
            case R.id.ll_life_car_retry://重新加载
                // Retry sends the same action that a finished web page sends in onActivityResult.
                Intent retryIntent = new Intent();
                retryIntent.setAction(DriverConstants.carOwnerLifeSuccessAction);
                getActivity().sendBroadcast(retryIntent);
                break;
            // Only the arrow reacts; the info row has a listener but no case, so its clicks reach
            // default and do nothing.
            case R.id.iv_life_car_info_edit:
                if (NetworkUtils.isNetworkConnected(getActivity())) {
                    if (!PhoneUtils.isAnyEmpty(new Object[]{carId})) {
                        // Example: car id 7 and master id 42 give "?car_id=7&car_master_id=42";
                        // both branches open this same URL and differ only in the title.
                        String url = WebUrls.carUrl + "?car_id=" + carId + "&car_master_id=" + ZentafenApplication.getInstance().getCarMasterId();
                        if (carSpecial == 1) {
                            String title = getResources().getString(R.string.car_info);
                            openWebPage(title, url);
                        } else {
                            String title = getResources().getString(R.string.edit_car_info);
                            openWebPage(title, url);
                        }
                    }
                } else {
                    ToastUtils.showShortOnce(ZentafenApplication.getInstance(), getString(R.string.network_client_error));
                    return;
                }

                break;
            default:
                break;
        }
    }

    /**
     * Request code 0 is the value that onActivityResult checks for.
     */
    private void openWebPage(String title, String url) {
        Intent intent = new Intent(getActivity(), CarOwnersWebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivityForResult(intent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_FINISH from that page triggers the reload broadcast; other results are
        // ignored.
        if (requestCode == 0 && resultCode == CarOwnersWebActivity.RESULT_FINISH) {
            Intent intent = new Intent();
            intent.setAction(DriverConstants.carOwnerLifeSuccessAction);
            getActivity().sendBroadcast(intent);
        }
    }
}
