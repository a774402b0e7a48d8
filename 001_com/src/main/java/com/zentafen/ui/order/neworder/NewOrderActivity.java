/*
 * Shows the list of incoming orders in a RecyclerView and keeps it in step with the output streams
 * of a bound view model. initData builds the list, registers an observer that closes the screen
 * when the adapter reports a change that leaves it empty, and subscribes to each view model
 * output. Every list change is posted through one shared Handler, so the changes run in the order
 * they were posted. Bargain results are matched against the instance already shown and can lead to
 * a price request. Price results can move an order to the top and, one second later, reload the
 * list or update the item's speech flag.
 */
package com.zentafen.ui.order.neworder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.customview.recyclerview.animator.RecyclerItemAnimator;
import com.zentafen.customview.recyclerview.decoration.MarginDividerDecoration;
import com.zentafen.libs.annotations.ActivityPresenterBinding;
import com.zentafen.libs.module.TTs.TtsManager;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.OrderEntryForListItem;
import com.zentafen.ui.order.neworder.adapter.NewOrderAdapter;
import com.zentafen.ui.view.WrapContentLinearLayoutManager;
import com.zentafen.ui.window.NormalNewOrdersActivity;
import com.zentafen.utils.ToastUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

@ActivityPresenterBinding(presenterClass = NewOrderActivityViewModel.ViewModel.class)
public class NewOrderActivity extends BaseOrderActivity<NewOrderActivityViewModel.ViewModel> {
    /**
     * Assigned in initData; it stays null until then.
     */
    RecyclerView recyclerView;
    /**
     * Static, so all instances share it, and it is bound to the looper of the thread that first
     * loads the class. Because every list change below goes through it, the changes run one after
     * another in posting order.
     */
    private static Handler mainHandler = new Handler();
    /**
     * Created in initData; finishIfEmpty and every posted helper use it, so they depend on
     * initData having run.
     */
    private NewOrderAdapter adapter;


    @Override
    public void initParams() {
        // initData looks up views with findViewById, so this layout must be set before it.
        setContentView(R.layout.activity_new_order);
    }

    @Override
    public void initView() {
        backText.setText("");
        titleText.setText("新订单列表");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks the view model for a fresh list each time the screen comes to the foreground;
        // refreshViewModel skips the call while the view model is null.
        refreshViewModel();
    }

    @Override
    public void initData() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // Item changes do not change the RecyclerView's own size, so adapter updates skip a full
        // relayout.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this,
                RecyclerView.VERTICAL, false));
        // The adapter receives the view model's inputs, so it can send events to the view model
        // directly.
        recyclerView.setAdapter(adapter = new NewOrderAdapter(viewModel.inputs) {
        });

        // Adds, removes and moves each animate for 500 ms.
        RecyclerItemAnimator animator = new RecyclerItemAnimator(recyclerView);
        animator.setAddDuration(500);
        animator.setRemoveDuration(500);
        animator.setMoveDuration(500);
        recyclerView.setItemAnimator(animator);
        recyclerView.addItemDecoration(new MarginDividerDecoration.Builder(this)
                .setAdapter(adapter)
                .build());

        // Full refreshes, insertions and removals all lead to finishIfEmpty. For example, removing
        // the last remaining order takes the count from 1 to 0 and closes the screen.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                onDataChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                onDataChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                onDataChanged();
            }

            public void onDataChanged() {
                finishIfEmpty();
            }
        });

        // Like the other outputs, this chain is passed through bindToLifecycle.
        viewModel.outputs.getItemOutput().asObservable().compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleItem((OrderEntryForListItem) o);
                    }

                    public void handleItem(OrderEntryForListItem item) {
                        // New or repeated orders go through insertOrder, which replaces any
                        // existing equal entry.
                        insertOrder(item);
                    }
                })
                .subscribe();

        viewModel.outputs.getEntryOutput().asObservable().compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleEntry((OrderEntry) o);
                    }

                    public void handleEntry(OrderEntry orderEntry) {
                        // showOrderReceived picks between opening another screen and showing a
                        // timed dialog.
                        showOrderReceived(orderEntry);
                    }
                });

        viewModel.outputs.getTtsOutput().asObservable().compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleItem((OrderEntryForListItem) o);
                    }

                    public void handleItem(OrderEntryForListItem item) {
                        // Only the speech flag is copied onto the listed item; see updateTtsState.
                        updateTtsState(item);
                    }
                });

        viewModel.outputs.getAcceptOutput().asObservable().compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleItem((OrderEntryForListItem) o);
                    }

                    public void handleItem(OrderEntryForListItem item) {
                        // removeExpiredOrder decides whether the order leaves the list, but it
                        // calls grabOrder whenever the order is found.
                        removeExpiredOrder(item);
                    }
                });

        // Each bargain result is a pair of a status code and an order, and it passes through the
        // steps below in order.
        viewModel.outputs.getBargainResult().asObservable()
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1() {
                    @Override
                    public void call(Object o) {
                        handlePair((Pair<Integer, OrderEntryForListItem>) o);
                    }

                    public void handlePair(Pair<Integer, OrderEntryForListItem> pair) {
                        // The analytics event is sent for every result, before the chain checks
                        // whether the order is still listed.
                        PhoneUtils.sendUmengEvent(NewOrderActivity.this, "Orders_list_accept_click");
                    }
                })
                .map(new Func1<Pair<Integer,OrderEntryForListItem>, Pair<Integer,OrderEntryForListItem>>() {
                    @Override
                    public Pair<Integer, OrderEntryForListItem> call(Pair<Integer, OrderEntryForListItem> pair) {
                        // findOrder returns null when no equal item is in the adapter;
                        // copyBargainState then does nothing and the filter below drops the pair.
                        OrderEntryForListItem findingOrder = findOrder(pair.second);
                        copyBargainState(pair.second, findingOrder);
                        // The new pair carries the adapter's own instance, so later steps change
                        // the object the list actually displays.
                        return new Pair<Integer, OrderEntryForListItem>(pair.first, findingOrder);
                    }
                })
                .filter(new Func1<Pair<Integer,OrderEntryForListItem>, Boolean>() {
                    @Override
                    public Boolean call(Pair<Integer, OrderEntryForListItem> pair) {
                        return pair.second != null;
                    }
                })
                .doOnNext(new Action1() {
                    @Override
                    public void call(Object o) {
                        handlePair((Pair<Integer, OrderEntryForListItem>) o);
                    }

                    public void handlePair(Pair<Integer, OrderEntryForListItem> pair) {
                        // Code 3 only shows a network toast. Code 4 stores 4 as the wait strategy
                        // and refreshes the speech state. Any other code passes through with no
                        // effect.
                        if(pair.first == 3) {
                            ToastUtils.showShort(ZentafenApplication.getInstance(), "请检查您的网络状态!");
                        }else if(pair.first == 4){
                            pair.second.getOrderEntry().setWaitStrategic((pair.first));
                            updateTtsState(pair.second);
                        }
                    }

                })
                .filter(new Func1<Pair<Integer,OrderEntryForListItem>, Boolean>() {
                    @Override
                    public Boolean call(Pair<Integer, OrderEntryForListItem> pair) {
                        // Only code 4 continues on to the price request.
                        return pair.first == 4;
                    }
                })
                .doOnNext(new Action1() {
                    @Override
                    public void call(Object o) {
                        handlePair((Pair<Integer, OrderEntryForListItem>) o);
                    }

                    public void handlePair(Pair<Integer, OrderEntryForListItem> pair) {
                        // The view model answers on getPriceResult, which is handled below.
                        viewModel.inputs.onPriceRequest(pair.second);
                    }
                })
                .subscribe();


        viewModel.outputs.getPriceResult().asObservable().compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1() {
                    @Override
                    public void call(Object o) {
                        handlePair((Pair<Integer, OrderEntryForListItem>) o);
                    }

                    public void handlePair(Pair<Integer, OrderEntryForListItem> pair) {
                        // Code 0 moves the order to the top at once. The other codes are handled
                        // after the delay below, which moves emissions off the main thread; that
                        // is why observeOn is applied again.
                        if(pair.first == 0) {
                            moveOrderToTop(pair.second);
                        }
                    }

                })
                .delay(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handlePair((Pair<Integer, OrderEntryForListItem>) o);
                    }

                    // This runs one second after each price result. Code -1 reloads the whole
                    // list. Any other nonzero code refreshes the speech state, except for orders
                    // that are accepted automatically. Code 0 was already handled before the
                    // delay.
                    public void handlePair(Pair<Integer, OrderEntryForListItem> pair) {
                        if (pair.first == -1) {
                            refreshViewModel();
                        } else if (pair.first != 0) {
                            if (!pair.second.getOrderEntry().isDriverAcceptAuto()) {
                                updateTtsState(pair.second);
                            }
                        }
                    }

                });

        // The view model's full list replaces the adapter's contents through refreshList.
        viewModel.outputs.getListResult().asObservable()
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleList((List<OrderEntryForListItem>) o);
                    }

                    public void handleList(List<OrderEntryForListItem> items) {
                        refreshList(items);
                    }
                });


    }

    /**
     * Runs from the data observer and closes the activity whenever the adapter holds no items.
     */
    private void finishIfEmpty() {
        if (adapter.getItemCount() == 0) {
            finish();
        }
    }

    private void refreshViewModel(){
        // The null check lets onResume call this safely before a view model exists.
        if(viewModel != null)viewModel.inputs.refreshList();
    }

    private void grabOrder(@Nullable OrderEntryForListItem currentOrderState){
        // Hands the item to the view model's accept handler; insertOrder and removeExpiredOrder
        // both call it.
        if(viewModel != null)viewModel.inputs.onAcceptItem(currentOrderState);
    }

    private void showOrderReceived(@Nullable OrderEntry orderEntry) {
        // Any wait strategy other than 0 or 4 clears pending speech tasks and opens
        // NormalNewOrdersActivity. Values 0 and 4 instead show a 3000 ms dialog built around the
        // effective time.
        if (orderEntry.getWaitStrategic() != 0 && orderEntry.getWaitStrategic() != 4) {
            TtsManager.getInstance().clearTasks();
            Intent intent = new Intent(this, NormalNewOrdersActivity.class);
            // The order travels as a Parcelable, so the extras are read with this activity's class
            // loader.
            intent.setExtrasClassLoader(getClassLoader());
            Bundle bundle = new Bundle();
            bundle.putString("source", "activity");
            bundle.putParcelable("order_entity", orderEntry);
            intent.putExtras(bundle);
            // The screen is started as a new task, as the flag requests.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            // Multiplying by the long 1000L turns the value into milliseconds and keeps the
            // product in long arithmetic; for example, 300 becomes 300000 before formatting.
            String content = "乘客已收到您的接单请求，" + formatEffectiveTime(orderEntry.getEffective_time_long() * 1000L) + "分钟内会完成选车。您可以继续接单，系统会自动为您解决行程冲突，无须担心同一时间被选中。";
            PhoneUtils.showTimedDialog(this, content, 3000);
        }
    }

    private void refreshList(final List<OrderEntryForListItem> list) {
        // The whole list is replaced inside the posted Runnable, so it stays in order with any
        // earlier insertions or moves.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                adapter.replaceItems(list);
            }
        });
    }

    private void insertOrder(final OrderEntryForListItem orderItem) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Lookup uses equals, so an incoming order equal to one already listed counts as a
                // duplicate.
                int index = indexOfOrder(orderItem);
                if (index >= 0) {
                    // The old entry is removed, its pending load is cancelled by order id, and it
                    // is handed to grabOrder before the new copy is added.
                    OrderEntryForListItem removedItem = adapter.removeItem(index);
                    if (removedItem != null) {
                        adapter.cancelLoad(removedItem.getOrderEntry().getId());
                        grabOrder(removedItem);
                    }
                }
                // Auto-accepted orders get wait strategy 4 before display, the same value the
                // bargain chain sets for code 4.
                if (orderItem.getOrderEntry().isDriverAcceptAuto())
                    orderItem.getOrderEntry().setWaitStrategic((4));
                adapter.addItem(orderItem);
            }
        });
    }


    private int indexOfOrder(OrderEntryForListItem orderItem) {
        List<OrderEntryForListItem> items = adapter.getItems();
        // A null or empty item list gives -1, the same as "not found", so every caller skips its
        // change.
        if (items == null || items.size() <= 0) return -1;
        return items.indexOf(orderItem);
    }

    private OrderEntryForListItem findOrder(OrderEntryForListItem orderItem) {
        int index = indexOfOrder(orderItem);
        // Returns the adapter's own instance, which may be a different object from the equal
        // argument.
        return index >= 0 ? adapter.getItem(index) : null;
    }

    private void copyBargainState(OrderEntryForListItem from, OrderEntryForListItem to) {
        // If either side or either side's order entry is null, the call returns without copying
        // anything.
        if (from == null || to == null ||
                from.getOrderEntry() == null || to.getOrderEntry() == null) return;
        // Copies the bargain amount, its companion amount, the bargain cursor position and the
        // estimated price, so the listed instance shows the latest bargain input.
        to.getOrderEntry().setBargainAmount(from.getOrderEntry().getBargainAmount());
        to.getOrderEntry().setPaBargainAmountCmpt(from.getOrderEntry().getPaBargainAmountCmpt());
        to.getOrderEntry().setBargainCursorPosition(from.getOrderEntry().getBargainCursorPosition());
        to.getOrderEntry().setEstimate_price(from.getOrderEntry().getEstimate_price());
    }

    private void updateTtsState(final OrderEntryForListItem orderItem) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                int index = indexOfOrder(orderItem);
                if (index >= 0) {
                    // The incoming item may be a separate object equal to the listed one. The flag
                    // is copied onto the listed instance, and notifyItemChanged rebinds only that
                    // row.
                    adapter.getItems().get(index).setIsTTSing(orderItem.isTTSing());
                    adapter.notifyItemChanged(index);
                }
            }
        });
    }

    private void moveOrderToTop(final OrderEntryForListItem item){
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                int index = indexOfOrder(item);
                // Index 0 (already on top) and -1 (absent) both do nothing. Otherwise the item
                // swaps places with the first one: with index 3, the item at 3 moves to 0 and the
                // old first item moves to 3.
                if (index > 0) {
                    adapter.swapItems(index, 0);
                }
            }
        });

    }

    private void removeExpiredOrder(final OrderEntryForListItem removeItem){
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                int index = indexOfOrder(removeItem);
                if (index >= 0) {
                    OrderEntry orderEntry = adapter.getItems().get(index).getOrderEntry();
                    // Removal needs a nonzero wait strategy and less than one second left, where
                    // the time left is the expiry minus the server time, divided by 1000. For
                    // example, expiry 10000 with server time 9000 gives 1 and the order stays;
                    // with server time 9500 the value is below 1 and the order is removed.
                    if ((orderEntry.getWaitStrategic() != 0) && (((orderEntry.getExpire_time() - DateUtil2.getServerTime()) / 1000) < 1)) {
                        adapter.removeItem(index);
                    }
                    // grabOrder runs whether or not the item was removed, as long as it was found.
                    grabOrder(removeItem);
                }
            }
        });

    }

    /**格式化有效接单时间*/
    private String formatEffectiveTime(@Nullable long effectiveTime){
        // A single leading zero is dropped, and "0" or "00" becomes "1". For example, "05" becomes
        // "5", "00" becomes "0" and then "1", and "10" stays unchanged.
        String formatString = DateUtil2.formatMinuteOnly(effectiveTime);
        if (formatString.startsWith("0")) {
            formatString = formatString.substring(formatString.indexOf("0")+1);
        }
        if(TextUtils.equals(formatString,"0") || TextUtils.equals(formatString,"00")){
            formatString = "1";
        }
        return formatString;
    }

}
