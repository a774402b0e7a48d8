/*
 * Runs a chain of readiness checks, one after another, on a single background thread and reports
 * each result through callbacks. A caller builds a Builder, adds checks keyed by the TYPE_
 * constants with a ListenTaskListener for each, and may set a StateListener and a pause length. It
 * then calls commit, which starts the thread. For each check the thread calls onPreListen, gets an
 * answer from a server request, saved preferences, the GPS provider or app-wide state, sleeps for
 * the pause, then calls onListenFinish with a RESULT_ code and a MSG_ code. stopTask sets a flag
 * the thread tests between and inside checks.
 */
package com.zentafen.util;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.TypeReference;
import com.zentafen.ZentafenApplication;
import com.zentafen.ZentafenConfig;
import com.zentafen.oauth.NR;
import com.zentafen.ui.PreferenceStore.YCPreferenceManager;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 去监听各种指标
 */
public class ListenTestTask {
    /**
     * type 网络检测
     */
    public static final int TYPE_NET = 100;

    /**
     * type 版本检测
     */
    public static final int TYPE_VERSION = 101;

    /**
     * type 应答状态检测
     */
    public static final int TYPE_STATE = 102;

    /**
     * type 定位查看
     */
    public static final int TYPE_LOCATION = 103;

    /**
     * type 听单设置
     */
    public static final int TYPE_SETTING = 104;

    /**
     * type 其他检测
     */
    public static final int TYPE_OTHER = 105;

    /**
     * 监听成功
     */
    public static final int RESULT_SUCCESS = 1000;

    /**
     * 监听失败
     */
    public static final int RESULT_FAILE = 1001;

    /**
     * 网络通畅检测成功
     */
    public static final int MSG_NET_OK = 300;

    /**
     * 网络通畅检测失败
     */
    public static final int MSG_NET_FIAL = 301;

    /**
     * 可应答检测成功
     */
    public static final int MSG_STATE_OK = 302;

    /**
     * 可应答检测失败
     */
    public static final int MSG_STATE_FIAL = 303;

    /**
     * 定位服务检测成功
     */
    public static final int MSG_GPS_OK = 304;

    /**
     * 定位服务检测失败
     */
    public static final int MSG_GPS_FIAL = 305;

    /**
     * 勿扰模式检测 设置检测成功
     */
    public static final int MSG_SETTING_0 = 306;

    /**
     * 勿扰模式检测 开启
     */
    public static final int MSG_SETTING_1 = 307;

    /**
     * 勿扰模式检测 当前不适用
     */
    public static final int MSG_SETTING_2 = 308;

    /**
     * 其他检测成功
     */
    public static final int MSG_OTHER_OK = 309;

    /**
     * 其他检测失败
     */
    public static final int MSG_OTHER_FAIL = 310;

    /**
     * 版本检测 版本支持
     */
    public static final int MSG_VERSION_0 = 311;

    /**
     * 版本检测 版本不支持
     */
    public static final int MSG_VERSION_1 = 312;

    /**
     * 版本检测 无法检测
     */
    public static final int MSG_VERSION_2 = 313;

    /**
     * Set only by the constructor; the checks themselves use the Builder's own copy of the
     * context, not this one.
     */
    private Context mContext;

    /**
     * Private, so only code inside this class creates instances, in practice Builder.commit after
     * it has started the check thread.
     */
    private ListenTestTask(Context context) {
        this.mContext = context;
    }

    /**
     * 任务执行监听 ， onPreListen 执行任务之前； onListenFinish ： 执行任务之后；
     */
    public interface ListenTaskListener {
        /**
         * 执行任务之前
         */
        public void onPreListen();

        /**
         * 执行任务之后
         * 
         * @param result
         *            RESULT_SUCCESS 或 RESULT_FAILE
         * @param msg
         *            详情
         */
        public void onListenFinish(int result, int msg);
    }

    /**
     * All three callbacks run on the background thread started by commit, not on the caller's
     * thread. onTaskProgress fires before each check with the share of checks entered so far.
     * onAllTaskFinish fires after the loop ends, whether every check ran or stopTask cut the run
     * short.
     */
    public interface StateListener {
        /**
         * 进入所有任务执行时传递
         */
        public void onAllTaskBefore();

        /**
         * 所有任务执行完成时传递
         */
        public void onAllTaskFinish();

        /**
         * 进入某个任务前传递
         * 
         * @param current
         *            当前进度（百分比）
         */
        public void onTaskProgress(int current);
    }

    /**
     * Collects checks and their listeners, then runs them in commit. The stop flag is never reset,
     * so once stopTask is called, any later commit on this Builder ends before its first check.
     */
    public static class Builder {
        /**
         * 任务列表
         */
        private LinkedHashMap<Integer, ListenTaskListener> mTasks;
        /**
         * Handed to the ListenTestTask that commit returns, and used by the GPS check to look up
         * LocationManager.
         */
        private Context mContext;

        /**
         * Milliseconds each check sleeps before it reports; stays 0 unless setSleepDuration is
         * called, and Thread.sleep(0) returns at once.
         */
        private int mDuration;
        private Thread checkThread;
        private StateListener stateListener;
        /**
         * Volatile so a write from stopTask on any thread is seen by the check thread, which reads
         * it before each check and before each listener call.
         */
        private volatile boolean isStop = false;
        /**
         * Lock shared by the network and version checks and their request callbacks; the check
         * thread waits on it until a callback sets requestDone. The local checks also hold it
         * while they run.
         */
        private Object object = new Object();
        /**
         * Cleared before each request and set to true under the lock by whichever of success or
         * fail runs. The wait loop tests this flag, so a callback that finishes before the wait
         * begins is not missed.
         */
        private boolean requestDone = false;

        // 网络是否通畅
        boolean isNetOk = false;
        // 0版本支持 1 版本不支持 2 无法检测
        int versionState = 0;

        public Builder(Context context) {
            this.mContext = context;
            mTasks = new LinkedHashMap<Integer, ListenTaskListener>();
            defineHandler();
        }

        /**
         * Returns a Handler bound to the calling thread's looper only when called on the main
         * thread, and null otherwise.
         */
        private static Handler defineHandler() {
            Handler mainHandler = null;
            if (mainHandler == null && Looper.myLooper() == Looper.getMainLooper())
                mainHandler = new Handler();
            return mainHandler;
        }

        public void setSleepDuration(int mDuration) {
            this.mDuration = mDuration;
        }

        /**
         * 停止
         */
        public void stopTask() {
            // Takes effect only where isStop is next tested: a request in flight is still awaited
            // and a sleep still runs to its end before the thread notices.
            isStop = true;
        }

        /**
         * 添加任务 type 任务类型，参照ListenTestTask
         * taskListener：任务监听，进入任务，结束任务回掉
         * 
         * @param type
         * @param taskListener
         * @return
         */
        public Builder addTask(Integer type, ListenTaskListener taskListener) {
            // LinkedHashMap keeps insertion order, so checks run in the order they were added.
            // Adding a type again swaps in the new listener but keeps the first position. A type
            // outside 100–105 is kept and counted in progress, but no check runs for it.
            this.mTasks.put(type, taskListener);
            return this;
        }

        /**
         * 所有任务都完成 以及每一个任务开始时，回调接口。来设置当前进度条位置
         * 
         * @param listener
         * @return
         */
        public Builder setStateListener(StateListener listener) {
            this.stateListener = listener;
            return this;
        }

        /**
         * Starts the check thread and returns at once; results arrive later through the listeners.
         */
        public ListenTestTask commit() {
            checkThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Iterator<Map.Entry<Integer, ListenTaskListener>> it = mTasks
                            .entrySet().iterator();
                    if (stateListener != null)
                        stateListener.onAllTaskBefore();

                    // Size is read once before the loop because entries are removed as they run,
                    // and the progress divisor must stay the full count.
                    int allSize = mTasks.size();
                    int current = 0;

                    // Stop is tested only between checks here; a check already entered runs to its
                    // end.
                    while (it.hasNext() && !isStop) {
                        Map.Entry<Integer, ListenTaskListener> entry = it
                                .next();

                        int type = entry.getKey();
                        ListenTaskListener listener = entry.getValue();
                        ++current;
                        // Progress is an integer percentage of checks entered, computed before the
                        // check runs: with three checks it reports 33, 66, then 100. An empty map
                        // never enters the loop, so allSize is never 0 at this point.
                        if (stateListener != null)
                            stateListener.onTaskProgress(current * 100 / allSize);

                        switch (type) {
                        case TYPE_NET:
                            listenNet(listener);
                            break;
                        case TYPE_VERSION:
                            listenVersion(listener);
                            break;
                        case TYPE_STATE:
                            listenState(listener);
                            break;
                        case TYPE_LOCATION:
                            listenLocation(listener);
                            break;
                        case TYPE_SETTING:
                            listenSetting(listener);
                            break;
                        case TYPE_OTHER:
                            listenOther(listener);
                            break;
                        default:
                            break;
                        }
                        // Each finished check is removed, so after a stop the map holds only the
                        // checks that were skipped.
                        it.remove();
                    }
                    // Drops any checks a stop left unrun, so the map is empty for the next round
                    // of addTask calls.
                    mTasks.clear();
                    if (stateListener != null)
                        stateListener.onAllTaskFinish();
                }
            });
            checkThread.start();
            return new ListenTestTask(mContext);
        }

        /**
         * 网络通畅监听
         */
        @SuppressWarnings("serial")
        private void listenNet(final ListenTaskListener listener) {
            // requestDone must be cleared before the request starts; otherwise the wait below
            // would see the previous check's true value and return before this answer arrives.
            synchronized (object) {
                requestDone = false;
                if (!isStop)
                    listener.onPreListen();
            }

            // 服务端接口拿数据。成功则网络是通畅的。
            new NR<JSONObject>(new TypeReference<JSONObject>() {
            }) {
                @Override
                public void success(JSONObject result, String content) {
                    // 监听成功，则网络是畅通
                    synchronized (object) {
                        try {
                            // Any non-empty response body counts as a working network; the parsed
                            // result is not inspected.
                            if (!TextUtils.isEmpty(content)) {
                                isNetOk = true;
                                return;
                            }
                            isNetOk = false;
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            isNetOk = false;
                            return;
                        } finally {
                            // finally runs on every return path above, so the waiting check thread
                            // is released even when an exception is caught.
                            requestDone = true;
                            object.notify();
                        }
                    }
                };

                @Override
                public void fail(String content) {
                    synchronized (object) {
                        isNetOk = false;
                        requestDone = true;
                        object.notify();
                    }
                };
            }.url(ZentafenConfig.URL_GET_ACCOUNT_INFOMATION)
                    .method(NR.Method.GET).doWork();

            // Blocks the check thread until success or fail sets requestDone. An interrupt ends
            // the wait early, and the result is then reported from whatever isNetOk holds at that
            // moment.
            synchronized (object) {
                try {
                    while (!requestDone)
                        object.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            try {
                Thread.sleep(mDuration);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // If stopped during the request or the sleep, no result is reported for this check.
            if (!isStop) {
                if (isNetOk) {
                    listener.onListenFinish(RESULT_SUCCESS, MSG_NET_OK);
                } else {
                    listener.onListenFinish(RESULT_FAILE, MSG_NET_FIAL);
                }
            }
        }

        /**
         * 版本更新监听
         */
        @SuppressWarnings("serial")
        private void listenVersion(final ListenTaskListener listener) {
            // 请求
            synchronized (object) {
                requestDone = false;
                if (!isStop)
                    listener.onPreListen();
            }

            // 服务端接口获取支持的版本号
            new NR<JSONObject>(new TypeReference<JSONObject>() {
            }) {
                @Override
                public void success(JSONObject result, String content) {
                    synchronized (object) {
                        // Reads code and a version number carried in msg from the parsed JSON.
                        // Code 200 with msg 12 and VERSION 12 gives state 0, and msg 13 gives
                        // state 1. Any other code, an empty body, or an exception such as a null
                        // result gives 2.
                        try {
                            if (!TextUtils.isEmpty(content)) {
                                // 请求成功
                                if (result.optInt("code") == 200) {
                                    // 服务端版本号不大于 apk内，表示可以支持
                                    if (result.optInt("msg") <= ZentafenConfig.VERSION) {
                                        versionState = 0;
                                    } else {
                                        versionState = 1;
                                    }
                                } else {
                                    versionState = 2;
                                }
                            } else {
                                versionState = 2;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            versionState = 2;
                        } finally {
                            requestDone = true;
                            object.notify();
                        }
                    }
                };

                @Override
                public void fail(String content) {
                    synchronized (object) {
                        versionState = 2;
                        requestDone = true;
                        object.notify();
                    }
                };
            }.url(ZentafenConfig.URL_GET_SUPPORT_DRIVER_VERSION)
                    .method(NR.Method.GET).doWork();

            synchronized (object) {
                try {
                    while (!requestDone)
                        object.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            try {
                Thread.sleep(mDuration);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // State 1 fails with MSG_VERSION_1 and state 2 fails with MSG_VERSION_2; state 0, or
            // any other value, passes with MSG_VERSION_0.
            if (!isStop) {
                if (versionState == 1) {
                    listener.onListenFinish(RESULT_FAILE, MSG_VERSION_1);
                } else if (versionState == 2) {
                    listener.onListenFinish(RESULT_FAILE, MSG_VERSION_2);
                } else {
                    listener.onListenFinish(RESULT_SUCCESS, MSG_VERSION_0);
                }
            }
        }

        /**
         * 可应答状态监听
         */
        private void listenState(ListenTaskListener listener) {
            // 获取司机状态
            synchronized (object) {
                if (!isStop)
                    listener.onPreListen();

                // Compares the saved driver status with PARAMS_BUSY, and a busy driver fails the
                // check. No request is made, so requestDone plays no part here.
                boolean isDriverBusy = YCPreferenceManager.getInstance()
                        .getSaveDriverBusy()
                        .equals(ZentafenConfig.PARAMS_BUSY);
                try {
                    Thread.sleep(mDuration);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (!isStop) {
                    if (isDriverBusy)
                        listener.onListenFinish(RESULT_FAILE, MSG_STATE_FIAL);
                    else
                        listener.onListenFinish(RESULT_SUCCESS, MSG_STATE_OK);
                }

                object.notify();
            }
        }

        /**
         * 定位服务监听
         */
        private void listenLocation(ListenTaskListener listener) {
            // 获取 是否开启了GPS
            synchronized (object) {
                if (!isStop)
                    listener.onPreListen();

                LocationManager locationManager = (LocationManager) mContext
                        .getSystemService(Context.LOCATION_SERVICE);
                // 判断GPS模块是否开启
                boolean isOpen = true;
                // Only the GPS provider is tested; network-based location being on does not make
                // this check pass.
                if (!locationManager
                        .isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    isOpen = false;
                }
                try {
                    Thread.sleep(mDuration);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (!isStop) {
                    if (isOpen)
                        listener.onListenFinish(RESULT_SUCCESS, MSG_GPS_OK);
                    else
                        listener.onListenFinish(RESULT_FAILE, MSG_GPS_FIAL);
                }
                object.notify();
            }
        }

        /**
         * 勿扰模式 设置检测
         */
        private void listenSetting(ListenTaskListener listener) {
            synchronized (object) {
                if (!isStop)
                    listener.onPreListen();

                // 0 当前不限号检测 1 限号 2 不限号
                int limit_state = 0;
                boolean BeijingMode = YcConfig.getCityCode().equals("bj");
                // 当前城市是北京，且显示限号和禁止派单配置都开启时才检测限号
                if (BeijingMode && YcConfig.getIs_show_limit() == 1
                        && YcConfig.getIs_prohibit_no() == 1) {
                    // 限号
                    if (OrderUtil.isLimitLine())
                        limit_state = 1;
                    else
                        limit_state = 2;
                } else {
                    limit_state = 0;
                }

                try {
                    Thread.sleep(mDuration);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // State 1 fails with MSG_SETTING_1, while 2 and 0 both pass. This check can fail
                // only when all three conditions above hold and OrderUtil.isLimitLine returns
                // true.
                if (!isStop) {
                    if (limit_state == 1) {
                        listener.onListenFinish(RESULT_FAILE, MSG_SETTING_1);
                    } else if (limit_state == 2) {
                        listener.onListenFinish(RESULT_SUCCESS, MSG_SETTING_2);
                    } else {
                        listener.onListenFinish(RESULT_SUCCESS, MSG_SETTING_0);
                    }
                }

                object.notify();
            }
        }

        /**
         * 其他原因
         */
        private void listenOther(ListenTaskListener listener) {
            synchronized (object) {
                if (!isStop)
                    listener.onPreListen();

                // Fails only when driverCheckEntry exists and its dispatch status is 1; a missing
                // entry counts as a pass.
                boolean isFail = (ZentafenApplication.driverCheckEntry != null && ZentafenApplication.driverCheckEntry
                        .getDispatch_status() == 1) ? true : false;

                try {
                    Thread.sleep(mDuration);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (!isStop)
                    if (isFail)
                        listener.onListenFinish(RESULT_FAILE, MSG_OTHER_FAIL);
                    else
                        listener.onListenFinish(RESULT_SUCCESS, MSG_OTHER_OK);
                object.notify();
            }
        }
    }
}
