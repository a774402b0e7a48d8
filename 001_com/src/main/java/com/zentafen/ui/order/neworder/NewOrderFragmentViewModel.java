/*
 * Turns the new-order screen's callbacks into RxJava streams. Clicks, TTS state changes, pushed
 * orders, broadcasts and bus events are each fed into an input PublishSubject. The constructor
 * wires each input subject into a pipeline that ends in an output subject, which the fragment
 * reads through NewOrderStreams. attach registers this object with NewOrderManager,
 * OrderDispatcher, TtsManager, ConfigManager and two broadcast receivers, and detach removes them.
 * The accept request runs on the io scheduler and becomes a result code: 0 on success, -1 when the
 * server refuses with 431/432/433, and 3 otherwise. refresh rebuilds the list from pending orders
 * followed by the sorted queued orders.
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
import android.text.TextUtils;

import com.zentafen.ConfigManager;
import com.zentafen.DriverConstants;
import com.zentafen.ZentafenApplication;
import com.zentafen.basemodule.bus.RxBus;
import com.zentafen.basemodule.bus.model.OrderRefreshEvent;
import com.zentafen.basemodule.bus.model.TimedCount;
import com.zentafen.biz.order.OrderManager;
import com.zentafen.component.groundhog.push.PushService;
import com.zentafen.core.location.LocationAPI;
import com.zentafen.core.location.utils.ZentafenLocation;
import com.zentafen.libs.definition.FragmentPresenter;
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
import com.zentafen.feature.meter.OrderRules;
import com.zentafen.ui.navi.AMapNaviActivities;
import com.zentafen.ui.order.neworder.adapter.NewOrderAdapter;
import com.zentafen.ui.order.neworder.viewholders.NewOrderViewHolder;
import com.zentafen.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.subjects.PublishSubject;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Groups the output streams, the input actions and ViewModel, which implements both.
 */
public interface NewOrderFragmentViewModel {

    /**
     * In ViewModel each of these returns a PublishSubject, so a subscriber only receives items
     * emitted after it subscribes; nothing is replayed.
     */
    interface NewOrderStreams {
        Observable<OrderEntry> orderEntryStream();

        Observable<OrderEntryForListItem> ttsItemStream();

        Observable<OrderEntryForListItem> itemStream();

        /**
         * The Integer is the text level set in the queue pipeline: 4 when the network is
         * available, otherwise 3.
         */
        Observable<Pair<Integer,
                OrderEntryForListItem>> acceptResultStream();

        /**
         * The Integer is the code from handleAcceptResult: 0 for success, -1 for a 431/432/433
         * refusal, 3 for any other outcome.
         */
        Observable<Pair<Integer,
                OrderEntryForListItem>> cancelResultStream();

        Observable<List<OrderEntryForListItem>> listStream();

        Observable<Boolean> connectionStream();

        Observable<Boolean> statusStream();

        Observable<OrderEntryForListItem> selectedItemStream();
    }

    /**
     * Every callback that ViewModel receives here is forwarded into one of its input subjects
     * instead of being handled inline.
     */
    interface NewOrderActions extends
            TtsManager.TtsStateListener,
            OrderListener,
            OrderItemListener,
            NewOrderAdapter.ItemActionListener  {
        void onWait(OrderEntryForListItem item);

        void refresh();

        void onAccept(OrderEntryForListItem item);

        void onBargain(OrderEntryForListItem item);
    }

    /**
     * A single object plays both roles. Inputs arrive through the NewOrderActions methods, and
     * results leave through the NewOrderStreams methods.
     */
    final class ViewModel extends FragmentPresenter<NewOrderFragment> implements NewOrderActions,
            NewOrderStreams {

        private static final String TAG = NewOrderFragmentViewModel.class.getSimpleName();
        /**
         * Each config update pushes true to statusSubject. This listener is the only source of
         * statusStream, so that stream never emits false.
         */
        private ConfigManager.ConfigListener connectionListener = new ConfigManager.ConfigListener() {

            @Override
            public void onConfigUpdated() {
                statusSubject.onNext(true);
            }
        };
        private Subscription eventSubscription;

        /**
         * Registered on LocalBroadcastManager by registerOrderReceiver. It only acts on the accept
         * action when the "source" extra is "fragment" and a parcelable "order_entry" is present.
         */
        public class BroadcastReceiverLocal extends BroadcastReceiver {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals("com.zentafen.normal.accept.order")) {
                    String source = intent.getStringExtra("source");
                    // Returns early on a missing or empty source, which also keeps the equals call
                    // below from running on null.
                    if(PhoneUtils.isAnyEmpty(source)){
                        return;
                    }
                    if(source.equals("fragment"))
                    {
                        Bundle bundle = intent.getExtras();
                        OrderEntry orderEntry = bundle.getParcelable("order_entry");
                        if(orderEntry!=null) {
                            OrderEntryForListItem item = OrderEntryForListItem.orderEntryConvertToItem(orderEntry);
                            // Type 0 skips the type-1 bargain adjustment in the queue pipeline.
                            // The item then takes the same route as an accept click via
                            // pushNewOrder.
                            item.setType(0);
                            pushNewOrder(item);
                        }
                    }
                }
            }

        }

        /**
         * Registered with the context (not locally) for the connection-status and online-mode
         * actions. It only forwards the intent to intentSubject, whose pipeline derives the
         * boolean.
         */
        final class IntentForwardReceiver extends BroadcastReceiver {

            @Override
            public void onReceive(Context context, Intent intent) {
                onConnectionIntent(intent);
            }

        }

        /**
         * Input subjects start here. Each receives values from one callback or action method and
         * is consumed by one pipeline in the constructor.
         */
        private final PublishSubject<OrderEntry>
                rawOrderSubject = PublishSubject.create();

        private final PublishSubject<OrderEntryForListItem> itemClickSubject = PublishSubject.create();
        private final PublishSubject<Pair<ChatMessage2, Boolean>> ttsStateSubject = PublishSubject.create();
        private final PublishSubject<OrderEntryForListItem> itemPrefetchSubject = PublishSubject.create();
        private final PublishSubject<OrderEntryForListItem> acceptSubject = PublishSubject.create();
        private final PublishSubject<OrderEntryForListItem> confirmSubject = PublishSubject.create();
        private final PublishSubject<OrderEntryForListItem> queueSubject = PublishSubject.create();
        private final PublishSubject<OrderEntryForListItem> bargainSubject = PublishSubject.create();
        private final PublishSubject<Void> refreshSubject = PublishSubject.create();
        private final PublishSubject<Intent> intentSubject = PublishSubject.create();

        /**
         * Output subjects start here. Each is the end of a constructor pipeline and is returned
         * as-is by the matching stream method.
         */
        private final PublishSubject<OrderEntryForListItem> selectedItemSubject = PublishSubject.create();
        private final PublishSubject<OrderEntry> orderEntrySubject = PublishSubject.create();
        private final PublishSubject<OrderEntryForListItem> ttsItemSubject = PublishSubject.create();
        private final PublishSubject<OrderEntryForListItem> itemSubject = PublishSubject.create();
        private final PublishSubject<Pair<Integer,
                OrderEntryForListItem>> acceptResultSubject = PublishSubject.create();

        private final PublishSubject<Pair<Integer,
                OrderEntryForListItem>> cancelResultSubject = PublishSubject.create();
        private final PublishSubject<List<OrderEntryForListItem>> listSubject =
                PublishSubject.create();
        private final PublishSubject<Boolean> connectionSubject =
                PublishSubject.create();
        private final PublishSubject<Boolean> statusSubject =
                PublishSubject.create();

        private NewOrderManager messageCenter;
        private BroadcastReceiverLocal localReceiver;

        private IntentForwardReceiver intentReceiver;

        /**
         * Both fields are this same instance, typed as the actions side and the streams side.
         */
        public final NewOrderActions self = this;

        public final NewOrderStreams streams = this;

        /**
         * Feeds bargainSubject exactly as onBargain does, so selecting an item sends an accept
         * request to the server.
         */
        @Override
        public void onItemSelected(OrderEntryForListItem item) {
            bargainSubject.onNext(item);
        }

        public ViewModel() {
            // A pushed order is converted to a list item and re-emitted on selectedItemStream on
            // the main thread.
            rawOrderSubject
                    .asObservable()
                    .map(new Func1<OrderEntry, OrderEntryForListItem>() {
                        @Override
                        public OrderEntryForListItem call(OrderEntry orderEntry) {
                            return OrderEntryForListItem.orderEntryConvertToItem(orderEntry);
                        }
                    })
                    .compose(untilDetach())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(selectedItemSubject);

            // throttleFirst keeps only the first click in each one-second window. For clicks at 0,
            // 400 and 1200 ms, the ones at 0 and 1200 pass. The OrderEntry then goes to
            // orderEntryStream.
            itemClickSubject
                    .asObservable()
                    .throttleFirst(1000, TimeUnit.MILLISECONDS)
                    .map(new Func1<OrderEntryForListItem, OrderEntry> () {
                        @Override
                        public OrderEntry call(OrderEntryForListItem item) {
                            return item.getOrderEntry();
                        }
                    })
                    .compose(untilDetach())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(orderEntrySubject);

            // Expired items reach itemStream unchanged, only moved to the main thread.
            itemPrefetchSubject
                    .asObservable()
                    .compose(untilDetach())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(itemSubject);

            // Items from onWait are spoken or signalled by speakOrder on the main thread.
            acceptSubject
                    .asObservable()
                    .compose(untilDetach())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object o) {
                            speak((OrderEntryForListItem) o);
                        }

                        public void speak(OrderEntryForListItem item) {
                            speakOrder(item);
                        }
                    });

            // Drops TTS messages that are not order items. For order items it writes the speaking
            // flag onto the item object itself before emitting it on ttsItemStream.
            ttsStateSubject
                    .asObservable()
                    .filter(new Func1<Pair<ChatMessage2, Boolean>, Boolean>() {
                        @Override
                        public Boolean call(Pair<ChatMessage2, Boolean> pair) {
                            return pair.first instanceof OrderEntryForListItem;
                        }
                    })
                    .map(new Func1<Pair<ChatMessage2, Boolean>, OrderEntryForListItem>() {
                        @Override
                        public OrderEntryForListItem call(Pair<ChatMessage2, Boolean> pair) {
                            OrderEntryForListItem item = (OrderEntryForListItem) pair.first;
                            item.setIsTTSing(pair.second);
                            return item;
                        }
                    })
                    .compose(untilDetach())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ttsItemSubject);

            // Items from onAccept go to prefetchAndAccept on the main thread.
            confirmSubject
                    .asObservable()
                    .compose(untilDetach())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object o) {
                            accept((OrderEntryForListItem) o);
                        }

                        public void accept(OrderEntryForListItem item) {
                            prefetchAndAccept(item);
                        }
                    });

            // Items from accept clicks and the local accept broadcast are throttled to one per
            // second. Each is enqueued for speech, and type-1 items have their bargain folded into
            // the estimate. The item is then emitted on acceptResultStream with a text level.
            queueSubject
                    .asObservable()
                    .throttleFirst(1000, TimeUnit.MILLISECONDS)
                    .map(new Func1<OrderEntryForListItem,
                            Pair<Integer,
                                    OrderEntryForListItem>>() {
                        @Override
                        public Pair<Integer, OrderEntryForListItem> call(OrderEntryForListItem item) {
                            int textLevel = NetworkUtils.isNetworkAvailable(ZentafenApplication
                                    .getInstance()) ?
                                    4 : 3;
                            // Enqueueing happens for every type, before the bargain adjustment
                            // below.
                            TtsManager.getInstance().enqueue(item);
                            // Example: PaBargainAmountCmpt 5 and cursor "3" give amount 8, so an
                            // estimate of 30.0 becomes 22.0. Resetting both inputs to 0 means a
                            // later pass computes 0 and subtracts nothing more.
                            if (item.getType() == 1) {
                                int amount = item.getOrderEntry().getPaBargainAmountCmpt()
                                        + PhoneUtils
                                        .parseIntSafe(item.getOrderEntry().getBargainCursorPosition());
                                item.getOrderEntry().setBargainAmount(amount);
                                double estimate_price = item.getOrderEntry().getEstimate_price();
                                //让司机端看到的预估价为 减去优惠后的预估价
                                item.getOrderEntry().setEstimate_price(estimate_price-amount);
                                item.getOrderEntry().setPaBargainAmountCmpt(0);
                                //重置游标位置
                                item.getOrderEntry().setBargainCursorPosition("0");
                            }
                            return new Pair<>(textLevel, item);
                            }
                    })
                    .compose(untilDetach())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(acceptResultSubject);

            // Fed by onBargain and onItemSelected. The blocking form post runs on the io
            // scheduler. Parsing then moves to the main thread, because handleAcceptResult may
            // show dialogs and toasts.
            bargainSubject
                    .asObservable()
                    .observeOn(Schedulers.io())
                    .flatMap(new Func1<OrderEntryForListItem, Observable<Pair<String, OrderEntryForListItem>>>() {
                        @Override
                        public Observable<Pair<String, OrderEntryForListItem>> call(OrderEntryForListItem item) {
                            // Wrapping in just makes this flatMap act like a map. The response
                            // string travels with its item so the result can be paired back to it.
                            return Observable
                                    .just(new Pair<>(signAcceptParams(item.getOrderEntry()), item));
                        }

                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new Func1<Pair<String, OrderEntryForListItem>, Pair<Integer, OrderEntryForListItem>>() {
                        @Override
                        public Pair<Integer, OrderEntryForListItem> call(Pair<String, OrderEntryForListItem> items) {
                            int result = handleAcceptResult(items.first,
                                    items.second.getOrderEntry());
                            return new Pair<>(result, items.second);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(cancelResultSubject);

            // Rebuilds the list on the io scheduler. messageCenter is only assigned in attach, so
            // refresh must not fire before attach.
            refreshSubject
                    .asObservable()
                    .observeOn(Schedulers.io())
                    .map(new Func1<Void, List<OrderEntryForListItem>>() {
                        @Override
                        public List<OrderEntryForListItem> call(Void items) {
                            List<OrderEntryForListItem> newItems = new ArrayList<>();
                            // pending orders
                            List<OrderEntry> unhandledOrders = OrderManager
                                    .getInstance()
                                    .listOrders();
                            if (unhandledOrders != null && unhandledOrders
                                    .size
                                            () > 0) {
                                // Pending orders from OrderManager go first, in their original
                                // order. Only the queued orders below are sorted.
                                newItems
                                        .addAll(0,
                                                OrderEntryForListItem
                                                        .orderEntryConvertTolistItem
                                                                (unhandledOrders));
                            }
                            // queue orders
                            List<OrderEntry> orders = messageCenter
                                    .getUnassignedOrders();
                            if (orders != null && orders.size() > 0) {

                                for (OrderEntry order : orders) {
                                    // Queued orders marked for automatic acceptance get wait
                                    // strategy 4 before they are converted to list items.
                                    if (order.isDriverAcceptAuto()) {
                                        order.setWaitStrategic(4);
                                    }
                                }

                                List<OrderEntryForListItem> list =
                                        OrderEntryForListItem
                                                .orderEntryConvertTolistItem(orders);

                                // If TTS is currently speaking an order item, that item is
                                // flagged. The flag is then copied onto the equal item in the
                                // fresh list, found by indexOf (equals), so the rebuilt list still
                                // shows which order is being read aloud.
                                OrderEntryForListItem ttsItem = null;
                                ChatMessage2 chatMessage2 = TtsManager
                                        .getInstance().getCurrentMessage();
                                if (chatMessage2 != null && chatMessage2 instanceof
                                        OrderEntryForListItem) {
                                    ttsItem = (OrderEntryForListItem) chatMessage2;
                                    ttsItem.setIsTTSing(true);
                                }

                                if (ttsItem != null && ttsItem.isTTSing()) {
                                    int index = list.indexOf(ttsItem);
                                    if (index >= 0) {
                                        list.get(index)
                                                .setIsTTSing(ttsItem.isTTSing());
                                    }
                                }

                                // Uses the items' natural ordering, so the sort order is defined
                                // by OrderEntryForListItem's compareTo.
                                Collections.sort(list);
                                newItems.addAll(list);
                            }
                            return newItems;
                            }
                    })
                    .compose(untilDetach())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(listSubject);

            // The connection-status broadcast yields its "status" extra, defaulting to false. An
            // online-mode change yields PushService.isConnected(). Any other action yields false.
            intentSubject
                    .asObservable()
                    .map(new Func1<Intent, Boolean>() {

                        @Override
                        public Boolean call(Intent intent) {
                            String action = intent.getAction();
                            boolean result = false;
                            if (action.equals
                                    ("com.zentafen.component.groundhog.CONNECTION_STATUS")) {
                                result = intent.getBooleanExtra
                                        ("status", false);
                            } else if (action.equals(DriverConstants.onlineModeChangedAction)) {
                                result = PushService.isConnected();

                            }
                            return result;
                        }

                    })
                    .compose(untilDetach())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(connectionSubject);
        }


        /**
         * Registers this object with the message center and dispatcher under the key "fragment",
         * then the broadcast receivers, then the TTS and config listeners. detach undoes each of
         * these.
         */
        @Override
        public void attach(@NonNull Context context, @Nullable Bundle
                savedInstanceState) {
            super.attach(context, savedInstanceState);
            this.messageCenter = NewOrderManager.getSharedInstance(context);
            messageCenter.registerListener("fragment", this);
            // The null check keeps a repeated attach from registering a second connection
            // receiver.
            if (intentReceiver == null) {
                intentReceiver = new IntentForwardReceiver();
                registerConnectionReceiver();
            }
            OrderDispatcher.getInstance().registerListener("fragment", this);
            registerOrderReceiver();

            TtsManager.getInstance().addListener(this);
            ConfigManager.getInstance(ZentafenApplication.getInstance()).addListener(connectionListener);
        }

        @Override
        public void bindView(@NonNull NewOrderFragment view) {
            super.bindView(view);
        }

        @Override
        public void unbindView() {
            super.unbindView();
        }

        /**
         * Mirrors attach. Receivers are only unregistered when their field is set, and
         * intentReceiver ends up null either way.
         */
        @Override
        public void detach() {
            super.detach();
            if (intentReceiver != null) {
                unregisterConnectionReceiver();
            }
            if (messageCenter != null) {
                messageCenter.unregisterListener("fragment");
            }
            OrderDispatcher.getInstance().unregisterListener("fragment");
            intentReceiver = null;
            if (localReceiver != null) {
                unregisterOrderReceiver();
            }
            TtsManager.getInstance().removeListener(this);
            ConfigManager.getInstance(ZentafenApplication.getInstance()).removeListener(connectionListener);
        }

        /**
         * Routes wait clicks to the throttled pipeline that emits the OrderEntry on
         * orderEntryStream.
         */
        @Override
        public void onWaitClick(@NonNull NewOrderViewHolder holder, @NonNull OrderEntryForListItem item) {
            itemClickSubject.onNext(item);
        }

        /**
         * Routes accept clicks to the throttled queue pipeline, where they are enqueued for speech
         * and emitted on acceptResultStream.
         */
        @Override
        public void onAcceptClick(NewOrderViewHolder holder, OrderEntryForListItem item) {
            queueSubject.onNext(item);
        }

        /**
         * Packs the message and its speaking flag into a pair for ttsStateSubject. Non-order
         * messages are filtered out downstream.
         */
        @Override
        public void onStateChanged(@NonNull ChatMessage2 message, boolean
                isTTSing) {
            ttsStateSubject.onNext(new Pair<>(message, isTTSing));
        }

        /**
         * Pushed orders surface as list items on selectedItemStream.
         */
        @Override
        public void onOrder(@NonNull OrderEntry order) {
            rawOrderSubject.onNext(order);
        }

        /**
         * Expired items surface unchanged on itemStream.
         */
        @Override
        public void onExpired(OrderEntryForListItem item) {
            itemPrefetchSubject.onNext(item);
        }

        @Override
        public @NonNull Observable<OrderEntryForListItem> selectedItemStream() {
            return selectedItemSubject;
        }

        @Override
        public @NonNull Observable<OrderEntry> orderEntryStream() {
            return orderEntrySubject;
        }

        @Override
        public Observable<OrderEntryForListItem> ttsItemStream() {
            return ttsItemSubject;
        }

        @Override
        public Observable<OrderEntryForListItem> itemStream() {
            return itemSubject;
        }

        @Override
        public Observable<Pair<Integer, OrderEntryForListItem>> acceptResultStream() {
            return acceptResultSubject;
        }

        @Override
        public Observable<Pair<Integer, OrderEntryForListItem>> cancelResultStream() {
            return cancelResultSubject;
        }

        @Override
        public Observable<List<OrderEntryForListItem>> listStream() {
            return listSubject;
        }

        @Override
        public Observable<Boolean> connectionStream() {
            return connectionSubject;
        }

        @Override
        public Observable<Boolean> statusStream() {
            return statusSubject;
        }

        /**
         * Leads to speakOrder, which either speaks the order text or plays a feedback effect.
         */
        @Override
        public void onWait(@NonNull OrderEntryForListItem item) {
            acceptSubject.onNext(item);
        }

        /**
         * Leads to prefetchAndAccept, which evicts the cached lookups, removes the order from the
         * message center and enqueues it for speech.
         */
        @Override
        public void onAccept(@NonNull OrderEntryForListItem item) {
            confirmSubject.onNext(item);
        }

        /**
         * Leads to the network accept request and then to cancelResultStream.
         */
        @Override
        public void onBargain(@NonNull OrderEntryForListItem item) {
            bargainSubject.onNext(item);
        }

        public void pushNewOrder(@NonNull
                                         OrderEntryForListItem item) {
            queueSubject.onNext(item);
        }

        @Override
        public void refresh() {
            // Void subjects carry no value, so null is the only thing to emit. The emission itself
            // triggers the rebuild.
            refreshSubject.onNext(null);
        }

        public void onConnectionIntent(@NonNull Intent intent) {
            intentSubject.onNext(intent);
        }

        /**
         * Chooses speech or feedback from the TTS state. State 1 outside navigation speaks the
         * order text. State 1 during navigation, and every other state except 3, plays effect 1
         * after waking the screen. State 3 plays effect 2.
         */
        private void speakOrder(OrderEntryForListItem item) {
            int ttsState = (ZentafenApplication.getInstance().getTtpsState());
            boolean isTextMode = false;
            int effect = 1;
            switch (ttsState) {
                case 1:
                    //默认模式： 如果是导航页面则播放反馈音效，否则播放语音
                    if (!AMapNaviActivities.active) {
                        isTextMode = true;
                    }
                    break;
                case 3:
                    //静音模式： 播放音效
                    effect = 2;
                    break;
            }

            if (isTextMode) {
                String contents = "";
                // Bargain and discount orders use their own voice text. All other orders use the
                // plain voice content.
                if(OrderRules.isBargainOrder(item.getOrderEntry())||OrderRules.isDiscountOrder(item.getOrderEntry())){
                    contents =item.getOrderEntry().getVoiceContentBargain();
                }else {
                    contents =item.getOrderEntry().getVoice_content();
                }
                String remarks = item.getOrderEntry()
                        .parseRemark();
                if (!TextUtils.isEmpty(remarks)) {
                    // Only the "msg" of the first remark is appended. A JSONException, for example
                    // an empty array or a missing "msg", is printed, and the base text is spoken
                    // without the remark.
                    try {
                        JSONArray array = new JSONArray(remarks);
                        JSONObject jsonObject = array
                                .getJSONObject(0);
                        String remark = jsonObject.getString("msg");
                        contents += remark;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                item.setTtsMessage(contents);
                TtsManager.getInstance().speakImmediate(item);
            }else{
                //唤醒屏幕
                ZentafenApplication.getInstance().acquireScreenWake();
                ZentafenApplication.getInstance().playFeedback(effect);
            }
        }

        /**
         * Drops the cached estimate and distance of the order, removes the order from the
         * message center with the flag true, and queues it for speech.
         */
        private void prefetchAndAccept(OrderEntryForListItem item) {

            // The estimate and distance keys are built with the same NewOrderViewHolder builders,
            // with the same order fields, so the evicted URIs match the ones those requests use.
            OrderEntry order = item.getOrderEntry();
            //使用TaskLoader 清除预估价缓存
            TaskLoader.getInstance()
                    .evictCache(NewOrderViewHolder
                            .buildEstimateRequest
                    (
                            order
                                    .getId(),
                            order
                                    .getTotal_magnification(),
                            order
                                    .getAdd_price_rate(),
                            order
                                    .getIs_driver_fixed()).uri);

                //使用TaskLoader 清除距离缓存
                TaskLoader.getInstance().evictCache(NewOrderViewHolder.buildDistanceRequest(
                        order.getId(),
                        order.getPosition_start_lat(),
                        order.getPosition_start_lng()).uri);

                //界面移除item
                messageCenter.removeOrder(item.getOrderEntry(), true);

                TtsManager.getInstance().enqueue(item);
            }

        /**
         * Builds the accept request form. Time is the server time in milliseconds divided by 1000
         * with truncation, so 12345678 ms becomes 12345. Without a last-known location, lat and
         * lng stay 0.0 with coordinate type "world" and provider "gps".
         */
        private HashMap<String, Object> buildAcceptParams(OrderEntry orderEntry) {
            HashMap<String, Object> param = new HashMap();
            long time_stamp = DateUtil2.getServerTime() / 1000;
            double lat = 0.0;
            double lng = 0.0;
            String coord_type = "world";
            String provider = "gps";
            ZentafenLocation location = LocationAPI
                    .getLastKnownLocation();
            if (location != null) {
                lat = location.getLatitude();
                lng = location.getLongitude();
                coord_type = location.getCoordinateSystem();
                provider = location.getProvider();
            }

            param.put("order_id", orderEntry
                    .getId());
            param.put("driver_add_price", 0);
            param.put("is_auto", 0);
            param.put("method", OrderTaskService
                    .OpStatus.Accept.getValue());
            param.put("latitude", lat);
            param.put("longitude", lng);
            param.put("time", time_stamp);
            param.put("provider", provider);
            param.put("in_coord_type", coord_type);
            param.put("distance", orderEntry
                    .getDistance_to_start_pos());
            param.put("drive_time", orderEntry
                    .getDistance_time_length());
            param.put("version", String.valueOf(DriverConstants
                    .connectPort));
            param.put("batch", orderEntry.getBatch());
            param.put("round", orderEntry.getRound());
            param.put("bargain_amount", orderEntry.getBargainAmount());
            param.put("is_new_ver", 1);
            // The server is told whether the driver accepted automatically, as 1 or 0.
            if (orderEntry.isDriverAcceptAuto()) {
                //接受自动接单
                param.put("driver_accept_auto", 1);
            } else {
                param.put("driver_accept_auto", 0);
            }
            param.put("has_withdraw_compensation", orderEntry.getWithdrawCompensation());
            return param;
        }

        /**
         * Posts the accept params as a form to operateOrderUrl and returns the response body for
         * handleAcceptResult. It blocks, which is why the bargain pipeline calls it on the io
         * scheduler.
         */
        private String signAcceptParams(OrderEntry orderEntry) {
          return  HttpUtils.sendPostForm(
                    DriverConstants.operateOrderUrl,
                    PhoneUtils.buildNameValuePairs(buildAcceptParams
                            (orderEntry)));
        }

        /**
         * Maps the server reply to 0, -1 or 3 and applies side effects. Dialogs and toasts are
         * shown only for orders the driver did not accept automatically. Automatically accepted
         * orders are marked handled in OrderDispatcher on success and on a 431/432/433 refusal.
         */
        private int handleAcceptResult(String response,
                                       OrderEntry orderEntry) {
            int result;
            String msg;
            int code = 0;
            // A null or unparsable response leaves code at its initial 0 and sets msg to a retry
            // text. The branch taken then depends on how 0 compares with the DriverConstants
            // codes.
            if (response != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    code = jsonObject.getInt("code");
                    msg = jsonObject.getString("msg");

                } catch (Exception ex) {
                    msg = "接受订单失败,请重试....";
                }
            } else {
                msg = "接受订单失败,请重试...";
            }


            if (code == DriverConstants.httpOk) {
                if (orderEntry.isDriverAcceptAuto()) {
                    //接受自动接单
                    OrderDispatcher.getInstance().markHandled(orderEntry.getId(), true);
                }
                // On success a TimedCount with the order id and its retry time is posted on RxBus.
                // The order becomes NOTSTARTED with wait strategy 0 and is removed from
                // OrderManager and the message center, which here gets the flag false.
                RxBus.getInstance().post(new TimedCount(orderEntry.getId(), orderEntry.getRetry_time()));
                orderEntry.setStatus(OrderStatus.NOTSTARTED.getValue());
                orderEntry.setWaitStrategic(0);
                OrderManager.getInstance().removeOrder(orderEntry);
                messageCenter.removeOrderById(orderEntry.getId(), false);
                result = 0;
            } else if (code == DriverConstants.statusCode431
                    || code == DriverConstants.statusCode432
                    || code == DriverConstants.statusCode433) {
                if (!orderEntry.isDriverAcceptAuto()) {
                    PhoneUtils.showFinishableDialog(context, msg, false, "提示");
                }
                if (orderEntry.isDriverAcceptAuto()) {
                    //接受自动接单
                    OrderDispatcher.getInstance().markHandled(orderEntry.getId(), true);
                }
                // A 431/432/433 refusal still drops the order from the message center, and the
                // result is -1.
                messageCenter.removeOrderById(orderEntry.getId(), false);

                result = -1;
            } else if (code == DriverConstants.statusCode555) {
                // A 555 reply keeps the order but sets wait strategy 3 and returns 3, like the
                // other failures.
                orderEntry.setWaitStrategic(3);
                if (!orderEntry.isDriverAcceptAuto()) {
                    PhoneUtils.showFinishableDialog(context, "当前网络不给力，操作不成功，请重新接单。", false, "提示");
                }

                result = 3;
            } else if (code == DriverConstants.statusCode434) {//434账户余额不足
                orderEntry.setWaitStrategic(3);
                if (!orderEntry.isDriverAcceptAuto()) {
                    DialogHelper.showRechargeDialog(context, msg + "");
                }
                result = 3;
            } else {
                orderEntry.setWaitStrategic(3);
                if (!orderEntry.isDriverAcceptAuto()) {
                    ToastUtils.showShort(context, "接受订单失败,请重试...");
                }
                result = 3;
            }
            return result;
        }

        /**
         * Nothing is registered when context is null.
         */
        private void registerConnectionReceiver() {
            if (context != null) {
                IntentFilter networkIntentFilter = new IntentFilter();
                networkIntentFilter
                        .addAction("com.zentafen.component.groundhog.CONNECTION_STATUS");
                networkIntentFilter.addAction(DriverConstants
                        .onlineModeChangedAction);
                context.registerReceiver
                        (intentReceiver, networkIntentFilter);
            }
        }

        private void unregisterConnectionReceiver() {
            if (context != null) {
                context.unregisterReceiver(intentReceiver);
            }
            intentReceiver = null;
        }

        /**
         * The local receiver needs context, but the RxBus subscription is made either way. Every
         * OrderRefreshEvent triggers refresh on the main thread, and the rebuild itself then hops
         * to io.
         */
        private void registerOrderReceiver() {
            if (context != null) {
                IntentFilter intentFilter = new
                        IntentFilter();
                intentFilter.addAction("com.zentafen.normal.accept.order");
                localReceiver = new ViewModel
                        .BroadcastReceiverLocal();

                LocalBroadcastManager
                        .getInstance(context)
                        .registerReceiver(localReceiver,
                                intentFilter);
            }

            eventSubscription = RxBus.getInstance()
                    .toObservable(OrderRefreshEvent.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object o) {
                            onBusEvent((OrderRefreshEvent) o);
                        }

                        public void onBusEvent(OrderRefreshEvent orderEvent) {
						refresh();
					}
                    });
        }

        /**
         * Undoes both registrations from registerOrderReceiver, the local receiver and the bus
         * subscription.
         */
        private void unregisterOrderReceiver() {
            LocalBroadcastManager
                    .getInstance(context)
                    .unregisterReceiver(localReceiver);
            RxBus.getInstance().unsubscribe(eventSubscription);
        }
    }
}
