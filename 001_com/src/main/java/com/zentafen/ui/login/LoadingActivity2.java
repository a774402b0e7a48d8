/*
 * Shows a full-screen loading layout for two seconds, then opens NewLoginActivity and closes
 * itself. The delay runs as message 1001 on delayedHandler. onDestroy removes that message so a
 * destroyed screen never starts login, and the back key is ignored while waiting.
 */
package com.zentafen.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;

import com.zentafen.BaseActivity;
import com.zentafen.R;
import com.zentafen.login.NewLoginActivity;

public class LoadingActivity2 extends BaseActivity {
    private static final String TAG = "LoadingActivity2";
    private Handler delayedHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1001) {
                NewLoginActivity.start(LoadingActivity2.this, null);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Must run before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.loading);

        // Message 1001 is the only code handleMessage acts on, so after 2000 ms this triggers the
        // jump to login.
        delayedHandler.sendEmptyMessageDelayed(1001, 2000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽back按键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        delayedHandler.removeMessages(1001);
        super.onDestroy();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, LoadingActivity2.class);
        context.startActivity(intent);
    }
}
