/*
 * Feeds simulated orders into the shared NewOrderManager for debugging. In onCreate, two timer
 * streams each pair a 20- or 30-second interval with one order parsed from the order.json asset.
 * On every tick, each stream hands a modified copy to the manager on the main thread. A third
 * stream waits on repeatTrigger, which onStartCommand fires when the start intent carries a true
 * "repeat" extra; it re-adds the manager's first valid order with a new expiry and then stops the
 * service. onDestroy ends the two timer subscriptions.
 */
package com.zentafen.ui.debug;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.zentafen.message.NewOrderManager;
import com.zentafen.model.OrderEntry;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Func1;
import rx.functions.Func2;
import rx.Observable;
import rx.subjects.PublishSubject;
import rx.Subscription;

public class DebugPushOrderService extends Service {
	/**
	 * Carries repeat requests from onStartCommand into the pipeline built in onCreate. A
	 * PublishSubject only delivers to subscribers it already has, so the subscription in onCreate
	 * must exist before any start command arrives.
	 */
	private PublishSubject<Void> repeatTrigger = PublishSubject.create();
	private NewOrderManager orderManager;
	private long idBase = 10000000000l;
	private Subscription orderSubscription;
	private Subscription repeatSubscription;

	private Random random = new Random();

	/**
	 * Binding is not supported; returning null means the service can only be started.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		orderManager = NewOrderManager.getInstance(this);

		// combineLatest emits only after both sources have emitted. The order stream emits once,
		// so every tick of this 20-second interval re-emits that same parsed entry, the first one
		// at about 20 seconds.
		Observable<Long> timeTicker = Observable.interval(20, TimeUnit.SECONDS);
		orderSubscription = Observable.combineLatest(timeTicker, createOrderStream(), new Func2<Long, OrderEntry, OrderEntry>() {
            @Override
            public OrderEntry call(Long aLong, OrderEntry entry) {
                return entry;
            }
        }).onBackpressureDrop().map(new Func1<OrderEntry, OrderEntry>() {
            @Override
            public OrderEntry call(OrderEntry entry) {
                // Works on the result of cloneSelf rather than the emitted entry, because the same
                // parsed entry arrives on every tick.
                OrderEntry clonedEntry = null;
                try {
                    clonedEntry = entry.cloneSelf();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                clonedEntry.setId(1111111111111222l);
                // Expiry is in epoch seconds: with currentTimeMillis at 1,000,000,000,000 this
                // gives 1,000,000,000 + 20, so each order lapses about when the next tick delivers
                // another.
                clonedEntry.setExpire_time(System.currentTimeMillis() / 1000 + 20);
                return clonedEntry;
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<OrderEntry>() {
            @Override
            public void call(OrderEntry entry) {
				addOrderToManager(entry);
            }

			public void addOrderToManager(OrderEntry entry) {
				orderManager.addOrder(entry);
			}
		});
        timeTicker = Observable.interval(30, TimeUnit.SECONDS);
        repeatSubscription = Observable.combineLatest(timeTicker, createOrderStream(), new Func2<Long, OrderEntry, OrderEntry>() {
            @Override
            public OrderEntry call(Long aLong, OrderEntry entry) {
                return entry;
            }
        }).onBackpressureDrop().map(new Func1<OrderEntry, OrderEntry>() {
            @Override
            public OrderEntry call(OrderEntry entry) {
                OrderEntry clonedEntry = null;
                try {
                    clonedEntry = entry.cloneSelf();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                // Uses a different fixed id from the 20-second stream and overrides the route and
                // asap fields, so the manager receives two separate fixed ids.
                clonedEntry.setId(1111111111111333l);
                clonedEntry.setPosition_start("北京");
				clonedEntry.setPosition_end("天津");
				clonedEntry.setAsap(1);
                clonedEntry.setExpire_time(System.currentTimeMillis() / 1000 + 30);
                return clonedEntry;
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<OrderEntry>() {
            @Override
            public void call(OrderEntry entry) {
				addOrderToManager(entry);
            }

			public void addOrderToManager(OrderEntry entry) {
				orderManager.addOrder(entry);
			}
		});

		repeatTrigger.onBackpressureDrop()
				.map(new Func1<Void, OrderEntry>() {
					@Override
					public OrderEntry call(Void aVoid) {
						// Takes the first of the manager's valid orders. A null or empty list maps
						// to null, which the filter below drops, so a repeat request with no valid
						// order adds nothing and leaves the service running.
						ArrayList<OrderEntry> list = orderManager.getValidOrders();
						if (list != null && list.size() > 0) {
							return list.get(0);
						}
						return null;
					}
				})
				.filter(new Func1<OrderEntry, Boolean>() {
					@Override
					public Boolean call(OrderEntry entry) {
						return entry != null;
					}
				})
				.map(new Func1<OrderEntry, OrderEntry>() {
					@Override
					public OrderEntry call(OrderEntry entry) {
						OrderEntry clonedEntry = null;
						try {
							clonedEntry = entry.cloneSelf();
						} catch (CloneNotSupportedException e) {
							e.printStackTrace();
						}
						// nextInt(20) gives 0 to 19, and % 11 folds that to 0 to 10, so expiry
						// lands 10 to 20 seconds ahead; for example 15 % 11 = 4, giving 14
						// seconds.
						clonedEntry.setExpire_time(System.currentTimeMillis() / 1000 + (random.nextInt(20) % 11 + 10));
						// The id is left unchanged, so the added entry carries the same id as the
						// order it was taken from.
						clonedEntry.setPosition_start("这是一个重复ID的新订单");
						return clonedEntry;
					}
				})
				.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new rx.functions.Action1<OrderEntry>() {
					@Override
					public void call(OrderEntry entry) {
						addOrderToManager(entry);
					}

					public void addOrderToManager(OrderEntry entry) {
						orderManager.addOrder(entry);
						// Stopping after the add lets onDestroy run, which ends the two timer
						// subscriptions.
						stopSelf();
					}
				});
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			// getBoolean yields false when the key is absent, so only an explicit true extra
			// triggers a repeat; either way the default start mode from super is returned.
			if (bundle != null && bundle.getBoolean("repeat")) {
				// 重复一单
				repeatTrigger.onNext(null);
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private Observable<OrderEntry> createOrderStream() {
		// Starts from a single null item and moves to the io scheduler, so the asset read and the
		// JSON parsing below run off the main thread.
		return Observable.just((Object) null)
				.observeOn(rx.schedulers.Schedulers.io())
				.map(new Func1<Object, String>() {

					@Override
					public String call(Object o) {
						return loadOrderJson(o);
					}

					public String loadOrderJson(Object o) {
						return readOrderJson();
					}
				})
				.map(new Func1<String, OrderEntry>() {
					@Override
					public OrderEntry call(String orderJson) {
						OrderEntry entry = null;
						try {
							JSONObject object = new JSONObject(orderJson);
							// Expects the order under params.order. A JSONException is printed and
							// yields a null entry.
							JSONObject paramObject = object.optJSONObject("params");
							JSONObject orderObject = paramObject.optJSONObject("order");
							entry = OrderEntry.parseJSON(orderObject);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return entry;
					}
				});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both checks let onDestroy run safely even if a subscription was never created or has
		// already ended.
		if (orderSubscription != null && !orderSubscription.isUnsubscribed()) {
			orderSubscription.unsubscribe();
		}
		if (repeatSubscription != null && !repeatSubscription.isUnsubscribed()) {
			repeatSubscription.unsubscribe();
		}
		orderManager = null;
	}


	private String readOrderJson() {
		InputStream is = null;
		ByteArrayOutputStream bos = null;
		try {
			is = getAssets().open("order.json");
			bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4 * 1024];
			int count;
			// Reads in 4 KB chunks until read returns -1, then decodes the whole buffer as UTF-8.
			// Any exception is printed and null is returned, and finally closes both streams in
			// either case.
			while ((count = is.read(buffer)) != -1) {
				bos.write(buffer, 0, count);
			}
			return new String(bos.toByteArray(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (bos != null) {
					bos.close();
				}
			} catch (IOException ignored) {
			}
		}
		return null;
	}

}
