/*
 * A compound view that inflates one text label and shows the push connection state in green or
 * red. When inflation finishes it reads PushService.isConnected() once for the first text, a step
 * skipped in the layout editor. It then registers a receiver for the CONNECTION_STATUS broadcast,
 * whose boolean status extra drives later updates. The owner has to call unRegisterStateReceiver,
 * as MoreActivity does in onDestroy.
 */
package com.zentafen.ui.more;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentafen.R;
import com.zentafen.component.groundhog.push.PushService;

public class OnLineStatusView extends RelativeLayout {
    private TextView mTvText;
	private StateReceiver stateReceiver;


    public OnLineStatusView(Context context) {
        super(context);
        init(null, 0);
    }

	public OnLineStatusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

    public OnLineStatusView(Context context, AttributeSet attrs,
							int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
		final LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		// With attachToRoot true, the layout's children become children of this view, so
		// findViewById in onFinishInflate can find R.id.text.
		layoutInflater.inflate(R.layout.online_status_view,this,true);
    }

    @Override
    protected void onFinishInflate() {
		super.onFinishInflate();
		mTvText = (TextView) findViewById(R.id.text);
		if(!isInEditMode()){
			boolean isConnected = PushService.isConnected();
			if(isConnected){
				mTvText.setText(Html.fromHtml("<font color='green'>在线</font>"));
			}else {
				mTvText.setText(Html.fromHtml("<font color='red'>掉线</font>"));
			}
		}
		// The null check stops a repeated onFinishInflate from registering a second receiver.
		if(stateReceiver==null){
			stateReceiver=new StateReceiver();
			IntentFilter filter=new IntentFilter("com.zentafen.component.groundhog.CONNECTION_STATUS");
			getContext().registerReceiver(stateReceiver, filter);
		}
    }

	public void unRegisterStateReceiver()
	{
		if(stateReceiver!=null&&getContext()!=null){
			getContext().unregisterReceiver(stateReceiver);
		}
	}



	private class StateReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.zentafen.component.groundhog.CONNECTION_STATUS")){
				final boolean onlineStatus = intent.getBooleanExtra("status",false);
				// post queues the text change on the view's UI message queue. For example, status
				// true builds "<font color='green'>在" plus "线</font>", the same markup as the
				// connected text set at inflate.
				post(new Runnable() {
					@Override
					public void run() {
						mTvText.setText(Html.fromHtml((onlineStatus?"<font color='green'>在":"<font color='red'>掉") + "线</font>"));
					}
				});
			}
		}
	}
}
