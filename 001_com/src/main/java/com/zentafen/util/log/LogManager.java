/*
 * Queues per-order trip log work onto one background HandlerThread, so file access and the current
 * order id are only touched on that thread, in posting order. init must run before the three
 * posting methods, since they send to the handler it creates. An order-id message selects the file
 * `<orderId>.log` under the yc_distance_log directory, creates it, and prunes the oldest file once
 * the directory holds more than 15 entries. Write messages append one line to that file. A send
 * message turns a named order's file into one JSON document, hands it to PushService.sendMessage
 * and deletes the file.
 */
package com.zentafen.util.log;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.zentafen.ZentafenApplication;
import com.zentafen.ZentafenConfig;
import com.zentafen.component.groundhog.push.PushService;
import com.zentafen.util.FileManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogManager {

	/**
	 * These are the three `what` codes that handleMessage acts on; any other code is ignored and
	 * still reported as handled.
	 */
	public static final int MSG_ORDERID = 1000;

	public static final int MSG_WRITE = 1002;

	public static final int MSG_SEND = 1003;

	private Handler handler;

	private LogHandlerThread handlerThread;

	/**
	 * This flag makes a repeated init a no-op while running; quit clears it so a later init starts
	 * a fresh thread and handler.
	 */
	private boolean isRunning = false;

	/**
	 * This is the message type code passed to PushService.sendMessage for an uploaded order log.
	 */
	private static final short MESSAGE_TYPE_LATLNG = 21002;

	private static LogManager instance = null;

	/**
	 * The directory is set by init and is read on the handler thread by every file operation.
	 */
	private File parentDir;

	public void init(Context context){
		if(!isRunning){
			parentDir = FileManager.createDir(FileManager.getSdcardPath(context), "yc_distance_log");
			handlerThread = new LogHandlerThread("LogManager-Thread");
			handlerThread.start();
			handler = new Handler(handlerThread.getLooper(),handlerThread);
			isRunning = true;
		}
	}

	public static LogManager getInstance(){
		if(instance == null){
			instance = new LogManager();
		}
		return instance;
	}

	/**
	 * Because messages run in posting order, writes posted after this call go to the new order's
	 * file.
	 */
	public void updateOrderId(String orderId){
		Message message = handler.obtainMessage(MSG_ORDERID);
		message.obj = orderId;
		handler.sendMessage(message);
	}

	/**
	 * The content is silently dropped on the handler thread if no non-empty order id has been set
	 * yet.
	 */
	public void write2File(String content){
		Message message = handler.obtainMessage(MSG_WRITE);
		message.obj = content;
		handler.sendMessage(message);
	}

	/**
	 * The file is located from this argument, not from the current order id, so any earlier
	 * order's log can be sent.
	 */
	public void sendFileByOrderId(String orderId){
		Message message = handler.obtainMessage(MSG_SEND);
		message.obj = orderId;
		handler.sendMessage(message);
	}

	/**
	 * Looper quit discards messages still queued, so pending writes or sends are lost.
	 */
	public void quit(){
		handlerThread.quit();
		isRunning = false;

	}

	/**
	 * The thread is also the handler's callback, so orderId is a per-thread field only ever read
	 * and written here.
	 */
	class LogHandlerThread extends HandlerThread implements Handler.Callback{

		private String orderId;

		public LogHandlerThread(String name) {
			super(name);
		}

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_WRITE:
				if(msg.obj != null){
					String content = (String) msg.obj;
					write(content);
				}
				break;
			case MSG_ORDERID:
				// A null obj keeps the previous id, so an order-id message with no object just
				// re-runs the file check for the current order.
				if(msg.obj != null){
					orderId = (String) msg.obj;
				}
				if(!TextUtils.isEmpty(orderId)){
					makeFileWithCheck();
				}
				break;
			case MSG_SEND:
				if(msg.obj != null){
					String orderId = (String) msg.obj;
					if(!TextUtils.isEmpty(orderId)){
						File file = new File(parentDir.getAbsolutePath(), orderId + ".log");
						if(file != null && file.exists()){
							// The returned string is null when the file could not be read or
							// parsed; the file is then kept. Otherwise it is sent and deleted.
							String jsonObject = buildJsonFromFile(file);
							if(!TextUtils.isEmpty(jsonObject)){
								PushService.sendMessage(ZentafenApplication.getApplication(), jsonObject.toString(), MESSAGE_TYPE_LATLNG, 300, 0L);
								file.delete();
							}
						}
					}
				}
				break;

			default:
				break;
			}
			return true;
		}

		/**
		 * Groups lines by their leading key into five arrays. Blank lines and lines with other
		 * prefixes are dropped. A line that fails to parse, or a read error, ends reading and
		 * the result is null.
		 */
		private String buildJsonFromFile(File file){
			JSONObject jsonObject = new JSONObject();
			boolean isRunning = true;
			BufferedReader reader = null;
			FileInputStream fileInputStream = null;
			JSONArray locationJA = null;
			JSONArray onCreateJA = null;
			JSONArray onLowMemoryJA = null;
			JSONArray onStartCommanJA = null;
			JSONArray onDestroyJA = null;
			try {
				fileInputStream = new FileInputStream(file);
				reader = new BufferedReader(new InputStreamReader(fileInputStream
						), (1024));
				locationJA = new JSONArray();
				onCreateJA = new JSONArray();
				onLowMemoryJA = new JSONArray();
				onStartCommanJA = new JSONArray();
				onDestroyJA = new JSONArray();
				String tempString = null;
				while (isRunning&&(tempString = reader.readLine()) != null) {
					if(!isRunning){
						break;
					}
					if(tempString.length() == 0){
						continue;
					}else if(tempString.startsWith("{\"onLocationChanged_time\"")){
						locationJA.put(new JSONObject(tempString));
					}else if(tempString.startsWith("{\"onCreate_time\"")){
						onCreateJA.put(new JSONObject(tempString));
					}else if(tempString.startsWith("{\"onLowMemory_time\"")){
						onLowMemoryJA.put(new JSONObject(tempString));
					}else if(tempString.startsWith("{\"onStartCommand_time\"")){
						onStartCommanJA.put(new JSONObject(tempString));
					}else if(tempString.startsWith("{\"onDestroy_time\"")){
						onDestroyJA.put(new JSONObject(tempString));
					}
				}
				// The device model and OS release are used, each with a fixed fallback text when
				// empty.
				String mode = Build.MODEL;
				if(TextUtils.isEmpty(mode)){
					mode = "unknown_mode";
				}
				String sys_version = android.os.Build.VERSION.RELEASE;
				if(TextUtils.isEmpty(sys_version)){
					sys_version = "unknown_sys_version";
				}
				// All five arrays are always added, so a file with only location lines still
				// yields empty onCreate, onStartCommand, onLowMemory and onDestroy arrays.
				jsonObject.put("key", "android");
				jsonObject.put("file_name", file.getName());
				jsonObject.put("version", ZentafenConfig.VERSION);
				jsonObject.put("mode", mode);
				jsonObject.put("sys_version", sys_version);
				jsonObject.put("onCreate", onCreateJA);
				jsonObject.put("onStartCommand", onStartCommanJA);
				jsonObject.put("onLocationChanged", locationJA);
				jsonObject.put("onLowMemory", onLowMemoryJA);
				jsonObject.put("onDestroy", onDestroyJA);
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}finally{
				if(reader != null){
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(fileInputStream != null){
					try {
						fileInputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return jsonObject.toString();
		}

		/**
		 * The method creates the current order's file if absent, then removes at most one entry
		 * per call. For example, 17 entries shrink to 16, so the cap of 15 only holds if this runs
		 * once per new file.
		 */
		public void makeFileWithCheck(){
			if(parentDir != null&&parentDir.exists()){
				try {
					File file = new File(parentDir, orderId + ".log");
					if(!file.exists()){
						file.createNewFile();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				int maxFileNum = 15;
				if(parentDir.listFiles() != null&&parentDir.listFiles().length != 0){
					File [] array = parentDir.listFiles();
					if(array.length > maxFileNum){
						Arrays.sort(array, new Comparator<File>() {
							@Override
							public int compare(File f1, File f2) {
								// The sign of the long difference is compared rather than cast to
								// int, so large timestamp gaps cannot flip the order.
								long diff = f1.lastModified() -  f2.lastModified();
								if(diff > 0){
									return 1;
								}else if(diff < 0){
									return -1;
								}
								return 0;
							}
						});
						// After the ascending sort the first entry is the least recently modified
						// one; if it is a directory nothing is deleted this time.
						File toDel = array[0];
						if(toDel.isFile()&&toDel.exists()){
							toDel.delete();
						}
					}
				}
			}else{
				parentDir.mkdirs();
			}
		}


		/**
		 * The file is opened in append mode and closed for every line, so each line reaches the
		 * file before the next message is handled. FileOutputStream creates the file if it is
		 * missing.
		 */
		public void write(String content){
			FileOutputStream outputStream = null;
			try {
				if(!TextUtils.isEmpty(orderId)){
					outputStream = new FileOutputStream(new File(parentDir, orderId + ".log"), true);
					if(outputStream != null){
						outputStream.write((content + "\n").getBytes());
						outputStream.flush();
					}

				}
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				if(outputStream != null){
					try {
						outputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

}
