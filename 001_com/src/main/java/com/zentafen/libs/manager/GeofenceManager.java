/*
 * Turns order status changes into voice reminders and server reports driven by geofence events.
 * READY and STARTED statuses start or restart GeofenceService with a fence list, and COMPLETED
 * clears reminder flags and stored progress and then stops it. The service rebuilds its fences on
 * each start command and receives fence broadcasts. It routes them by customId into four subjects,
 * whose pipelines, wired in the constructor, check the current order status, play one-shot
 * reminders, post events and record progress in the "sp_geofence" preferences keyed by order id.
 * Entering the start_in fence while STARTED replaces all fences with a single start_out fence
 * around the same center.
 */
package com.zentafen.libs.manager;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.TypeReference;
import com.amap.api.fence.GeoFence;
import com.amap.api.fence.GeoFenceClient;
import com.amap.api.fence.GeoFenceListener;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.zentafen.DriverConstants;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.audio.AudioSource;
import com.zentafen.biz.api.Callback2;
import com.zentafen.biz.orderstatus.OrderStatusChecker;
import com.zentafen.biz.order.OrderManager;
import com.zentafen.feature.meter.OrderRules;
import com.zentafen.libs.module.TTs.DefaultChatMessage;
import com.zentafen.libs.module.TTs.TtsManager;
import com.zentafen.libs.utils.PreferenceUtils;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.OrderStatus;
import com.zentafen.model.YDGeofence;
import com.zentafen.oauth.NR;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeofenceManager {

    public static void dispatchOrderStatus(Context context, int orderStatus, long orderId) {
        dispatchOrderStatusWithFences(context, orderStatus, orderId, null);
    }

    public static void dispatchOrderStatusWithFences(Context context, int orderStatus,
        long orderId, ArrayList<YDGeofence> geofences) {
        // READY or STARTED (re)starts the service with the given fences; COMPLETED resets the
        // static flags first and then stops it; any other status does nothing.
        if (orderStatus == OrderStatus.READY.getValue() || orderStatus == OrderStatus.STARTED
            .getValue()) {
            startGeofenceService(context, orderStatus, orderId, geofences);
        } else if (orderStatus == OrderStatus.COMPLETED.getValue()) {
            resetReminderFlags();
            stopGeofenceService(context);
        }
    }

    private static void startGeofenceService(Context context, int orderStatus, long orderId,
        @NonNull ArrayList<YDGeofence> geofences) {
        Intent intent = new Intent(context, GeofenceService.class);
        intent.putExtra("orderstatus", orderStatus);
        intent.putExtra("orderid", orderId);
        intent.putParcelableArrayListExtra("geofences", geofences);
        context.startService(intent);
    }

    private static void stopGeofenceService(Context context) {
        // Progress entries for every order are wiped before stopping, so a later order starts with
        // no recorded fence status.
        PreferenceUtils.clearPreferences("sp_geofence");
        context.stopService(new Intent(context, GeofenceService.class));
    }

    /**
     * Converts a point from the BAIDU coordinate type using the application context; any exception
     * is printed and null is returned.
     */
    public static DPoint convertFromBaidu(DPoint bdPoint) {
        DPoint desPoint = null;
        try {
            CoordinateConverter converter = new CoordinateConverter(ZentafenApplication.getInstance());
            converter.from(CoordinateConverter.CoordType.BAIDU);
            converter.coord(bdPoint);
            desPoint = converter.convert();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return desPoint;
    }

    public static class GeofenceService extends Service {

        /**
         * Set from each start command and read when an event arrives, so a newer start command
         * changes which pipelines pass their filters.
         */
        private int orderStatus;
        private long orderId;
        private GeoFenceClient geoFenceClient;
        GeoFenceListener geoFenceListener = new GeoFenceListener() {
            @Override
            public void onGeoFenceCreateFinished(List<GeoFence> geoFenceList, int errorCode,
                String customId) {
            }
        };

        /**
         * Registered in onCreate and unregistered in onDestroy. The filter also admits
         * connectivity broadcasts, but only the geofence action is handled here.
         */
        private BroadcastReceiver geofenceReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("com.location.apis.geofence.broadcast".equals(action)) {
                    Bundle bundle = intent.getExtras();
                    if (null != bundle) {
                        int status = bundle.getInt("event");
                        String customId = bundle.getString("customId");
                        GeoFence fence = bundle.getParcelable("fence");
                        // Events without a customId or fence are dropped; for start_in the event
                        // value must be 1, for the three out fences it must be 2, and other values
                        // are ignored.
                        if (customId == null || fence == null) {
                            return;
                        }

                        if (customId.equals("start_in")) {
                            if (status == 1) {
                                startInSubject.onNext(fence);
                            }
                        } else if (customId.equals("start_out")) {
                            if (status == 2) {
                                startOutSubject.onNext(fence);
                            }
                        } else if (customId.equals("unstartOutFirst")) {
                            if (status == 2) {
                                unstartOutFirstSubject.onNext(fence);
                            }
                        } else if (customId.equals("unstartOutSecond")) {
                            if (status == 2) {
                                unstartOutSecondSubject.onNext(fence);
                            }
                        }
                    }
                }
            }
        };

        /**
         * PublishSubjects deliver only to subscribers present at emission; the constructor
         * subscribes all four before onCreate registers the receiver, so no early event is lost.
         */
        private rx.subjects.PublishSubject<GeoFence> startInSubject = rx.subjects.PublishSubject.create();
        private rx.subjects.PublishSubject<GeoFence> startOutSubject = rx.subjects.PublishSubject.create();
        private rx.subjects.PublishSubject<GeoFence> unstartOutFirstSubject = rx.subjects.PublishSubject.create();
        private rx.subjects.PublishSubject<GeoFence> unstartOutSecondSubject = rx.subjects.PublishSubject.create();

        public GeofenceService() {
            // Pipeline for entering start_in: acts only while STARTED, runs the balance check,
            // then the end reminder, then records start_in_ed and swaps in the exit fence.
            startInSubject.filter(new rx.functions.Func1<GeoFence, Boolean>() {
                @Override
                public Boolean call(GeoFence geoFence) {
                    return orderStatus == OrderStatus.STARTED.getValue();
                }
            }).doOnNext(new rx.functions.Action1<GeoFence>() {
                @Override
                public void call(GeoFence geoFence) {
                    playBalanceReminder();
                }

            }).doOnNext(new rx.functions.Action1<GeoFence>() {
                @Override
                public void call(GeoFence geoFence) {
                    playEndReminder();
                }
            }).subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<GeoFence>() {

                @Override
                public void call(GeoFence geoFence) {
                    //设置start_in_ed已经触发
                    PreferenceUtils
                        .putStringInPrefs("sp_geofence", orderId + "", GeofenceStatus.start_in_ed.name());
                    //设置提醒地理电栏
                    ArrayList<YDGeofence> geofences = new ArrayList<>();
                    // The new fence reuses the entered fence's center with radius 3000 and the id
                    // that the receiver routes to startOutSubject.
                    geofences.add(YDGeofence.createGeofence(geoFence.getCenter(), 3000, "start_out"));
                    // Goes back through dispatch, so startService hits this running instance and
                    // onStartCommand removes the current fences before adding only this one.
                    dispatchOrderStatusWithFences(GeofenceService.this, GeofenceService.this.orderStatus,
                        GeofenceService.this.orderId, geofences);
                }
            });

            // Pipeline for leaving start_out while STARTED: plays the operate-end reminder and
            // reports a type 2 event; nothing is written to preferences.
            startOutSubject.filter(new rx.functions.Func1<GeoFence, Boolean>() {
                @Override
                public Boolean call(GeoFence geoFence) {
                    return orderStatus == OrderStatus.STARTED.getValue();
                }
            }).doOnNext(new rx.functions.Action1<GeoFence>() {
                @Override
                public void call(GeoFence geoFence) {
                    playOperateEndReminder();
                }
            }).doOnNext(new rx.functions.Action1<GeoFence>() {
                @Override
                public void call(GeoFence geoFence) {
                    //离开电子围栏时，上报提醒事件
                    reportStartOutEvent(geoFence);
                }
            }).subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<GeoFence>() {
                @Override
                public void call(GeoFence geoFence) {
                }
            });

            // Pipeline for leaving the first fence while still READY: plays the first forgot-start
            // reminder, reports a type 1 event and records unstart_first_out_ed.
            unstartOutFirstSubject.filter(new rx.functions.Func1<GeoFence, Boolean>() {
                @Override
                public Boolean call(GeoFence geoFence) {
                    return orderStatus == OrderStatus.READY.getValue();
                }
            }).doOnNext(new rx.functions.Action1<GeoFence>() {
                @Override
                public void call(GeoFence geoFence) {
                    playForgotStartFirstReminder();
                }
            }).doOnNext(new rx.functions.Action1<GeoFence>() {
                @Override
                public void call(GeoFence geoFence) {
                    //离开第一个电子围栏时，上报提醒事件
                    reportUnstartOutEvent(geoFence);
                }
            }).subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<GeoFence>() {
                @Override
                public void call(GeoFence geoFence) {
                    //设置第一次围栏已经触发
                    PreferenceUtils.putStringInPrefs("sp_geofence", orderId + "",
                        GeofenceStatus.unstart_first_out_ed.name());
                }
            });

            // Pipeline for leaving the second fence while READY: plays the second reminder and
            // records unstart_second_out_ed, with no server report.
            unstartOutSecondSubject.filter(new rx.functions.Func1<GeoFence, Boolean>() {
                @Override
                public Boolean call(GeoFence geoFence) {
                    return orderStatus == OrderStatus.READY.getValue();
                }
            }).doOnNext(new rx.functions.Action1<GeoFence>() {
                @Override
                public void call(GeoFence geoFence) {
                    playForgotStartSecondReminder();
                }
            }).subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<GeoFence>() {
                @Override
                public void call(GeoFence geoFence) {
                    //设置第2次围栏已经触发
                    PreferenceUtils.putStringInPrefs("sp_geofence", orderId + "",
                        GeofenceStatus.unstart_second_out_ed.name());
                }
            });
        }

        @Nullable
        @Override
        public IBinder onBind(Intent intent) {
            // Returns null, so clients can only start and stop the service, not bind to it.
            return null;
        }

        @Override
        public void onCreate() {
            super.onCreate();
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            intentFilter.addAction("com.location.apis.geofence.broadcast");
            registerReceiver(geofenceReceiver, intentFilter);
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // A null intent leaves the previous status, id and fences untouched.
            if (intent != null) {
                orderStatus = intent.getIntExtra("orderstatus", 0);
                orderId = intent.getLongExtra("orderid", 0);

                // Old fences are removed before the new client is built, so each start command
                // replaces the fence set instead of adding to it.
                if (geoFenceClient != null) {
                    geoFenceClient.removeGeoFence();
                    geoFenceClient = null;
                }

                geoFenceClient = new GeoFenceClient(getApplicationContext());
                // Both entry and exit must be active, because start_in reacts to entry and the
                // other three fences react to exit.
                geoFenceClient.setActivateAction(GeoFenceClient.GEOFENCE_IN | GeoFenceClient.GEOFENCE_OUT);
                geoFenceClient.setGeoFenceListener(geoFenceListener);
                // This action string must match the receiver filter in onCreate and the check in
                // onReceive, or no events arrive.
                geoFenceClient.createPendingIntent("com.location.apis.geofence.broadcast");

                ArrayList<YDGeofence> geofences = intent.getParcelableArrayListExtra("geofences");
                // dispatchOrderStatus passes no list, so then the client is created with zero
                // fences.
                if (null != geofences && geofences.size() > 0) {
                    for (YDGeofence geo : geofences) {
                        geoFenceClient.addGeoFence(geo.getPoint(), geo.getRadius(), geo.getCustomId());
                    }
                }
            }
            // START_REDELIVER_INTENT has the system re-send the last intent if the process is
            // killed, so fences are rebuilt with the same extras.
            return START_REDELIVER_INTENT;
        }

        /**
         * Removes fences and zeroes id and status, so every filter fails afterwards; the static
         * reminder flags are left as they are.
         */
        public void resetState() {
            if (geoFenceClient != null) {
                geoFenceClient.removeGeoFence();
            }
            orderStatus = 0;
            orderId = 0;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            resetState();
            unregisterReceiver(geofenceReceiver);
        }

        private void playBalanceReminder() {
            // An orderId of 0 means no order is set. The order is looked up by its decimal string,
            // and the three rule types return before any status check.
            if (orderId != 0) {
                final OrderEntry entry = OrderManager.getInstance().findOrderByNo(String.valueOf(orderId));
                if (entry == null) {
                    return;
                }
                //以下类型的订单不播报余额提醒
                if (OrderRules.isCaesarOrder(entry) || OrderRules.isProxyOrder(entry)
                    || OrderRules.isFixedPriceOrder(entry)) {
                    return;
                }
                // The reminder plays only when the asynchronous check succeeds with true; errors
                // are ignored.
                OrderStatusChecker.getInstance().checkOrderStatus(orderId, new Callback2<Boolean>() {
                    @Override public void onSuccess(Boolean aBoolean, String tips) {
                        if (aBoolean) {
                            TtsManager.getInstance().playMessage(new DefaultChatMessage(AudioSource.ofResource(R.raw.voice_service_end_balance_reminder),
                                false, 2, 0L));
                        }
                    }

                    @Override public void onError(String tips) {

                    }
                });
            }
        }

        private void playEndReminder() {
            // The flags are static, so each reminder plays at most once across service restarts
            // until resetReminderFlags runs on completion or through resetGeofenceState.
            if (!endReminded) {
                endReminded = true;
                TtsManager.getInstance().playMessage(new DefaultChatMessage(AudioSource.ofResource(R.raw.voice_service_end_reminder),
                    true, 2, 0L));
            }
        }

        private void playOperateEndReminder() {
            if (!operateEndReminded) {
                operateEndReminded = true;
                TtsManager.getInstance().playMessage(new DefaultChatMessage(AudioSource.ofResource(R.raw.voice_operate_end_reminder),
                    true, 2, 0L));
            }
        }

        private void playForgotStartFirstReminder() {
            if (!forgotStartFirstReminded) {
                forgotStartFirstReminded = true;
                TtsManager.getInstance().playMessage(new DefaultChatMessage(AudioSource.ofResource(R.raw.voice_forgot_start_first_reminder),
                    true, 2, 0L));
            }
        }

        private void playForgotStartSecondReminder() {
            if (!forgotStartSecondReminded) {
                forgotStartSecondReminded = true;
                TtsManager.getInstance().playMessage(new DefaultChatMessage(AudioSource.ofResource(R.raw.voice_forgot_start_second_reminder),
                    true, 2, 0L));
            }
        }

        /**
         * Posts type 2 for leaving start_out, while reportUnstartOutEvent posts type 1. Time is in
         * seconds, so 1234567 ms sends 1234. The latitude and longitude are the fence center, not
         * the device position. Both callbacks only delegate to NR's own handling.
         */
        private void reportStartOutEvent(GeoFence geoFence) {
            Map<String, Object> map = new HashMap<>();
            map.put("order_id", orderId);
            map.put("type", 2);
            map.put("time", System.currentTimeMillis() / 1000);
            map.put("latitude", geoFence.getCenter().getLatitude());
            map.put("longitude", geoFence.getCenter().getLongitude());
            new NR<Object>(new TypeReference<Object>() {
            }) {
                @Override
                public void onResultWithBody(Object datas, String msg) {
                    super.onResultWithBody(datas, msg);
                }

                @Override
                public void onErrorWithMessage(String err) {
                    super.onErrorWithMessage(err);
                }
            }.setUrlAndParams(DriverConstants.orderRemindUrl, map).setMethod(NR.Method.POST)
                .start();
        }

        private void reportUnstartOutEvent(GeoFence geoFence) {
            Map<String, Object> map = new HashMap<>();
            map.put("order_id", orderId);
            map.put("type", 1);
            map.put("time", System.currentTimeMillis() / 1000);
            map.put("latitude", geoFence.getCenter().getLatitude());
            map.put("longitude", geoFence.getCenter().getLongitude());
            new NR<Object>(new TypeReference<Object>() {
            }) {
                @Override
                public void onResultWithBody(Object datas, String msg) {
                    super.onResultWithBody(datas, msg);
                }

                @Override
                public void onErrorWithMessage(String err) {
                    super.onErrorWithMessage(err);
                }
            }.setUrlAndParams(DriverConstants.orderRemindUrl, map).setMethod(NR.Method.POST)
                .start();
        }

    }

    /**
     * Public entry for resetting the one-shot reminder flags without stopping the service.
     */
    public static void resetGeofenceState() {
        resetReminderFlags();
    }

    private static void resetReminderFlags() {
        endReminded = false;
        operateEndReminded = false;
        forgotStartFirstReminded = false;
        forgotStartSecondReminded = false;
    }

    /**
     * The values are stored by name as the preference value under the order id; each write
     * overwrites the last, so only the latest status per order is kept.
     */
    public enum GeofenceStatus {
        unstart_first_out_ed, unstart_second_out_ed, start_in_ed, start_out_ed
    }

    private static final String TAG = "GeofenceManager";
    /**
     * Process-wide flags shared by every service instance and read by the play methods to avoid
     * repeating a reminder.
     */
    private static boolean endReminded;
    private static boolean operateEndReminded;
    private static boolean forgotStartFirstReminded;
    private static boolean forgotStartSecondReminded;
}
