package com.zentafen;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zentafen.libs.utils.DateUtil2;

import java.io.Serializable;
import java.util.List;

/**
 * 基类：公共标题控件、屏幕尺寸、提示方法和销毁状态
 */
public class BaseActivity extends AppCompatActivity {

    /** 两次点击间隔小于此值（毫秒）视为重复点击 */
    private static final long DOUBLE_CLICK_INTERVAL = 800;

    protected Button btnBack = null;
    protected TextView tvTitle = null;
    protected Button btnNext = null;
    protected TextView mTitleView = null;
    protected ImageView rightPoint = null;
    protected LayoutInflater layoutInflater = null;

    protected int FORM_SCREEN_WIDTH = 0;// 屏幕宽度
    protected int FORM_SCREEN_HIGHT = 0;// 屏幕高度

    /** 绑卡滑块的滑动距离（屏幕宽度的一半） */
    protected int cardSliderParam = 0;

    protected boolean destroyed = false;

    private long lastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        destroyed = false;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        FORM_SCREEN_WIDTH = dm.widthPixels;
        FORM_SCREEN_HIGHT = dm.heightPixels;
        cardSliderParam = FORM_SCREEN_WIDTH / 2;
        layoutInflater = LayoutInflater.from(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        findTitleView();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        findTitleView();
    }

    /**
     * 查找公共标题控件，布局中没有时为 null
     */
    private void findTitleView() {
        View back = findViewById(R.id.back);
        btnBack = back instanceof Button ? (Button) back : null;
        View title = findViewById(R.id.title);
        tvTitle = title instanceof TextView ? (TextView) title : null;
        mTitleView = tvTitle;
        View next = findViewById(R.id.next);
        btnNext = next instanceof Button ? (Button) next : null;
        View point = findViewById(R.id.right_point);
        rightPoint = point instanceof ImageView ? (ImageView) point : null;
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    public boolean isDestroyedState() {
        return destroyed;
    }

    public boolean isActivityDestroyed() {
        return destroyed;
    }

    public boolean isActivityInvalid() {
        return destroyed || isFinishing();
    }

    /**
     * 本应用是否在前台
     */
    public boolean isAppForeground() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.processName.equals(getPackageName())) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * 与上次点击的间隔是否过短
     */
    public boolean isDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean tooFast = now - lastClickTime < DOUBLE_CLICK_INTERVAL;
        lastClickTime = now;
        return tooFast;
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    /**
     * 按服务器时间校正后的当前时间（毫秒）
     */
    public long getTimeOffset() {
        return DateUtil2.getServerTime();
    }

    /**
     * 按服务器时间校正后的当前时间（毫秒）
     */
    public long getServerTime() {
        return getTimeOffset();
    }

    /* ---------------- 提示 ---------------- */

    protected void toastMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    protected void toastMsg(String msg, int time) {
        Toast.makeText(this, msg, time).show();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String msg, int duration) {
        Toast.makeText(this, msg, duration).show();
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    protected void toastMsg(int resId) {
        toastMsg(getString(resId));
    }

    public void showToastText(String msg) {
        showToast(msg);
    }

    public void toast(String msg) {
        showToast(msg);
    }

    public void showMessage(String msg) {
        showToast(msg);
    }

    public void showError(String msg) {
        showToast(msg);
    }

    public void showErrorMessage(String msg) {
        showToast(msg);
    }

    public void showTip(String msg) {
        showToast(msg);
    }

    public void showErrorToast(int resId) {
        showToast(getString(resId));
    }

    public void showLoadError(int resId) {
        showToast(getString(resId));
    }

    public void showTimedToast(String msg, int duration) {
        Toast.makeText(this, msg, duration).show();
    }

    /* ---------------- 跳转 ---------------- */

    /**
     * 请求码超出低 16 位时（FragmentActivity 不收）由 Activity 直接发出，结果带原请求码回到本页
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        if (requestCode > 0xffff) {
            startActivityFromChild(this, intent, requestCode, options);
        } else {
            super.startActivityForResult(intent, requestCode, options);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode, null);
    }

    /**
     * 按 action 打开页面
     */
    protected void startActivity(String action, Bundle bundle) {
        Intent intent = new Intent();
        intent.setAction(action);
        if (bundle != null)
            intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 按 action 打开网页类页面
     */
    public void openWebPage(String action, Bundle bundle) {
        startActivity(action, bundle);
    }

    /**
     * 通过 Intent 传给页面的参数，子类须保持可序列化
     */
    public static class BaseOptions implements Serializable {
    }
}
