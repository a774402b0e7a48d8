/*
 * Loads text for views over HTTP, caches it by full URI and hands it to the subclass's displayRun
 * on the main thread. displayText registers the view with the engine against the URI. It submits
 * ProcessAndDisplayTextTask when the cache has the text, or LoadTextTask when it does not.
 * LoadTextTask fetches the text, parses it with LoadRule.analysisJson, caches it and retries when
 * the result is empty; a per-URI lock makes fetches of one URI run one at a time. Results return
 * through the main-thread Handler as DisplayTextTask, or as NoDisplayTextTask when
 * isNeedTopTaskDisplay is true for that URI.
 */
package com.zentafen.ui.order.loader;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.zentafen.oauth.HttpUtils;
import com.zentafen.util.CommonUtil;
import com.zentafen.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public abstract class TextLoader {

	private static final String TAG = TextLoader.class.getSimpleName();
	
	private LoadEngine engine;
	
	public TextLoader(){
		engine = new LoadEngine();
	}

	public void pause() {
		engine.pause();
	}

	public void resume() {
		engine.resume();
	}
	
    /**
     * Yields a Handler only on the main thread; anywhere else it is null and displayText returns
     * without loading.
     */
    static private Handler defineHandler() {
        Handler handler = null;
        if (handler == null && Looper.myLooper() == Looper.getMainLooper()) {
        	handler = new Handler();
        }
        return handler;
    }
    
    public void displayText(LoadRule rule,TextLoadUri textLoadUri, View textView){
    	displayText(rule, textLoadUri, new ViewAwareImpl(textView));
    }
    
    private void displayText(LoadRule rule,TextLoadUri textLoadUri, ViewAware viewAware){
    
		Handler handler = defineHandler();
    	if(handler == null || textLoadUri == null){
    		return;
    	}
    	boolean runTask = true;
    	Logger.d(TAG, "displayText :: viewAware.id" + viewAware.getId());
    	Logger.d(TAG, "displayText :: engine.cacheKeysForTextAwares - " + engine.cacheKeysForTextAwares.toString());
    	// If the view already has a task, there are two outcomes. When isNeedTopTaskDisplay is
    	// true for this URI, the old task is cancelled and a new one starts. Otherwise the running
    	// task is left alone and nothing is submitted.
    	if(isContainsTask(viewAware)){
    		if(isNeedTopTaskDisplay(viewAware, textLoadUri.uri)){
    			cancleTask(viewAware);
    		}else{
    			runTask = false;
    		}
    	}
    	if(runTask){
    		runTask(rule, textLoadUri, viewAware, handler);
    	}
    	
    }
    
    private void runTask(LoadRule rule,TextLoadUri textLoadUri, ViewAware viewAware, Handler handler){
    	
    	
    	// The full URI, query string included, is both the cache key and the value registered for
    	// the view.
    	String memoryCacheKey = textLoadUri.uri;
    	// The view is registered before submit, so a repeated displayText for the same view finds
    	// a task already present.
    	engine.prepareTask(viewAware, memoryCacheKey);
    	
    	String txt = engine.memoryCache.get(memoryCacheKey);
		if(!CommonUtil.isEmpty(txt)){
			// On a cache hit the text goes straight into the rule, so this path skips the network
			// and analysisJson and leaves rule.count unchanged.
			rule.txt = txt;
			ProcessAndDisplayTextTask task = new ProcessAndDisplayTextTask(rule,textLoadUri.uri, viewAware, handler);
			engine.submit(task);
		}else{
			LoadTextTask loadTextTask = new LoadTextTask(rule, viewAware, textLoadUri, handler);
			engine.submit(loadTextTask);
		}
    
    }
	
	private synchronized void cancleTask(ViewAware viewAware){
		engine.cancleTask(viewAware);
	}
	
	/**
	 * Removing an entry makes the next displayText for that URI fetch it again.
	 */
	public synchronized void removeCache(String uri){
		engine.memoryCache.remove(uri);
	}
	
	public void clear(){
		engine.clear();
	}
	
	private synchronized boolean isContainsTask(ViewAware viewAware){
		return engine.isContainsTask(viewAware);
	}
	
	private synchronized boolean isNeedTopTaskDisplay(ViewAware viewAware , String uri){
		return engine.isNeedTopTaskDisplay(viewAware, uri);
	}

	public class LoadTextTask implements Runnable {

		LoadRule rule;
		Handler handler;
		ReentrantLock loadFromUriLock;
		ViewAware viewAware;
		TextLoadUri textLoadUri;

		public LoadTextTask(LoadRule rule, ViewAware viewAware,TextLoadUri textLoadUri,
				Handler handler) {
			this.handler = handler;
			this.viewAware = viewAware;
			this.textLoadUri = textLoadUri;
			this.rule = rule;
		}

		@Override
		public void run() {
			// The checks run in order, and each but the last drops the view's registration before
			// returning; a task the engine already cancelled just returns.
			if(waitIfPaused()){
				engine.cancleTask(viewAware);
				return;
			}else if (isViewCollected()){
				engine.cancleTask(viewAware);
				return;
			}else if (Thread.interrupted()) {
				engine.cancleTask(viewAware);
				return;
			}else if(engine.isCancledTask(viewAware)){
				return;
			}else{
				// The lock is held across the fetch, the retry sleep and the resubmit, so a second
				// task for the same URI waits here until this one finishes.
				loadFromUriLock = engine.getLockForUri(textLoadUri.uri);
				loadFromUriLock.lock();
				String result;
				// The count lives on the shared LoadRule, so it carries over between retries:
				// starting from 0, failures at counts 1 and 2 retry, and a failure at 3 cancels.
				rule.count++;
				// Intranet rules go through HttpUtils.doGet with baseUri and the params; other
				// rules open the full uri directly.
				if(rule.intranet){
					result = loadFromUriWithAuthorize(textLoadUri);
					Logger.d(TAG, "intranet --- rule.count :" + rule.count + " ---- "+textLoadUri.uri + " --- " + viewAware + " --- count:" + result);
				}else{
					result = loadFromUriWithOutAuthorize(textLoadUri);
					Logger.d(TAG, "not intranet --- rule.count :" + rule.count + " ---- "+textLoadUri.uri + " --- " + viewAware + " --- count:" + result);
				}
				if(!CommonUtil.isEmpty(result)){
					engine.memoryCache.put(textLoadUri.uri, result);
					// The text is cached in both cases. Only the posted task differs:
					// DisplayTextTask renders it, while NoDisplayTextTask only reports completion.
					if(!isNeedTopTaskDisplay(viewAware, textLoadUri.uri)){
						handler.post(new DisplayTextTask(rule, viewAware));
					}else{
						NoDisplayTextTask noDisplayTextTask = new NoDisplayTextTask(rule, viewAware);
						noDisplayTextTask.uri = textLoadUri.uri;
						handler.post(noDisplayTextTask);
					}
				}else{
					// At most 3 attempts. After a failed first or second attempt the task is
					// cancelled, the worker sleeps 2 s, then, unless the view has been given
					// another task meanwhile, runTask registers and submits it again.
					if(rule.count < 3 ){
						if(!isNeedTopTaskDisplay(viewAware, textLoadUri.uri)){
							cancleTask(viewAware);
						}
						try {
							Thread.sleep(2000);
							if(!isContainsTask(viewAware)){
								runTask(rule, textLoadUri, viewAware, handler);
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}else{
						cancleTask(viewAware);
					}
				}
				loadFromUriLock.unlock();
			}
		}
		

		private String loadFromUriWithOutAuthorize(TextLoadUri textLoadUri) {
			
			String str = null;
			HttpURLConnection conn = null;
			InputStream iStream = null;
			try {
				URL url = new URL(textLoadUri.uri); 
				// The wrapped connection has a 5 s connect timeout and a 10 s read timeout; lines
				// are joined with no separator, so line breaks in the body are lost.
				conn = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
				conn.setReadTimeout(10000);
				conn.setConnectTimeout(5000);
				conn.connect();
				iStream = conn.getInputStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
				StringBuffer sb = new StringBuffer();
				String line = "";
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
				str = sb.toString();
				br.close();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				if (iStream != null) {
					try {
						iStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
	        
			return rule.analysisJson(str);
		}

		public String loadFromUriWithAuthorize(TextLoadUri textLoadUri) {

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The params are copied into a new list before the request is made.
			params.addAll(textLoadUri.params);
			
			return  rule.analysisJson(HttpUtils.doGet(textLoadUri.baseUri, params));
		}

	    
	    /**
	     * While the engine's pause flag is set, the task waits on its pause lock, and the flag is
	     * checked again inside the lock first. An interrupt during the wait returns true;
	     * otherwise the result is whether the view was collected in the meantime.
	     */
	    private boolean waitIfPaused() {
	        AtomicBoolean pause = engine.getPause();
	        if (pause.get()) {
	            synchronized (engine.getPauseLock()) {
	                if (pause.get()) {
	                    try {
	                    	engine.getPauseLock().wait();
	                    } catch (InterruptedException e) {
	                        return true;
	                    }
	                }
	            }
	        }
	        return isViewCollected();
	    }		

		private boolean isViewCollected() {
			return viewAware.isCollected();
		}
	}


	public class NoDisplayTextTask implements Runnable {

		ViewAware viewAware;
		LoadRule rule;
		String uri;

		public NoDisplayTextTask(LoadRule rule,ViewAware viewAware) {
			this.viewAware = viewAware;
			this.rule = rule;
		}

		public void run() {
			rule.onLoadComplete(rule);
			// Runs on the main thread. The registration is dropped only when no uri was given or
			// isNeedTopTaskDisplay is now false for it; the check is repeated because state can
			// change between posting and running.
			if(uri == null || !isNeedTopTaskDisplay(viewAware, uri)){
				engine.cancleTask(viewAware);
			}
		}
	}
	
	/**
	 * 处理和呈现文本链接数据任务
	 * 
	 */
	public class ProcessAndDisplayTextTask implements Runnable{
		LoadRule rule;
		Handler handler;
		ViewAware viewAware;
		String uri;
		
		public ProcessAndDisplayTextTask(LoadRule rule,String uri, ViewAware viewAware,
				Handler handler) {
			this.handler = handler;
			this.viewAware = viewAware;
			this.rule = rule;
			this.uri = uri;
		}

		@Override
		public void run() {
			// Runs on the engine's executor; its only job is to choose which task to post to the
			// main thread.
			if(!isNeedTopTaskDisplay(viewAware,uri)){
				handler.post(new DisplayTextTask(rule, viewAware));
			}else{
				NoDisplayTextTask noDisplayTextTask = new NoDisplayTextTask(rule, viewAware);
				noDisplayTextTask.uri = uri;
				handler.post(noDisplayTextTask);
			}
		}
		
	}

	public class DisplayTextTask implements Runnable {

		ViewAware viewAware;
		LoadRule rule;

		public DisplayTextTask(LoadRule rule,ViewAware viewAware) {
			this.viewAware = viewAware;
			this.rule = rule;
		}

		/**
		 * Completion is reported and the registration cleared even when the view was collected and
		 * nothing was drawn.
		 */
		public void run() {
			if (!viewAware.isCollected()) {
				displayRun(rule, viewAware);
			}
			rule.onLoadComplete(rule);
			engine.cancleTask(viewAware);
		}
	}
	
	public class TextLoadUri{
		public String uri;
		public String baseUri;
		public List<NameValuePair> params;
		public TextLoadUri(String baseUri,List<NameValuePair> params){
			this.baseUri = baseUri;
			this.params = params;
			// For example, baseUri "B" with params a=1 and b=x y gives "B?a=1&b=x+y"; with no
			// params the uri is just baseUri.
			String paramsStr = URLEncodedUtils.format(params, "UTF-8");
			if(!CommonUtil.isEmpty(paramsStr)){
				paramsStr = "?" + paramsStr;
			}
			this.uri = baseUri + paramsStr;
		}
	}
	
	/**
	 * TextLoadUri is an inner class, so it needs a loader instance to be built; this method
	 * supplies one.
	 */
	public TextLoadUri createTextLoadUri(String baseUri,List<org.apache.http.NameValuePair> params){
		return (new TextLoadUri(baseUri, params));
	}
	
	/**
	 * Called on the main thread from DisplayTextTask, and only while the view has not been
	 * collected.
	 */
	public abstract void displayRun(LoadRule rule,ViewAware viewAware);
	
}
