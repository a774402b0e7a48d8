/*
 * Single shared helper that initializes and releases the speech SDK's system layer. init builds
 * parameters from the app's files directory and the credentials held by TtsInfo, starts the
 * system, and then checks the authorization file, renewing it when it has expired or is invalid.
 * If authorization fails, init shuts the system down again. Log output is configured only when
 * external storage is mounted.
 */
package com.zentafen.TTs;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.sinovoice.hcicloudsdk.api.HciCloudSys;
import com.sinovoice.hcicloudsdk.common.AuthExpireTime;
import com.sinovoice.hcicloudsdk.common.InitParam;
import com.zentafen.ttsinfo.TtsInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 
 * 
 * 语音合成系统初始化类，该类只能有一个实例对象，且该实例就是全局实例
 * ，要想在多个地方都能调用语音合成代码，必须调用该类的getInstance（）函数
 */
public class YDHciCloudSysHelper {

	// log的文件夹名称
	private static final String LOG_FOLDER = "log";

	// 应用程序的文件夹名称
	private static final String APP_FOLDER = "HciCloudTtsPlayerExample";

	/**
	 * getInstance creates it on the first call and returns the same object afterwards.
	 */
	private static YDHciCloudSysHelper mInstance;

	private static final String TAG = YDHciCloudSysHelper.class.getSimpleName();

	// sdcard的目录路径
	public final String SDCARD_PATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath();
	
	private TtsInfo ttsInfo=null;

	private YDHciCloudSysHelper() {
		ttsInfo=new TtsInfo("com.zentafen");
	}

	public static YDHciCloudSysHelper getInstance() {
		if (mInstance == null) {
			mInstance = new YDHciCloudSysHelper();
		}

		return mInstance;
	}

	/**
	 * 
	 * 初始化HciCloudSys模块
	 * 
	 * @param context
	 *            上下文环境
	 * @return 正常返回0
	 */
	public int init(Context context) {

		// Returns 0 on success; otherwise it returns the code from hciInit or from checkAuth, so
		// callers such as TTSPlayer only compare it with 0.
		int initResult = 0;

		// 获取系统初始化参数
		InitParam initParam = getInitParam(context);

		// 加载配置,返回值101表示已经重复初始化，已经在之前其他地方完成了初始化
		String strConfig = initParam.getStringConfig();
		Log.i(TAG, "strConfig value:" + strConfig);

		initResult = HciCloudSys.hciInit(strConfig, context);
		// Any other result returns before authorization is checked.
		if (initResult == 0 || initResult==101) {
			Log.i(TAG, "hciInit success");

		} else {
			Log.e(TAG, "hciInit error: " + initResult);

			return initResult;
		}

		// 更新授权方式获取的授权文件
		initResult = checkAuth();
		if (initResult != 0) {
			Log.e(TAG, "auth error: " + initResult);

			// 释放
			HciCloudSys.hciRelease();

			return initResult;
		}

		return 0;
	}
	
	/**
	 * 
	 * 释放HciCloud系统
	 * 
	 */
	public void release() {
		// 系统反初始化
		int nRet = HciCloudSys.hciRelease();
		Log.i(TAG, "HciCloud release, result = " + nRet);
	}
	

	/**
	 * 
	 * 获取系统初始化参数
	 * 
	 * @param context
	 *            上下文环境，此处为引擎配置文件所在路径
	 * @return 系统初始化参数
	 */
	private InitParam getInitParam(Context context) {
		// The files directory path serves as the authorization file location.
		String authDirPath = context.getFilesDir()
				.getAbsolutePath();

		InitParam initparam = new InitParam();

		// 授权文件所在路径，此项必填
		initparam.addParam("authPath", authDirPath);
		// 是否自动访问云授权
		initparam.addParam("autoCloudAuth", "no");

		// 灵云云服务的接口地址,此项必填，由捷通华声提供
		initparam.addParam("cloudUrl", ttsInfo.getCloudUrl());

		// 开发者Key，此项必填，由捷通华声提供，否则无法正常使用
		initparam.addParam("developerKey",
				ttsInfo.getDeveloperKey());

		// 应用的appKey，此项必填，由捷通华声提供，否则无法正常使用
		initparam.addParam("appKey",
				ttsInfo.getAppkey());

		// 配置日志参数
		String sdcardState = Environment.getExternalStorageState();
		String sdPath = null;

		if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {

			sdPath = SDCARD_PATH;
			if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
				String sdDir = null;

				// The log directory is external storage/APP_FOLDER/LOG_FOLDER; mkdir creates a
				// single level, so the parent is made first.
				sdDir = sdPath + File.separator + APP_FOLDER;
				sdPath = sdDir + File.separator + LOG_FOLDER;

				File fileDir = new File(sdPath);

				if (!fileDir.getParentFile().exists()) {
					fileDir.getParentFile().mkdir();
				}

				if (!fileDir.exists()) {
					fileDir.mkdir();
				}

			}

			// 日志的路径，可选，如果不传或者为空则不生成日志
			initparam.addParam("logFilePath", sdPath);

			// 日志数目（默认保留多少个日志文件，超过则覆盖最旧的日志）
			initparam.addParam("logFileCount", "5");

			// 日志大小（默认一个日志文件写多大，单位为K）
			initparam.addParam("logFileSize", "1024");

			// 日志等级，0=无，1=错误，2=警告，3=信息，4=细节，5=调试，SDK将输出小于等于logLevel的日志信息
			initparam.addParam("logLevel", "5");
		}
		return initparam;
	}

	/**
	 * 获取授权
	 * 
	 * @return 获取是否成功授权，成功返回0
	 */
	private int checkAuth() {
		int initResult = 0;

		AuthExpireTime objExpireTime = new AuthExpireTime();
		// Result 0 means an expiry time was read; 111 and other codes take the branches below, and
		// the value finally returned is 0 only on success.
		initResult = HciCloudSys.hciGetAuthExpireTime(objExpireTime);

		if (0 == initResult) {

			// 显示授权日期
			Date date = new Date(objExpireTime.getExpireTime() * 1000L);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
					Locale.CHINA);
			Log.i(TAG, "expire time: " + sdf.format(date));

			// 判断授权日期是否过期
			if (objExpireTime.getExpireTime() * 1000L < System
					.currentTimeMillis()) {
				Log.i(TAG, "expired date");

				// 过期则重新获取授权
				initResult = HciCloudSys.hciCheckAuth();

				if (initResult == 0) {
					Log.i(TAG, "checkAuth success");
				} else {
					Log.e(TAG, "checkAuth failed: " + initResult);

				}
			} else {
				Log.i(TAG, "checkAuth success");
			}
		} else if (initResult == 111) {
			Log.i(TAG, "authfile invalid");

			// 如果是授权文件失效，则重新获取授权
			initResult = HciCloudSys.hciCheckAuth();

			if (initResult == 0) {
				Log.i(TAG, "checkAuth success");
			} else {
				Log.e(TAG, "checkAuth failed: " + initResult);

			}
		} else {
			// Other errors are returned unchanged, so init releases the system.
			Log.e(TAG, "getAuthExpireTime Error:" + initResult);
		}

		return initResult;
	}


}
