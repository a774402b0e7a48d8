/*
 * Shows an order on a Baidu map and plans a driving route, or, when opened from the chat screens,
 * shows the driver's current position so it can be sent back. The base class drives setup through
 * initParams, initView and initData. initData reads the intent, places the start, end and current
 * markers, picks a zoom from their distance and starts a route search, whose loading dialog a 30
 * second message closes. When the order-details flag is set, a one-second message loop counts down
 * to the order's expiry on the accept button. onClick returns accept, refuse or location results
 * to the caller, and onDestroy releases the search, the listener, the icons, the map and the close
 * receiver.
 */
package com.zentafen.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.zentafen.DriverConstants;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.core.location.LocationAPI;
import com.zentafen.core.location.utils.ZentafenLocation;
import com.zentafen.libs.definition.handler.MessageDispatcher;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.libs.utils.map.navi.launcher.NaviLauncher;
import com.zentafen.model.NaviEntry;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.OrderStatus;
import com.zentafen.ui.view.WebAlertDialog;

/**
 * 查看百度地图
 */
public class ShowBDMapActivity extends NewBaseActivity implements View.OnClickListener, MessageDispatcher.MessageListener {

    private static final String LOG_TAG = "ShowBDMapActivity";
    private OrderEntry orderEntry;
    /**
     * Order pickup point in bd09ll, read from the order entry; startNavi also uses it as the
     * navigation target.
     */
    private LatLng startLatLng;
    /**
     * Position returned by the next button when opened from the chat location screen; both stay 0
     * when the location fails, and that case disables the button.
     */
    private float locationLat;
    private float locationLng;
    private String locationAddr;
    private LatLng endLatLng;
    /**
     * Driver position from the last known location, or (0,0) when none is known, which the zoom
     * step treats as unknown.
     */
    private LatLng currentLatLng;
    private BitmapDescriptor startMarkerIcon, endMarkerIcon, currentMarkerIcon, hollowMarkerIcon;
    private OverlayOptions startOverlay, endOverlay, currentOverlay;
    private LinearLayout controllerLayout;
    private ImageButton zoomInButton, zoomOutButton;
    /**
     * Zoom bounds read once from the map so the zoom buttons can refuse to go past them.
     */
    private float minZoom, maxZoom;
    /**
     * Intent key for the route mode: 1 is current position to pickup, 2 is current position to
     * destination, and anything else (default 3) is pickup to destination.
     */
    public static String EXTRA_NAVI_MODE = "ShowBDMapActivity.extra.navi.mode";
    /**
     * True when the order-details extra is set; it shows the zoom controller, starts the expiry
     * countdown and makes onDestroy remove pending countdown messages.
     */
    private boolean naviMode;
    private BaiduMap baiduMap;
    private Button acceptButton, refuseButton;
    public MapView mapView;
    final int acceptRequestCode = 10001;
    final int refuseRequestCode = 10002;
    final int naviRequestCode = 10003;

    private RoutePlanSearch routeSearch = null;

    private final int modeStartFromDriver = 1;
    private final int modeCurrentToEnd = 2;
    /**
     * Passed to sendMainWhat to start the countdown; its value 1000 equals the 0x3e8 message code
     * handled in onMainMessage and removed in onDestroy.
     */
    private final int refreshInterval = 1000;
    /**
     * Keeps the countdown rescheduling itself; cleared once the order has expired.
     */
    private boolean countdownActive = false;

    private String fromSource = null;
    private final int dialogNaviId = 0x4;

    private AlertDialog dialog = null;
    /**
     * Route mode read from EXTRA_NAVI_MODE; see that constant for the values.
     */
    private int naviTarget = 3;
    /**
     * Set when the caller is the chat driver location screen, so the next text returns the
     * location instead of starting navigation.
     */
    private boolean fromAcceptAction = false;
    /**
     * Shared dispatcher that delivers delayed main-thread messages to onMainMessage; this activity
     * registers as its listener in initData and removes itself in onDestroy.
     */
    private MessageDispatcher timerHelper = null;

    private BroadcastReceiver closeReceiver = null;
    /**
     * On the close-all-maps broadcast the map view is destroyed and nulled before finish, so the
     * null checks in onPause, onResume and onDestroy then skip it; onDestroy unregisters this
     * receiver.
     */
    private void registerCloseReceiver(){
        closeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent arg1) {
                String action = arg1.getAction();
                if(action.equals(DriverConstants.closeAllBaiduMapAction)){
                    Log2.warn(LOG_TAG, "ACTION_CLOSE_ALL_BD_MAP");
                    if(mapView!=null){
                        mapView.onDestroy();
                        mapView = null;
                    }
                    finish();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DriverConstants.closeAllBaiduMapAction);
        registerReceiver(closeReceiver, intentFilter);
    }

    @Override
    public void initParams() {
        // Sets the layout that initView and initData look their views up in.
        setContentView(R.layout.activity_showbdmap);
    }

    @Override
    public void initView() {
        titleText.setText(getString(R.string.title_next_text));
        // The navigation text starts hidden; only the chat branches in initData make it visible
        // again.
        nextText.setVisibility(View.INVISIBLE);
        nextText.setText(getString(R.string.navigation));
        nextText.setOnClickListener(this);
        backText.setText(getString(R.string.back));
    }

    @Override
    public void initData() {
        // Registered before the null-intent early return, so the unregister in onDestroy has a
        // receiver to remove even when initData stops there.
        registerCloseReceiver();
        timerHelper = MessageDispatcher.getInstance().setListener(this);
        Intent data = getIntent();
        if (data == null) {
            return;
        }
        // A missing extra falls back to 3, the pickup-to-destination route.
        naviTarget = data.getIntExtra(EXTRA_NAVI_MODE,3);
        fromSource = data.getStringExtra(DriverConstants.comeToOrderDetailsKey);

        if(!TextUtils.isEmpty(fromSource) && fromSource.equalsIgnoreCase(DriverConstants.chatDriverLocationActivity)){
            fromAcceptAction = true;
        }

        acceptButton = (Button) findViewById(R.id.btn_accept);
        refuseButton = (Button) findViewById(R.id.btn_refuse);
        acceptButton.setOnClickListener(this);
        refuseButton.setOnClickListener(this);
        if (!TextUtils.isEmpty(fromSource) && fromSource.equalsIgnoreCase(DriverConstants.newOrderAssignMapKey)) {// 指派单地图上没有确定拒绝按钮
            acceptButton.setVisibility(View.GONE);
            refuseButton.setVisibility(View.GONE);
        }

        Bundle bundle = data.getExtras();
        if (bundle != null) {
            // orderEntry stays null when there is no extras bundle, which sends control to the
            // branches keyed only on fromSource.
            orderEntry = (OrderEntry) bundle.get(DriverConstants.orderDetailsEntryKey);
        }
        controllerLayout = (LinearLayout) findViewById(R.id.ll_orderc_controller);
        // 初始化图标,BitmapDescriptorFactory是bitmap 描述信息工厂类.
        startMarkerIcon = BitmapDescriptorFactory.fromResource(R.drawable.marker_start);
        endMarkerIcon = BitmapDescriptorFactory.fromResource(R.drawable.marker_end);
        currentMarkerIcon = BitmapDescriptorFactory.fromResource(R.drawable.marker_current);
        hollowMarkerIcon = BitmapDescriptorFactory.fromResource(R.drawable.hollow_maker);

        mapView = (MapView) findViewById(R.id.bmapView);

        baiduMap = mapView.getMap();
        baiduMap.getUiSettings().setAllGesturesEnabled(true);
        mapView.setClickable(true);

        zoomInButton = (ImageButton) findViewById(R.id.imgbtn_zoom_large);
        zoomOutButton = (ImageButton) findViewById(R.id.imgbtn_zoom_small);
        zoomInButton.setOnClickListener(this);
        zoomOutButton.setOnClickListener(this);
        minZoom = baiduMap.getMinZoomLevel();
        maxZoom = baiduMap.getMaxZoomLevel();
        // The countdown starts whenever this flag is set, even without an order entry; in that
        // case onMainMessage neither updates the button nor reschedules, so the loop stops after
        // one tick.
        naviMode = data.getBooleanExtra(DriverConstants.comeFromOrderDetailsKey, false);
        if (naviMode) {
            controllerLayout.setVisibility(View.VISIBLE);
            mapView.showZoomControls(false);
            countdownActive = true;
            timerHelper.sendMainWhat(refreshInterval);
        }
        if (orderEntry != null) {

            startLatLng = new LatLng(orderEntry.getPosition_start_lat(), orderEntry.getPosition_start_lng());
            endLatLng = new LatLng(orderEntry.getPosition_end_lat(), orderEntry.getPosition_end_lng());

            double lng = 0.0;
            double lat = 0.0;

            // The last known location is converted to bd09ll so it matches the coordinates of the
            // order points and the map.
            if(LocationAPI.getLastKnownLocation() != null){
                com.talrazo.maptoollib.coordinates.LatLng curLng = LocationAPI.getLastKnownLocation().getLatLng("bd09ll");
                currentLatLng = new LatLng(curLng.getLat(), curLng.getLon());
            }else{
                // toE6(0.0) is 0, so the current point becomes (0,0) here.
                currentLatLng = new LatLng(toE6(lat), toE6(lng));
            }

            // The end marker is built now but added only after the zoom step, and only when the
            // destination is not (0,0).
            startOverlay = new MarkerOptions().position(startLatLng).icon(startMarkerIcon);
            baiduMap.addOverlay(startOverlay);

            endOverlay = new MarkerOptions().position(endLatLng).icon(endMarkerIcon);

            currentOverlay = new MarkerOptions().position(currentLatLng).icon(currentMarkerIcon);
            baiduMap.addOverlay(currentOverlay);

            // From the chat image view, the map is cleared and redrawn with a person icon at the
            // start point; the old start icon is recycled before it is replaced, and the title and
            // next text change.
            if("com.zentafen.ui.chat.ChatLocationImageView".equals(fromSource)){
        		baiduMap.clear();

        		nextText.setVisibility(View.VISIBLE);
        		titleText.setText("查看地理位置");

        		startMarkerIcon.recycle();
                startMarkerIcon = BitmapDescriptorFactory.fromResource(R.drawable.man);
                startOverlay = new MarkerOptions().position(startLatLng).icon(startMarkerIcon);

        		baiduMap.addOverlay(startOverlay);
        		baiduMap.addOverlay(currentOverlay);
        	}
            MapStatusUpdate update = null;
            // The zoom fits the distance between the driver and the pickup only when both have
            // nonzero coordinates; otherwise it falls back to level 12.
            if (currentLatLng.latitude != 0 && currentLatLng.longitude != 0 && startLatLng.longitude != 0 && startLatLng.latitude != 0) {
                // Spans are in millionths of a degree: driver (31.0, 121.0) and pickup (31.5,
                // 121.2) give latspan 500000 and logspan about 200000, so span is 500000 and
                // getZoomLevel returns 10.
                int latspan = (int) Math.abs(currentLatLng.latitude * 1E6 - startLatLng.latitude * 1E6);
                int logspan = (int) Math.abs(currentLatLng.longitude * 1E6 - startLatLng.longitude * 1E6);
                int span = latspan > logspan ? latspan : logspan;
                update = MapStatusUpdateFactory.zoomTo(getZoomLevel(span));
            } else {
                update = MapStatusUpdateFactory.zoomTo(12);
            }
            baiduMap.setMapStatus(update);
            if (endLatLng.longitude != 0 && endLatLng.latitude != 0) {
                baiduMap.addOverlay(endOverlay);
            }
            // Centres on the pickup after the zoom is set, so the chosen zoom is shown around the
            // start point.
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(startLatLng));

            // These rules hide the navigation text for orders past the new and unstarted states
            // that have no destination, and for new orders; they only change anything after the
            // chat image branch has made the text visible.
            if (orderEntry.getStatus() != OrderStatus.NOTSTARTED.getValue()
                    && orderEntry.getStatus() != OrderStatus.NEWCOMMING.getValue()
                    && endLatLng.longitude == 0 && endLatLng.latitude == 0) {
                nextText.setVisibility(View.INVISIBLE);
            }

            if (orderEntry.getStatus() == OrderStatus.NEWCOMMING.getValue()) {
                nextText.setVisibility(View.INVISIBLE);
            }

            routeSearch = RoutePlanSearch.newInstance();
            PlanNode stNode = null;
            PlanNode enNode = null;
            // Modes 1 and 2 start the route at currentLatLng, which is (0,0) when no location is
            // known.
            if (naviTarget == modeStartFromDriver) {//从当前位置前往订单起点
                stNode = PlanNode.withLocation(currentLatLng);
                enNode = PlanNode.withLocation(startLatLng);
            } else if (naviTarget == modeCurrentToEnd) {//前往订单终点
                stNode = PlanNode.withLocation(currentLatLng);
                enNode = PlanNode.withLocation(endLatLng);
            } else {//订单起点到终点
                stNode = PlanNode.withLocation(startLatLng);
                enNode = PlanNode.withLocation(endLatLng);
            }
            // The driving route is planned with the time-first policy.
            DrivingRoutePlanOption d = new DrivingRoutePlanOption().from(stNode).to(enNode).policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_TIME_FIRST);
            // The loading dialog closes at once when drivingSearch returns true; otherwise it
            // stays until message 0x1 arrives 30 seconds later.
            LoadingDialogHelper.showLoadingWithText(this, "");
            if(routeSearch.drivingSearch(d)){
                LoadingDialogHelper.dismissLoading();
            }

            Message msg = new Message();
            msg.what = 0x1;
            timerHelper.sendMainDelayed(msg , 30000);// 30秒超时

            Message msg2 = new Message();
            msg2.what = 0x2;
            timerHelper.sendMainDelayed(msg2 , 500);
            
        } else if (fromSource != null && fromSource.equals(DriverConstants.moreActivityKey)) {
            nextText.setVisibility(View.INVISIBLE);
            baiduMap.setMapStatus(MapStatusUpdateFactory
                    .zoomTo(12));
            if (LocationAPI.getLastKnownLocation() != null) {
                com.talrazo.maptoollib.coordinates.LatLng curLng = LocationAPI.getLastKnownLocation().getLatLng("bd09ll");
                currentLatLng = new LatLng(curLng.getLat(),
                        curLng.getLon());
                currentOverlay = new MarkerOptions().position(
                        currentLatLng).icon(currentMarkerIcon);
                baiduMap.addOverlay(currentOverlay);
                baiduMap.animateMapStatus(MapStatusUpdateFactory
                        .newLatLng(currentLatLng));
            }
		} else if (DriverConstants.chatDriverLocationActivity
				.equalsIgnoreCase(fromSource)) {
			nextText.setVisibility(View.VISIBLE);
			nextText.setText("发送");

			titleText.setText("与乘客聊天");

			baiduMap.setMapStatus(MapStatusUpdateFactory
					.zoomTo(12));
			if (LocationAPI.getLastKnownLocation() != null) {
				ZentafenLocation zentafenLocation = LocationAPI.getLastKnownLocation();
				com.talrazo.maptoollib.coordinates.LatLng curLng = zentafenLocation.getLatLng("bd09ll");
				currentLatLng = new LatLng(curLng.getLat(),
						curLng.getLon());

				locationLat = (float) curLng.getLat();
				locationLng = (float) curLng.getLon();
				locationAddr = zentafenLocation.getAddrStr();
				// A placeholder is used when the location has no address, so the returned
				// locationname is not empty in this case.
				if(locationAddr == null || locationAddr.equals("")){
					locationAddr = "无法获取该位置详细地址";
				}

				// A (0,0) position counts as a failed fix: the send text is disabled and greyed,
				// the same as when no location exists.
				if(locationLat == 0 && locationLng == 0){
					showTimedToast("定位失败", 2000);
					nextText.setEnabled(false);
					nextText.setTextColor(Color.GRAY);
				}else{
					currentOverlay = new MarkerOptions().position(currentLatLng).icon(currentMarkerIcon);
					baiduMap.addOverlay(currentOverlay);
					baiduMap.animateMapStatus(MapStatusUpdateFactory
							.newLatLng(currentLatLng));
				}

			}else{
				showTimedToast("定位失败", 2000);
				nextText.setEnabled(false);
				nextText.setTextColor(Color.GRAY);
			}
		}
	}

    @Override
    protected void onStop() {
        Log2.debug(LOG_TAG, "onStop");
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPause() {
        Log2.debug(LOG_TAG, "onPause");
        super.onPause();
        // mapView can already be null here after the close broadcast.
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    protected void onResume() {
        Log2.debug(LOG_TAG, "onResume");
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // routeSearch is only created when an order entry was shown.
        if(routeSearch != null){
            routeSearch.destroy();
        }
        // Drops a pending countdown tick so it cannot fire after destruction; only naviMode starts
        // that loop.
        if (naviMode) {
            timerHelper.removeMainMessages(0x3e8);
        }
        if(timerHelper != null){
            timerHelper.removeListener(this);
        }
        // The chat image branch already recycled the first start icon, and this call recycles the
        // person icon that replaced it.
        recycleIcon(startMarkerIcon);
        recycleIcon(endMarkerIcon);
        recycleIcon(currentMarkerIcon);
        recycleIcon(hollowMarkerIcon);

        // Skipped when the close broadcast has already destroyed the map view.
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }

        unregisterReceiver(closeReceiver);
    }

    private void recycleIcon(BitmapDescriptor icon) {
        if (icon != null) {
            icon.recycle();
        }
    }

    @Override
    public void onClick(View v) {
        Intent data = null;
        switch (v.getId()) {
            // Both buttons return RESULT_OK; the caller tells accept from refuse by the
            // key_action_in_map value.
            case R.id.btn_accept:
                data = new Intent();
                data.putExtra("key_action_in_map",
                        "key_action_in_map");
                setResult(RESULT_OK, data);
                finish();
                break;
            case R.id.btn_refuse:
                data = new Intent();
                data.putExtra("key_action_in_map",
                        "action_in_map_refuse");
                setResult(RESULT_OK, data);
                finish();
                break;
            case R.id.imgbtn_zoom_large:
                // Zooms one level from the current zoom; at the bounds read in initData a toast is
                // shown instead.
                float curZoom = baiduMap.getMapStatus().zoom;
                if (curZoom < maxZoom) {
                    MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(curZoom + 1);
                    baiduMap.animateMapStatus(u);
                } else {
                    showToast("当前地图已经是最大级别");
                }
                break;
            case R.id.imgbtn_zoom_small:
                curZoom = baiduMap.getMapStatus().zoom;
                if (curZoom > minZoom) {
                    MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(curZoom - 1);
                    baiduMap.animateMapStatus(u);
                } else {
                    showToast("当前地图已经是最小级别");
                }
                break;
            // From the chat location screen the next text returns the position; from anywhere else
            // it logs an event and starts navigation.
            case R.id.next:
                 if(fromAcceptAction){
                	data = new Intent();
                	data.putExtra("latitude", locationLat);
     				data.putExtra("longtitude", locationLng);
     				data.putExtra("locationname", locationAddr);

     				setResult(RESULT_OK, data);
                	finish();
                }else{
                	PhoneUtils.sendUmengEvent(ShowBDMapActivity.this, "v3_5_page_service_order_getready_3_1");
                    startNavi();
                }
                break;
        }

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        WebAlertDialog.Builder builder = null;
        switch (id) {
            case dialogNaviId:
                builder = new WebAlertDialog.Builder(this);
                builder.setTitle(getString(R.string.navigation_tip_title));
                builder.setMessage((CharSequence) getString(R.string.navigation_tip));
                builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startNavi();
                        PhoneUtils.sendUmengEvent(ShowBDMapActivity.this, "v31_page_service_order_getready_7");
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog = builder.create();
                break;
        }
        return dialog;
    }

    /**
     * 根据经纬度跨度（乘以1E6）计算地图缩放级别
     */
    private int getZoomLevel(int span) {
        Log2.warn(LOG_TAG, "max span" + span);
        // Larger spans give smaller zoom levels, from 13 for spans under 10000 (0.01 degree) down
        // to 7 at 18750000 and above.
        if (span < 10000) {
            return 13;
        } else if (span < 50000) {
            return 12;
        } else if (span < 250000) {
            return 11;
        } else if (span < 750000) {
            return 10;
        } else if (span < 3750000) {
            return 9;
        } else if (span < 18750000) {
            return  8;
        } else {
            return 7;
        }
    }

    /**
     * Only route mode 1 launches external navigation, to the pickup point in bd09ll; other modes
     * do nothing here.
     */
    private void startNavi() {
        if (naviTarget == modeStartFromDriver) {
            NaviEntry naviEntry = new NaviEntry();
            naviEntry.setCoordType("bd09ll");
            com.talrazo.maptoollib.coordinates.LatLng startLas = new com.talrazo.maptoollib.coordinates.LatLng(startLatLng.latitude,
                    startLatLng.longitude);
            naviEntry.setEndLatLng(startLas);
            naviEntry.setFrom(LOG_TAG);
            NaviLauncher.launch(this,2, naviEntry);
        }
    }

    @Override
    public void onMainMessage(Message msg) {
        switch (msg.what) {
            // 0x1 is the 30 second route-search timeout posted in initData.
            case 0x1://超时
                LoadingDialogHelper.dismissLoading();
                break;
            case 0x3e8:
                try {
                    if (orderEntry != null) {
                        // Server time is divided by 1000 to match the expiry's unit; for example,
                        // expiry 1000060 against server time 1000000000 gives delta 60, and the
                        // button reads 接单(60)秒.
                        long current = (DateUtil2.getServerTime()) / 1000;
                        long delta = orderEntry.getExpire_time() - current;
                        if (delta <= 0) {
                            countdownActive = false;
                            // At or past expiry the loop stops and the screen closes.
                            finish();
                        } else {
                            acceptButton.setText("接单"+"("+delta+")"+"秒");
                        }
                        // While still active it reschedules itself one second later, giving one
                        // tick per second.
                        if (countdownActive) {
                            Message newmsg = Message.obtain();
                            newmsg.what = 0x3e8;
                            timerHelper.sendMainDelayed(newmsg, 1000);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onWorkerMessage(Message msg) {
    }

    private int toE6(double val) {
        // Scales degrees by one million; for example, 31.5 becomes 31500000 and 0.0 stays 0.
        return (int) (val * 1.0 * 1000.0 * 1000.0);
    }
}
