/*
 * Shows, in a TextView for an order, how far the passenger is from that order's start point,
 * preferring a driving-route distance from the AMap route search and falling back to the order's
 * own straight-line distance. displayRoute runs on the main thread, consults the engine about any
 * task already attached to the view, then either replays a cached "route:" or "line:" value
 * through ProcessAndDisplayTextTask or starts a LoadTextTask that converts coordinates and issues
 * an asynchronous drive query. Both paths end by posting DisplayTextTask or NoDisplayTextTask to
 * the main-thread Handler after rechecking that the view still belongs to the same order id. The
 * engine, and its memoryCache keyed by order id, is shared by all tasks.
 */
package com.zentafen.ui.order.loader.route;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.baidu.mapapi.model.LatLng;
import com.javadocmd.simplelatlng.LatLngChinaTool;
import com.zentafen.ZentafenApplication;
import com.zentafen.core.location.LocationAPI;
import com.zentafen.core.location.utils.ZentafenLocation;
import com.zentafen.model.OrderEntry;
import com.zentafen.ui.order.loader.LoadRule;
import com.zentafen.ui.order.loader.ViewAware;
import com.zentafen.ui.order.loader.ViewAwareImpl;
import com.zentafen.util.CommonUtil;
import com.zentafen.util.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

public class RouteDistanceLoader {

    /**
     * Shared by every task and inner class here: it holds memoryCache, the per-view task records
     * and the pause flag and lock.
     */
    private RouteLoadEngine engine;
    private static final String TAG = RouteDistanceLoader.class.getSimpleName();
    /**
     * Returns a Handler on the main looper only when called from the main thread; from any other
     * thread it returns null, and displayRoute then does nothing.
     */
    private static Handler defineHandler() {
        Handler handler = null;

        if (handler == null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                handler = new Handler();
            }
        }
        return handler;
    }

    public RouteDistanceLoader() {
        engine = new RouteLoadEngine();
    }

    /**********************************************************************
     * 方法描述：展示
     * 参数说明：@param loadrule
     * 参数说明：@param entry
     * 参数说明：@param view
     * 参数说明：@return void
     **********************************************************************/
    public void displayRoute(LoadRule loadrule, OrderEntry entry, View view) {
        // displayRun later casts the wrapped view to TextView, so the view passed here must be a
        // TextView.
        displayRoute(loadrule,entry, new ViewAwareImpl(view));
    }

    /**********************************************************************
     * 方法描述：展示
     * 参数说明：@param loadrule
     * 参数说明：@param entry
     * 参数说明：@param ids
     * 参数说明：@return void
     **********************************************************************/
    private void displayRoute(LoadRule loadrule, OrderEntry entry, ViewAware ids) {
        final Handler handler = defineHandler();
        boolean runtask = true;

        // A null handler (call off the main thread) or a null entry skips the request entirely.
        if (handler != null && entry != null) {
            Logger.d(TAG,"displayRoute :: viewAware.id - "+ids.getId());
            Logger.d(TAG,"displayRoute :: engine.cacheKeysForTextAwares.keys-"+engine.cacheKeysForTextAwares.toString());
            // A view recycled by a list may still carry a task for an earlier order, so the task
            // is cancelled and restarted only when its order id differs; for the same order the
            // running task is left to finish.
            if (isContainsTask(ids)) {
                Logger.d(TAG,"displayRoute :: contaisTask");
                if (isNeedStopTaskDisplay(ids, entry.getId())) {

                    Logger.d(TAG,"displayRoute :: contaisTask :: cancletask");
                    cancleTask(ids);
                }else {
                    runtask = false;
                }
            }

            if (runtask) {
                Logger.d(TAG,"displayRoute :: runtask");
                runTask(loadrule,entry,ids,handler);
            }
        }

    }

    /**********************************************************************
     * 方法描述：run
     * 参数说明：@param loadrule
     * 参数说明：@param entry
     * 参数说明：@param ids
     * 参数说明：@param handler
     * 参数说明：@return void
     **********************************************************************/
    private void runTask(LoadRule loadrule, OrderEntry entry, ViewAware ids, Handler handler) {

        long mKeyForthis = entry.getId();
        // Records this order id for the view before any lookup, so the later isNeedStopTaskDisplay
        // checks compare against the order now requested.
        engine.prepareTask(ids,mKeyForthis);

        // The cache key is the order id as a decimal string; values are written by
        // onDriveRouteSearched as "route:<km>" or "line:<distance>".
        String value = engine.memoryCache.get(String.valueOf(mKeyForthis));
        boolean isDistanceRoute = false;

        if(!CommonUtil.isEmpty(value)){
            Logger.d(TAG,"runTask :: memoryCache - "+value+"公里");
            // For "route:12.3" the split gives type "route" and text "12.3", so the view shows the
            // route prefix with 12.3 and the unit; for "line:..." isDistanceRoute stays false.
            String[] val = value.split(":");
            // A value that does not split into exactly two parts leaves loadrule.txt unchanged and
            // is still displayed as a non-route value.
            if (val != null && val.length == 2) {
                String routeOrDistance = val[0];

                if ("route".equals(routeOrDistance)) {
                    isDistanceRoute = true;
                }
                String distance = val[1];
                loadrule.txt = distance;
            }

            ProcessAndDisplayTextTask task = new ProcessAndDisplayTextTask(loadrule, entry.getId(),ids,handler,isDistanceRoute);
            engine.submitDisplay(task);

        } else {
            Logger.d(TAG,"runTask :: submitLoad");
            // On a cache miss the distance is computed by LoadTextTask, which caches its result
            // for the next call for this order.
            LoadTextTask task  = new LoadTextTask(loadrule, ids,entry,handler);
            engine.submitLoad(task);
        }
    }

    /**********************************************************************
     * 方法描述：停止
     * 参数说明：@param ids
     * 参数说明：@return void
     **********************************************************************/
    private synchronized void cancleTask(ViewAware ids) {
        engine.cancleTask(ids);
    }

    /**********************************************************************
     * 方法描述：清缓存
     * 参数说明：@param key
     * 参数说明：@return void
     **********************************************************************/
    public synchronized void removeCache(String key) {

        // The key must be String.valueOf of the order id to match the entries written by the route
        // listener.
        engine.memoryCache.remove(key);
        Logger.d(TAG,"removeCache :: engine.memoryCache.size - "+engine.memoryCache.size());
    }
    /**********************************************************************
     * 方法描述：清除
     * 参数说明：@return void
     **********************************************************************/
    public void clear() {

        engine.clear();
    }

    /**********************************************************************
     * 方法描述：任务缓存
     * 参数说明：@param ids
     * 参数说明：@return boolean
     **********************************************************************/
    private synchronized boolean isContainsTask(ViewAware ids) {
        return engine.isContainsTask(ids);
    }

    /**********************************************************************
     * 方法描述: 判断是否停止展示距离,对比ID
     * 参数说明：@param imageAware
     * 参数说明：@param memoryCacheKey	订单orderID
     * 参数说明：@return
     * 参数说明：@return	boolean 停止展示：true
     **********************************************************************/
    private synchronized boolean isNeedStopTaskDisplay(ViewAware imageAware, long memoryCacheKey) {

        return engine.isNeedStopTaskDisplay(imageAware, memoryCacheKey);
    }

    /**********************************************************************
     * 方法描述：界面展示
     * 参数说明：@param loadRule
     * 参数说明：@param ids
     * 参数说明：@return void
     **********************************************************************/
    private void displayRun(LoadRule loadRule, ViewAware ids,boolean isRoute) {
        // Runs on the main thread, posted through the Handler from displayRoute, because it sets
        // the TextView text.
        Logger.d(TAG,"displayRun :: distance -"+loadRule.txt+"公里");
        TextView textView = (TextView)ids.getWrappedView();

        StringBuilder builder = new StringBuilder();
        // A route distance gets a prefix and the kilometre unit around the number; a straight-line
        // value is shown exactly as stored in loadrule.txt.
        if (isRoute) {
            //是路径
            if (isRoute) {
                builder.append("距您导航");
            }else {
                builder.append("距您直线");
            }
            builder.append(loadRule.txt).append("公里");
        }else {
            //是直线
            builder.append(loadRule.txt);
        }
        textView.setText(builder.toString());
    }

    //停止显示界面
    public class NoDisplayTextTask implements Runnable {
        LoadRule loadrule;
        ViewAware ids;

        public NoDisplayTextTask(LoadRule loadrule,ViewAware ids){
            this.ids = ids;
            this.loadrule = loadrule;
        }

        @Override
        public void run() {
            // The view is bound to another order by now, so its binding is left to that task.
            loadrule.onLoadComplete(loadrule);
        }
    }

    //正常显示界面 run
    public class DisplayTextTask implements Runnable {
        boolean isRoute;
        LoadRule loadrule;
        ViewAware ids;

        public DisplayTextTask(LoadRule loadrule,ViewAware ids,boolean isRoute){
            this.ids = ids;
            this.loadrule = loadrule;
            this.isRoute = isRoute;
        }

        @Override
        public void run() {
            // Skips drawing when the view has been collected, but still reports completion and
            // releases the view's task.
            if (!ids.isCollected()) {
                displayRun(loadrule, ids,isRoute);
            }
            loadrule.onLoadComplete(loadrule);
            // Hands the view's task back to the engine once shown, so the next displayRoute for
            // this view does not find a finished task still attached.
            engine.cancleTask(ids);
        }
    }
    //从内存处理和主线程直接显示
    public class ProcessAndDisplayTextTask implements Runnable {
        Handler handler;
        boolean isRoute;
        LoadRule loadrule;
        ViewAware ids;
        long id;

        public ProcessAndDisplayTextTask(LoadRule loadrule, long id, ViewAware ids, Handler handler, boolean isRoute){
            this.handler = handler;
            this.ids = ids;
            this.loadrule = loadrule;
            this.id = id;
            this.isRoute = isRoute;
        }

        @Override
        public void run() {
            // The binding is rechecked here rather than in runTask because the view may be rebound
            // to another order between submission and run.
            if (!isNeedStopTaskDisplay(ids, id)) {
                //未变
                handler.post(new DisplayTextTask(loadrule, ids,isRoute));
            }else {
                //界面已变动,停止展示
                handler.post(new NoDisplayTextTask(loadrule, ids));

            }
        }
    }

    //从网络加载
    public class LoadTextTask implements Runnable {

        ViewAware ids;
        LoadRule loadrule;
        OrderEntry entry;
        Handler handler;
        public LoadTextTask(LoadRule loadrule, ViewAware ids, OrderEntry entry, Handler handler){
            this.handler = handler;
            this.ids = ids;
            this.entry = entry;
            this.loadrule = loadrule;
        }
        @Override
        public void run() {
            // Three early exits, each releasing the task: a pause ended by interruption or a
            // collected view, a view collected while queued, and a pending interrupt.
            if (waitIfPaused()) {
                Logger.d(TAG,"LoadTextTask :: cancletask");
                engine.cancleTask(ids);
                return;
            }

            if (isViewCollected()) {
                Logger.d(TAG,"LoadTextTask :: cancletask");
                engine.cancleTask(ids);
                return;
            }

            // Thread.interrupted also clears the interrupt flag of the worker thread.
            if (Thread.interrupted()) {
                Logger.d(TAG,"LoadTextTask :: cancletask");
                engine.cancleTask(ids);
                return;
            }

            ZentafenLocation locationInfo = LocationAPI.getLastKnownLocation();
            LatLng marsLatlng = null;
            // A missing location, or a latitude or longitude of exactly 0, counts as no fix and
            // cancels the task without caching anything.
            if (null != locationInfo && locationInfo.getLatitude() != 0
                    && locationInfo.getLongitude() != 0) {
                LatLng mStartLatLng = null;
                //乘客当前坐标
                if (locationInfo.getCoordinateSystem().equals("world")){
                    com.javadocmd.simplelatlng.LatLng latLng = LatLngChinaTool.World2Mars(new com.javadocmd.simplelatlng.LatLng(locationInfo.getLatitude(), locationInfo.getLongitude()));
                    mStartLatLng = new LatLng(latLng.getLatitude(),latLng.getLongitude());
                }else if (locationInfo.getCoordinateSystem().equals("baidu")) {
                    com.javadocmd.simplelatlng.LatLng latLng = LatLngChinaTool.Baidu2Mars(new com.javadocmd.simplelatlng.LatLng(locationInfo.getLatitude(), locationInfo.getLongitude()));
                    mStartLatLng = new LatLng(latLng.getLatitude(),latLng.getLongitude());
                }else {
                    mStartLatLng = new LatLng(locationInfo.getLatitude(),locationInfo.getLongitude());
                }

                marsLatlng = mStartLatLng;

            } else {
                engine.cancleTask(ids);
                return;
            }

            // A null entry reaches this branch and cancels the task, since the order's start point
            // is needed as the destination.
            if (null != entry && null != locationInfo
                    && locationInfo.getLatitude() != 0
                    && locationInfo.getLongitude() != 0) {
                LatLonPoint fromAndTo1 = new LatLonPoint(marsLatlng.latitude, marsLatlng.longitude);

                // The order's start point is converted from Baidu coordinates, so both ends of the
                // query are in the same system.
                com.javadocmd.simplelatlng.LatLng latLng2 = LatLngChinaTool.Baidu2Mars(new com.javadocmd.simplelatlng.LatLng(entry.getPosition_start_lat(),entry.getPosition_start_lng()));
                LatLonPoint fromAndTo2 = new LatLonPoint(latLng2.getLatitude(), latLng2.getLongitude());
                RouteSearch mRouteSearch = new RouteSearch(ZentafenApplication.getApplication());
                // The listener keeps the view, rule and entry, so the result is handled in its
                // callback after run() has already returned.
                mRouteSearch.setRouteSearchListener(new RouteSearchListener(loadrule,ids,entry));
                RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                        fromAndTo1, fromAndTo2);
                // 第一个参数表示路径规划的起点和终点，
                // 第二个参数表示驾车模式，
                // 第三个参数表示途经点，
                // 第四个参数表示避让区域，
                // 第五个参数表示避让道路
                RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
                        fromAndTo, 5, null,
                        null, "");
                // The query is asynchronous; the task ends here and the distance arrives in
                // onDriveRouteSearched.
                mRouteSearch.calculateDriveRouteAsyn(query);
                Logger.d(TAG,"LoadTextTask :: routeAsyn(" + fromAndTo1.toString()
                        + " - " + fromAndTo2.toString() + ")");

            }else {
                Logger.d(TAG,"LoadTextTask :: cancletask");
                engine.cancleTask(ids);
            }
        }

        /**********************************************************************
         * 方法描述：从引擎检查状态
         * 参数说明：@return
         * 参数说明：@return boolean 循环检查状态
         **********************************************************************/
        private boolean waitIfPaused() {
            // The flag is read once without the lock and again inside it, so the lock is taken
            // only while a pause is set.
            AtomicBoolean pause = engine.getPause();
            if (pause.get()) {
                synchronized (engine.getPauseLock()) {
                    if (pause.get()) {
                        try {
                            // Blocks until the engine notifies the pause lock; an interrupt while
                            // waiting returns true so run() cancels the task.
                            engine.getPauseLock().wait();
                        } catch (InterruptedException e) {
                            return true;
                        }
                    }
                }
            }
            // After waiting, or when no pause is set, the result is whether the view was collected
            // meanwhile.
            return isViewCollected();
        }

        /**********************************************************************
         * 方法描述：根据加载前后的界面，判断是否停止加载
         * 参数说明：@return
         * 参数说明：@return boolean 停止：true
         **********************************************************************/
        private boolean isViewCollected() {
            return ids.isCollected();
        }

        public class RouteSearchListener implements RouteSearch.OnRouteSearchListener {

            ViewAware ids;
            LoadRule loadrule;
            OrderEntry entry;

            public RouteSearchListener(LoadRule loadrule,ViewAware ids, OrderEntry orderEntry){
                this.ids = ids;
                this.loadrule = loadrule;
                this.entry = orderEntry;
            }
            @Override
            public void onDriveRouteSearched(DriveRouteResult driveRouteResult,int rCode) {
                //驾车信息计算
                String distance = "";
                // Only rCode 1000 is treated as success, and only the first returned path is read;
                // 12345 metres becomes 12.345 and is formatted as "12.3" in the default locale.
                if (rCode == 1000) {// 正确返回
                    if (driveRouteResult != null
                            && null != driveRouteResult.getPaths()
                            && driveRouteResult.getPaths().size() > 0) {
                        DrivePath drivePath = driveRouteResult.getPaths()
                                .get(0);
                        float dis = drivePath.getDistance();
                        dis = dis / 1000;
                        distance = String.format("%.1f", dis);//公里数
                    }

                }

                boolean isRoute = false;
                String key = null;
                // On any failure or empty result the order's own distance to the start position is
                // used, tagged "line" so it is shown without the route prefix.
                if (!CommonUtil.isEmpty(distance)) {
                    loadrule.txt = distance;
                    key = "route:"+loadrule.txt;
                    isRoute = true;
                    Logger.d(TAG,"onDriveRouteSearched :: success distance-"+loadrule.txt+"公里");
                }else {
                    loadrule.txt = String.valueOf(entry.getDistance_to_start_pos());
                    key = "line:"+loadrule.txt;
                    isRoute = false;
                    Logger.d(TAG,"onDriveRouteSearched :: failed distance-"+loadrule.txt+"公里");
                }

                // The result is cached in both cases, so a fallback "line" value is reused on
                // later displays for this order instead of repeating the search, until removeCache
                // or clear removes it.
                engine.memoryCache.put(String.valueOf(entry.getId()),key);

                // The key always has the form type:value, so the split yields the two parts logged
                // below.
                String[] split = key.split(":");
                String routeOrDistance = split[0];
                String distance1 = split[1];
                Logger.d(TAG,"memoryCache put :: type-"+routeOrDistance+",value-"+distance1);

                // The binding is checked again because the route search may return after the view
                // has been reused for another order.
                if (!isNeedStopTaskDisplay(ids, entry.getId())) {
                    //未变
                    handler.post(new DisplayTextTask(loadrule, ids,isRoute));
                }else {
                    //界面已变动,停止展示
                    handler.post(new NoDisplayTextTask(loadrule, ids));
                }


            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult,int rCode) {

            }

            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult,int rCode) {

            }

            @Override
            public void onRideRouteSearched(RideRouteResult rideRouteResult,int rCode) {

            }
        }
    }


}
