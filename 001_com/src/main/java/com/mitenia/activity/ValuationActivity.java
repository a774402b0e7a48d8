/*
 * Builds the rating form in code: a radio group with one button per LEVELS entry, a remark box and
 * a submit button. On submit, the chosen level and the remark are joined with a space. When the
 * chat's server URL is known, that text is posted in the background through XNHttpClient. Then the
 * static rating flags of ChatActivity are set and the screen closes without waiting for a reply.
 */
package com.mitenia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.mitenia.utils.XNData;
import com.mitenia.utils.XNUtils;
import com.mitenia.xnbase.XNHttpClient;
import com.mitenia.xnbase.XNRunnable;
import com.mitenia.xnbase.XNSendMsg;

/**
 * Rating of the conversation: one of the five satisfaction levels and a remark, sent to the chat
 * server as the session's remark. Once sent, the session counts as rated.
 */
public class ValuationActivity extends Activity {
	/**
	 * The order of LEVELS is the button order. Button ids are the index plus one, and the click
	 * handler maps the checked id back through this array.
	 */
	private static final String[] LEVELS = { XNData.VERY_SATISFIED, XNData.SATISFIED, XNData.GENERAL,
			XNData.NOT_SATISFIED, XNData.BAD };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(padding, padding, padding, padding);
		final RadioGroup group = new RadioGroup(this);
		for (int i = 0; i < LEVELS.length; i++) {
			RadioButton button = new RadioButton(this);
			// Ids start at 1; for example, the third button has id 3 and reads LEVELS[2].
			button.setId(i + 1);
			button.setText(LEVELS[i]);
			group.addView(button);
		}
		// Pre-checking id 1 means one level is always selected, so the lookup in onClick always
		// has a checked id.
		group.check(1);
		root.addView(group);
		final EditText remark = new EditText(this);
		remark.setHint("您的建议");
		root.addView(remark);
		Button submit = new Button(this);
		submit.setText("提交评价");
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String level = LEVELS[group.getCheckedRadioButtonId() - 1];
				// For example, the second level with remark "ok" sends the SATISFIED text, a
				// space, then "ok". An empty remark leaves a trailing space.
				submit(level + " " + remark.getText().toString());
			}
		});
		root.addView(submit);
		setContentView(root);
	}

	private void submit(String text) {
		// With no server URL nothing is posted, but the session still counts as rated below.
		if (XNUtils.mTchatgourl != null) {
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Only the failure message is acted on; any other reply is ignored.
					if (msg.what == XNData.REQUEST_FAILED) {
						Toast.makeText(getApplicationContext(), "评价提交失败", Toast.LENGTH_SHORT).show();
					}
				}
			};
			XNHttpClient.getInstance().addTaskpost(new XNRunnable(handler), XNUtils.mTchatgourl, handler,
					XNSendMsg.getInstance().getParamRe(ChatActivity.userid, text));
		}
		// These flags are set whether or not a post was queued, and before any reply arrives.
		ChatActivity.ealuated = true;
		ChatActivity.evaluateflagnum = 0;
		ChatActivity.evaluateflagnum2 = 0;
		finish();
	}
}
