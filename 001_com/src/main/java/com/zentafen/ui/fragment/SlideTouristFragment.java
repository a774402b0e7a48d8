/*
 * Side-menu fragment for visitors who are not logged in, showing the app version and offering
 * login, online customer service and a join-as-driver link. The inflated view is cached and
 * reused, its click listeners are bound in onStart, and onClick routes each item.
 */
package com.zentafen.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentafen.DriverConstants;
import com.zentafen.R;
import com.zentafen.common.StringCodec;
import com.zentafen.util.ChannelUtil;
import com.zentafen.libs.utils.NetworkUtils;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.login.NewLoginActivity;
import com.zentafen.ui.config.PreferenceStore;
import com.zentafen.ui.myyidao.menu.MyMenuNavigator;
import com.zentafen.utils.ToastUtils;

public class SlideTouristFragment extends SlideBaseFragment implements View.OnClickListener{

	private final static String TAG = "SlideTouristFragment";

	private TextView versionText;
	private TextView loginButton;
	private LinearLayout versionLayout;
	private LinearLayout joinDriverLayout;
	private LinearLayout onlineServiceLayout;

	private Activity activity;
	private View rootView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this.getActivity();

	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    // The root view is inflated once and reused; it is detached from any earlier parent first,
	    // since Android refuses to add a view that already has one.
	    if (rootView == null) {
	        rootView = inflater.inflate(R.layout.fragment_slide_tourist, container, false);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
	}
	
	@Override
	public void onStart() {
		// Runs on every start, re-finding the views in the cached root and re-attaching this
		// fragment as their listener.
		bindViews();

		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	private void bindViews() {
		if (rootView != null) {
			loginButton = (TextView) rootView.findViewById(R.id.tv_login_in);
			versionLayout = (LinearLayout) rootView.findViewById(R.id.ll_version_name);
			joinDriverLayout = (LinearLayout) rootView.findViewById(R.id.ll_join_driver);
			onlineServiceLayout = (LinearLayout) rootView.findViewById(R.id.ll_online_service);
			versionText = (TextView) rootView.findViewById(R.id.tv_version_name);

			loginButton.setOnClickListener(this);
			versionLayout.setOnClickListener(this);
			joinDriverLayout.setOnClickListener(this);
			onlineServiceLayout.setOnClickListener(this);
			versionText.setText(PhoneUtils.getAppVersionName() + "");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_login_in:
				NewLoginActivity.start(activity, null);
				break;
			case R.id.ll_online_service:
				// With a network, an empty stored URL only shows a toast and a non-empty one opens
				// the customer-service page; without a network the net_error toast is shown.
				String onlineServiceUrl = PreferenceStore.getInstance().getOnlineServiceUrl();
				if(NetworkUtils.isNetworkAvailable(getActivity())) {
					if (PhoneUtils.isAnyEmpty(onlineServiceUrl)) {
						PhoneUtils.showToast(getActivity(), "即将开启");
					} else {
						MyMenuNavigator.getInstance().openCustomerService(getActivity(),
								onlineServiceUrl);
					}
				}else{
					ToastUtils.showShortResOnce(getActivity(), R.string.net_error);
				}
				break;
			
			case R.id.ll_join_driver:
				StringBuffer sb = new StringBuffer();
				// The channel comes from the UMENG_CHANNEL manifest meta-data and is passed
				// through StringCodec.decode; only a non-empty result is appended to joinDriverUrl
				// as "&qd=" plus the value, otherwise the base URL is opened unchanged.
				String channelIDKey = ChannelUtil.getAppMetaData(activity, "UMENG_CHANNEL");
				
				if (!TextUtils.isEmpty(channelIDKey)) {
					String channelID = StringCodec.decode(channelIDKey);
					if (!TextUtils.isEmpty(channelID)) {
						sb.append("&qd=").append(channelID);
					}
				}
				Intent joinIntent = new Intent();
				joinIntent.setAction(Intent.ACTION_VIEW);

				StringBuffer uriBuffer = new StringBuffer();
				uriBuffer.append(DriverConstants.joinDriverUrl);
				uriBuffer.append(TextUtils.isEmpty(sb.toString()) ? "" : sb.toString());

				Uri uri = Uri.parse(uriBuffer.toString());

				joinIntent.setData(uri);
				// Guarded because no installed app may handle the URL; any exception is only
				// logged.
				try {
					startActivity(joinIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
				
			default:
				break;
		}
	}


}
