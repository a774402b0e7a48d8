/*
 * Shows the list of incoming ride orders inside a parent fragment and keeps that list in step with
 * the presenter's event streams. subscribeViewModel wires each presenter stream to a private
 * handler, and those handlers queue their adapter edits through the shared Handler. Any insert,
 * remove or full change in the adapter triggers updateOrderView, which picks between the order
 * list, the dispatching banner and the offline state, and reports the count to the parent. The
 * banner's sliding line is a single ObjectAnimator that is created after layout, paused or resumed
 * with visibility and tab changes, and released on destroy.
 */
package com.zentafen.ui.order.neworder;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zentafen.DriverConstants;
import com.zentafen.ZentafenApplication;
import com.zentafen.customview.OrderListLayoutControler;
import com.zentafen.customview.recyclerview.animator.RecyclerItemAnimator;
import com.zentafen.customview.recyclerview.decoration.MarginDividerDecoration;
import com.zentafen.libs.annotations.FragmentPresenterBinding;
import com.zentafen.libs.module.TTs.TtsManager;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.libs.utils.NetworkUtils;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.log.LogUploader;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.OrderEntryForListItem;
import com.zentafen.ui.config.PreferenceStore;
import com.zentafen.ui.fragment.OrderMainFragment;
import com.zentafen.ui.myyidao.menu.MyMenuNavigator;
import com.zentafen.ui.order.neworder.adapter.NewOrderAdapter;
import com.zentafen.ui.view.WrapContentLinearLayoutManager;
import com.zentafen.ui.window.NormalNewOrdersActivity;
import com.zentafen.utils.ToastUtils;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

@SuppressWarnings("unchecked")
@FragmentPresenterBinding(presenterClass = NewOrderFragmentViewModel.ViewModel.class)
public class NewOrderFragment extends BaseOrderFragment<NewOrderFragmentViewModel.ViewModel> {

    private static final String TAG = "NewOrderFragment";
    /**
     * The flag is stored under "playTTS" and read back in subscribeViewModel, where it decides
     * whether a newly added order is handed to the presenter's onWait after a delay.
     */
    public static NewOrderFragment newInstance(boolean shouldPlayTTS) {
        NewOrderFragment fragment = new NewOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("playTTS", shouldPlayTTS);
        fragment.setArguments(bundle);
        return fragment;
    }

    @BindView(com.zentafen.R.id.recyclerview) RecyclerView mRecyclerView;
    @BindView(com.zentafen.R.id.linear_list) LinearLayout mListContainer;
    @BindView(com.zentafen.R.id.linear_banner) RelativeLayout linear_banner;
    @BindView(com.zentafen.R.id.text_receiver) TextView text_receiver;
    @BindView(com.zentafen.R.id.view_order_line) View view_order_line;
    @BindView(com.zentafen.R.id.text_heatmap) TextView text_heatmap;

    private NewOrderAdapter adapter;
    private OrderListLayoutControler listLayoutControler;

    /**
     * Static, so every instance of this fragment posts to the same queue. Each adapter edit below
     * goes through post, so edits run later, one at a time, in the order they were posted.
     */
    private static Handler handler = new Handler();

    /**
     * Drives the back-and-forth slide of view_order_line in the banner. It is null until
     * initAnimator's posted runnable runs, and null again after releaseAnimator.
     */
    private ObjectAnimator animator;

    /**
     * Implemented by the parent fragment, which is told the current item count and whether the
     * list is VISIBLE or GONE.
     */
    public interface OrderCountListener {
        void onCountChanged(int newOrderCount, int visibility);
    }

    /**
     * Set in onAttach from the parent fragment and used without a null check in updateOrderView.
     */
    private OrderCountListener countListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(com.zentafen.R.layout.fragment_new_order_new, container, false);
        ButterKnife.bind(this, view);

        // Drops any animator left from an earlier view so a new one is built for the freshly
        // inflated view_order_line. initAnimator skips creation while the field is still non-null.
        releaseAnimator();
        initAnimator(false);
        initRecyclerView();
        subscribeViewModel();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The fragment must be hosted as a child of a fragment implementing OrderCountListener;
        // any other parent throws ClassCastException here. With no parent the field stays null,
        // and updateOrderView fails later when it reports a count.
        countListener = (OrderCountListener) getParentFragment();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Work is done only while tab index 1 is the selected tab of OrderMainFragment; on other
        // tabs the list is not refreshed and the animation stays paused.
        if (OrderMainFragment.currentTab != 1) {
            return;
        }

        refreshOrders();
        resumeBannerAnimation();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void initRecyclerView() {
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // Anonymous subclass with an empty body; the presenter is passed so the rows can call back
        // into it.
        adapter = new NewOrderAdapter(presenter.self) {
        };
        mRecyclerView.setAdapter(adapter);

        // This local animates item adds, removes and moves at 500 ms each. It shadows the banner
        // animator field of the same name.
        RecyclerItemAnimator animator = new RecyclerItemAnimator(mRecyclerView);
        animator.setAddDuration(500);
        animator.setRemoveDuration(500);
        animator.setMoveDuration(500);
        mRecyclerView.setItemAnimator(animator);

        mRecyclerView.addItemDecoration(new MarginDividerDecoration.Builder(getActivity())
                .setAdapter(adapter)
                .build());

        // Starts in the drop view type; connectionStream and onStatusChanged switch it to online
        // or offline later.
        listLayoutControler = new OrderListLayoutControler(getActivity(), mListContainer);
        listLayoutControler.setViewType(OrderListLayoutControler.ViewType.drop);
        // Only onChanged, inserts and removals are hooked. A plain notifyItemChanged, as used in
        // refreshTts, does not call updateOrderView.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                refreshEmptyState();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                refreshEmptyState();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                refreshEmptyState();
            }

            @SuppressWarnings("ConstantConditions")
            public void refreshEmptyState() {
                updateOrderView();
            }
        });
    }

    /**
     * Each subscription observes on the main thread and uses bindLifecycle, so callbacks touch
     * views only while the fragment's lifecycle allows.
     */
    private void subscribeViewModel() {
        // Pipeline for a newly selected order: add it to the list at once. If it is not
        // auto-accepted and playTTS was set, wait 500 ms and, if it is still in the list, pass it
        // to the presenter's onWait.
        presenter.streams.selectedItemStream()
                .asObservable().observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<OrderEntryForListItem>() {
                    @Override
                    public void call(OrderEntryForListItem item) {
                        handleItem(item);
                    }

                    public void handleItem(OrderEntryForListItem item) {
                        addOrderItem(item);
                    }
                })
                .filter(new Func1<OrderEntryForListItem, Boolean>() {
                    @Override
                    public Boolean call(OrderEntryForListItem item) {
                        // getArguments is non-null only when the fragment was made through
                        // newInstance.
                        boolean shouldPlayTTS = getArguments().getBoolean("playTTS");
                        return !item.getOrderEntry().isDriverAcceptAuto() && shouldPlayTTS;
                    }
                })
                .delay(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<OrderEntryForListItem, Boolean>() {
                    @Override
                    public Boolean call(OrderEntryForListItem item) {
                        // The item may have been removed or replaced during the 500 ms wait;
                        // onWait runs only for an item still present.
                        return indexOfItem(item) >= 0;
                    }
                })
                .doOnNext(new Action1<OrderEntryForListItem>() {
                    @Override
                    public void call(OrderEntryForListItem item) {
                        handleItem(item);
                    }

                    public void handleItem(OrderEntryForListItem item) {
                        removeItem(item);
                    }
                }).compose(bindLifecycle()).subscribe();

        // A single order entry decides between a timed dialog and the full-screen order activity;
        // see handleNewOrder.
        presenter.streams.orderEntryStream()
                .asObservable().compose(bindLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<OrderEntry>() {
                    @Override
                    public void call(OrderEntry entity) {
                        handleEntry(entity);
                    }

                    public void handleEntry(OrderEntry entity) {
                        handleNewOrder(entity);
                    }
                });

        // Carries TTS state changes; refreshTts copies the flag onto the matching row and redraws
        // it.
        presenter.streams.ttsItemStream()
                .asObservable().compose(bindLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<OrderEntryForListItem>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(OrderEntryForListItem item) {
                        handleItem(item);
                    }

                    public void handleItem(OrderEntryForListItem item) {
                        refreshTts(item);
                    }
                });

        // Each item arriving here is checked for expiry and then passed to onAccept if still
        // listed; see removeExpired.
        presenter.streams.itemStream()
                .asObservable().compose(bindLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<OrderEntryForListItem>() {
                    @Override
                    public void call(OrderEntryForListItem item) {
                        handleItem(item);
                    }

                    public void handleItem(OrderEntryForListItem item) {
                        removeExpired(item);
                    }

                });

        // Pipeline for an accept result, a pair of result code and item: log the click, swap in
        // the list's own instance with the incoming bargain fields copied onto it, drop results
        // whose item is no longer listed, then act on the code. Only code 4 continues to the
        // presenter's onBargain.
        presenter.streams.acceptResultStream()
                .asObservable().compose(bindLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<Pair<Integer, OrderEntryForListItem>>() {
                    @Override
                    public void call(Pair<Integer, OrderEntryForListItem> entity) {
                        handlePair(entity);
                    }

                    public void handlePair(Pair<Integer, OrderEntryForListItem> entity) {
                        PhoneUtils.sendUmengEvent(getActivity(), "Orders_list_accept_click");
                    }
                })
                .map(new Func1<Pair<Integer, OrderEntryForListItem>, Pair<Integer, OrderEntryForListItem>>() {
                    @Override
                    public Pair<Integer, OrderEntryForListItem> call(Pair<Integer, OrderEntryForListItem> pair) {
                        // findExisting matches by equals, so pair.second and the listed instance
                        // may be different objects; the listed one is what the adapter displays.
                        OrderEntryForListItem currentOne = findExisting(pair.second);
                        copyBargainFields(pair.second, currentOne);
                        pair = new Pair<>(pair.first, currentOne);
                        return pair;
                    }
                })
                .filter(new Func1<Pair<Integer, OrderEntryForListItem>, Boolean>() {
                    @Override
                    public Boolean call(Pair<Integer, OrderEntryForListItem> itemPair) {
                        return itemPair.second != null;
                    }
                })
                .doOnNext(new Action1<Pair<Integer, OrderEntryForListItem>>() {
                    @Override
                    public void call(Pair<Integer, OrderEntryForListItem> pair) {
                        handlePair(pair);
                    }

                    public void handlePair(Pair<Integer, OrderEntryForListItem> pair) {
                        // Code 3 only shows a short toast. Code 4 marks the listed order with wait
                        // strategy 4 and redraws its TTS state before the later steps.
                        if (pair.first.intValue() == 3) {
                            ToastUtils.showShort(ZentafenApplication.getInstance(), "请检查您的网络状态!");
                        } else if (pair.first.intValue() == 4) {
                            pair.second.getOrderEntry().setWaitStrategic(pair.first.intValue());
                            refreshTts(pair.second);
                            pair.second.getOrderEntry().getExpire_time();
                            long now = DateUtil2.getServerTime() / 1000;
                        }
                    }
                }).filter(new Func1<Pair<Integer, OrderEntryForListItem>, Boolean>() {
                    @Override
                    public Boolean call(Pair<Integer, OrderEntryForListItem> pair) {
                        // Only code 4 reaches onBargain; the toast case and any other code stop
                        // here.
                        return pair.first.intValue() == 4;
                    }
                }).doOnNext(new Action1<Pair<Integer, OrderEntryForListItem>>() {
                    @Override
                    public void call(Pair<Integer, OrderEntryForListItem> pair) {
                        handlePair(pair);
                    }

                    public void handlePair(Pair<Integer, OrderEntryForListItem> pair) {
                        presenter.self.onBargain(pair.second);
                    }
                })
                .subscribe();

        // Pipeline for a cancel result: code 0 moves the item to the top right away. After 1000
        // ms, code -1 reloads all orders, and any other non-zero code redraws TTS state unless the
        // order is auto-accepted. Code 0 does nothing after the delay.
        presenter.streams.cancelResultStream()
                .asObservable().compose(bindLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<Pair<Integer, OrderEntryForListItem>>() {
                    @Override
                    public void call(Pair<Integer, OrderEntryForListItem> entity) {
                        handlePair(entity);
                    }

                    public void handlePair(Pair<Integer, OrderEntryForListItem> entity) {
                        if (entity.first.intValue() == 0) {
                            moveToTop(entity.second);
                        }
                    }
                })
                .delay(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Pair<Integer, OrderEntryForListItem>>() {
                    @Override
                    public void call(Pair<Integer, OrderEntryForListItem> entity) {
                        handlePair(entity);
                    }

                    public void handlePair(Pair<Integer, OrderEntryForListItem> pair) {
                        if (pair.first.intValue() == -1) {
                            refreshOrders();
                        } else if (pair.first.intValue() != 0) {
                            if (pair.second.getOrderEntry().isDriverAcceptAuto()) {
                                return;
                            }
                            refreshTts(pair.second);
                        }
                    }
                });

        // A full list replaces the adapter's contents after duplicates are removed.
        presenter.streams.listStream()
                .asObservable().compose(bindLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<OrderEntryForListItem>>() {
                    @Override
                    public void call(List<OrderEntryForListItem> items) {
                        handleList(items);
                    }

                    public void handleList(List<OrderEntryForListItem> items) {
                        updateList(items);
                    }
                });

        // On reconnect the stored dispatch preference is re-applied. On loss the list falls back
        // to the drop view type and the banner is hidden.
        presenter.streams.connectionStream()
                .asObservable().compose(bindLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isConnected) {
                        handleBoolean(isConnected);
                    }

                    public void handleBoolean(Boolean connected) {
                        if (connected) {
                            onStatusChanged(PreferenceStore.getInstance().getOrderDispatchKey());
                        } else {
                            listLayoutControler.setViewType(OrderListLayoutControler.ViewType.drop);
                            hideBanner();
                        }
                    }
                });

        // A true value re-applies the stored dispatch preference; false is ignored.
        presenter.streams.statusStream()
                .asObservable().compose(bindLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean needUpdate) {
                        handleBoolean(needUpdate);
                    }

                    public void handleBoolean(Boolean needUpdate) {
                        if (needUpdate) {
                            onStatusChanged(PreferenceStore.getInstance().getOrderDispatchKey());
                        }
                    }
                });

    }

    /**
     * Each presenter wrapper returns quietly when the presenter is not yet bound.
     */
    private void refreshOrders() {
        if (presenter == null) return;
        presenter.self.refresh();
    }

    private void removeItem(@Nullable OrderEntryForListItem item) {
        if (presenter == null) return;
        presenter.self.onWait(item);
    }

    private void acceptItem(@Nullable OrderEntryForListItem item) {
        if (presenter == null) return;
        presenter.self.onAccept(item);
    }

    /**
     * Wait strategies 0 and 4 show a dialog that closes after 3000 ms. Any other strategy clears
     * queued TTS tasks and opens NormalNewOrdersActivity with the entry.
     */
    private void handleNewOrder(@Nullable OrderEntry orderEntry) {
        if (orderEntry == null)
            return;
        if (orderEntry.getWaitStrategic() == 0 || orderEntry.getWaitStrategic() == 4) {
            // The effective time is multiplied by 1000 before formatting, so formatEffectiveTime
            // is given milliseconds.
            String time = formatEffectiveTime(orderEntry.getEffective_time_long() * 1000);
            PhoneUtils.showTimedDialog(getActivity(), "乘客已收到您的接单请求，" + time + "分钟内会完成选车。您可以继续接单，系统会自动为您解决行程冲突，无须担心同一时间被选中。", 3000);
        } else {
            TtsManager.getInstance().clearTasks();
            Intent intent = new Intent(getActivity(), NormalNewOrdersActivity.class);
            // Lets the Parcelable OrderEntry in the extras be read with the activity's class
            // loader.
            intent.setExtrasClassLoader(getActivity().getClassLoader());
            Bundle bundle = new Bundle();
            bundle.putString("source", "fragment");
            bundle.putParcelable("order_entity", orderEntry);
            intent.putExtras(bundle);
            // NEW_TASK is added to the flags before the activity is started.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intent);
        }
    }

    private void updateList(final List<OrderEntryForListItem> list) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Dedup runs inside the posted runnable, so it sees the list as it is when the
                // runnable runs, not when updateList was called.
                adapter.replaceItems(deduplicate(list));
            }
        });
    }

    /**
     * Removes repeated entries by equals and hashCode while keeping first-seen order, e.g. [A, B,
     * A] becomes [A, B]. The caller's list is changed in place and also returned. A null list is
     * returned as null.
     */
    private List<OrderEntryForListItem> deduplicate(List<OrderEntryForListItem> list) {
        if (list != null) {
            LinkedHashSet hashSet = new LinkedHashSet(list);
            list.clear();
            list.addAll(hashSet);
        }
        return list;
    }

    /**
     * An equal item already in the list is first removed, its pending load is cancelled, and that
     * old instance is sent to the presenter's onAccept. Then the new item is added.
     */
    private void addOrderItem(final OrderEntryForListItem item) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                int index = indexOfItem(item);
                if (index >= 0) {
                    OrderEntryForListItem duplicateItem = adapter.removeItem(index);
                    if (duplicateItem != null) {
                        adapter.cancelLoad(duplicateItem.getOrderEntry().getId());
                        acceptItem(duplicateItem);
                    }
                }

                if (item.getOrderEntry().isDriverAcceptAuto()) {
                    // Auto-accepted orders are stored with wait strategy 4, the same value
                    // handleNewOrder and the accept pipeline treat as the waiting case.
                    item.getOrderEntry().setWaitStrategic(4);
                }
                adapter.addItem(item);
            }
        });
    }

    /**
     * Returns -1 when the adapter has no list, an empty list, or no entry equal to item; otherwise
     * the first equal position.
     */
    private int indexOfItem(OrderEntryForListItem item) {
        int index = -1;
        List<OrderEntryForListItem> list = adapter.getItems();
        if (list != null && list.size() > 0) {
            index = list.indexOf(item);
        }
        return index;
    }

    /**
     * Returns the adapter's own instance equal to item, or null when none is listed. Callers use
     * it so edits land on the object the adapter shows.
     */
    @Nullable
    private OrderEntryForListItem findExisting(OrderEntryForListItem item) {
        OrderEntryForListItem ret;
        int index = indexOfItem(item);
        if (index >= 0) {
            ret = adapter.getItem(index);
        } else {
            ret = null;
        }
        return ret;
    }

    /**
     * Copies the bargain amount, its companion amount, the cursor position and the estimated price
     * from source onto destination. It does nothing if either item or either entry is null.
     */
    private void copyBargainFields(OrderEntryForListItem source, OrderEntryForListItem destination) {
        if (source == null || destination == null)
            return;
        OrderEntry destEntry = destination.getOrderEntry();
        OrderEntry sourceEntry = source.getOrderEntry();
        if (sourceEntry == null || destEntry == null)
            return;
        destEntry.setBargainAmount(sourceEntry.getBargainAmount());
        destEntry.setPaBargainAmountCmpt(sourceEntry.getPaBargainAmountCmpt());
        destEntry.setBargainCursorPosition(sourceEntry.getBargainCursorPosition());
        destEntry.setEstimate_price(sourceEntry.getEstimate_price());
    }

    /**
     * Only the isTTSing flag is copied from the incoming item, and only that row is rebound. An
     * item not in the list is ignored.
     */
    private void refreshTts(final OrderEntryForListItem item) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                int index = indexOfItem(item);
                if (index >= 0) {
                    adapter.getItems().get(index).setIsTTSing(item.isTTSing());
                    adapter.notifyItemChanged(index);
                }
            }
        });
    }

    /**
     * Uses index > 0, so an item already on top or not listed is left alone. Otherwise the item
     * trades places with the current top: with [A, B, C] and C, the result is [C, B, A].
     */
    private void moveToTop(final OrderEntryForListItem item) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                int index = indexOfItem(item);
                if (index > 0) {
                    adapter.swapItems(index, 0);
                }
            }
        });
    }

    /**
     * Expiry is checked only when wait strategy is not 0. The remaining time is (expire_time −
     * server time) / 1000 with integer division. For example, 1700 ms left gives 1 and the row
     * stays, while 900 ms gives 0 and the row is removed. onAccept is called for any listed item,
     * removed or not.
     */
    private void removeExpired(final OrderEntryForListItem item) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                int index = indexOfItem(item);
                if (index >= 0) {
                    OrderEntry entry = adapter.getItems().get(index).getOrderEntry();
                    if (entry.getWaitStrategic() != 0) {
                        long until = (entry.getExpire_time() - DateUtil2.getServerTime()) / 1000;
                        if (until < 1) {
                            adapter.removeItem(index);
                        }
                    }
                    acceptItem(item);
                }
            }
        });
    }

    /**
     * Drops one leading zero from the formatted minutes, e.g. "05" becomes "5". A value that reads
     * "0" or "00" after that step is shown as "1", so "00" becomes "0" and then "1".
     */
    private String formatEffectiveTime(@Nullable long effectiveTime) {
        String ret = DateUtil2.formatMinuteOnly(effectiveTime);
        if (ret.startsWith("0")) {
            int index = ret.indexOf("0");
            ret = ret.substring(index + 1);
        }
        if (TextUtils.equals(ret, "0") || TextUtils.equals(ret, "00")) {
            ret = "1";
        }
        return ret;
    }

    /**
     * Deferred through a main-thread Observable, so the view update runs after the adapter
     * callback that triggered it returns. Offline wins over everything; otherwise a non-empty list
     * shows the heatmap link and list, and an empty list shows the banner per dispatch preference.
     */
    private void updateOrderView() {

        Observable.just((Object) null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (!NetworkUtils.isConnected(ZentafenApplication.getInstance())) {
                            hideBanner();
                            listLayoutControler.setViewType(OrderListLayoutControler.ViewType.drop);
                            listLayoutControler.hide();
                            return;
                        }

                        int itemCount = adapter.getItemCount();
                        if (itemCount > 0) {
                            text_heatmap.setVisibility(View.VISIBLE);
                            linear_banner.setVisibility(View.GONE);
                            pauseBannerAnimation();
                            listLayoutControler.show();
                            // The parent gets the count with VISIBLE when orders are shown and
                            // with GONE when the list is empty.
                            countListener.onCountChanged(itemCount, View.VISIBLE);
                        } else {
                            String preference = PreferenceStore.getInstance().getOrderDispatchKey();
                            // Only the not-busy preference shows the dispatching banner. The busy
                            // preference hides it, and any other value leaves the banner as it
                            // was.
                            if (DriverConstants.noBusyValue.equals(preference)) {
                                showDispatchingBanner();
                            } else if (DriverConstants.busyValue.equals(preference)) {
                                hideBanner();
                            }
                            text_heatmap.setVisibility(View.GONE);
                            listLayoutControler.hide();
                            resumeBannerAnimation();
                            countListener.onCountChanged(itemCount, View.GONE);
                            // The TTS queue is resumed only when the list has just become empty.
                            TtsManager.getInstance().resumeQueue();
                        }
                    }
                });
    }

    /**
     * With no animator yet, creation is queued and it starts itself once built. Otherwise the
     * existing one is started from its first frame.
     */
    private void startBannerAnimation() {
        if (animator == null) {
            initAnimator(true);
        } else {
            animator.start();
        }
    }

    /**
     * Runs after view_order_line is laid out so its width is known. The line slides from 0 to
     * screen width minus its width and back. Each pass takes 2500 ms, and it repeats in reverse
     * forever. For example, a 1080 px screen and a 200 px line give 0 → 880 → 0.
     */
    private void initAnimator(final boolean needStart) {
        view_order_line.post(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
                // The null check on the field means a second queued call does nothing, so at most
                // one animator exists per view.
                if (metrics != null && animator == null) {
                    int right = metrics.widthPixels;
                    animator = ObjectAnimator.ofFloat(view_order_line, "translationX", 0, right - view_order_line.getWidth(), 0);
                    animator.setRepeatMode(ValueAnimator.REVERSE);
                    animator.setInterpolator(new LinearInterpolator());
                    animator.setRepeatCount(ValueAnimator.INFINITE);
                    animator.setDuration(2500);
                    if (needStart) {
                        animator.start();
                    }
                }
            }
        });
    }

    /**
     * Acts only while the banner is visible. From KitKat on, a paused animator is resumed and a
     * running or never-started one is left as is. Before KitKat there is no pause, so the animator
     * is started again from the beginning.
     */
    private void resumeBannerAnimation() {
        if (linear_banner.getVisibility() != View.VISIBLE) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (animator != null) {
                if (animator.isPaused()) {
                    animator.resume();
                }
            } else {
                return;
            }
        } else {
            if (animator != null) {
                animator.start();
            }
        }
    }

    /**
     * From KitKat on, a running animator is paused so resume can continue from the same spot;
     * before that it is cancelled.
     */
    private void pauseBannerAnimation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (animator != null) {
                if (animator.isRunning()) {
                    animator.pause();
                }
            }
        } else {
            if (animator != null) {
                animator.cancel();
            }
        }
    }

    /**
     * Cancels and clears the animator so the next initAnimator builds a new one.
     */
    private void releaseAnimator() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    /**
     * Not-busy sets the online view and shows the banner only when the list is empty. Busy sets
     * the offline view and hides the banner. Each of these two cases also records a status of on
     * or off. For any other preference the views are left unchanged.
     */
    private void onStatusChanged(String preference) {
        JSONObject object = new JSONObject();
        if (TextUtils.equals(preference, DriverConstants.noBusyValue)) {
            listLayoutControler.setViewType(OrderListLayoutControler.ViewType.online);
            if (adapter.getItemCount() > 0) {
                hideBanner();
            } else {
                showDispatchingBanner();
            }
            updateTipText(OrderListLayoutControler.ViewType.online);

            try {
                object.put("status", "on");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals(preference, DriverConstants.busyValue)) {
            try {
                object.put("status", "off");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            listLayoutControler.setViewType(OrderListLayoutControler.ViewType.offline);
            hideBanner();
            updateTipText(OrderListLayoutControler.ViewType.offline);
        }

        // The record is uploaded with a millisecond timestamp only when PhoneUtils.isAnyEmpty
        // reports the JSON object as not empty.
        if (!PhoneUtils.isAnyEmpty(new Object[]{object})) {
            try {
                object.put("time", System.currentTimeMillis() + "");
                LogUploader.log("action", object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The banner is made visible and its animation started. When the fragment is not on tab 1, it
     * is paused again at once, so the banner is shown but still.
     */
    private void showDispatchingBanner() {
        linear_banner.setVisibility(View.VISIBLE);
        text_receiver.setText("正在为您派单...");
        startBannerAnimation();
        if (OrderMainFragment.currentTab != 1) {
            pauseBannerAnimation();
        }
    }

    private void hideBanner() {
        linear_banner.setVisibility(View.GONE);
        pauseBannerAnimation();
    }

    /**
     * For the online view, characters 12 up to 16 of the tip string are underlined, made clickable
     * and colored. The resource string must be at least 16 characters long, or setSpan throws. For
     * other view types the tip text passed on is null.
     */
    private void updateTipText(OrderListLayoutControler.ViewType viewType) {
        SpannableStringBuilder stringBuilder = null;
        if (OrderListLayoutControler.ViewType.online == viewType) {
            String onlineTip = ZentafenApplication.getInstance().getResources().getString(com.zentafen.R.string.new_order_online_tip2);
            stringBuilder = new SpannableStringBuilder(onlineTip);
            stringBuilder.setSpan(new UnderlineSpan(), 12, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.setSpan(new ClickableLinkSpan(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listen test opens only when the network is up and the fragment is still
                    // attached to an activity; with no network a long toast is shown instead.
                    if (NetworkUtils.isConnected(ZentafenApplication.getInstance())) {
                        FragmentActivity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        MyMenuNavigator.getInstance().openListenTest(activity);
                    } else {
                        ToastUtils.showLong(ZentafenApplication.getInstance(), "网络异常，请检查网络后再使用此工具");
                    }
                }
            }), 12, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#117fe9")), 12, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        listLayoutControler.setTipText(stringBuilder, true, viewType);
    }

    /**
     * Passes span clicks on to the wrapped listener. The single onClick(View) satisfies both
     * ClickableSpan and View.OnClickListener.
     */
    class ClickableLinkSpan extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener listener;

        public ClickableLinkSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            listener.onClick(v);
        }
    }

    @OnClick(com.zentafen.R.id.text_heatmap)
    void heatmapOnClick() {
        // Logs the click event before opening the heat map.
        PhoneUtils.sendUmengEvent(getActivity(), "Orders_hotmap_X_click03");
        MyMenuNavigator.getInstance().openHeatMap(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing here lets onResume continue the slide from the same spot rather than restarting
        // it.
        pauseBannerAnimation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the animator so it no longer holds view_order_line after the fragment is gone.
        releaseAnimator();
    }
}
