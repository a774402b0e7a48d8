/*
 * Installs the billd command-line tool on a background thread and, if that succeeds, runs it as a
 * child process. The arguments come from the boot intent's extras: package name, service class, a
 * five-minute interval, the master and slave values, a user:device pair, user type and token. run
 * is the entry point; start is reached only after Command.install returns true.
 */
package com.zentafen.component.groundhog.daemon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.io.File;

/**
 * 命令行子进程，执行billd
 */
public class Daemon {
	private static final String TAG = Daemon.class.getSimpleName();

    public static final int INTERVAL_ONE_HOUR = 60 * 60;
    public static final int INTERVAL_ONE_MINUTE = 60;

	private static final String DAEMON_BIN_NAME = "billd";
	private static final String BIN_DIR_NAME = "bin";

	/**
	 * 启动命令行子进程
	 * 
	 * @param context
	 */
	private static void start(Context context, Class<?> daemonClazzName, Intent bootIntent) {
		// 取billd的绝对路径
		String cmd = context.getDir(BIN_DIR_NAME, Context.MODE_PRIVATE)
				.getAbsolutePath() + File.separator + DAEMON_BIN_NAME;
		
		Bundle extras = bootIntent.getExtras();
		// Bundle.getLong returns 0 for a missing key, so missing ids produce "0:0" for -d.
		long user_id = extras.getLong("user_id");
		long device_id = extras.getLong("device_id");
        String user_type = extras.getString("user_type");
		String token = extras.getString("token");
		String master = extras.getString("master");
		String slave = extras.getString("slave");
		
		// DR becomes DC and PA becomes PC; any other type is passed through unchanged.
		if(user_type.equals("DR")) {
			user_type = "DC";
		} else if (user_type.equals("PA")) {
			user_type = "PC";
		} 

		// -i receives 5 * 60 = 300; String.valueOf turns a null string extra into the text "null"
		// instead of failing.
		String[] command = new String[] {
				cmd,
				"-p", context.getPackageName(),
				"-s", daemonClazzName.getName(),
				"-i", String.valueOf(5*INTERVAL_ONE_MINUTE),
				
				"-m", String.valueOf(master),
				"-b", String.valueOf(slave),
				
				"-d", new StringBuilder().append(user_id).append(":").append(device_id)
						.toString(),
				"-u", String.valueOf(user_type),
				"-t", String.valueOf(token)
		};

		try {
			// waitFor blocks this worker thread until billd exits; any exception, including
			// interruption, is only logged.
			Runtime.getRuntime().exec(command).waitFor();
		} catch (Exception e) {
			Log.e(TAG, "start daemon error: " + e.getMessage());
		}
	}

	/**
	 * 在后台线程中安装命令行工具，成功后启动
	 * 
	 * @param context
	 */
	public static void run(final Context context, final Class<?> daemonServiceClazz, final Intent bootIntent) {
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				if (Command.install(context, BIN_DIR_NAME, DAEMON_BIN_NAME)) {
					start(context, daemonServiceClazz, bootIntent);
				}
			}
		});
		// As a daemon thread it does not keep the JVM alive.
		t.setDaemon(true);
		t.start();
	}
}
