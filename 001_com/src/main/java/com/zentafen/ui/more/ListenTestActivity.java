/*
 * Runs seven diagnostic checks one after another, showing each check's result on its own row and
 * an overall summary around a round progress bar. refresh() resets every row and builds a fresh
 * CheckQueue whose steps are anonymous subclasses: prepare() marks a row as running and fail(type,
 * code) turns the outcome into a row state, raising failCount and hasError on problems. Queue
 * listener callbacks become messages for a static Handler, which drives the progress bar and the
 * final success or failure summary. Tapping a row's action stops the queue and opens a related
 * screen, and any activity result reruns all checks.
 */
package com.zentafen.ui.more;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentafen.BaseActivity;
import com.zentafen.R;
import com.zentafen.component.groundhog.push.PushService;
import com.zentafen.libs.definition.CheckQueue;
import com.zentafen.libs.definition.CityServiceCheck;
import com.zentafen.libs.definition.DestinationCheck;
import com.zentafen.libs.definition.DispatchStatusCheck;
import com.zentafen.libs.definition.LocationPermissionCheck;
import com.zentafen.libs.definition.OrderStatusCheck;
import com.zentafen.libs.definition.RoleCheck;
import com.zentafen.libs.definition.ServiceCheck;
import com.zentafen.libs.utils.ImageIntentUtils;
import com.zentafen.libs.utils.NetworkUtils;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.StatusBarUtils;
import com.zentafen.libs.utils.StringUtils;
import com.zentafen.ui.ListenTestItem;
import com.zentafen.ui.NewMainActivity;
import com.zentafen.ui.config.PreferenceStore;
import com.zentafen.ui.myyidao.SettingOrderOperationActivity;
import com.zentafen.ui.myyidao.menu.MyMenuNavigator;
import com.zentafen.ui.view.RoundProgressBar;
import com.zentafen.utils.ToastUtils;

import java.lang.ref.WeakReference;

/**
 * Serves as the click listener for the back text and the heatmap button, and as the action
 * listener for all seven rows, so every tap is routed through onClick or onActionClick.
 */
public class ListenTestActivity extends BaseActivity implements View.OnClickListener, ListenTestItem.OnActionListener {
    /**
     * Queue of the current run; replaced by initTests on every refresh and set to null by
     * stopTests, so at most one queue is live at a time.
     */
    private CheckQueue tester;
    private TextView tvMsg, infoText, titleText, backText;
    private RoundProgressBar progressBar;
    private ImageView progressImage;
    private ListenTestItem netItem, versionItem, stateItem, locationItem, settingItem, onTheWaySettingItem, otherItem;
    private RelativeLayout scaleLayout;
    private LinearLayout heatmapSettingLayout;
    private Button heatmapSettingButton;
    private Toolbar toolbar;
    private NestedScrollView scrollContainer;
    /**
     * Header height in pixels, used as the scroll threshold between the two opaque toolbar colors.
     */
    private int headerHeight;
    /**
     * Running sum of scroll deltas, not read back from the view, so it starts at 0 and follows
     * every change reported by the listener.
     */
    private int scrollY = 0;


    private ActivityHandler handler;
    /**
     * Number of failures written into the failure tip; cleared by initTests and again after the
     * tip is shown.
     */
    private int failCount = 0;
    /**
     * The same value sets both the progress bar's animation duration and the pause between queue
     * steps.
     */
    private int progressDuration = 800;
    /**
     * Chooses which summary MSG_FINISH shows; it is cleared when MSG_START is handled.
     */
    private boolean hasError = false;

    // Toolbar background follows the accumulated scroll offset
    private NestedScrollView.OnScrollChangeListener scrollListener = new NestedScrollView.OnScrollChangeListener() {
        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int newScrollY, int oldScrollX, int oldScrollY) {
            // Example: moving from 0 to 120 and then from 120 to 90 gives 120 and then 90.
            scrollY += (newScrollY - oldScrollY);
            if (scrollY <= 0) {
                toolbar.setBackgroundColor(Color.TRANSPARENT);
            } else if (scrollY > 0 && scrollY <= headerHeight) {
                toolbar.setBackgroundColor(Color.argb(255, 43, 44, 63));
            } else {
                toolbar.setBackgroundColor(ContextCompat.getColor(ListenTestActivity.this, R.color.common_color_black_a1));
            }
        }


    };

    /**
     * Shows msg in textView with the characters from start to end made clickable; a tap on that
     * range runs refresh() and starts the checks again.
     */
    private void setClickableText(TextView textView, String msg, int start, int end) {
        SpannableString spanString =
                StringUtils.clickSpan(msg, start, end, new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.WHITE);
                        ds.setUnderlineText(true);
                    }

                    @Override
                    public void onClick(View widget) {
                        refresh();
                    }
                });
        // Hides the highlight that would otherwise flash over the tapped range.
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setText(spanString);
        // A ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listen_test);
        setupActionBar();
        initViews();
    }

    private void setupActionBar() {
        // Converted to pixels here so it can be compared directly with scroll offsets.
        headerHeight = getResources().getDimensionPixelSize(R.dimen.dp_150);
        toolbar = (Toolbar) findViewById(R.id.tb);
        setSupportActionBar(toolbar);

        // Makes the status bar transparent so the header shows behind it.
        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.transparent_all), 0);

    }

    public void initViews() {
        // Created before refresh() because the queue listener posts its messages to this handler.
        handler = new ActivityHandler(ListenTestActivity.this);
        infoText = (TextView) findViewById(R.id.tv_info);
        tvMsg = (TextView) findViewById(R.id.tv_msg);
        progressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
        progressBar.setProgressAnimalDuration(progressDuration);
        progressImage = (ImageView) findViewById(R.id.progressImage);
        heatmapSettingButton = (Button) findViewById(R.id.btn_heatmap_setting);
        scrollContainer = (NestedScrollView) findViewById(R.id.scroll_contain);
        // The toolbar color depends on scrolling, so the listener is attached before the first
        // run.
        scrollContainer.setOnScrollChangeListener(scrollListener);


        netItem = (ListenTestItem) findViewById(R.id.item_net);
        versionItem = (ListenTestItem) findViewById(R.id.item_version);
        stateItem = (ListenTestItem) findViewById(R.id.item_state);
        locationItem = (ListenTestItem) findViewById(R.id.item_location);
        settingItem = (ListenTestItem) findViewById(R.id.item_setting);
        onTheWaySettingItem = (ListenTestItem) findViewById(R.id.item_ontheway_setting);
        otherItem = (ListenTestItem) findViewById(R.id.item_other);

        // The label argument is the action text shown on the row; the net, setting and on-the-way
        // rows share the same label.
        netItem.setActionListener(this, getResources().getString(R.string.listen_test_setting));
        versionItem.setActionListener(this, getResources().getString(R.string.listen_test_update));
        stateItem.setActionListener(this, getResources().getString(R.string.listen_test_busy));
        locationItem.setActionListener(this, getResources().getString(R.string.listen_test_gps));
        settingItem.setActionListener(this, getResources().getString(R.string.listen_test_setting));
        onTheWaySettingItem.setActionListener(this, getResources().getString(R.string.listen_test_setting));
        otherItem.setActionListener(this, getResources().getString(R.string.listen_test_online_service));

        titleText = (TextView) findViewById(R.id.title);
        backText = (TextView) findViewById(R.id.back);
        backText.setOnClickListener(this);
        toolbar = (Toolbar) findViewById(R.id.tb);
        scaleLayout = (RelativeLayout) findViewById(R.id.rl_scale);
        heatmapSettingLayout = (LinearLayout) findViewById(R.id.ll_heatmap_setting);
        titleText.setText(R.string.my_check_tool);

        // Starts the first run of checks as soon as the views are bound.
        refresh();
    }

    private void initTests() {
        // Stops any earlier queue so its callbacks can no longer update rows or counts for this
        // run.
        stopTests();
        failCount = 0;
        tester = new CheckQueue();
        // The interval uses progressDuration so each step lines up with one bar animation.
        tester.setInterval(progressDuration);

        // Network check: row index 0. Every check below follows the same pattern of prepare()
        // showing state 201 and fail() choosing 202, 203 or 200.
        OrderStatusCheck netTest = new OrderStatusCheck() {
            @Override
            public void prepare() {
                super.prepare();
                // Callbacks can arrive while the activity is closing; the guard keeps them from
                // touching views or resources then.
                if (isFinishing() || isDestroyedState()) {
                    return;
                }

                netItem.setState(201, 0);
            }

            @Override
            public void fail(int type, int code) {
                if (isFinishing() || isDestroyedState()) {
                    return;
                }
                super.fail(type, code);
                // Type 1000 is the passing branch in every check, but here it still counts as a
                // failure when the push service is not connected.
                if (type == 1000) {
                    if (!PushService.isConnected()) {
                        failCount++;
                        hasError = true;
                        netItem.postState(203, 0, getResources().getString(R.string.item_persistent_connection_error_text), false);
                    } else {
                        netItem.setStateWithMessage(202, 0, "");
                    }
                } else {
                    // Any other type counts as a failure and shows the network error text on the
                    // row.
                    failCount++;
                    hasError = true;
                    netItem.setStateWithMessage(203, 0, getResources().getString(R.string.item_net_error_text));
                }
            }
        };


        // Version check: row index 6, which handleItemAction has no case for.
        ServiceCheck versionTest = new ServiceCheck() {
            @Override
            public void prepare() {
                if (isFinishing() || isDestroyedState()) {
                    return;
                }

                versionItem.setState(201, 6);
            }

            @Override
            public void fail(int type, int code) {
                if (isFinishing() || isDestroyedState()) {
                    return;
                }
                super.fail(type, code);
                // A non-1000 type sets hasError without raising failCount, so the summary turns to
                // failure while the count in the tip stays unchanged.
                if (type == 1000) {
                    versionItem.setStateWithMessage(202, 6, "");
                } else {
                    hasError = true;
                    // Code 312 marks the row with state 203, code 313 puts it back to state 200,
                    // and any other code leaves the running state from prepare().
                    if (code == 312) {
                        versionItem.setStateWithMessage(203, 6, "");
                    } else if (code == 313) {
                        versionItem.setState(200, 6);
                    }
                }
            }
        };

        LocationPermissionCheck locationCheck = new LocationPermissionCheck(getApplicationContext()) {
            @Override
            public void prepare() {
                if (isFinishing() || isDestroyedState()) {
                    return;
                }

                locationItem.setState(201, 4);
            }

            @Override
            public void fail(int type, int code) {
                if (isFinishing() || isDestroyedState()) {
                    return;
                }
                super.fail(type, code);
                if (type == 1000) {
                    locationItem.setStateWithMessage(202, 4, "");
                    // Posted to the row's message queue so the click listener is removed on the UI
                    // thread after pending work; a passed location row no longer reacts to taps.
                    locationItem.post(new Runnable() {
                        @Override
                        public void run() {
                            locationItem.setOnClickListener(null);
                        }
                    });
                } else {
                    failCount++;
                    hasError = true;
                    locationItem.setStateWithMessage(203, 4, getResources().getString(R.string.item_location_error_text));
                }
            }
        };

        RoleCheck stateTest = new RoleCheck() {
            @Override
            public void prepare() {
                if (isFinishing() || isDestroyedState()) {
                    return;
                }
                stateItem.setState(201, 1);
            }

            @Override
            public void fail(int type, int code) {
                if (isFinishing() || isDestroyedState()) {
                    return;
                }
                super.fail(type, code);
                // Role check on row index 1: type 1000 passes and any other type fails with the
                // state error text.
                if (type == 1000) {
                    stateItem.setStateWithMessage(202, 1, "");
                } else {
                    failCount++;
                    hasError = true;
                    stateItem.setStateWithMessage(203, 1, getResources().getString(R.string.item_state_error_text));
                }
            }
        };

        CityServiceCheck settingTest = new CityServiceCheck() {
            @Override
            public void prepare() {
                if (isFinishing() || isDestroyedState()) {
                    return;
                }

                settingItem.setState(201, 2);
            }

            @Override
            public void fail(int type, int code) {
                if (isFinishing() || isDestroyedState()) {
                    return;
                }
                super.fail(type, code);
                // Only codes 306 and 308 mark a passing row; type 1000 with any other code leaves
                // the row in the running state set by prepare().
                if (type == 1000) {
                    if (code == 306) {
                        settingItem.setStateWithMessage(202, 2, "");
                    } else if (code == 308) {
                        settingItem.setStateWithMessage(202, 2, "");
                    }
                } else {
                    failCount++;
                    hasError = true;
                    settingItem.setStateWithMessage(203, 2, getResources().getString(R.string.item_setting_error_text));
                }
            }
        };

        DestinationCheck onTheWaySettingTest = new DestinationCheck() {
            @Override
            public void prepare() {
                if (isFinishing() || isDestroyedState()) {
                    return;
                }

                onTheWaySettingItem.setState(201, 3);
            }

            @Override
            public void fail(int type, int code) {
                if (isFinishing() || isDestroyedState()) {
                    return;
                }
                super.fail(type, code);
                if (type == 1000) {
                    onTheWaySettingItem.setStateWithMessage(202, 3, "");
                } else {
                    hasError = true;
                    // Code 316 returns the row to state 200 and sets hasError without counting a
                    // failure; other codes count and show the error text.
                    if (code == 316) {
                        onTheWaySettingItem.setState(200, 3);
                    } else {
                        failCount++;
                        onTheWaySettingItem.setStateWithMessage(203, 3, getResources().getString(R.string.item_ontheway_setting_error_text));
                    }
                }
            }
        };

        DispatchStatusCheck otherTest = new DispatchStatusCheck() {
            @Override
            public void prepare() {
                if (isFinishing() || isDestroyedState()) {
                    return;
                }

                otherItem.setState(201, 5);
            }

            @Override
            public void fail(int type, int code) {
                if (isFinishing() || isDestroyedState()) {
                    return;
                }
                super.fail(type, code);
                // Row index 5: type 1000 passes and any other type counts as a failure.
                if (type == 1000) {
                    otherItem.setStateWithMessage(202, 5, "");
                } else {
                    failCount++;
                    hasError = true;
                    otherItem.setStateWithMessage(203, 5, getResources().getString(R.string.item_other_error_text));
                }
            }
        };

        // Each callback is turned into a message, so all view updates run in handleMessage on the
        // looper of the thread that created the handler, which is the main thread here.
        tester.setListener(new CheckQueue.Listener() {
            @Override
            public void onStart() {
                if (isFinishing() || isDestroyedState()) {
                    return;
                }

                handler.sendEmptyMessage(MSG_START);
            }

            @Override
            public void onProgress(int progress) {
                if (isFinishing() || isDestroyedState()) {
                    return;
                }

                // obtainMessage reuses a pooled Message; arg1 carries the progress value to
                // MSG_PROGRESS.
                Message message = handler.obtainMessage();
                message.what = MSG_PROGRESS;
                message.arg1 = progress;
                handler.sendMessage(message);
            }

            @Override
            public void onFinish() {
                if (isFinishing() || isDestroyedState()) {
                    return;
                }
                handler.sendEmptyMessage(MSG_FINISH);
            }
        });

        // Steps are added in this order, which is also the order they are handed to the queue.
        tester.addStep(netTest);
        tester.addStep(versionTest);
        tester.addStep(locationCheck);
        tester.addStep(stateTest);
        tester.addStep(settingTest);
        tester.addStep(onTheWaySettingTest);
        tester.addStep(otherTest);

        // Callbacks may start from here, which is why the listener and every step are set up
        // first.
        tester.start();
    }

    /**
     * Puts every row into state 200, using the same index each row gets in its check's prepare()
     * and fail().
     */
    public void resetItemStates() {
        netItem.setState(200, 0);
        versionItem.setState(200, 6);
        stateItem.setState(200, 1);
        locationItem.setState(200, 4);
        settingItem.setState(200, 2);
        onTheWaySettingItem.setState(200, 3);
        otherItem.setState(200, 5);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back text finishes the screen, and the heatmap button, which is only wired after
            // a successful run, opens the heatmap screen.
            case R.id.back:
                finish();
                break;
            case R.id.btn_heatmap_setting:
                ImageIntentUtils.startActivityClass(ListenTestActivity.this, HeatMapActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning result, whatever its request or result code, clears the rows and runs
        // every check again.
        refresh();
    }

    private void stopTests() {
        // A null check makes repeated calls harmless, for example from handleItemAction and then
        // again from onDestroy.
        if (tester != null) {
            tester.stop();
            tester = null;
        }
    }

    private void refresh() {
        // Rows are reset before the new queue starts so results from an earlier run are not left
        // showing.
        resetItemStates();
        initTests();
    }

    @Override
    public void onActionClick(int type) {
        handleItemAction(type);
    }

    private void handleItemAction(int type) {
        // The queue is stopped before leaving the screen; checks restart through onActivityResult
        // when a result comes back.
        stopTests();
        // The case values match the row indexes used in setState: 0 network, 1 role, 2 city
        // setting, 3 on-the-way, 4 location, 5 other. The version row's 6 falls through to
        // default.
        switch (type) {
            case 0:
                PhoneUtils.saveCompleteOrderNumber(this, 7);
                break;
            case 1:
                NewMainActivity.start(this, null);
                break;
            // Cases 2 and 3 open the same settings screen with request code 7.
            case 2:
                SettingOrderOperationActivity.startForResult(this, null, 7);
                break;
            case 3:
                SettingOrderOperationActivity.startForResult(this, null, 7);
                break;
            case 4:
                PhoneUtils.showToastById(this, 7);
                break;
            case 5:
                // Network is checked first; with a connection, an empty URL shows a fixed toast
                // and a set URL opens customer service for a result.
                String onlineServiceUrl = PreferenceStore.getInstance().getOnlineServiceUrl();
                if (NetworkUtils.isNetworkConnected(this)) {
                    if (PhoneUtils.isAnyEmpty(onlineServiceUrl)) {
                        PhoneUtils.showToast(this, "即将开启");
                    } else {
                        MyMenuNavigator.getInstance().openCustomerServiceForResult(this, onlineServiceUrl, 7);
                    }
                } else {
                    ToastUtils.showShortResOnce(this, R.string.net_error);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The what codes carried by messages from the queue listener to ActivityHandler.
     */
    private static final int MSG_START = 100;
    private static final int MSG_FINISH = 101;
    private static final int MSG_PROGRESS = 102;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue so no further steps run or post messages once the activity is gone.
        stopTests();
    }

    /**
     * Static and holding only a weak reference, so pending messages do not keep a finished
     * activity in memory.
     */
    private static class ActivityHandler extends Handler {
        private WeakReference<ListenTestActivity> activityRef;

        private ActivityHandler(ListenTestActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // May be null once the activity has been collected; every case then skips its view
            // updates.
            ListenTestActivity activity = activityRef.get();

            switch (msg.what) {
                case MSG_START:
                    if (activity != null) {
                        // Clearing hasError here resets the summary choice for the new run; the
                        // result rows are reset separately by resetItemStates.
                        activity.hasError = false;
                        activity.infoText.setVisibility(View.GONE);
                        activity.heatmapSettingLayout.setVisibility(View.GONE);
                        activity.tvMsg.setVisibility(View.GONE);
                        activity.progressBar.setVisibility(View.VISIBLE);
                        activity.progressBar.startAnimation();
                        activity.progressImage.setVisibility(View.GONE);
                        activity.scaleLayout.setBackgroundResource(R.drawable.bg_listen_test_upper_normal);
                    }
                    break;
                case MSG_FINISH:
                    if (activity != null) {
                        activity.infoText.setVisibility(View.VISIBLE);
                        activity.progressBar.setVisibility(View.GONE);
                        if (activity.hasError) {
                            activity.scaleLayout.setBackgroundResource(R.drawable.bg_listen_test_upper_exception);
                            // The failure tip is formatted with failCount, and characters 11 to 15
                            // become the tap target that reruns the checks.
                            activity.setClickableText(activity.infoText, activity.getResources().getString(R.string.listen_test_failed_tip, activity.failCount),
                                    11, 15);
                            activity.tvMsg.setVisibility(View.GONE);
                            activity.progressImage.setImageResource(R.drawable.listen_test_failed);
                            // failCount is also cleared after it has been shown in the failure
                            // tip.
                            activity.failCount = 0;
                        } else {
                            activity.heatmapSettingLayout.setVisibility(View.VISIBLE);
                            // The heatmap button gets its listener only in this success branch.
                            activity.heatmapSettingButton.setOnClickListener(activity);
                            activity.setClickableText(activity.infoText, activity.getResources().getString(R.string.listen_test_sucess_tip), 11, 15);
                            activity.tvMsg.setVisibility(View.GONE);
                            activity.progressImage.setImageResource(R.drawable.listen_test_sucess);
                        }
                        activity.progressImage.setVisibility(View.VISIBLE);
                    }
                    break;
                case MSG_PROGRESS:
                    if (activity != null) {
                        // arg1 is the progress passed to onProgress; the result image stays hidden
                        // until MSG_FINISH.
                        activity.progressBar.setProgress(msg.arg1);
                        activity.progressImage.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }
}
