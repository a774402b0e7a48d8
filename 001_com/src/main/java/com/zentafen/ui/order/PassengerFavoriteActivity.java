/*
 * Shows the passenger preferences for one order as a bulleted list. The order id comes from the
 * launching intent, and a background thread fetches a comma-separated preference string from the
 * server. The result goes back through ZentafenHandler messages, which drive the progress dialog
 * and fill the ListView. A broadcast receiver registered in onCreate and unregistered in onDestroy
 * can replace the list while the screen is open, when a pushed order update carries new
 * preferences.
 */
package com.zentafen.ui.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zentafen.BaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.ZentafenConfig;
import com.zentafen.handler.ZentafenHandler;
import com.zentafen.oauth.OAuthHttpClient;
import com.zentafen.util.Logger;
import com.zentafen.util.ZentafenProgress;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 乘客喜好
 *
 */
public class PassengerFavoriteActivity extends BaseActivity implements View.OnClickListener,ZentafenHandler.IHandlerCallback{
	private ListView listView_passenger_favorite;
	private Button btn_back;
	private TextView tv_title;
	private TextView tv_passenger_favorite_tip;
	
	/**
	 * Message codes for ZentafenHandler. onWorkerSuccess handles 2 and 3; onUiWorkerSuccess
	 * handles 1 and 4.
	 */
	private final int MSG_UPDATE_FAVORITE_INFO = 1;
	private final int MSG_SHOW_PROGRASS = 2;
	private final int MSG_CLOSE_PROGRASS = 3;
	private final int MSG_NO_FAVORITE = 4;
	
	/**
	 * Read from the intent extra "order_id", defaulting to 0. Zero means no order, so nothing is
	 * fetched.
	 */
	private long order_id;
	/**
	 * Replaced with a fresh map on every fetch, so no parameters carry over from an earlier
	 * request.
	 */
	private HashMap<String, Object> params = new  HashMap<String, Object>();
	private String TAG = "PassengerFavoriteActivity";
	private int timeout = 30000;
	
	private ZentafenHandler ycHandler = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A custom title must be requested before content is set, so this comes ahead of
		// setContentView. The title layout is installed after it.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.passenger_favorite);
        this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);	  
        
        // The handler must exist before the fetch thread starts, because the Runnable posts all of
        // its progress and result messages through it.
        ycHandler = ZentafenHandler.getInstance().nextTask(this);     
        order_id = this.getIntent().getLongExtra("order_id",0);
        findView();
        registerBroadcast();
        
        // Without an order id the list stays empty and no tip is shown.
        if(order_id != 0){
        	new Thread(getPassengerFavorite).start();
        }
	}
	
	private void registerBroadcast(){
		 IntentFilter filter = new IntentFilter();   
		 filter.addAction(ZentafenConfig.ACTION_PUSH_ORDER_UPDATE);	   
		 this.registerReceiver(receiver, filter); 
	}
	
	/**
	 * Handles pushed order updates. The push payload is a JSON string whose "passenger_favorite"
	 * field holds the same comma-separated form the server fetch returns.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(ZentafenConfig.ACTION_PUSH_ORDER_UPDATE)){
				String jsonStr = intent.getStringExtra(ZentafenConfig.ACTION_PUSH_KEY_UPDATE);
				try {
					JSONObject jsonObj = NBSJSONObjectInstrumentation.init(jsonStr);									
					jsonStr = jsonObj.optString("passenger_favorite");
					// optString yields "" when the key is missing, so a push without preferences
					// leaves the current list untouched.
					if(!jsonStr.equals("")){
				    	ArrayList<String> favoriteList = new ArrayList<String>();
						favoriteList = convertArrayToList(jsonStr.split(","));
						listView_passenger_favorite.setAdapter(new PassengerFavoriteAdapter(favoriteList));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}				
			}
		}
		
	};
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// The receiver was registered in onCreate, so it is unregistered here to match. The
		// handler's looper is then stopped so its thread ends with the screen.
		if(receiver != null){
			this.unregisterReceiver(receiver);		
		}
		if(ycHandler != null){
			ycHandler.quitLooper();			
		}
	}
	
	private Runnable getPassengerFavorite = new Runnable() {
		@Override
		public void run() {			
			// Shows the progress dialog, then queues a close request with the timeout value.
			ycHandler.executeWorkTask(MSG_SHOW_PROGRASS);	
			ycHandler.executeWorkTask(MSG_CLOSE_PROGRASS,timeout);
			String jsonStr = getPassengerFavorite();
			if(jsonStr != null){
				ArrayList<String> favoriteList = new ArrayList<String>();
				// Splits the server string into rows. For example, "no smoking,quiet" becomes two
				// rows: "no smoking" and "quiet".
				favoriteList = convertArrayToList(jsonStr.split(","));
				Message msg = new Message();  
	        	msg.what = MSG_UPDATE_FAVORITE_INFO;
	        	msg.obj = favoriteList;
	        	ycHandler.executeUiTask(msg);
	        	// On failure only MSG_NO_FAVORITE is posted, and its UI handler closes the dialog
	        	// itself.
	        	ycHandler.executeWorkTask(MSG_CLOSE_PROGRASS);
			}else{
				ycHandler.executeUiTask(MSG_NO_FAVORITE);
			}			
		}
	};
	
	/**
	 * Returns the "msg" text of a response whose "code" is 200, and null otherwise. Null also
	 * covers an empty body, a parse error, or a missing "code", because getInt throws and the
	 * exception is caught.
	 */
	private String getPassengerFavorite() {	
		Logger.e(TAG,"getPassengerFavorite");
	    //get params
		params = new HashMap<String, Object>();
		params.put("imei",ZentafenApplication.getApplication().getTelephonyManager().getDeviceId()); 
		params.put("version", ZentafenConfig.VERSION);
		params.put("x_auth_mode", "client_auth");	
		params.put("service_order_id", order_id);
		//get json results
		String result = OAuthHttpClient.get(this,ZentafenConfig.URL_GET_PASSENGER_FAVORITE,params,
				ZentafenApplication.getApplication().getAuthToken());
		System.out.println("result -> " + result);
		if (result != null && !"".equals(result)) {
			JSONObject json;
			try {
				json = NBSJSONObjectInstrumentation.init(result);
				Logger.e(TAG, "result:"+json.optString("msg"));
				if (json.getInt("code") == 200) {		
					return json.optString("msg");	
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	private void findView(){
		listView_passenger_favorite = (ListView)findViewById(R.id.listview_passenger_favorite);
		tv_title = (TextView)findViewById(R.id.title);
		btn_back = (Button)findViewById(R.id.back);	
		tv_title.setText(getString(R.string.passenger_favorite));
		btn_back.setText(getString(R.string.back));
		btn_back.setOnClickListener(this);
		tv_passenger_favorite_tip = (TextView)findViewById(R.id.tv_passenger_favorite_tip);
		listView_passenger_favorite.setDivider(null);
	}
	
	private class PassengerFavoriteAdapter extends BaseAdapter{
		private ArrayList<String> list = new ArrayList<String>();
		public PassengerFavoriteAdapter(ArrayList<String> list){
			this.list = list;
		}
		@Override
		public int getCount() {
			return (list != null)?list.size():0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the text, so callers of getItem get no
			// preference string.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on each call without reusing convertView, and prefixes each
			// preference with a bullet.
			View view = View.inflate(PassengerFavoriteActivity.this, R.layout.listview_passenger_favorite_layout, null);
			TextView tv_favorite = (TextView)view.findViewById(R.id.tv_favorite);
			tv_favorite.setText("\u2022"+list.get(position));
			return view;
		}		
	}

	@Override
	public void onUiWorkerSuccess(Message msg) {
		switch(msg.what){
			case MSG_UPDATE_FAVORITE_INFO:
				ArrayList<String> favoriteList = new ArrayList<String>(); 
				// The cast is unchecked. It relies on the worker always putting an
				// ArrayList<String> in msg.obj for this code.
				favoriteList = (ArrayList<String>)msg.obj;
				if(favoriteList != null){
					listView_passenger_favorite.setAdapter(new PassengerFavoriteAdapter(favoriteList));
				}
				break;
			case MSG_NO_FAVORITE:
				ZentafenProgress.closeProgress();
				tv_passenger_favorite_tip.setText(getString(R.string.no_favorite_tip));
				break;
		}
	}

	@Override
	public void onWorkerSuccess(Message msg) {
		switch(msg.what){
			case MSG_SHOW_PROGRASS:
				ZentafenProgress.showProgress(this,"");
				break;
			case MSG_CLOSE_PROGRASS:
				ZentafenProgress.closeProgress();
				break;
		}		
	}
	
	/**
	 * Copies the array into a new list. A null array gives an empty list.
	 */
	private ArrayList<String> convertArrayToList(String[] s) {
	    ArrayList<String> list = new ArrayList<String>();
	    if(s != null){
	    	for(int i=0; i < s.length; i++)
	    	{
	    	    list.add(s[i]);
	    	}
	    }	 
	    return list;
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch(v.getId()){
			case R.id.back://返回
				this.finish();
				break;
		}
	}
}
