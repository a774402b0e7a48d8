/*
 * Base activity that wraps every page layout in a shared toolbar frame and runs a fixed set of
 * hooks in onCreate. Subclasses supply their layout by calling setContentView(int) from
 * setContentView() or initParams. The layout is wrapped by ToolbarLayout, and the frame's back,
 * title and next views are looked up and wired. Back finishes the activity and next calls
 * onRightBtnClickListener. onResume reads titleText, so every page must have set its content by
 * then.
 */
package com.zentafen;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentafen.libs.utils.ToolbarLayout;
import com.zentafen.ui.view.StatusBarHelper;

public abstract class NewBaseActivity extends BaseActivity {

    protected TextView backText = null;
    protected ImageView arrowsImage;
    protected ImageView arrowImage;
    @Deprecated
    protected ImageView closeImage;

    protected ImageView rightPointImage;
    protected LinearLayout backLayout = null;
    protected TextView titleText = null;
    protected TextView nextText = null;
    protected RelativeLayout titleLayout = null;
    protected ImageView titleArrowImage = null;
    protected ImageButton rightImageButton=null;

    protected Application application = null;
    public Context context = null;
    protected LayoutInflater inflater = null;
    protected View bottomLine;
    protected InputMethodManager inputMethodManager = null;
    protected int screenWidth = 0;
    protected int screenHeight = 0;
    protected Resources resources;
    protected Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Measured before initParams, so screenWidth and screenHeight are ready while a subclass
        // builds its layout.
        initScreenSize();
        setTheme(R.style.XTheme);
        // Runs before application, context, resources, inflater and inputMethodManager are
        // assigned, so setContentView() and initTitle() overrides see these as null.
        initParams();
        application = ZentafenApplication.getInstance();
        context = this;
        resources = context.getResources();
        inflater = LayoutInflater.from(context);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // After the fields are set, the hooks run in this order: initView, initExtras, initData,
        // initListeners, then initStatusBar, which comes last so it can be overridden to change
        // the default color.
        initView();
        initExtras(savedInstanceState);
        initData();
        initListeners();
        initStatusBar();


    }

    @Override
    public void setContentView(int layoutResId) {
        // Every layout id is routed through the toolbar wrapper instead of being set directly.
        onItemUnchecked(layoutResId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Needs titleText, which exists only after setContentView(int) has run.
        setTitle(titleText.getText().toString());
    }

    /**
     * 初始化StatusBar，默认初始化状态栏颜色值
     */
    protected void initStatusBar() {
        setStatusBarColor(R.color.common_color_black_a1);
    }

    /**
     * 设置状态栏颜色
     *
     * @param sysColorId Color资源ID
     */
    protected void setStatusBarColor(int sysColorId) {
        try {
            // A missing color resource is printed, and the status bar keeps its current color.
            StatusBarHelper.setStatusBarColor(this, ContextCompat.getColor(this, sysColorId));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化
     *
     * @param layoutResID layout id
     */
    private void onItemUnchecked(int layoutResID) {
        ToolbarLayout toolbarLayout = new ToolbarLayout(this, layoutResID);
        // Calls the View overload, not the int one, so this does not loop back into
        // onItemUnchecked.
        setContentView(toolbarLayout.getRootLayout());
        toolbar = toolbarLayout.getToolbar();
        // The action bar is set only when a toolbar exists. setupToolbar below calls it without a
        // check, so the frame must contain a toolbar.
        if (toolbar != null) setSupportActionBar(toolbar);

        setupToolbar(toolbar);

        // super.findViewById skips subclass overrides; AddGuideActivity's version, for example,
        // would search the page content first.
        bottomLine = super.findViewById(R.id.bottom_line);
        backText = (TextView) super.findViewById(R.id.back);
        backLayout = (LinearLayout) super.findViewById(R.id.ll_back);
        rightPointImage = (ImageView) super.findViewById(R.id.right_point);
        // backText, nextText and backLayout are used without null checks, so the frame layout must
        // contain them.
        backText.setText(getString(R.string.back));
        titleText = (TextView) super.findViewById(R.id.title);
        arrowsImage = (ImageView) super.findViewById(R.id.img_arrows);
        arrowImage = (ImageView) super.findViewById(R.id.img_arrow);
        closeImage = (ImageView) super.findViewById(R.id.img_close);

        titleArrowImage = (ImageView) super.findViewById(R.id.arrow_title);
        titleLayout = (RelativeLayout) super.findViewById(R.id.rl_title);
        nextText = (TextView) super.findViewById(R.id.next);
        nextText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightBtnClickListener(v);
            }
        });
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightImageButton=(ImageButton)super.findViewById(R.id.right_image_btn);

    }

    /**
     * 设置toolbar
     *
     * @param toolbar
     */
    public void setupToolbar(Toolbar toolbar) {
        toolbar.setContentInsetsRelative(0, 0);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        onFocusChanged();
    }

    @Override
    protected void onDestroy() {
        // Drops the references held by the activity and the click listeners on nextText and
        // backText before the superclass tears down.
        context = null;
        inputMethodManager = null;
        inflater = null;
        if (nextText != null)
            nextText.setOnClickListener(null);
        if (backText != null)
            backText.setOnClickListener(null);
        System.gc();
        super.onDestroy();
    }

    @SuppressWarnings("deprecation")
    public void initScreenSize() {
        // The window manager comes from the application, so the sizes are the default display's
        // metrics in pixels.
        WindowManager windowManager = (WindowManager) ZentafenApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        this.screenWidth = dm.widthPixels;
        this.screenHeight = dm.heightPixels;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 画面在前后台切换时，触发。
     */
    @Override
    protected void onUserLeaveHint() {
        // onUserLeaveHint runs when the user moves the activity to the background, for example
        // with the home key. The call to a with "float" happens only when b() returns true.
        super.onUserLeaveHint();
        if (com.lzf.easyfloat.a_2.b()) {
            com.lzf.easyfloat.a_2.a("float");
        }
    }

    /**
     * 未实现 initParams() 的页面按 setContentView()、initTitle()、initView() 的顺序初始化
     */
    public void initParams() {
        // A page that overrides initParams replaces both calls and must set its own content and
        // title.
        setContentView();
        initTitle();
    }

    public void setContentView() {
    }

    public void initTitle() {
    }

    /**
     * The only hook a subclass must implement; it runs after the shared fields are set.
     */
    public abstract void initView();

    public void initExtras(Bundle savedInstanceState) {
    }

    @Deprecated
    public void initData() {
    }

    public void initListeners() {
    }

    public void onLeftBtnClickListener(View v) {
    }

    public void onRightBtnClickListener(View v) {
    }

    public void onFocusChanged() {
    }

    protected void onViewAdded(int viewResId, @IdRes int inflatedId) {
    }
}
