/*
 * Posts runnables to a handler on the constructing thread's looper through wrappers that hold them
 * only weakly. Each post links a node, which holds the runnable strongly, right after the head of
 * a doubly linked list guarded by one shared lock. That list keeps the runnable reachable until
 * its wrapper runs and unlinks the node.
 */
package com.zentafen.libs.definition.handler;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 通过弱引用包装的Runnable投递到Handler，并以加锁的双向链表保存待执行的节点
 */
public class PostQueue {

	private Lock lock = new ReentrantLock();

	@VisibleForTesting final QueueNode head = new QueueNode(lock,null);

	private final Handler.Callback callback = null;

	/**
	 * Built with the no-argument constructor, so it binds to the looper of the thread that creates
	 * the PostQueue, and that thread must have a looper.
	 */
	private final CallbackHandler handler = new CallbackHandler();

	public final boolean post(@NonNull Runnable runnable) {
		return handler.post(wrapRunnable(runnable));
	}

	private WeakRunnable wrapRunnable(@NonNull Runnable runnable) {
		if (runnable == null) {
			throw new NullPointerException("Runnable can't be null");
		}
		QueueNode node = new QueueNode(lock, runnable);
		// Inserting after head puts the newest node first in the list; execution order still
		// follows the handler's queue.
		head.insertAfter(node);
		return node.task;
	}

	static class QueueNode {

		@NonNull final Runnable runnable;

		@NonNull Lock lock;

		@NonNull final WeakRunnable task;

		@Nullable QueueNode next;

		@Nullable QueueNode prev;

		public QueueNode(@NonNull Lock lock,@NonNull Runnable runnable) {
			this.runnable = runnable;
			this.lock = lock;
			task = new WeakRunnable(new WeakReference<>(runnable), new WeakReference<>(this));
		}

		public WeakRunnable remove() {
			lock.lock();
			try {
				if (prev != null) {
					prev.next = next;
				}
				if (next != null) {
					next.prev = prev;
				}
				prev = null;
				next = null;
			} finally {
				lock.unlock();
			}
			return task;
		}

		public void insertAfter(@NonNull  QueueNode node) {
			lock.lock();
			try{
				if (next != null) {
					next.prev = node;
				}
				node.next = next;
				next = node;
				node.prev = this;
			}finally {
				lock.unlock();
			}

			
		}

	}

	static class WeakRunnable implements Runnable {

		private final WeakReference<Runnable> runnableRef;

		private final WeakReference<QueueNode> nodeRef;

		WeakRunnable(WeakReference<Runnable> runnableRef, WeakReference<QueueNode> nodeRef) {
			this.runnableRef = runnableRef;
			this.nodeRef = nodeRef;
		}

		@Override public void run() {
			// The runnable is read before the node is unlinked, because unlinking removes the
			// list's path to it and the local variable keeps it alive for the call.
			Runnable runnable = runnableRef.get();
			QueueNode node = nodeRef.get();
			if (node != null) {
				node.remove();
			}
			if (runnable != null) {
				runnable.run();
			}
		}
	}

	private static class CallbackHandler extends Handler {

		private final WeakReference<Handler.Callback> callbackRef = null;

		CallbackHandler() {

		}

		@Override
		public void handleMessage(@NonNull Message msg) {
			if (callbackRef == null) {
				return;
			}
			final Handler.Callback callback = callbackRef.get();
			if (callback == null) {
				return;
			}
			callback.handleMessage(msg);
		}
	}


}
