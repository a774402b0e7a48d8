/*
 * Tracks one order at a time and drives its per-second countdown or look-time timer on background
 * threads, posting every callback to a main-thread Handler. startLoading records the order's id
 * and makes it the current order, then starts either a CountdownThread or an AssignThread
 * depending on the type string; an AssignThread hands over to a CountdownThread when its look time
 * runs out. The timer loops keep running only while their id is still in orderIds, so stop() ends
 * them both by clearing that list and by interrupting. A request for a different order while one
 * is current only runs a one-off RemainingCheckThread.
 */
package com.zentafen.libs.module.asyncloader;

import android.os.Handler;
import android.os.Looper;

import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.model.OrderEntry;
import com.zentafen.model.OrderEntryForAssignItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OrderLoader {

  private static final String TAG = "a";

  private String type;


  private OrderEntryForAssignItem currentOrder;


  /**
   * Ids of orders being timed; each timer loop checks membership once per pass, so clearing this
   * list ends the loops as well.
   */
  private final List<Long> orderIds = Collections.synchronizedList(new ArrayList<Long>());


  private CountdownThread countdownThread;
  private AssignThread assignThread;

  public OrderLoader(String type) {
    this.type = type;
  }

  // a handler is only created when called on the main thread
  private static Handler createMainHandler() {
    return Looper.myLooper() == Looper.getMainLooper() ? new Handler() : null;
  }

  /**
   * Must be called on the main thread or it returns without doing anything. An id already being
   * timed is ignored; any other order, while one is current, is passed to a RemainingCheckThread
   * and is not recorded here. A type other than the two shown still records the id and current
   * order but starts no thread.
   */
  public void startLoading(OrderEntryForAssignItem order, Callback2 callback) {
    boolean doLoad = true;
    Handler handler = null;
    if ((handler = createMainHandler()) == null)
      return;
    long orderId = order.getOrderEntry().getId();
    if (containsId(orderId)) {
      doLoad = false;
    } else if (currentOrder != null) {
      System.out.println(currentOrder.getOrderEntry().getId() + "######" + order.getOrderEntry().getId());
      new RemainingCheckThread(currentOrder, order, handler, callback).start();         //查询
      return;
    }
    if (doLoad) {
      addId(orderId);
      currentOrder = order;
      switch (type) {
        case "type_normal":
          countdownThread = new CountdownThread(currentOrder, handler, callback);
          countdownThread.start();
          break;
        case "type_assign":
          assignThread = new AssignThread(currentOrder, handler, callback);
          assignThread.start();
          break;
      }

    }
  }

  synchronized private void addId(Long orderId) {
    orderIds.add(orderId);
  }

  /**
   * Clearing the ids and the current order first makes any timer loop fail its next check even if
   * the interrupt arrives between checks.
   */
  public synchronized void stop() {
    currentOrder = null;
    orderIds.clear();
    if (assignThread != null && !assignThread.isInterrupted())
      assignThread.interrupt();
    if (countdownThread != null && !countdownThread.isInterrupted())
      countdownThread.interrupt();
  }

  private boolean containsId(long id) {
    return orderIds.indexOf(id) >= 0;
  }

  public interface Callback2 {
    void onAssigned(final OrderEntryForAssignItem order);

    void onCountdownTick(final long remaining_time);

    void onCountdownStart();

    void onAssignStart();

    void onLookTimeTick(final long look_time);

    void onLookTimeout();

    void onRemaining(final OrderEntryForAssignItem currentOrder);

    void onExpired();
  }

  /**
   * Posts onCountdownStart, then one onCountdownTick per second with the seconds left before the
   * order's expire time, until the id is dropped, the thread is interrupted, or the time runs out.
   */
  private class CountdownThread extends Thread {
    OrderEntryForAssignItem order;

    Handler handler;

    Callback2 callback;

    public CountdownThread(OrderEntryForAssignItem order, Handler handler, Callback2 callback) {
      this.order = order;
      this.handler = handler;
      this.callback = callback;
    }

    @Override
    public void run() {
      handler.post(new Runnable() {
        @Override
        public void run() {
          callback.onCountdownStart();
        }
      });
      OrderEntry orderEntry = order.getOrderEntry();
      try {
        while (containsId(orderEntry.getId()) && !this.isInterrupted()) {
          // Server time is in milliseconds and expire_time in seconds, e.g. 1000 minus 998500 /
          // 1000 = 998 gives 2 seconds left.
          final long remaining_time = orderEntry.getExpire_time() - (DateUtil2.getServerTime() / 1000);
          // At under one second, tracking is cleared before onExpired is posted, so no further
          // ticks follow.
          if (remaining_time < 1) {
            OrderLoader.this.stop();
            handler.post(new Runnable() {
              @Override
              public void run() {
                callback.onExpired();
              }
            });
            return;
          }
          handler.post(new Runnable() {
            @Override
            public void run() {
              callback.onCountdownTick(remaining_time);
            }
          });
          sleep(1000);
        }
      } catch (InterruptedException e) {
        // An interrupt, including one from stop(), clears all tracking while this order is still the current one.
        synchronized (OrderLoader.this) {
          if (currentOrder == order)
            OrderLoader.this.stop();
        }
      }
    }
  }

  /**
   * Counts the order's look time down by one per second and posts each value; when it reaches zero
   * it posts onLookTimeout and then either onExpired or starts a CountdownThread for the same
   * order.
   */
  private class AssignThread extends Thread {
    OrderEntryForAssignItem order;

    Handler handler;

    Callback2 callback;

    public AssignThread(OrderEntryForAssignItem order, Handler handler, Callback2 callback) {
      this.order = order;
      this.handler = handler;
      this.callback = callback;
    }

    @Override
    public void run() {
      handler.post(new Runnable() {
        @Override
        public void run() {
          callback.onAssignStart();
        }
      });

      try {
        while (containsId(order.getOrderEntry().getId()) && !this.isInterrupted()) {

          if (order.getLookTime() < 1) {
            handler.post(new Runnable() {
              @Override
              public void run() {
                callback.onLookTimeout();
              }
            });

            long remaining_time = order.getOrderEntry().getExpire_time() - DateUtil2.getServerTime() / 1000;
            if (remaining_time < 1) {
              handler.post(new Runnable() {
                @Override
                public void run() {
                  callback.onExpired();
                }
              });

            } else {
              // The id stays tracked, so the new countdown loop's membership check passes; this
              // replaces the countdownThread reference that stop() interrupts.
              countdownThread = new CountdownThread(order, handler, callback);
              countdownThread.start();
            }
            return;
          }
          handler.post(new Runnable() {
            @Override
            public void run() {
              // The look time is read when the runnable runs on the main thread, not when it was
              // posted.
              long look_time = order.getLookTime();
              callback.onLookTimeTick(look_time);
            }
          });
          sleep(1000);
          // The decrement comes after the sleep, so a look time of 3 posts 3, 2 and 1 before the
          // timeout branch.
          order.setLookTime(order.getLookTime() - 1);

        }
      } catch (InterruptedException e) {
        synchronized (OrderLoader.this) {
          if (currentOrder == order)
            OrderLoader.this.stop();
        }
      }
    }
  }

  /**
   * Decides what happens to an order requested while another is current. Its currentOrder field is
   * the one captured at request time and hides the outer field of the same name.
   */
  private class RemainingCheckThread extends Thread {
    OrderEntryForAssignItem currentOrder;

    OrderEntryForAssignItem pendingOrder;

    Handler handler;

    Callback2 callback;

    public RemainingCheckThread(OrderEntryForAssignItem currentOrder, OrderEntryForAssignItem pendingOrder, Handler handler, Callback2 callback) {
      this.currentOrder = currentOrder;
      this.pendingOrder = pendingOrder;
      this.handler = handler;
      this.callback = callback;
    }

    @Override
    public void run() {
      OrderEntry orderEntry = currentOrder.getOrderEntry();
      final long remaining_time = orderEntry.getExpire_time() - (DateUtil2.getServerTime() / 1000);
      int limit_time = 1;

      System.out.println("1remaining_time:" + remaining_time + "######limit_time:" + limit_time + "$$$" + orderEntry.getId() + "**" + orderEntry.getExpire_time());
      // With a limit of 1, a current order with 2 or more seconds left stays in place and
      // onRemaining is posted; otherwise all tracking is stopped and onAssigned receives the
      // pending order, which is still not recorded as tracked.
      if (remaining_time > limit_time) {
        handler.post(new Runnable() {
          @Override
          public void run() {
            callback.onRemaining(currentOrder);
          }
        });

      } else {
        OrderLoader.this.stop();
        handler.post(new Runnable() {
          @Override
          public void run() {
            callback.onAssigned(pendingOrder);
          }
        });

      }
    }

  }
}
