/*
 * Base class for activities shown as dialogs. onCreate calls the subclass's initContent before
 * adjustWidth, so the subclass's content view is set before the window width is fixed. The back
 * key is swallowed, and getLayoutId maps a dialog type code to one of three layouts.
 */
package com.zentafen.libs.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.zentafen.R;
import com.zentafen.libs.utils.DensityUtils;

import java.io.Serializable;

/**
 * 弹框样式的Activity基类
 */
public abstract class YcBaseDialogActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses must call setContentView here; adjustWidth runs right after and only changes
        // the window attributes.
        initContent();
        adjustWidth();
    }

    public abstract void initContent();

    /**
     * 不能按返回键关闭
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so the dialog can only be closed from its own
            // buttons or code.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 窗口宽度为屏幕宽度减去左右边距
     */
    private void adjustWidth() {
        Window window = this.getWindow();
        Display display = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lps = window.getAttributes();
        // Example: with a density where 56dp is 168px, a 1080px-wide display gives a 912px window,
        // leaving 84px on each side.
        lps.width = display.getWidth() - DensityUtils.dip2px(YcBaseDialogActivity.this, 56.0F);
        window.setAttributes(lps);
    }


    protected static class BaseOptions implements Serializable {
    }

    /**
     * 根据弹框类型返回布局
     */
    protected static int getLayoutId(int type) {
        // Any type other than 4098, 4097 or 4096 falls back to the guiding layout, the same one as
        // 4096.
        if (type == 4098) {
            return R.layout.dialog_yc_error_layout;
        } else if (type == 4097) {
            return R.layout.dialog_yc_warning_layout;
        } else if (type == 4096) {
            return R.layout.dialog_yc_guiding_layout;
        } else {
            return R.layout.dialog_yc_guiding_layout;
        }
    }
}
