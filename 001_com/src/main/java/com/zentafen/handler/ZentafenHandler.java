/*
 * Runs work on one shared background HandlerThread and delivers work to the main thread through
 * lazily created Handlers, with a chainable API where each method returns the singleton. The
 * thread and both Handlers are static, so every instance shares them, while the task list and
 * callback belong to the instance. Each entry point first calls resume, which restarts the thread
 * if it is missing or has ended, and then builds the Handler it needs. Messages (not Runnables)
 * handled on the worker thread reach the callback through YcWorkerHandler, and those on the main
 * thread reach it through YcHandler as the Handler.Callback.
 */
package com.zentafen.handler;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ZentafenHandler {

	public static ZentafenHandler mYCHandler = null;
	private List<Runnable> runnableList = new CopyOnWriteArrayList<Runnable>();
	private static YcHandler mhandlerThread = null;
	private static YcWorkerHandler mHandler = null;
	private static Handler mUiHandler = null;
	private IHandlerCallback mHandlerCallback;

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized ZentafenHandler getInstance() {
		if (mYCHandler == null) {
			mYCHandler = new ZentafenHandler();
		}
		return mYCHandler;
	}

	/**
	 * Stores the callback used by both handlers, replacing any earlier one, and starts the thread
	 * only if none exists yet.
	 */
	public ZentafenHandler nextTask(IHandlerCallback mHandlerCallback) {
		this.mHandlerCallback = mHandlerCallback;
		if (mhandlerThread == null) {
			// Uses the instance's toString as the thread name, the same as resume does.
			String threadName = this.toString();
			// The android.os.Process priority and the java.lang.Thread priority are separate scales.
			mhandlerThread = new YcHandler(threadName, Process.THREAD_PRIORITY_BACKGROUND);
			mhandlerThread.setPriority(Thread.MAX_PRIORITY);
			mhandlerThread.start();
		}
		return mYCHandler;

	}

	/**
	 * UI线程运行
	 * 
	 * @param msg
	 */
	public ZentafenHandler executeUiTask(Message msg) {
		resume();
		if (mUiHandler == null) {
			// The thread object doubles as the Handler.Callback, so a Message sent here calls
			// onUiWorkerSuccess on the main thread.
			mUiHandler = new Handler(Looper.getMainLooper(), mhandlerThread);
		}
		mUiHandler.sendMessage(msg);
		return mYCHandler;
	}

	/**
	 * UI线程运行
	 * 
	 * @param runnable
	 */
	public ZentafenHandler executeUiTask(Runnable runnable) {
		resume();
		if (mUiHandler == null) {
			mUiHandler = new Handler(Looper.getMainLooper(), mhandlerThread);
		}
		// A posted Runnable runs directly and never reaches the callback.
		mUiHandler.post(runnable);
		return mYCHandler;
	}

    /**
     * UI线程运行
     *
     * @param what
     */
    public ZentafenHandler executeUiTask(final int what) {
        resume();
        if (mUiHandler == null) {
            mUiHandler = new Handler(Looper.getMainLooper(), mhandlerThread);
        }
        Message msg = new Message();
        msg.what = what;
        mUiHandler.sendMessage(msg);
        return mYCHandler;
    }
	/**
	 * UI线程运行
	 * 
	 * @param what
	 * @param mills
	 *            延时
	 */
    public ZentafenHandler executeUiTask(final int what,long mills) {
        resume();
        if (mUiHandler == null) {
            mUiHandler = new Handler(Looper.getMainLooper(), mhandlerThread);
        }
        // Drops any pending message with the same what first, so repeated calls debounce: calls at
        // 0 ms and 100 ms with 500 ms give one delivery at about 600 ms.
        mUiHandler.removeMessages(what);
        Message msg = new Message();
        msg.what = what;
        mUiHandler.sendMessageDelayed(msg, mills);
        return mYCHandler;
    }

	/**
	 * UI线程运行
	 * 
	 * @param msg
	 * @param mills
	 *            延时
	 */
	public ZentafenHandler executeUiTask(Message msg, long mills) {
		resume();
		if (mUiHandler == null) {
			mUiHandler = new Handler(Looper.getMainLooper(), mhandlerThread);
		}
		mUiHandler.sendMessageDelayed(msg, mills);
		return mYCHandler;
	}

	/**
	 * 子线程运行
	 * 
	 * @param mRunnable
	 */
	public ZentafenHandler executeWorkTask(Runnable mRunnable) {
		resume();
		if (mHandler == null) {
			mHandler = new YcWorkerHandler(mhandlerThread.getLooper());
		}
		// Only Runnables posted through these two overloads are recorded for clearRunnable, and
		// entries are dropped once their turn in the queue has passed.
		runnableList.add(mRunnable);
		mHandler.post(mRunnable);
		// The looper runs messages in the order they were posted, so the removal runs right after
		// mRunnable has run.
		mHandler.post(forget(mRunnable));
		return mYCHandler;
	}

	/**
	 * 子线程运行
	 * 
	 * @param mRunnable
	 * @param mills
	 *            延时
	 */
	public ZentafenHandler executeWorkTask(Runnable mRunnable, long mills) {
		resume();
		if (mHandler == null) {
			mHandler = new YcWorkerHandler(mhandlerThread.getLooper());
		}
		runnableList.add(mRunnable);
		mHandler.postDelayed(mRunnable, mills);
		// Posted after mRunnable with the same delay, so its due time is no earlier and it runs
		// after the task.
		mHandler.postDelayed(forget(mRunnable), mills);
		return mYCHandler;
	}

	/**
	 * Wraps a removal of the given task from runnableList so it can be queued behind that task.
	 */
	private Runnable forget(final Runnable mRunnable) {
		return new Runnable() {
			@Override
			public void run() {
				runnableList.remove(mRunnable);
			}
		};
	}

	public ZentafenHandler executeWorkTask(Message msg) {
		resume();
		if (mHandler == null) {
			mHandler = new YcWorkerHandler(mhandlerThread.getLooper());
		}
		mHandler.sendMessage(msg);
		return mYCHandler;
	}
	/**
	 * 子线程运行
	 * 
	 * @param what
	 */
	public ZentafenHandler executeWorkTask(final int what) {
		resume();
		if (mHandler == null) {
			mHandler = new YcWorkerHandler(mhandlerThread.getLooper());
		}
		// obtainMessage targets mHandler, so the message reaches YcWorkerHandler and
		// onWorkerSuccess.
		mHandler.obtainMessage(what).sendToTarget();
		return mYCHandler;
    }
    /**
     * 子线程运行
     *
     * @param what
     * @param mills
     */
	public ZentafenHandler executeWorkTask(final int what,long mills) {
		resume();
		if (mHandler == null) {
			mHandler = new YcWorkerHandler(mhandlerThread.getLooper());
		}
        Message msg=new Message();
        msg.what=what;
		mHandler.sendMessageDelayed(msg,mills);
		return mYCHandler;
	}

	/**
	 * 子线程运行
	 * 
	 * @param msg
	 * @param mills
	 *            延时
	 */
	public ZentafenHandler executeWorkTask(Message msg, long mills) {
		resume();
		if (mHandler == null) {
			mHandler = new YcWorkerHandler(mhandlerThread.getLooper());
		}
		mHandler.sendMessageDelayed(msg, mills);
		return mYCHandler;
	}

	/**
	 * 移除子线程
	 * 
	 * @param mRunnable
	 */
	public void removeWorkCallback(Runnable mRunnable) {
		resume();
		if (mHandler == null) {
			mHandler = new YcWorkerHandler(mhandlerThread.getLooper());
		}
		if (mRunnable != null) {
			mHandler.removeCallbacks(mRunnable);
		}
	}

    /**
     * 移除UI线程
     * @param what
     */
    public void removeUiMessage(int what){
        resume();
        if (mUiHandler == null) {
            mUiHandler = new Handler(Looper.getMainLooper(), mhandlerThread);
        }
        mUiHandler.removeMessages(what);
    }

	/**
	 * 移除更新UI线程
	 * 
	 * @param msg
	 */
	public void removeUiMessage(Message msg) {
		resume();
		if (mUiHandler == null) {
			mUiHandler = new Handler(Looper.getMainLooper(), mhandlerThread);
		}
		// Removes every pending message with that what, not only this Message object.
		mUiHandler.removeMessages(msg.what);
	}

    /**
     * 移除子线程
     * @param what
     */
    public void removeWorkMessage(int what){
        resume();
        if (mHandler == null) {
            mHandler = new YcWorkerHandler(mhandlerThread.getLooper());
        }
        mHandler.removeMessages(what);
    }
	/**
	 * 移除子线程
	 * 
	 * @param msg
	 */
	public void removeWorkMessage(Message msg) {
		resume();
		if (mHandler == null) {
			mHandler = new YcWorkerHandler(mhandlerThread.getLooper());
		}
		mHandler.removeMessages(msg.what);
	}

	public Handler getUiHandler() {
		resume();
		if (mUiHandler == null) {
			mUiHandler = new Handler(Looper.getMainLooper(), mhandlerThread);
		}
		return mUiHandler;
	}

	public YcWorkerHandler getWorkerHandler() {
		resume();
		if (mHandler == null) {
			mHandler = new YcWorkerHandler(mhandlerThread.getLooper());
		}
		return mHandler;
	}

	/**
	 * Also true when no thread has been created yet; false only for a thread that exists and has
	 * ended.
	 */
	public boolean isRun() {
		if (mhandlerThread != null && !mhandlerThread.isAlive()) {
			return false;
		}
		return true;
	}

	public void stop() {
		// Interrupting sets the flag that resume checks, so the next call starts a new thread.
		if (mhandlerThread != null && isRun()) {
			mhandlerThread.interrupt();
			mhandlerThread.quit();
		}
	}

	/**
	 * Every entry point calls this first, so mhandlerThread is non-null before its looper is used.
	 * The new thread is created when none exists, the interrupt flag is set or the thread has ended.
	 */
	public void resume() {
		synchronized (ZentafenHandler.class) {
			if (mhandlerThread == null
					|| mhandlerThread.isInterrupted() || !mhandlerThread.isAlive()) {
				String threadName = this.toString();
				mhandlerThread = new YcHandler(threadName, Process.THREAD_PRIORITY_BACKGROUND);
				mhandlerThread.setPriority(Thread.MAX_PRIORITY);
				mhandlerThread.start();
				// Clearing the worker handler makes the next lazy creation bind to the new
				// thread's looper.
				mHandler = null;
				// Tasks recorded for the old looper can no longer be removed through the new one,
				// so they are forgotten.
				runnableList.clear();
			}
		}
	}

	/**
	 * Reports only the interrupt flag; a thread that ended without an interrupt counts as not
	 * stopped.
	 */
	public boolean isStop() {
		boolean isDead = false;
		if (mhandlerThread != null) {
			if (mhandlerThread.isInterrupted()) {
				isDead = true;
			}
		}
		return isDead;
	}

	public void quitLooper() {
		if (mhandlerThread != null) {
			if (runnableList != null && runnableList.size() > 0) {
				// Runs before interrupt because getWorkerHandler calls resume, which would start a
				// new thread once the interrupt flag is set.
				clearRunnable();
			}
			mhandlerThread.interrupt();
			mhandlerThread.quit();
			// Nulling every static reference makes the next entry point rebuild the thread and
			// both handlers.
			mhandlerThread = null;
			mUiHandler = null;
			mHandler = null;
		}
	}

	public void clearRunnable() {
		for (Runnable mRunnable : runnableList) {
			getWorkerHandler().removeCallbacks(mRunnable);
		}
	}

	/**
	 * onUiWorkerSuccess runs on the main thread and onWorkerSuccess runs on the worker thread.
	 */
	public interface IHandlerCallback {
		public void onUiWorkerSuccess(Message msg);

		public void onWorkerSuccess(Message msg);

	}

	private class YcHandler extends HandlerThread implements Handler.Callback {

		public YcHandler(String name, int pro) {
			super(name, pro);
		}

		@Override
		public boolean handleMessage(Message msg) {
			if (mHandlerCallback != null) {
				mHandlerCallback.onUiWorkerSuccess(msg);
			}
			// Returning false lets the main-thread Handler go on to its own handleMessage as well.
			return false;
		}
	}

	public class YcWorkerHandler extends Handler {
		public YcWorkerHandler(Looper looper) {
			super(looper);

		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mHandlerCallback != null) {
				mHandlerCallback.onWorkerSuccess(msg);
			}
		}
	}
}
