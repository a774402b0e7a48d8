/*
 * Shows a pager of car cards above a pull-to-refresh H5 home page. onCreate registers a receiver
 * for the car-owner success broadcast, and onCreateView inflates the layout once and runs
 * initView. initView picks the pager adapter from the user identity. A tourist gets one login
 * card; other users trigger a GET of the car list, which fills the static carList and builds a
 * gallery pager, or on failure a retry or add-car card. It then loads the home page into the web
 * view, and the web view's page-finished callback ends the pull refresh.
 */
package com.zentafen.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.listener.OnTopRefreshTime;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.ZentafenConfig;
import com.zentafen.common.CommonWebView;
import com.zentafen.common.CommonWebViewUtil;
import com.zentafen.common.CustomWebViewHeader;
import com.zentafen.model.UserIndentity;
import com.zentafen.oauth.NR;
import com.zentafen.ui.PreferenceStore.YCPreferenceManager;
import com.zentafen.ui.debug.DebugCarlifeActivity;
import com.zentafen.ui.view.CenterViewPager;
import com.zentafen.util.CommonUtil;
import com.zentafen.util.ZentafenProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LifeMainFragment extends BaseFragment implements CommonWebView.OnCommonWebViewListener{
	private View rootView;
	private CenterViewPager viewPager;
	private SharedPreferences preferences;
	private CommonWebView webView;
	/**
	 * Static, so it is shared by every instance of this fragment and outlives it; filled in
	 * initAdapterCar's success and read by CarFragmentPagerAdapter when it builds pages.
	 */
	private static List<HashMap<String, Object>> carList=new ArrayList<HashMap<String, Object>>();
	private XRefreshView outView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This preferences file also holds the debug URL that initView reads.
		preferences = getActivity().getSharedPreferences(
				"zentafen", Context.MODE_PRIVATE);

		// Registered on the activity here and unregistered in onDestroy, so the two must stay
		// paired.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ZentafenConfig.BROADCAST_CAR_OWNER_LIFE_SUCCESS);
		// 注册广播消息
		getActivity().registerReceiver(broadcastReceiver, intentFilter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept and reused when the view is recreated, but initView still runs
		// each time, so the car list is fetched and the page loaded again.
		if(rootView==null){
			rootView = inflater
					.inflate(R.layout.fragment_life_main, container, false);
		}
		viewPager = (CenterViewPager) rootView
				.findViewById(R.id.life_viewpager);
		initView();
		return rootView;
	}

	private void initView() {

		UserIndentity identity = ZentafenApplication.getApplication()
				.getUserIdentity();
		if (identity == UserIndentity.TOURSIT) {
			initAdapterLogin();
		} else {
			initAdapterCar();
		}
		String city=YCPreferenceManager.getInstance().getLocationCity("北京市");
		String carID=ZentafenApplication.getApplication().getCarMasterID();
		// Always sent as "1", whatever identity was checked above.
		String user_identity="1";
		// A URL saved under the debug key replaces the built home page URL; without one the H5 URL
		// is built from city, identity and car id.
		String url=preferences.getString(DebugCarlifeActivity.urlKey,//获取调试环境
				CommonWebViewUtil.getH5Str(CommonWebViewUtil.HOME_PAGE_URL, city, user_identity,carID));
		webView = (CommonWebView) rootView.findViewById(R.id.life_webview);
		webView.setOnCommonWebViewListener(this);

		 outView = (XRefreshView)rootView.findViewById(R.id.custom_view);
		 outView.setCustomHeaderView(new CustomWebViewHeader(rootView.getContext()));
		 outView.setPullLoadEnable(false);
		 outView.setPullRefreshEnable(true);
		 outView.setPinnedTime(0);
		outView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener(){
			@Override
			public void onRefresh() {
				// When offline the spinner is stopped after 500 ms, since no page load will call
				// onPageFinished to stop it; if the activity is gone the check is skipped and
				// reload runs anyway.
				if(getActivity()!=null && !CommonUtil.isNetAvaliable(getActivity())) {
					Toast.makeText(getActivity(),  "网络异常，刷新失败", Toast.LENGTH_SHORT).show();
					outView.stopRefreshDelayTime(500);
					return;
				}
				webView.reload();
			}
			@Override
			public void onLoadMore(boolean isSilence) {

			}
		});
		// Pull-to-refresh starts only when the web content is scrolled to the top; otherwise the
		// gesture scrolls the page.
		outView.setOnTopRefreshTime(new OnTopRefreshTime() {

			@Override
			public boolean isTop() {
				//设置是不是在头部
				return webView.getScrollY() == 0;
			}
		});
		webView.setCanIntentNewAc(true);
		webView.loadUrl(url);

	}

	private void initAdapterLogin() {
		FragmentStatePagerAdapter adapter = new LoginFragmentPagerAdapter(
				getChildFragmentManager());
		viewPager.setOffscreenPageLimit(0);
		viewPager.setAdapter(adapter);
	}

	/**
	 * 获取车的列表
	 */
	private void initAdapterCar() {
		// The progress shown here is closed at the end of both success and fail.
		ZentafenProgress.showProgress(getActivity(), "");
		new NR<JSONObject>(new TypeReference<JSONObject>() {
		}) {
			@Override
			public void success(JSONObject result, String resultStr) {
				super.success(result, resultStr);
				try {
					// A code other than 200 shows a toast; a missing field throws and is caught
					// below, still reaching closeProgress.
					if (result.getInt("code") == 200) {
						JSONArray car_list = result.getJSONArray("msg");

						// An empty car array changes nothing: the old carList and adapter stay.
						if (car_list != null && car_list.length() > 0) {
							carList.clear();
							for (int j = 0; j < car_list.length(); j++) {
								JSONObject obj = car_list.getJSONObject(j);
								String car_id =obj.optString("car_id");//车的ID
								String vehicle_number = obj
										.optString("vehicle_number");
								String is_driver = obj
										.optString("is_driver");
								String brand = obj.optString("brand");//品牌名字、含品牌、车系、车型
								String brand_pic = obj
										.optString("brand_pic");//品牌logo
								int is_first_car = obj
										.optInt("is_first_car");
								HashMap<String, Object> carInfo = new HashMap<String, Object>();
								carInfo.put("car_id", car_id);
								carInfo.put("vehicle_number",
										vehicle_number);
								carInfo.put("is_driver", is_driver);
								carInfo.put("brand", brand);
								carInfo.put("brand_pic",
										brand_pic);
								carInfo.put("is_first_car", is_first_car);
								// A car flagged first goes to the front. Example: A(0), B(1), C(0)
								// gives [B, A, C]; if two are flagged, the later one ends up
								// first.
								if (is_first_car==1) {
									carList.add(0, carInfo);
								} else {
									carList.add(carInfo);
								}
							}

							// The adapter is created after carList is filled, so getCount sees the
							// new size.
							FragmentStatePagerAdapter adapter = new CarFragmentPagerAdapter(
									getChildFragmentManager());

							viewPager.setAdapter(adapter);
							viewPager.setPageMargin(2);//设置页间距
							viewPager.setOffscreenPageLimit(0);//设置预加载页数
							viewPager.enableCenterLock();
							viewPager.setPageTransformer(true, new ZoomOutPageTransformer());//将viewpager设置成画廊
							viewPager.setCurrentItemInCenter(1);//设置viewpage的子界面居中
							viewPager.setCurrentItem(0,true);
						}

					} else {
						Toast.makeText(ZentafenApplication.getApplication(),
								R.string.network_tip, Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				ZentafenProgress.closeProgress();
			}

			@Override
			public void fail(String resultStr) {
				super.fail(resultStr);
				// A null result gives a single retry card (type 4); any other failure gives a
				// single add-car card (type 2).
				if(resultStr==null){
					FragmentStatePagerAdapter adapter = new RetryFragmentPagerAdapter(
							getChildFragmentManager());
					viewPager.setOffscreenPageLimit(0);
					viewPager.setAdapter(adapter);
				}else{
					FragmentStatePagerAdapter adapter = new AddCarFragmentPagerAdapter(
							getChildFragmentManager());
					viewPager.setAdapter(adapter);
					viewPager.setOffscreenPageLimit(0);
					viewPager.enableCenterLock();
					viewPager.setCurrentItemInCenter(0);
					viewPager.setCurrentItem(0,true);
				}

				ZentafenProgress.closeProgress();
			}
		}.url(ZentafenConfig.URL_GET_CAR_LIST).method(NR.Method.GET).doWork();
	}

	/**
	 * One page only, a card of type 1 for users not logged in.
	 */
	class LoginFragmentPagerAdapter extends FragmentStatePagerAdapter {
		public LoginFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
			Fragment fragment = new LifeCarFragment();
			Bundle args = new Bundle();
			args.putInt("type", 1);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public int getCount() {
			return 1;
		}
	}

	class RetryFragmentPagerAdapter extends FragmentStatePagerAdapter {
		public RetryFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
			Fragment fragment = new LifeCarFragment();
			Bundle args = new Bundle();
			args.putInt("type", 4);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public int getCount() {
			return 1;
		}
	}
	class AddCarFragmentPagerAdapter extends FragmentStatePagerAdapter {
		public AddCarFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
			Fragment fragment = new LifeCarFragment();
			Bundle args = new Bundle();
			args.putInt("type", 2);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public int getCount() {
			return 1;
		}
	}

	class CarFragmentPagerAdapter extends FragmentStatePagerAdapter {
		public CarFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public float getPageWidth(int position) {
			// At 0.8 of the pager width, part of the neighbouring cards stays visible in the
			// gallery.
			if(carList.size()>0){
				return 0.8f;
			}else{
				return 1f;
			}
		}

		@Override
		public Fragment getItem(int i) {
			Fragment fragment = new LifeCarFragment();
			Bundle args = new Bundle();
			if(carList.size()>0){
				// With fewer than 5 cars, one extra trailing page of type 5 follows the cars.
				// Example: 3 cars give 4 pages, indexes 0 to 2 of type 3 and index 3 of type 5; 5
				// cars give 5 pages of type 3 only.
				if (i == carList.size() && carList.size()<5) {
					args.putInt("type", 5);
				} else {
					args.putInt("type", 3);
					HashMap<String, Object> carInfo = carList.get(i);
					args.putString("carLogo", carInfo.get("brand_pic").toString());
					args.putString("carModel", carInfo.get("brand").toString());
					args.putString("carNumber", carInfo.get("vehicle_number").toString());
					args.putString("car_id", carInfo.get("car_id").toString());
					// is_driver is read as a string and parsed here, so it must hold an integer;
					// an empty or non-numeric value makes Integer.valueOf throw.
					args.putInt("carSpecial", Integer.valueOf(carInfo.get("is_driver").toString()));
				}
			}else{
				args.putInt("type", 2);
				
			}
			
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public int getCount() {
			// The count matches getItem: the car count plus the extra page while under 5 cars.
			return carList.size()<5?carList.size() + 1:carList.size();
		}
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// On the car-owner success broadcast, the adapter choice is redone, so a logged-in
			// user's car list is fetched again.
			if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
				String action = intent.getAction();
				if (ZentafenConfig.BROADCAST_CAR_OWNER_LIFE_SUCCESS.equals(action)) {
					// 更新列表
					UserIndentity identity = ZentafenApplication.getApplication()
							.getUserIdentity();
					if (identity == UserIndentity.TOURSIT) {
						initAdapterLogin();
					} else {
						initAdapterCar();
					}
				}
			}
		}
	};
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(broadcastReceiver!=null){
			// Pairs with the registration in onCreate on the same activity.
			getActivity().unregisterReceiver(broadcastReceiver);
		}
	}

	class ZoomOutPageTransformer implements CenterViewPager.PageTransformer {
		private static final float MIN_SCALE = 0.85f;
		private static final float MIN_ALPHA = 0.5f;

		@Override
		public void transformPage(View view, float position) {
			// Position is the page offset from the centre: 0 is centred and ±1 is one page away.
			// Pages beyond ±1 are hidden with alpha 0.
			int pageWidth = view.getWidth();
			int pageHeight = view.getHeight();

			if (position < -1) { // [-Infinity,-1)
				// This page is way off-screen to the left.
				view.setAlpha(0);

			} else if (position <= 1) { // [-1,1]
				// Modify the default slide transition to shrink the page as well
				float scaleFactor = MIN_SCALE + (1 - Math.abs(position)) * (1 - MIN_SCALE);
				float vertMargin = pageHeight * (1 - scaleFactor) / 2;
				float horzMargin = pageWidth * (1 - scaleFactor) / 2;
				// Shrinking leaves an empty margin around the page; this shift moves side pages
				// toward the centre so the gap between pages does not grow.
				if (position < 0) {
					view.setTranslationX(horzMargin - vertMargin / 2);
				} else {
					view.setTranslationX(-horzMargin + vertMargin / 2);
				}

				// Scale the page down (between MIN_SCALE and 1)
				view.setScaleX(scaleFactor);
				view.setScaleY(scaleFactor);

				// Fade the page relative to its size.
				view.setAlpha(MIN_ALPHA +
						(scaleFactor - MIN_SCALE) /
								(1 - MIN_SCALE) * (1 - MIN_ALPHA));

			} else { // (1,+Infinity]
				// This page is way off-screen to the right.
				view.setAlpha(0);
			}
		}
	}

	/**
	 * These listener callbacks are required by OnCommonWebViewListener; those with empty bodies do
	 * nothing here.
	 */
	@Override
	public void onReceivedTitle(String title) {

	}

	@Override
	public void onPageFinished(boolean refresh) {
		// Ends the pull refresh started in onRefresh once the reloaded page finishes.
		if (outView!=null){
			outView.stopRefresh();
		}
	}

	@Override
	public void onPageStarted() {

	}

	@Override
	public void onReceivedError(int errorCode, String failingUrl) {

	}

	@Override
	public void onOptCommand(String command, String params) {

	}
}
