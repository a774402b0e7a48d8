/*
 * Drives the new-order screen in a reactive input/output style: listener callbacks and view events
 * push values into input PublishSubjects, and the constructor wires each subject into one pipeline
 * that converts, throttles, calls the server or rebuilds the list before emitting on an output
 * subject that the view subscribes to. `attach` registers this object under the key "activity"
 * with the shared NewOrderManager and OrderDispatcher, adds it as a TtsManager listener, and sets
 * up a local broadcast receiver and an RxBus refresh subscription. `detach` undoes each of these.
 * Accepting an order posts a form on an IO thread, then handles the JSON reply on the main thread,
 * where it may show dialogs and remove the order from both order managers.
 */
package com.zentafen.ui.order.neworder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.Pair;

import com.zentafen.DriverConstants;
import com.zentafen.ZentafenApplication;
import com.zentafen.basemodule.bus.RxBus;
import com.zentafen.basemodule.bus.model.OrderListRefreshEvent;
import com.zentafen.basemodule.bus.model.TimedCount;
import com.zentafen.biz.order.OrderManager;
import com.zentafen.core.location.LocationAPI;
import com.zentafen.core.location.utils.ZentafenLocation;
import com.zentafen.libs.definition.ActivityPresenter;
import com.zentafen.libs.module.TTs.ChatMessage2;
import com.zentafen.libs.module.TTs.TtsManager;
import com.zentafen.libs.module.asyncloader.loader.TaskLoader;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.libs.utils.DialogHelper;
import com.zentafen.libs.utils.NetworkUtils;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.message.NewOrderManager;
import com.zentafen.message.OrderListener;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.OrderEntryForListItem;
import com.zentafen.model.OrderStatus;
import com.zentafen.net.service.OrderTaskService;
import com.zentafen.oauth.HttpUtils;
import com.zentafen.ui.order.neworder.adapter.NewOrderAdapter;
import com.zentafen.ui.order.neworder.viewholders.NewOrderViewHolder;
import com.zentafen.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * Splits the screen contract into Inputs, which the view and the managers call, and Outputs, which
 * the view observes.
 */
public interface NewOrderActivityViewModel {
  /**
   * Because Inputs extends the TTS, order and adapter listener types, one ViewModel instance can
   * be handed to TtsManager, NewOrderManager, OrderDispatcher and the list adapter at once.
   */
  interface Inputs extends TtsManager.TtsStateListener, OrderListener, OrderItemListener, NewOrderAdapter.ItemActionListener {
    void onAcceptItem(OrderEntryForListItem data);

    void onPriceRequest(OrderEntryForListItem data);

    void refreshList();
  }

  interface Outputs {
    Observable<OrderEntryForListItem> getItemOutput();

    Observable<OrderEntry> getEntryOutput();

    Observable<OrderEntryForListItem> getTtsOutput();

    Observable<OrderEntryForListItem> getAcceptOutput();

    /**
     * The Integer in a bargain pair is the wait strategy, 3 or 4. In a price pair it is the
     * handleAcceptResponse code: 0, -1 or 3.
     */
    Observable<Pair<Integer, OrderEntryForListItem>> getBargainResult();
    Observable<Pair<Integer, OrderEntryForListItem>> getPriceResult();

    Observable<List<OrderEntryForListItem>> getListResult();
  }

  final class ViewModel extends ActivityPresenter<NewOrderActivity>
      implements
      Inputs,
      Outputs {
    /**
     * Input subjects: each one is fed by a single callback method below and consumed by exactly
     * one pipeline built in the constructor.
     */
    private final PublishSubject<OrderEntry> entrySubject = PublishSubject.create();
    private final PublishSubject<OrderEntryForListItem> itemSubject = PublishSubject.create();
    private final PublishSubject<Pair<ChatMessage2, Boolean>> ttsSubject = PublishSubject.create();
    private final PublishSubject<OrderEntryForListItem> dismissSubject = PublishSubject.create();
    private final PublishSubject<OrderEntryForListItem> acceptSubject = PublishSubject.create();
    private final PublishSubject<OrderEntryForListItem> bargainSubject = PublishSubject.create();
    private final PublishSubject<OrderEntryForListItem> priceSubject = PublishSubject.create();
    private final PublishSubject<Void> refreshSubject = PublishSubject.create();

    /**
     * Output subjects are PublishSubjects, so a view that subscribes after an emission never
     * receives that earlier value.
     */
    private final PublishSubject<OrderEntryForListItem> itemOutput = PublishSubject.create();
    private final PublishSubject<OrderEntry> entryOutput = PublishSubject.create();
    private final PublishSubject<OrderEntryForListItem> ttsOutput = PublishSubject.create();
    private final PublishSubject<OrderEntryForListItem> acceptOutput = PublishSubject.create();
    private final PublishSubject<Pair<Integer, OrderEntryForListItem>> bargainResult = PublishSubject.create();
    private final PublishSubject<Pair<Integer, OrderEntryForListItem>> priceResult = PublishSubject.create();
    private final PublishSubject<List<OrderEntryForListItem>> listResult = PublishSubject.create();

    /**
     * Both fields are this same object, exposed through the narrower interface types so the view
     * can reach only inputs or only outputs.
     */
    public final Inputs inputs = this;
    public final Outputs outputs = this;

    /**
     * Assigned only in attach. The refresh pipeline, acceptOrder and handleAcceptResponse
     * dereference it, so those inputs require attach to have run first.
     */
    private NewOrderManager orderManager;

    /**
     * Selecting a row is handled as an accept request, through the same priceSubject path as
     * onPriceRequest.
     */
    @Override
    public void onItemSelected(final OrderEntryForListItem data) {
      onPriceRequest(data);
    }

    /**
     * Every pipeline is subscribed here, before any input can arrive. Emissions are therefore
     * never lost between construction and the first callback.
     */
    public ViewModel() {
      entrySubject.asObservable()
          .map(new Func1<OrderEntry, OrderEntryForListItem>() {
            @Override
            public OrderEntryForListItem call(OrderEntry entry) {
              // Each newly arriving order becomes a list item, exposed through getItemOutput().
              return OrderEntryForListItem.orderEntryConvertToItem(entry);
            }
          })
          .compose(untilDestroy())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(itemOutput);


      // throttleFirst passes the first tap and drops the rest within the next second. Taps at 0,
      // 400 and 1200 ms let through only the 0 and 1200 ms taps.
      itemSubject.asObservable()
          .throttleFirst(1000, TimeUnit.MILLISECONDS)
          .map(new Func1<OrderEntryForListItem, OrderEntry>() {
            @Override
            public OrderEntry call(OrderEntryForListItem data) {
              return data.getOrderEntry();
            }
          })
          .compose(untilDestroy())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(entryOutput);

      // TTS callbacks also arrive for messages that are not order items; only
      // OrderEntryForListItem messages reach the view.
      ttsSubject.asObservable()
          .filter(new Func1<Pair<ChatMessage2, Boolean>, Boolean>() {
            @Override
            public Boolean call(Pair<ChatMessage2, Boolean> par) {
              return par.first instanceof OrderEntryForListItem;
            }
          })
          .map(new Func1<Pair<ChatMessage2, Boolean>, OrderEntryForListItem>() {
            @Override
            public OrderEntryForListItem call(Pair<ChatMessage2, Boolean> pair) {
              // The boolean from onStateChanged is written into the received item itself, not into
              // a copy, and that same item is emitted.
              OrderEntryForListItem data = (OrderEntryForListItem) pair.first;
              data.setIsTTSing(pair.second);
              return data;
            }
          })
          .compose(untilDestroy())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(ttsOutput);

      // Expired items pass through unchanged, and the view receives them through getAcceptOutput.
      dismissSubject.asObservable()
          .compose(untilDestroy())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(acceptOutput)

      ;

      // No observeOn is applied here, so acceptOrder runs on whichever thread called onAcceptItem.
      acceptSubject.asObservable()
          .compose(untilDestroy())
          .subscribe(new Action1() {
                @Override
                public void call(Object data) {
                  acceptItem((OrderEntryForListItem) data);
                }

                public void acceptItem(OrderEntryForListItem data) {
                  acceptOrder(data);
                }
              });

      // Throttled like the wait taps. The wait strategy is 3 by default and 4 when Wi-Fi is
      // connected. The item is queued for speech before any price change is made.
      bargainSubject.asObservable()
          .throttleFirst(1000, TimeUnit.MILLISECONDS)
          .map(new Func1<OrderEntryForListItem, Pair<Integer, OrderEntryForListItem>>() {
            @Override
            public Pair<Integer, OrderEntryForListItem> call(OrderEntryForListItem data) {
              int waitStrategic = 3;
              if (NetworkUtils.isWifiConnected(ZentafenApplication.getInstance())) {
                waitStrategic = 4;
              }

              TtsManager.getInstance().enqueue(data);

              // For type 1 items, the pending bargain parts are folded into the estimate. With a
              // component of 5, a cursor of "3" and an estimate of 100, addPrice is 8, the bargain
              // amount becomes 8 and the estimate becomes 92. Both parts are then reset, so
              // repeating the bargain subtracts nothing more.
              if (data.getType() == 1) {
                int addPrice = data.getOrderEntry().getPaBargainAmountCmpt()
                    + PhoneUtils.parseIntSafe(data.getOrderEntry().getBargainCursorPosition());

                data.getOrderEntry().setBargainAmount(addPrice);
                data.getOrderEntry().setEstimate_price(data.getOrderEntry().getEstimate_price() - addPrice);

                data.getOrderEntry().setPaBargainAmountCmpt(0);
                data.getOrderEntry().setBargainCursorPosition("0");
              }

              return new Pair<Integer, OrderEntryForListItem>(waitStrategic, data);
            }
          })
          .compose(untilDestroy())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(bargainResult);

      // The form post in signAcceptParams blocks, so it runs on an IO thread. The reply is handled
      // back on the main thread because handleAcceptResponse can show dialogs and toasts.
      priceSubject.asObservable()
          .observeOn(Schedulers.io())
          .flatMap(new Func1<OrderEntryForListItem, Observable<Pair<String, OrderEntryForListItem>>>() {
            @Override
            public Observable<Pair<String, OrderEntryForListItem>> call(OrderEntryForListItem data) {
              return Observable.just(
                  new Pair<String, OrderEntryForListItem>(
                      signAcceptParams(data.getOrderEntry()),
                      data
                  )
              );
            }
          })
          .observeOn(AndroidSchedulers.mainThread())
          .map(new Func1<Pair<String, OrderEntryForListItem>, Pair<Integer, OrderEntryForListItem>>() {
            @Override
            public Pair<Integer, OrderEntryForListItem> call(Pair<String, OrderEntryForListItem> par) {
              int result = handleAcceptResponse(par.first, par.second.getOrderEntry());
              return new Pair<Integer, OrderEntryForListItem>(result, par.second);
            }
          })
          .compose(untilDestroy())
          .subscribe(priceResult);

      // The list is rebuilt on an IO thread. OrderManager orders come first, in their stored
      // order, followed by the unassigned orders from NewOrderManager sorted by the items' natural
      // ordering. If both sources are null or empty, the result is an empty list.
      refreshSubject.asObservable()
          .observeOn(Schedulers.io())
          .map(new Func1<Void, List<OrderEntryForListItem>>() {
            @Override
            public List<OrderEntryForListItem> call(Void data) {
              List<OrderEntryForListItem> dataSet = new ArrayList<OrderEntryForListItem>();

              List<OrderEntry> mData = OrderManager.getInstance().listOrders();

              if (mData != null && mData.size() > 0) {
                dataSet.addAll(0, OrderEntryForListItem.orderEntryConvertTolistItem(mData));
              }

              List<OrderEntry> basicPriceList = orderManager.getUnassignedOrders();

              if (basicPriceList != null && basicPriceList.size() > 0) {
                for (OrderEntry entry : basicPriceList) {
                  // Orders flagged for automatic driver accept get wait strategy 4 before they are
                  // converted to items.
                  if (entry.isDriverAcceptAuto()) {
                    entry.setWaitStrategic(4);
                  }
                }

                List<OrderEntryForListItem> list = OrderEntryForListItem.orderEntryConvertTolistItem(basicPriceList);
                OrderEntryForListItem ttsItem = null;
                // The message TtsManager is speaking now is marked as speaking. indexOf, which
                // relies on equals, then finds the matching freshly built item so the speaking
                // flag carries over into the new list.
                ChatMessage2 tmpItem = TtsManager.getInstance().getCurrentMessage();
                if (tmpItem != null && tmpItem instanceof OrderEntryForListItem) {
                  ttsItem = (OrderEntryForListItem) tmpItem;
                  ttsItem.setIsTTSing(true);
                }

                if (null != ttsItem && ttsItem.isTTSing()) {
                  int index = list.indexOf(ttsItem);
                  if (index >= 0) {
                    list.get(index).setIsTTSing(ttsItem.isTTSing());
                  }
                }

                // Sorting needs OrderEntryForListItem to be Comparable and touches only the
                // unassigned part of the list; the OrderManager entries keep their leading
                // position.
                Collections.sort(list);
                dataSet.addAll(list);
              }
              return dataSet;
            }
          })
          .compose(untilDestroy())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(listResult);
    }

    /**
     * The key "activity" must match the one used in detach; otherwise the managers keep calling
     * this object after the screen is gone.
     */
    @Override
    public void attach(@NonNull Context context, @Nullable Bundle savedInstanceState) {
      super.attach(context, savedInstanceState);
      this.orderManager = NewOrderManager.getSharedInstance(context);
      this.orderManager.registerListener("activity", this);
      OrderDispatcher.getInstance().registerListener("activity", this);
      registerReceivers();

      TtsManager.getInstance().addListener(this);
    }

    @Override
    public void bindView(@NonNull NewOrderActivity view) {
      super.bindView(view);
    }

    @Override
    public void unbindView() {
      super.unbindView();
    }

    /**
     * Reverses attach. The null checks allow detach to run even when attach never completed.
     */
    @Override
    public void detach() {
      super.detach();

      if (this.orderManager != null) {
        this.orderManager.unregisterListener("activity");
      }

      OrderDispatcher.getInstance().unregisterListener("activity");

      if (localReceiver != null) {
        unregisterReceivers();
      }

      TtsManager.getInstance().removeListener(this);
    }

    /**
     * Wait taps go to the throttled item pipeline, which emits the bare OrderEntry on
     * getEntryOutput.
     */
    @Override
    public void onWaitClick(@NonNull NewOrderViewHolder holder, @NonNull OrderEntryForListItem data) {
      itemSubject.onNext(data);
    }

    /**
     * An accept click goes through the bargain pipeline, not the server accept in priceSubject.
     */
    @Override
    public void onAcceptClick(NewOrderViewHolder newOrderViewHolder, OrderEntryForListItem data) {
      bargainSubject.onNext(data);
    }

    @Override
    public void onStateChanged(@NonNull ChatMessage2 message, boolean ttsFinished) {
      ttsSubject.onNext(new Pair<ChatMessage2, Boolean>(message, ttsFinished));
    }

    @Override
    public void onOrder(@NonNull OrderEntry entry) {
      entrySubject.onNext(entry);
    }

    @Override
    public void onExpired(OrderEntryForListItem data) {
      dismissSubject.onNext(data);
    }

    @NonNull
    @Override
    public Observable<OrderEntryForListItem> getItemOutput() {
      return itemOutput;
    }

    @NonNull
    @Override
    public Observable<OrderEntry> getEntryOutput() {
      return entryOutput;
    }

    @Override
    public Observable<OrderEntryForListItem> getTtsOutput() {
      return ttsOutput;
    }

    @Override
    public Observable<OrderEntryForListItem> getAcceptOutput() {
      return acceptOutput;
    }

    @Override
    public Observable<Pair<Integer, OrderEntryForListItem>> getBargainResult() {
      return bargainResult;
    }

    @Override
    public Observable<Pair<Integer, OrderEntryForListItem>> getPriceResult() {
      return priceResult;
    }

    @Override
    public Observable<List<OrderEntryForListItem>> getListResult() {
      return listResult;
    }

    @Override
    public void onAcceptItem(OrderEntryForListItem data) {
      acceptSubject.onNext(data);
    }

    @Override
    public void onPriceRequest(@NonNull OrderEntryForListItem data) {
      priceSubject.onNext(data);
    }

    /**
     * Not part of Inputs; the local broadcast receiver calls it to feed the bargain pipeline.
     */
    public void onBargainItem(@NonNull OrderEntryForListItem data) {
      bargainSubject.onNext(data);
    }

    /**
     * Pushes null into the Void subject purely as a trigger; the refresh pipeline ignores the
     * value.
     */
    @Override
    public void refreshList() {
      refreshSubject.onNext(null);
    }

    /**
     * Drops the cached estimate and distance responses. The arguments must equal those
     * NewOrderViewHolder uses to build its requests, or the URIs will not match the cache entries.
     * The order is then removed from the new-order manager.
     */
    private void acceptOrder(OrderEntryForListItem data) {
      OrderEntry entery = data.getOrderEntry();
      TaskLoader.getInstance().evictCache(NewOrderViewHolder.buildEstimateRequest(
          entery.getId(),
          entery.getTotal_magnification(),
          entery.getAdd_price_rate(),
          entery.getIs_driver_fixed()).uri);

      TaskLoader.getInstance().evictCache(NewOrderViewHolder.buildDistanceRequest(entery.getId(), entery.getPosition_start_lat(), entery.getPosition_start_lng()).uri);

      // The order leaves the new-order manager right after the cached estimate and distance are
      // dropped, and then its item is queued for speech.
      orderManager.removeOrder(data.getOrderEntry(), true);
      TtsManager.getInstance().enqueue(data);
    }

    /**
     * Time is the server time in whole seconds. Without a last known location, the request sends
     * latitude and longitude 0 with the "world" coordinate type and the "gps" provider.
     * driver_add_price and is_auto are always 0, and driver_accept_auto is 1 or 0 from the entry's
     * flag.
     */
    private HashMap<String, Object> buildAcceptParams(OrderEntry entry) {
      HashMap<String, Object> params = new HashMap<>();
      long time = DateUtil2.getServerTime() / 1000;
      double lat = 0;
      double lng = 0;
      String coord = "world";
      String provider = "gps";
      ZentafenLocation lastLocation = LocationAPI.getLastKnownLocation();

      if (lastLocation != null) {
        lat = lastLocation.getLatitude();
        lng = lastLocation.getLongitude();
        coord = lastLocation.getCoordinateSystem();
        provider = lastLocation.getProvider();
      }

      params.put("order_id", entry.getId());
      params.put("driver_add_price", 0);
      params.put("is_auto", 0);
      params.put("method", OrderTaskService.OpStatus.Accept.getValue());
      params.put("latitude", lat);
      params.put("longitude", lng);
      params.put("time", time);
      params.put("provider", provider);
      params.put("in_coord_type", coord);
      params.put("distance", entry.getDistance_to_start_pos());
      params.put("drive_time", entry.getDistance_time_length());
      params.put("version", String.valueOf(DriverConstants.connectPort));
      params.put("batch", entry.getBatch());
      params.put("round", entry.getRound());
      params.put("is_new_ver", 1);
      params.put("bargain_amount", entry.getBargainAmount());
      if (entry.isDriverAcceptAuto()) {
        params.put("driver_accept_auto", 1);
      } else {
        params.put("driver_accept_auto", 0);
      }
      params.put("has_withdraw_compensation", entry.getWithdrawCompensation());
      return params;
    }

    /**
     * Posts the accept parameters as a form to operateOrderUrl and returns the response text for
     * handleAcceptResponse to parse. The text may be null.
     */
    private String signAcceptParams(OrderEntry entry) {
      HashMap<String, Object> params = buildAcceptParams(entry);

      return HttpUtils.sendPostForm(DriverConstants.operateOrderUrl, PhoneUtils.buildNameValuePairs(params));
    }

    // Returns 0 when accepted, -1 when the order was dropped, 3 when it stays waiting.
    private int handleAcceptResponse(String s, OrderEntry entry) {
      String message = "接受订单失败,请重试...";
      // A null reply keeps code 0 and the default message. If parsing fails after getInt has
      // succeeded, the code read so far is kept and only the message is replaced.
      int code = 0;
      if (s != null) {
        try {
          JSONObject jsonObject = new JSONObject(s);
          code = jsonObject.getInt("code");
          message = jsonObject.getString("msg");
        } catch (Exception e) {
          message = "接受订单失败,请重试....";
        }
      }

      // On success, auto-accepted orders are marked handled in the dispatcher, and a TimedCount
      // carrying the retry time is posted on the bus. The order is then set to not-started with
      // wait strategy 0 and removed from both OrderManager and NewOrderManager.
      if (code == DriverConstants.httpOk) {
        if (entry.isDriverAcceptAuto()) {
          OrderDispatcher.getInstance().markHandled(entry.getId(), true);
        }
        RxBus.getInstance().post(new TimedCount(entry.getId(), entry.getRetry_time()));
        entry.setStatus(OrderStatus.NOTSTARTED.getValue());
        entry.setWaitStrategic(0);
        OrderManager.getInstance().removeOrder(entry);
        orderManager.removeOrderById(entry.getId(), false);
        return 0;
      } else if (code == DriverConstants.statusCode431 || code == DriverConstants.statusCode432 || code == DriverConstants.statusCode433) {
        if (!entry.isDriverAcceptAuto()) {
          PhoneUtils.showFinishableDialog(
              context,
              message,
              false,
              "提示");
        }

        if (entry.isDriverAcceptAuto()) {
          OrderDispatcher.getInstance().markHandled(entry.getId(), true);
        }
        orderManager.removeOrderById(entry.getId(), false);
        return -1;
      } else if (code == DriverConstants.statusCode555) {
        entry.setWaitStrategic(3);
        if (!entry.isDriverAcceptAuto()) {
          PhoneUtils.showFinishableDialog(
              context,
              "当前网络不给力，操作不成功，请重新接单。",
              false,
              "提示");
        }
        return 3;
      } else if (code == DriverConstants.statusCode434) {
        entry.setWaitStrategic(3);
        if (!entry.isDriverAcceptAuto()) {
          DialogHelper.showRechargeDialog(context, message + "");
        }
        return 3;
      } else {
        entry.setWaitStrategic(3);
        if (!entry.isDriverAcceptAuto()) {
          ToastUtils.showShort(context, "接受订单失败,请重试...");
        }
        return 3;
      }
    }


    /**
     * Both fields are set in registerReceivers and released in unregisterReceivers.
     */
    private BroadcastReceiverLocal localReceiver;
    private Subscription eventSubscription;

    /**
     * Listens for the local accept-order broadcast and for OrderListRefreshEvent on the RxBus.
     * Each bus event triggers refreshList on the main thread.
     */
    private void registerReceivers() {
      localReceiver = new BroadcastReceiverLocal();
      final IntentFilter localFilter = new IntentFilter();
      localFilter.addAction("com.zentafen.normal.accept.order");
      LocalBroadcastManager.getInstance(context).registerReceiver(localReceiver, localFilter);

      eventSubscription = RxBus.getInstance().toObservable(OrderListRefreshEvent.class)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Action1() {
                @Override
                public void call(Object data) {
                  onEvent((OrderListRefreshEvent) data);
                }

                public void onEvent(OrderListRefreshEvent data) {
                  refreshList();
                }
              });
    }

    /**
     * Must be paired with registerReceivers, since it uses the receiver and subscription that
     * method created.
     */
    private void unregisterReceivers() {
      LocalBroadcastManager.getInstance(context).unregisterReceiver(localReceiver);

      RxBus.getInstance().unsubscribe(eventSubscription);
    }

    /**
     * Handles only broadcasts whose source is "activity" and that carry a non-null parcelable
     * order_entry.
     */
    public class BroadcastReceiverLocal extends BroadcastReceiver {

      @Override
      public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.zentafen.normal.accept.order")) {
          String source = intent.getStringExtra("source");
          if (PhoneUtils.isAnyEmpty(source)){
            return;
          }
          if (source.equals("activity")) {
            OrderEntry entry = intent.getExtras().getParcelable("order_entry");
            if (entry != null) {
              OrderEntryForListItem item = OrderEntryForListItem.orderEntryConvertToItem(entry);
              // Type 0 skips the type-1 price adjustment in the bargain pipeline. The item is
              // still queued for speech and emitted on getBargainResult.
              item.setType(0);
              onBargainItem(item);
            }
          }
        }
      }
    }
  }
}
