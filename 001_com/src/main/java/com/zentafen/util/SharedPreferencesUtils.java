/*
 * Stores driver-side state in one preferences file: a last-shown time, a dialog type, four
 * add-price levels, a feedback flag, a sync flag, and a list of planned routes kept as one JSON
 * string. Each route operation runs in an AsyncTask that reads the whole list with
 * getRoutePlannings, changes it in memory, and writes the whole list back with setRoutePlannings.
 * Where a listener is given, it is called from onPostExecute on the main thread.
 */
package com.zentafen.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.zentafen.ui.routeplanning.bean.RoutePlanningBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Process-wide singleton over the "zentafen_driver_share" file. Every write uses commit(), which
 * blocks until the data is written.
 */
public class SharedPreferencesUtils {

	private SharedPreferences sharePre;
	/**
	 * Created by the first getInstance call; later calls return it and ignore the context they
	 * pass.
	 */
	private static SharedPreferencesUtils shareUtilsInstance;
	private static final String TAG = "SharedPreferencesUtils";
	private static final String TIME_KEY = "time_key";
	private static final String DIALOG_TYPE_KEY = "dialog_key";

	private static final String DRIVER_ADD_PRICE_LEVEL = "driver_add_price_level"; // 司机加价档位
	private static final String DRIVE_FEEDBACK = "drive_feedback"; // 司机反馈
	// 司机预设路线规划
	private static final String ROUTE_PLANNING = "route_planning";
	// 是否已经同步
	private static final String IS_SYNCHRO_ROUTE_PLANNING = "is_synchro_route_planning";
	SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

	private SharedPreferencesUtils(Context context) {
		sharePre = context.getSharedPreferences("zentafen_driver_share",
				Context.MODE_PRIVATE);
	}

	public static SharedPreferencesUtils getInstance(Context context) {
		if (shareUtilsInstance == null) {
			shareUtilsInstance = new SharedPreferencesUtils(context);
		}
		return shareUtilsInstance;
	}

	public long getLastShowTime() {
		return sharePre.getLong(TIME_KEY, 0);
	}

	public void setLastShowTime(long time) {
		SharedPreferences.Editor editor = sharePre.edit();
		editor.putLong(TIME_KEY, time);
		editor.commit();
	}

	public void setDialogType(int type) {
		SharedPreferences.Editor editor = sharePre.edit();
		editor.putInt(DIALOG_TYPE_KEY, type);
		editor.commit();
	}

	public int getDialogType() {
		return sharePre.getInt(DIALOG_TYPE_KEY, 0);
	}

	/**
	 * 保存司机设置的加价档位
	 * 
	 * @param jsonArray
	 */
	public void saveDriverAddPriceLevels(JSONArray jsonArray) {
		SharedPreferences.Editor editor = sharePre.edit();
		// Stores the array as its JSON text, using the instrumentation helper to serialise it.
		editor.putString(DRIVER_ADD_PRICE_LEVEL,
				!(jsonArray instanceof JSONArray) ? jsonArray.toString()
						: NBSJSONArrayInstrumentation.toString(jsonArray));
		editor.commit();
	}

	/**
	 * 获取司机设的加价档
	 */
	public int[] getDriverAddPriceLevels() {
		// The result always has four slots, and slots the stored array does not fill stay 0. E.g.
		// a stored "[5,10]" gives [5,10,0,0]: getInt(2) throws, the catch logs it, and the loop
		// stops.
		int[] addPriceLevels = new int[4];
		try {
			JSONArray jsonArray = NBSJSONArrayInstrumentation.init(sharePre.getString(
					DRIVER_ADD_PRICE_LEVEL, "[]"));
			for (int i = 0; i < addPriceLevels.length; i++) {
				addPriceLevels[i] = jsonArray.getInt(i);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return addPriceLevels;
	}

	/**
	 * 设置路线规划是否同步
	 * 
	 * @param isSynchro
	 */
	public void setIsSynchroRouteplanning(boolean isSynchro) {
		SharedPreferences.Editor editor = sharePre.edit();
		editor.putBoolean(IS_SYNCHRO_ROUTE_PLANNING, isSynchro);
		editor.commit();
	}

	/**
	 * 路线规划是否已被同步
	 */
	public boolean isSynchroRouteplanning() {
		return sharePre.getBoolean(IS_SYNCHRO_ROUTE_PLANNING, false);
	}

	/**
	 * 初始化路线规划
	 * 
	 */
	public void setRoutePlannings(List<RoutePlanningBean> routeplannings) {
		// Replaces the whole stored list with fastjson's serialisation; an empty list is stored as
		// "[]".
		String jsonArray = JSON.toJSONString(routeplannings);
		Logger.e(TAG, "jsonArray:" + jsonArray);
		SharedPreferences.Editor editor = sharePre.edit();
		editor.putString(ROUTE_PLANNING, jsonArray);
		editor.commit();
	}

	/**
	 * 路线规划获取
	 * 
	 */
	public List<RoutePlanningBean> getRoutePlannings() {
		List<RoutePlanningBean> routeplannings = null;
		try {
			// A missing key parses as an empty list; a parse error leaves the result null, which
			// every route method checks for.
			String jsonArray = sharePre.getString(ROUTE_PLANNING, "[]");
			routeplannings = JSON.parseArray(jsonArray, RoutePlanningBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return routeplannings;
	}

	public interface ListenerExistSameRoute {
		void OnExistSameRoute(); // 存在相同的目的地

		void OnNotExistSameRoute(); // 不存在相同的目的地
	}
	/**
	 * 判断是否存在该路线规划
	 * 
	 * @param routePlanningBean
	 * @param listener
	 */
	public void judgeExistRoutePlanning(final RoutePlanningBean routePlanningBean,
			final ListenerExistSameRoute listener) {

		// Loads the stored list off the main thread and compares the new route's point with each
		// stored point.
		AsyncTask<String, Object, String> planning = new AsyncTask<String, Object, String>() {
			@Override
			protected String doInBackground(String... params) {

				List<RoutePlanningBean> routeplannings = SharedPreferencesUtils.this
						.getRoutePlannings();
				if (routeplannings != null) {
					for (RoutePlanningBean planningBean : routeplannings) {
						// Blank stored coordinates count as 0, while the new route's coordinates
						// are parsed directly and must therefore be numeric strings.
						double lon = CommonUtil.isEmpty(planningBean.getLon()) ? 0
								: Double.parseDouble(planningBean.getLon());
						double lat = CommonUtil.isEmpty(planningBean.getLat()) ? 0
								: Double.parseDouble(planningBean.getLat());
						float distance = CommonUtil.getDistance(
								Double.parseDouble(routePlanningBean.getLon()),
								Double.parseDouble(routePlanningBean.getLat()), lon, lat);
						// The first stored route whose distance from CommonUtil.getDistance is
						// under 100 counts as the same destination and ends the scan.
						if (distance < 100) {
							return "exist";
						}
					}
				}
				return "nothing";
			}

			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// Runs on the main thread, so both listener callbacks may update the UI.
				if ("exist".equals(result)) {
					listener.OnExistSameRoute();
				} else {
					listener.OnNotExistSameRoute();
				}
			};
		};
		String[] ss = new String[0];
		NBSAsyncTaskInstrumentation.execute(planning, ss);
	}
	/** 保存路线规划
	 * @param planningBean
	 */
	public void addRoutePlanning(final RoutePlanningBean  planningBean) {
		AsyncTask<String, Object, String> planning = new AsyncTask<String, Object, String>() {
			@Override
			protected String doInBackground(String... params) {
				List<RoutePlanningBean> routeplannings = SharedPreferencesUtils.this
						.getRoutePlannings();
				// A null list, which comes from a parse failure, is replaced by a new one, and the
				// write then overwrites the unparsable text that was stored.
				if (routeplannings == null) {
					routeplannings = new ArrayList<RoutePlanningBean>();
				}
				// No duplicate check is made here; judgeExistRoutePlanning is the separate check
				// for an existing nearby destination.
				routeplannings.add(planningBean);
				SharedPreferencesUtils.this.setRoutePlannings(routeplannings);

				return "nothing";
			}

			protected void onPostExecute(String result) {
				super.onPostExecute(result);
			};
		};
		String[] ss = new String[0];
		NBSAsyncTaskInstrumentation.execute(planning, ss);

	}

	public interface ListenerStateChange {
		void success();

	}

	public void setRoutePlanningState(final RoutePlanningBean planningBean,  final ListenerStateChange listener) {

		AsyncTask<String, Object, String> planning = new AsyncTask<String, Object, String>() {
			@Override
			protected String doInBackground(String... params) {
				List<RoutePlanningBean> routeplannings = SharedPreferencesUtils.this
						.getRoutePlannings();
				if (routeplannings != null) {
					RoutePlanningBean routePlanningBeen = null;
					for (RoutePlanningBean element : routeplannings) {
						// Matches by id, and the first stored route with an equal id is the one
						// updated.
						if (element.getId().equals(planningBean.getId())) {
							routePlanningBeen = element;
							break;
						}
					}
					if (routePlanningBeen != null) {
						// Sets state to "0" and copies the update time from the argument; the
						// stored route's other fields are kept.
						routePlanningBeen.setState("0");
						routePlanningBeen.setUpdateTime(planningBean.getUpdateTime());
						SharedPreferencesUtils.this.setRoutePlannings(routeplannings);
						return "success";
					}
				}
				return "nothing";
			}

			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// The listener runs only when a route was updated; a missing id or a null list
				// gives no callback.
				if (result.equals("success")) {
					listener.success();

				}
			};
		};
		String[] ss = new String[0];
		NBSAsyncTaskInstrumentation.execute(planning, ss);

	}

	/**
	 * 删除路线规划
	 * 
	 * @param planningBean
	 */
	public void deleteRoutePlanning(final RoutePlanningBean planningBean) {
		AsyncTask<String, Object, String> planning = new AsyncTask<String, Object, String>() {
			@Override
			protected String doInBackground(String... params) {
				List<RoutePlanningBean> routeplannings = SharedPreferencesUtils.this
						.getRoutePlannings();
				if (routeplannings != null) {
					RoutePlanningBean routePlanningBeen = null;
					for (RoutePlanningBean element : routeplannings) {
						if (element.getId().equals(planningBean.getId())) {
							routePlanningBeen = element;
							break;
						}
					}
					if (routePlanningBeen != null) {
						// Removes the matched stored element and rewrites the list; no callback
						// reports whether anything was deleted.
						routeplannings.remove(routePlanningBeen);
						SharedPreferencesUtils.this
								.setRoutePlannings(routeplannings);
						return "success";
					}
				}
				return "nothing";
			}

		};
		String[] ss = new String[0];
		NBSAsyncTaskInstrumentation.execute(planning, ss);
	}

	/**
	 * 设置是否司机反馈新内容
	 * 
	 * @param isNew
	 */
	public void setDriverFeedback(boolean isNew) {
		SharedPreferences.Editor editor = sharePre.edit();
		editor.putBoolean(DRIVE_FEEDBACK, isNew);
		editor.commit();
	}

	/**
	 * 是否司机反馈新内容
	 */
	public boolean isDriverFeedback() {
		return sharePre.getBoolean(DRIVE_FEEDBACK, false);
	}

	/**
	 * 清除所有数据
	 */
	public void clean() {
		// Clears the whole file, including the route list, price levels and all flags.
		this.sharePre.edit().clear().commit();
	}
}
