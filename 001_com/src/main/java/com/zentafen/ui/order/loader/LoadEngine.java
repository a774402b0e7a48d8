/*
 * Coordinates text-loading tasks. It records which cache key each ViewAware currently expects,
 * hands load and display tasks to two separate fixed pools of 10 threads, and holds an LRU memory
 * cache, per-uri locks and a pause flag. resume clears the flag and wakes any thread waiting on
 * the pause lock.
 */
package com.zentafen.ui.order.loader;

import com.zentafen.util.CommonUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

public class LoadEngine {

	public LoadEngine() {
		super();
	}

	/** {@link ViewAware} id to text loading task key */
	final Map<Integer, String> cacheKeysForTextAwares = Collections.synchronizedMap(new HashMap<Integer, String>());
	/** {@link ReentrantLock} for each uri */
	private final Map<String, ReentrantLock> uriLocks = new WeakHashMap<String, ReentrantLock>();

	private final AtomicBoolean paused = new AtomicBoolean(false);
	private final Object pauseLock = new Object();
	final MemoryCache memoryCache = new LruMemoryCache();
	private Executor taskExecutor = Executors.newFixedThreadPool(10); // concurrency tasks
	private Executor taskExecutorForCached =  Executors.newFixedThreadPool(10);// concurrency tasks ,cache tasks
	
	AtomicBoolean getPause() {
		return paused;
	}

	Object getPauseLock() {
		return pauseLock;
	}

	void pause() {
		paused.set(true);
	}

	void resume() {
		paused.set(false);
		synchronized (pauseLock) {
			pauseLock.notifyAll();
		}
	}

	/**
	 * Creates a lock on the first request for a uri and returns the same lock later. Being a
	 * WeakHashMap, an entry can be dropped once its key string is no longer strongly referenced
	 * elsewhere.
	 */
	ReentrantLock getLockForUri(String uri) {
		ReentrantLock lock = uriLocks.get(uri);
		if (lock == null) {
			lock = new ReentrantLock();
			uriLocks.put(uri, lock);
		}
		return lock;
	}
	public void clear(){
		cacheKeysForTextAwares.clear();
		memoryCache.clear();
	}
	/**
	 * A later call for the same view id replaces the earlier key, so the map always holds the
	 * view's newest request.
	 */
	public void prepareTask(ViewAware viewAware,String memoryCacheKey){
		this.cacheKeysForTextAwares.put(viewAware.getId(), memoryCacheKey);
	}
	public void cancleTask(ViewAware viewAware){
		this.cacheKeysForTextAwares.remove(viewAware.getId());
	}
	
	/**
	 * A view counts as cancelled when no key is recorded for its id.
	 */
	public boolean isCancledTask(ViewAware viewAware){
		return !cacheKeysForTextAwares.containsKey(viewAware.getId());
	}
	
	public void submit(final TextLoader.ProcessAndDisplayTextTask task) {
		taskExecutorForCached.execute(task);
	}
	
	
	public boolean isContainsTask(ViewAware viewAware){
		return cacheKeysForTextAwares.containsKey(viewAware.getId());
	}

	/**
	 * True when the view has no key recorded (empty per CommonUtil) or a different one: recorded
	 * "a" with key "b" gives true, "a" with "a" gives false.
	 */
	public boolean isNeedTopTaskDisplay(ViewAware viewAware, String key) {
		boolean need = false;
		String viewUri = cacheKeysForTextAwares.get(viewAware.getId());
		if(CommonUtil.isEmpty(viewUri)){
			need = true;
		}else{
			if(!viewUri.equals(key)){
				need = true;
			}
		}
		
		return need;
	}

	public void submit(TextLoader.LoadTextTask task) {
		taskExecutor.execute(task);
	}

	

}
