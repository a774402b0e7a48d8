package com.zentafen.component.groundhog.daemon;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Installs a command line tool shipped in the app's assets into a private directory.
 */
public class Command {
	private static final String TAG = Command.class.getSimpleName();

	/**
	 * Copies the asset binName into the directory dirName and makes it executable.
	 *
	 * @return true when the tool is in place and executable
	 */
	public static boolean install(Context context, String dirName, String binName) {
		File bin = new File(context.getDir(dirName, Context.MODE_PRIVATE), binName);
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getAssets().open(binName);
			out = new FileOutputStream(bin);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
		} catch (Exception e) {
			Log.e(TAG, "install " + binName + " error: " + e.getMessage());
			return false;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (Exception e) {
				// ignore
			}
		}
		return bin.setExecutable(true, true) && bin.canExecute();
	}
}
