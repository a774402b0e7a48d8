/*
 * Wraps one SharedPreferences file at a time behind a static instance: getInstance reuses it while
 * the requested file name matches the last one and otherwise builds a new one, replacing the
 * static preferences handle that every method reads. Writes choose a typed setter from the value's
 * runtime type and are flushed through a nested helper that calls apply() by reflection and falls
 * back to commit(). The clear-all methods walk a fixed list of the two known file names, switching
 * the shared instance as they go.
 */
package com.zentafen.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zentafen.ZentafenApplication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SPUtils {
	/**
	 * 保存在手机里面的文件名
	 */
	public final static String DEFAULT_FILE_NAME = "com.zentafen";
	public final static String USER_LOGIN_OUT_FILE_NAME = "user_login_out";
	private static SPUtils spUtils;
	private static SharedPreferences sp;
	/**
	 * Name of the file currently behind sp; getInstance compares against it to decide whether to
	 * build a new instance.
	 */
	private static String currentFileName = "";

	private static List getFileList() {
		List<String> fileList = new ArrayList<String>();
		fileList.add(DEFAULT_FILE_NAME);
		fileList.add(USER_LOGIN_OUT_FILE_NAME);
		return fileList;
	}

	/**
	 * A null or empty name opens the default file. The constructor assigns the static sp, so
	 * creating any instance redirects every existing instance, and the static contains, to the new
	 * file.
	 */
	public SPUtils(Context context, String FILE_NAME) {
		if (null == FILE_NAME || TextUtils.isEmpty(FILE_NAME)) {
			sp = context.getSharedPreferences(DEFAULT_FILE_NAME,
					Context.MODE_PRIVATE);
		} else {
			sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		}
	}

	public static SPUtils getInstance(Context context, String fileName) {
		Logger.d("cx", "currentFileName: " + currentFileName + "fileName: "
				+ fileName);
		// Names that CommonUtil.isEmpty flags become the default file before the comparison, so a
		// null name and DEFAULT_FILE_NAME share one instance.
		if (CommonUtil.isEmpty(fileName))
			fileName = DEFAULT_FILE_NAME;
		// A new instance is made on first use or on a file switch; e.g. asking for user_login_out
		// after com.zentafen builds one, and asking for com.zentafen again builds another.
		if (null == spUtils || !fileName.equals(currentFileName)) {
			spUtils = new SPUtils(context, fileName);
			spUtils.setFileName(fileName);
			Logger.d("cx", "new instance");
		}
		Logger.d("cx", "out....");
		return spUtils;
	}

	private void setFileName(String fileName) {
		currentFileName = fileName;
		return;
	}

	/**
	 * 写入数据到shareperferences
	 */
	public void put(String key, Object object) {
		SharedPreferences.Editor editor = sp.edit();
		if (object instanceof String) {
			editor.putString(key, (String) object);
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else {
			// Any other type is stored as its toString() text, so it can only be read back by
			// calling get with a String default.
			editor.putString(key, object.toString());
		}
		// 对不同版本进行兼容
		ShredPreferencesCompat.apply(editor);
	}

	/**
	 * 从shareperferences获取数据，默认值的类型决定读取的类型，不支持的类型返回null
	 */
	public Object get(String key, Object Object) {
		if (Object instanceof String) {
			return sp.getString(key, (String) Object);
		} else if (Object instanceof Integer) {
			return sp.getInt(key, (Integer) Object);
		} else if (Object instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) Object);
		} else if (Object instanceof Float) {
			return sp.getFloat(key, (Float) Object);
		} else if (Object instanceof Long) {
			return sp.getLong(key, (Long) Object);
		} else {
			return null;
		}
	}

	/**
	 * 移除某一个key同时删除它所保存的数据
	 */
	public void remove(String key) {
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(key);
		ShredPreferencesCompat.apply(editor);
	}

	/**
	 * 清除所有數據
	 */
	public void clear() {
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		ShredPreferencesCompat.apply(editor);
	}

	/**
	 * 清除所有數據
	 */
	public static void clearAll() {
		// Each iteration switches the shared instance to that file before clearing it, so after
		// the loop sp points at the last file in the list.
		for (int i = 0; i < getFileList().size(); i++) {
			getInstance(ZentafenApplication.getApplication(), getFileList()
					.get(i).toString()).clear();
		}
	}

	public static void clearAllWithoutUserLogin() {
		for (int i = 0; i < getFileList().size(); i++) {
			// The login/out file is skipped, so its contents survive this clear.
			if (getFileList().get(i).toString()
					.equals(USER_LOGIN_OUT_FILE_NAME)) {

			} else {
				getInstance(ZentafenApplication.getApplication(), getFileList()
						.get(i).toString()).clear();
			}
		}
	}

	/**
	 * 查询某个key是否存在
	 */
	public static boolean contains(String key) {
		// Reads whichever file the most recently created SPUtils instance opened.
		return sp.contains(key);
	}

	/**
	 * 返回所有的键值对
	 */
	public Map<String, ?> getAll(Context context) {
		return sp.getAll();
	}

	/**
	 * 创建一个解决SharedPreferencesCompat.apply方法的一个兼容类
	 */
	private static class ShredPreferencesCompat {
		/**
		 * Looked up once when the helper class loads; it stays null if Editor has no apply method.
		 */
		private static final Method sApplyMethod = findApplyMethod();

		private static Method findApplyMethod() {
			try {
				Class clz = SharedPreferences.Editor.class;
				return clz.getMethod("apply");
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * apply() hands the write off asynchronously; commit() is the synchronous fallback used
		 * when apply is missing or its reflective call throws one of the caught exceptions.
		 */
		public static void apply(SharedPreferences.Editor editor) {
			try {
				if (sApplyMethod != null) {
					sApplyMethod.invoke(editor);
					return;
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			editor.commit();
		}
	}

}
