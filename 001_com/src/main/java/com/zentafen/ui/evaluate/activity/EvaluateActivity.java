/*
 * Shows the driver's star score, a rating bar, a score-dependent message block and two
 * three-column grids of good and bad evaluation tags, with a toolbar that fades from transparent
 * to white as the content scrolls. onCreate reads the score and closes if it is empty, then builds
 * the toolbar, header views and content; initContent registers with the MessageDispatcher and
 * starts a GET request. The request callback posts success data as a main message (what 1231) and
 * failures as a worker message (what 1232); onMainMessage fills the shared tag lists and refreshes
 * the adapters, while onWorkerMessage shows a network toast. Scroll events from ListenerScrollView
 * drive the toolbar colours, the bottom line and the status bar colour.
 */
package com.zentafen.ui.evaluate.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentafen.DriverConstants;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.adapter.EvaluateHeaderAdapter;
import com.zentafen.adapter.SpaceItemDecoration;
import com.zentafen.BaseActivity;
import com.zentafen.eganalyticssdk.track.ActivityInitializer;
import com.zentafen.libs.definition.handler.MessageDispatcher;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.net.service.HttpRequestTask;
import com.zentafen.ui.view.ListenerScrollView;
import com.zentafen.ui.view.SimpleRatingBar;
import com.zentafen.ui.view.StatusBarHelper;
import com.zentafen.utils.ToastUtils;
import com.zentafen.webview.SimpleWebActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EvaluateActivity extends BaseActivity implements View.OnClickListener, ActivityInitializer,
        MessageDispatcher.MessageListener, ListenerScrollView.ScrollListener {
    private static String TAG2 = EvaluateActivity.class.getSimpleName();
    private TextView titleView, backView, nextView;
    /**
     * Formatted star score string; it is shown as text and also parsed to a float to pick the
     * rating and the message branch.
     */
    private String score;
    private RelativeLayout rootLayout;
    private ImageView arrowView;
    private View emptyView;
    private View bottomLine;
    /**
     * Owned by this activity and handed by reference to the two adapters, so adding to these lists
     * and calling notifyDataSetChanged is how the grids update.
     */
    private List<String> goodTags, badTags;

    private RecyclerView goodRecycler, badRecycler;
    private EvaluateHeaderAdapter headerAdapter, header1Adapter;
    private Toolbar toolbar;
    /**
     * Scroll distance in pixels (dp_150) over which the toolbar background fades from transparent
     * to white.
     */
    private int headerHeight;

    /**
     * Dispatcher returned by setListener; it stays null if onCreate finishes early, which is why
     * onDestroy checks it.
     */
    private MessageDispatcher presenter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.evaluate);
        StatusBarHelper.setStatusBarColor(this, ContextCompat.getColor(this, R.color.transparent_all));

        score = PhoneUtils.formatAmount(ZentafenApplication.driverInfo.getStar());
        // With no score there is nothing to show, so the activity closes before any view is looked
        // up; the return keeps the init steps from running on a finishing activity.
        if (PhoneUtils.isAnyEmpty(score)) {
            ToastUtils.showShortResOnce(this, R.string.net_error);
            EvaluateActivity.this.finish();
            return;
        }
        initToolbar();
        loadWindowAnimations();
        initContent();
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.tb);
        if (null != toolbar) {
            setSupportActionBar(toolbar);
        }
        // Read here because onScrollChanged2 divides by it, so it must be set before any scroll
        // event arrives.
        headerHeight = getResources().getDimensionPixelSize(R.dimen.dp_150);
    }

    /**
     * 初始化标题栏
     */
    public void loadWindowAnimations() {
        rootLayout = (RelativeLayout) findViewById(R.id.ll_root);
        titleView = (TextView) findViewById(R.id.title);
        backView = (TextView) findViewById(R.id.back);
        arrowView = (ImageView) findViewById(R.id.img_arrow);
        bottomLine = findViewById(R.id.bottom_line);
        LinearLayout backBtn = (LinearLayout) findViewById(R.id.ll_back);

        nextView = (TextView) findViewById(R.id.next);

        backBtn.setOnClickListener(this);
        nextView.setOnClickListener(this);
        titleView.setText(getString(R.string.evaluation_title));
        nextView.setText(getString(R.string.evaluation_detail_title));
        nextView.setVisibility(View.VISIBLE);
        // Hidden at start to match the transparent toolbar; onScrollChanged2 shows it only once
        // scrolling passes headerHeight.
        bottomLine.setVisibility(View.GONE);
    }

    public void initContent() {
        emptyView = findViewById(R.id.eva_empty);
        LinearLayout bottomLamLayout = (LinearLayout) findViewById(R.id.ll_recycler);
        TextView startView = (TextView) findViewById(R.id.tv_start);
        TextView middleView = (TextView) findViewById(R.id.tv_middle);
        TextView endView = (TextView) findViewById(R.id.tv_end);
        TextView helpView = (TextView) findViewById(R.id.tv_sl);
        TextView ratingView = (TextView) findViewById(R.id.tv_star);
        ListenerScrollView scrollView = (ListenerScrollView) findViewById(R.id.sv_content);
        // Scroll callbacks can start from here on, so initToolbar and loadWindowAnimations must
        // already have run: onScrollChanged2 uses toolbar, titleView, arrowView and bottomLine.
        scrollView.setScrollViewListener(this);
        goodRecycler = (RecyclerView) findViewById(R.id.grid_recycler_good);
        goodRecycler.addItemDecoration(new SpaceItemDecoration(getResources()
                .getDimensionPixelSize(R.dimen.dp_5)));
        GridLayoutManager layoutmanager = new GridLayoutManager(this, 3,
                LinearLayoutManager.VERTICAL, false);
        goodRecycler.setLayoutManager(layoutmanager);
        goodRecycler.setHasFixedSize(true);

        badRecycler = (RecyclerView) findViewById(R.id.grid_recycler_bad);
        badRecycler.addItemDecoration(new SpaceItemDecoration(getResources()
                .getDimensionPixelSize(R.dimen.dp_5)));
        GridLayoutManager layoutmanager1 = new GridLayoutManager(this, 3,
                LinearLayoutManager.VERTICAL, false);
        badRecycler.setLayoutManager(layoutmanager1);
        badRecycler.setHasFixedSize(true);

        // Turning off nested scrolling lets the outer scroll view move the grids along with the
        // rest of the page instead of each grid scrolling on its own.
        ViewCompat.setNestedScrollingEnabled(goodRecycler, false);
        ViewCompat.setNestedScrollingEnabled(badRecycler, false);
        // 评价
        SimpleRatingBar ratingBar = (SimpleRatingBar) findViewById(R.id.evaluate_rating_bar);

        goodTags = new ArrayList<String>();
        badTags = new ArrayList<String>();

        // The lists are still empty here; the adapters are bound at once so the later response
        // only needs notifyDataSetChanged.
        if (headerAdapter == null) {
            headerAdapter = new EvaluateHeaderAdapter(this, goodTags,
                    EvaluateHeaderAdapter.GOOD_TYPE);
            goodRecycler.setAdapter(headerAdapter);
        }
        if (header1Adapter == null) {
            header1Adapter = new EvaluateHeaderAdapter(this, badTags,
                    EvaluateHeaderAdapter.BAD_TYPE);
            badRecycler.setAdapter(header1Adapter);
        }
        middleView.setOnClickListener(this);
        helpView.setOnClickListener(this);

        ratingView.setText(score);

        int h = PhoneUtils.getNavigationBarHeight();
        // Bottom padding equals the navigation bar height; with clip-to-padding off, content can
        // still draw into that padding while the last items can scroll clear of the bar.
        bottomLamLayout.setPadding(getResources().getDimensionPixelSize(R.dimen.dp_10), 0,
                getResources().getDimensionPixelSize(R.dimen.dp_10), h);
        bottomLamLayout.setClipToPadding(false);

        emptyView.setVisibility(View.VISIBLE);
        float temp = 4.5f;
        // If the score does not parse as a float, the rating falls back to 4.5, which is not above
        // 4.5 and so takes the "temp >= 4f" branch.
        try {
            temp = Float.valueOf(score);
            ratingBar.setRating(temp);
        } catch (Exception e) {
            temp = 4.5f;
            ratingBar.setRating(temp);
        }
        // Branches are checked top to bottom: exactly 5, above 4.5 (e.g. 4.8), from 4 up to 4.5
        // inclusive (e.g. 4.5 or 4.0), and below 4 (e.g. 3.9); only the two middle ones show
        // middleView and endView.
        if (temp == 5) {

            startView.setText(getString(R.string.evaluation_text7));
            middleView.setVisibility(View.GONE);
            endView.setVisibility(View.GONE);
            helpView.setText(getString(R.string.evaluation_text8));
        } else if (temp > 4.5) {
            startView.setText(
                    getString(R.string.evaluation_text1));
            middleView.setVisibility(View.VISIBLE);
            endView.setVisibility(View.VISIBLE);


            StringBuilder text = new StringBuilder(getString(R.string.evaluation_text2));
            // A two-character prefix goes in front of the string so the first span covers indexes
            // 0 to 2 at 20dp; the second span runs from index 3 to the end at 15dp, leaving the
            // character at index 2 at the view's default size.
            text.insert(0, "96");
            SpannableString s = new SpannableString(text);
            s.setSpan(new AbsoluteSizeSpan(20, true), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new AbsoluteSizeSpan(15, true), 3, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            middleView.setText(s);

            helpView.setText(getString(R.string.evaluation_text4));
        } else if (temp >= 4f) {
            startView.setText(getString(R.string.evaluation_text1));
            middleView.setVisibility(View.VISIBLE);
            endView.setVisibility(View.VISIBLE);

            StringBuilder text = new StringBuilder(getString(R.string.evaluation_text2));
            text.insert(0, "94");
            SpannableString s = new SpannableString(text);
            s.setSpan(new AbsoluteSizeSpan(20, true), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new AbsoluteSizeSpan(15, true), 3, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            middleView.setText(s);

            helpView.setText(getString(R.string.evaluation_text4));
        } else {
            startView.setText(getString(R.string.evaluation_text5));
            middleView.setVisibility(View.GONE);
            endView.setVisibility(View.GONE);
            helpView.setText(getString(R.string.evaluation_text6));
        }

        // Registering before the request starts ensures the callback has a dispatcher to post
        // through.
        presenter = MessageDispatcher.getInstance().setListener(this);
        loadEvaluations();
    }

    private void loadEvaluations() {
        // Shown with empty text; every callback path below dismisses it.
        LoadingDialogHelper.showLoadingWithText(this, "");
        HttpRequestTask.GetCallback callback = new HttpRequestTask.GetCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                int code = 0;
                try {
                    // A missing or null code leaves code at 0.
                    if (!response.isNull("code")) {
                        code = response.getInt("code");
                    }
                    Message msg = new Message();
                    // Only code 200 sets what to 1231 and attaches the JSON parsed from the "msg"
                    // string; any other code still sends a message with what 0, which the switch
                    // in onMainMessage does not match.
                    if (code == 200) {
                        String message = response.optString("msg");
                        JSONObject data = new JSONObject(message);
                        msg.what = 1231;
                        msg.obj = data;
                    }
                    presenter.sendMainMessage(msg);
                    LoadingDialogHelper.dismissLoading();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message failMsg = new Message();
                    failMsg.what = 1232;
                    presenter.sendWorkerMessage(failMsg);
                    LoadingDialogHelper.dismissLoading();
                }
            }

            @Override
            public void onFailure2(int statusCode, String message) {
                Message msg = new Message();
                msg.what = 1232;
                presenter.sendWorkerMessage(msg);
                LoadingDialogHelper.dismissLoading();
            }

        };
        HttpRequestTask homeTask = new HttpRequestTask(this, callback, "GET");
        java.util.Map<String, Object> paramsUrl = homeTask.getParams();
        // The map comes from the task's own getParams, and nothing is added to it before the
        // request starts.
        homeTask.setUrlAndParams(DriverConstants.getDriverEvaluteUrl, paramsUrl);
        homeTask.startRequest();
    }

    @Override
    public void onMainMessage(Message msg) {
        switch (msg.what) {
            case 1231:
                JSONObject response = (JSONObject) msg.obj;
                if (response != null) {
                    try {
                        // Both arrays are read before either list is changed, so if either key is
                        // missing the JSONException leaves both lists untouched.
                        JSONArray goodTagsArray = response.getJSONArray("good_tag");
                        JSONArray badTagsArray = response.getJSONArray("bad_tag");
                        for (int i = 0; i < goodTagsArray.length(); i++) {
                            JSONObject obj = goodTagsArray.optJSONObject(i);
                            String goodTag = obj.optString("tag_text");
                            int count = obj.optInt("count");
                            // Tags with a zero count are dropped; e.g. {"tag_text":"X","count":3}
                            // becomes "X(3)", while a count of 0 adds nothing.
                            if (count != 0) {
                                goodTags.add(goodTag + "(" + count + ")");
                            }
                        }
                        // When every tag was dropped or the array was empty, one default string is
                        // added so the grid is never blank.
                        if (goodTags.size() == 0) {
                           goodTags.add(getString(R.string.evaluation_default_good));
                        }
                        for (int i = 0; i < badTagsArray.length(); i++) {
                            JSONObject obj = badTagsArray.optJSONObject(i);
                            String badTag = obj.optString("tag_text");
                            int count = obj.optInt("count");
                            if (count != 0) {
                                badTags.add(badTag + "(" + count + ")");
                            }
                        }
                        if (badTags.size() == 0) {
                            badTags.add(getString(R.string.evaluation_default_bad));
                        }
                        // Because initContent already created both adapters over these same lists,
                        // the usual path is notifyDataSetChanged; the null branches only build
                        // them if that did not happen.
                        if (headerAdapter == null) {
                            headerAdapter = new EvaluateHeaderAdapter(this, goodTags,
                                    EvaluateHeaderAdapter.GOOD_TYPE);
                            goodRecycler.setAdapter(headerAdapter);

                        } else {
                            headerAdapter.notifyDataSetChanged();
                        }
                        if (header1Adapter == null) {
                            header1Adapter = new EvaluateHeaderAdapter(this, badTags,
                                    EvaluateHeaderAdapter.BAD_TYPE);
                            badRecycler.setAdapter(header1Adapter);

                        } else {
                            header1Adapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void onWorkerMessage(Message msg) {
        switch (msg.what) {
            case 1232:
                // Handles both onFailure2 and a JSON error in onSuccess, since both send what
                // 1232.
                ToastUtils.showShortOnce(EvaluateActivity.this,
                        getString(R.string.network_tip));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Unregisters so the dispatcher no longer delivers messages to a destroyed activity.
            presenter.removeListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back layout, the detail title and the help text are routed; other clicks fall
        // through with no action.
        int id = v.getId();
        if (id == R.id.ll_back) {
            this.finish();
        } else if (id == R.id.next) {
            Intent intent = new Intent();
            intent.setClass(EvaluateActivity.this,
                    EvaluationListActivity.class);
            EvaluateActivity.this.startActivity(intent);
        } else if (id == R.id.tv_sl) {
            openHelp();
        }

    }

    private void openHelp() {
        // Opens the help page bundled in the app's assets in the in-app web view.
        SimpleWebActivity.launch(this, "file:///android_asset/evaluation_help.html");
    }

    protected boolean shouldKeepScreenOn() {
        return false;
    }

    @Override
    public void onScrollChanged2(ListenerScrollView scrollView, int x, int y, int oldx, int oldy) {
        // At the top (y 0 or less) the header shows white text and icon over a transparent toolbar
        // and status bar; bottomLine is toggled only when its visibility actually changes, so the
        // status bar colour is not reset on every event.
        if (y <= 0) {   //设置标题的 背景颜色
            titleView.setTextColor(ContextCompat.getColor(this, R.color.white));
            backView.setTextColor(ContextCompat.getColor(this, R.color.white));
            nextView.setTextColor(ContextCompat.getColor(this, R.color.white));
            arrowView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_back_white));
            toolbar.setBackgroundColor(Color.TRANSPARENT);
            if (bottomLine.getVisibility() == View.VISIBLE) {
                bottomLine.setVisibility(View.GONE);
                StatusBarHelper.setStatusBarColor(this, ContextCompat.getColor(this, R.color.transparent_all));
            }
        } else {    //滑动时的状态，改变背景色
            titleView.setTextColor(ContextCompat.getColor(this, R.color.common_dialog_title_color));
            backView.setTextColor(ContextCompat.getColor(this, R.color.common_dialog_content_color));
            nextView.setTextColor(ContextCompat.getColor(this, R.color.common_dialog_content_color));
            arrowView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.order_setting_back));

            // Worked example with headerHeight 300: y 60 gives 0.2, under half, so alpha is
            // 0.2*255/2 = 25; y 240 gives 0.8, so alpha is 204; y 149 gives 63 but y 150 gives
            // 127, because the halving stops at the midpoint.
            if (y > 0 && y <= headerHeight) {
                double alpha = (double) y / headerHeight;
                if (y < headerHeight / 2) {
                    alpha = alpha * 255 / 2;
                } else {
                    alpha = 255 * alpha;
                }
                if (bottomLine.getVisibility() == View.VISIBLE) {
                    bottomLine.setVisibility(View.GONE);
                    StatusBarHelper.setStatusBarColor(this, ContextCompat.getColor(this, R.color.transparent_all));
                }
                int color = Color.argb((int) alpha, 255, 255, 255);
                toolbar.setBackgroundColor(color);

            } else {
                // Past headerHeight the toolbar is solid white, and the bottom line and grey
                // status bar are switched on once, at the first event beyond the fade range.
                if (bottomLine.getVisibility() == View.GONE) {
                    bottomLine.setVisibility(View.VISIBLE);
                    StatusBarHelper.setStatusBarColor(this, ContextCompat.getColor(this, R.color.grey));
                }
                toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            }

        }
    }

    @Override
    public String getScreenUrl() {
        // Returns the fully qualified class name as the screen identifier required by
        // ActivityInitializer.
        return EvaluateActivity.class.getName();
    }
}
