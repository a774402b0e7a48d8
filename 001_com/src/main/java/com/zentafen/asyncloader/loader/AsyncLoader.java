package com.zentafen.asyncloader.loader;

import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;

import com.zentafen.asyncloader.loader.base.ITask;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks off the main thread: each fetches its result (or takes it from the cache by uri),
 * parses it, retries while it is invalid and the task asks for it, stores it, and then shows it
 * in its view on the main thread. A view shows only the result of the last task loaded for it,
 * so a recycled list row never shows another row's value.
 */
public class AsyncLoader {
	private static final int MAX_TRIES = 3;
	private static final long RETRY_DELAY_MS = 1000;

	private static AsyncLoader instance;

	/** Raw results by uri. */
	private final LruCache<String, String> cache = new LruCache<String, String>(200);
	private final Map<View, ITask> viewTasks = new WeakHashMap<View, ITask>();
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized AsyncLoader getInstance() {
		if (instance == null) {
			instance = new AsyncLoader();
		}
		return instance;
	}

	private AsyncLoader() {
	}

	/**
	 * Starts each task; null entries are skipped, as are tasks whose view is gone.
	 */
	public void load(ITask... tasks) {
		for (ITask task : tasks) {
			if (task == null || task.getView() == null) {
				continue;
			}
			View view = task.getView().get();
			if (view == null) {
				continue;
			}
			synchronized (viewTasks) {
				viewTasks.put(view, task);
			}
			executor.execute(new LoadRunnable(task));
		}
	}

	/**
	 * Drops the cached result of uri, so the next load fetches it again.
	 */
	public void removeCache(String uri) {
		if (uri != null) {
			cache.remove(uri);
		}
	}

	private class LoadRunnable implements Runnable {
		private final ITask task;

		LoadRunnable(ITask task) {
			this.task = task;
		}

		@Override
		public void run() {
			String key = task.getUri().uri;
			String raw = key == null ? null : cache.get(key);
			boolean fromCache = raw != null;
			int tries = 0;
			while (true) {
				if (raw == null) {
					raw = task.fromNet();
				}
				if (raw != null) {
					task.analysisResult(raw);
					if (task.checkDataValid()) {
						break;
					}
				}
				raw = null;
				fromCache = false;
				if (!task.needRetry() || ++tries >= MAX_TRIES) {
					return;
				}
				try {
					Thread.sleep(RETRY_DELAY_MS);
				} catch (InterruptedException e) {
					return;
				}
			}
			if (!fromCache) {
				if (key != null) {
					cache.put(key, raw);
				}
				task.doSomeThingIO();
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					View view = task.getView().get();
					if (view == null) {
						return;
					}
					synchronized (viewTasks) {
						if (viewTasks.get(view) != task) {
							return;
						}
						viewTasks.remove(view);
					}
					task.doSomeThingUI(view);
				}
			});
		}
	}
}
