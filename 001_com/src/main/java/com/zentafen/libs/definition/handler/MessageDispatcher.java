/*
 * Routes messages and runnables to two lazily created handlers: one on the main looper and one on
 * a single background HandlerThread, both held in static fields shared by every caller. Each send
 * method first runs ensureInitialized, so the thread and handlers exist before use, and then
 * returns the singleton for chaining. Messages reaching the main handler go to the current
 * listener's onMainMessage, and those reaching the worker handler go to onWorkerMessage. Only one
 * listener is held at a time.
 */
package com.zentafen.libs.definition.handler;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

/**
 * 将消息分发到主线程Handler和共享的工作线程Handler
 */
public class MessageDispatcher {

	private static MessageDispatcher instance;

	private static WorkHandler workHandler;
	
	private static Handler mainHandler;
	
	private MessageListener listener;

	
	private Handler.Callback callback = new Handler.Callback(){

		@Override
		public boolean handleMessage(Message msg) {
			if(listener != null){
				listener.onMainMessage(msg);
			}
			// Returning false lets the main Handler go on to its own handleMessage after the
			// listener has seen the message.
			return false;
		}
		
	};

	private static WorkerThread workerThread;
	/**
	 * 获取MessageDispatcher实例
	 * 
	 * @return MessageDispatcher
	 */
	public static MessageDispatcher getInstance() {
		if (instance == null) {
			synchronized (MessageDispatcher.class) {
				if (instance == null) {
					instance = new MessageDispatcher();
				}
			}
		}
		return instance;
	}
	
	public void startWorkerThread(){
		if (workerThread == null) {
			synchronized (this) {
				if (workerThread == null) {
					String thredName = MessageDispatcher.this.toString();
					workerThread = new WorkerThread(thredName,Process.THREAD_PRIORITY_BACKGROUND);
					workerThread.setPriority(Thread.MAX_PRIORITY);
					workerThread.start();
				}
			}
		}
	}
	
	public MessageDispatcher setListener(MessageListener listener){
		this.listener = listener;
		return instance;
	}
	
	public MessageDispatcher sendMainMessage(Message msg){
		ensureInitialized();
		mainHandler.sendMessage(msg);
		return instance;
	}
	
	public MessageDispatcher sendMainWhat(int what) {

		ensureInitialized();
		Message msg = Message.obtain();
		msg.what =what;
		mainHandler.sendMessage(msg);
		return instance;
	}

	public MessageDispatcher sendMainDelayedWhat(int what, long delay) {

		ensureInitialized();

		// Drops any pending message with the same what before queuing, so repeated calls keep only
		// the latest. Calling with what 3 and delay 500 twice, 100 ms apart, leaves one message,
		// due 500 ms after the second call.
		mainHandler.removeMessages(what);
		Message msg = Message.obtain();
		msg.what =what;
		mainHandler.sendMessageDelayed(msg, delay);
		return instance;
	}
	
	public MessageDispatcher sendMainDelayed(Message msg, long delay) {

		ensureInitialized();
		mainHandler.sendMessageDelayed(msg, delay);
		return instance;
	}
	
	public MessageDispatcher postWorker(Runnable r){
		ensureInitialized();
		// A posted Runnable is run by the handler directly and does not reach
		// WorkHandler.handleMessage, so the listener is not told about it.
		workHandler.post(r);
		return instance;
	}
	
	public MessageDispatcher sendWorkerMessage(Message msg){
		ensureInitialized();
		workHandler.sendMessage(msg);
		return instance;
	}
	
	public MessageDispatcher sendWorkerWhat(int what) {

		ensureInitialized();
		workHandler.obtainMessage(what).sendToTarget();
		return instance;
	}

	public MessageDispatcher sendWorkerDelayedWhat(int what, long delay) {

		ensureInitialized();
		Message msg = Message.obtain();
		msg.what =what;
		workHandler.sendMessageDelayed(msg, delay);
		return instance;
	}
	
	public MessageDispatcher sendWorkerDelayed(Message msg, long delay) {
		ensureInitialized();
		workHandler.sendMessageDelayed(msg, delay);
		return instance;
	}

	public void removeMainMessages(int what) {

		ensureInitialized();
		mainHandler.removeMessages(what);
	}

	public void removeWorkerMessages(int what) {

		ensureInitialized();
		workHandler.removeMessages(what);
	}

	public Handler getMainHandler() {

		ensureInitialized();
		return mainHandler;
	}

	public WorkHandler getWorkerHandler() {

		ensureInitialized();
		return workHandler;
	}

	/**
	 * 确保资源被初始化
	 */
	private void ensureInitialized() {

		if (workerThread == null || workHandler == null || mainHandler == null) {
			synchronized (this) {
				if (workerThread == null) {
					String thredName = MessageDispatcher.this.toString();
					workerThread = new WorkerThread(thredName,Process.THREAD_PRIORITY_BACKGROUND);
					workerThread.setPriority(Thread.MAX_PRIORITY);
					workerThread.start();
				}
				if (workHandler == null) {
					// HandlerThread.getLooper blocks until the just-started thread has prepared
					// its looper, so the worker handler is bound to that thread's looper.
					workHandler = new WorkHandler(workerThread.getLooper());
				}
				if (mainHandler == null) {
					mainHandler = new Handler(Looper.getMainLooper(),callback);
				}
			}
		}
	}
	
	public void removeListener(MessageListener listener){
		// Clears the listener only if the same object is passed, so a component removing itself
		// does not drop a listener set later by another.
		if(this.listener == listener){
			this.listener = null;
		}
	}
	
	public interface MessageListener{
		void onMainMessage(Message msg);
		void onWorkerMessage(Message msg);
	}


	private  class WorkerThread extends HandlerThread{
		public WorkerThread(String name, int priority) {
			super(name, priority);
		}
	}
	public  class WorkHandler extends Handler {
		public WorkHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs on the background thread, so onWorkerMessage is called off the main thread.
			if(MessageDispatcher.this.listener != null){
				MessageDispatcher.this.listener.onWorkerMessage(msg);
			}
		}
	}
}
