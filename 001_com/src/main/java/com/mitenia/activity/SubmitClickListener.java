/*
 * Validates the leave-message form on the owning activity and, when it passes, posts its fields as
 * form parameters to a server endpoint. onClick reads the four text fields and checks them in
 * order: content, name, email-or-phone, then phone length. Each failed check shows a toast and
 * stops. On success it builds the parameter list, a Handler for the reply and the URL, then queues
 * a POST through XNHttpClient with an XNRunnable and finishes the activity.
 */
package com.mitenia.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.mitenia.utils.XNData;
import com.mitenia.utils.XNUtils;
import com.mitenia.xnbase.LoginT2D;
import com.mitenia.xnbase.XNHttpClient;
import com.mitenia.xnbase.XNRunnable;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class SubmitClickListener implements View.OnClickListener {

	final LeaveMsgActivity leaveMsgActivity;

	SubmitClickListener(LeaveMsgActivity leaveMsgActivity) {
		this.leaveMsgActivity = leaveMsgActivity;
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);

		String leavetxt = leaveMsgActivity.tv_leavemsg.getText().toString();
		// The phone number is stored on the activity before any check runs, so the field keeps
		// whatever was typed even when validation fails.
		leaveMsgActivity.leavephonenum = leaveMsgActivity.tv_phone.getText().toString();
		String leaveemai = leaveMsgActivity.tv_email.getText().toString();
		String leavename = leaveMsgActivity.tv_name.getText().toString();
		if (TextUtils.isEmpty(leavetxt)) {
			Toast.makeText(leaveMsgActivity.getApplicationContext(), "\u8bf7\u8f93\u5165\u7559\u8a00\u5185\u5bb9", Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(leavename)) {
			Toast.makeText(leaveMsgActivity.getApplicationContext(), "\u8bf7\u8f93\u5165\u6635\u79f0", Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(leaveemai) && TextUtils.isEmpty(leaveMsgActivity.leavephonenum)) {
			Toast.makeText(leaveMsgActivity.getApplicationContext(), "\u8bf7\u8f93\u5165\u624b\u673a\u53f7\u7801\u6216\u8005\u90ae\u7bb1", Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(leaveMsgActivity.leavephonenum) || leaveMsgActivity.leavephonenum.length() == 11) {

			// This branch is reached when the phone is empty (email is then non-empty, given the
			// previous check) or is exactly 11 characters long.
			List<NameValuePair> leavestrparams = new ArrayList<NameValuePair>();
			leavestrparams.add(new BasicNameValuePair("msg_name", leavename));
			leavestrparams.add(new BasicNameValuePair("msg_tel", leaveMsgActivity.leavephonenum));
			leavestrparams.add(new BasicNameValuePair("msg_email", leaveemai));
			leavestrparams.add(new BasicNameValuePair("msg_content", leavetxt));
			leavestrparams.add(new BasicNameValuePair("charset", "UTF-8"));
			leavestrparams.add(new BasicNameValuePair("parentpageurl", ""));
			leavestrparams.add(new BasicNameValuePair("myuid", ChatActivity.userid));
			leavestrparams.add(new BasicNameValuePair("destuid", LoginT2D.userid));
			leavestrparams.add(new BasicNameValuePair("ntkf_t2d_sid", ""));
			leavestrparams.add(new BasicNameValuePair("source", ""));
			// With no Looper argument, the handler binds to the click thread's looper. Only the
			// REQUEST_SUCCESSED and REQUEST_FAILED codes produce a toast; any other code is
			// ignored.
			Handler sendHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {

					super.handleMessage(msg);
					switch (msg.what) {

					case XNData.REQUEST_SUCCESSED:

						Toast.makeText(leaveMsgActivity.getApplicationContext(), "\u7559\u8a00\u6210\u529f",Toast.LENGTH_SHORT).show();
						break;
					case XNData.REQUEST_FAILED:

						Toast.makeText(leaveMsgActivity.getApplicationContext(), "\u7559\u8a00\u5931\u8d25",Toast.LENGTH_SHORT).show();
						break;
					}
				}
			};

			String url;
			// If the server base is null, nothing is sent, yet the activity still finishes below.
			if (XNUtils.mManageserver != null) {
				// The seller id is appended only when it is non-empty. Calling equals on it
				// assumes it is never null.
				if (ChatActivity.sellerid.equals("")) {
					url = XNUtils.mManageserver + "queryservice.php?m=Index&a=queryService&t=leaveMsg" + "&siteid="+XNUtils.getSiteid(leaveMsgActivity);
				} else {
					url = XNUtils.mManageserver + "queryservice.php?m=Index&a=queryService&t=leaveMsg" + "&siteid="+XNUtils.getSiteid(leaveMsgActivity) + "&sellerid=" + ChatActivity.sellerid;
				}
				XNRunnable run = new XNRunnable(sendHandler);
				XNHttpClient.getInstance().addTaskpost(run, url, sendHandler, leavestrparams);
			}
			// The activity finishes without waiting for the reply. The handler's toasts use the
			// application context, so they can still appear afterwards.
			leaveMsgActivity.finish();
		} else {
			// Reached when the phone is non-empty and its length is not 11, for example "12345".
			Toast.makeText(leaveMsgActivity.getApplicationContext(), "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7\u7801", Toast.LENGTH_LONG).show();
		}
	}

}
