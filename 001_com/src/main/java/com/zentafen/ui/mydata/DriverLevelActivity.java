/*
 * Shows a driver's level screen: on each resume it fetches level data from the server and, when
 * the raw body differs from the last one recorded, sets the level badge, the level-up hint and the
 * progress bar's scale. It then animates the bar up to the driver's score and builds one or two
 * pages of rights tiles for a ViewPager. The animation is a self-posting Handler loop that shares
 * the fields currentValue, targetScore, maxScore and progressStep with the response handler, so
 * setLevelIcon must update maxScore before the hint and the animation read it. One onClick serves
 * the details link, the how-to link and every rights tile, opening another activity or a web page.
 */
package com.zentafen.ui.mydata;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zentafen.DriverConstants;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.customview.YCLevelProgressBar;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.oauth.NR;
import com.zentafen.ui.WebActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the two links and the rights tiles, and as the page-change
 * listener that swaps the two indicator images.
 */
public class DriverLevelActivity extends NewBaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * 进度条控件
     */
    private YCLevelProgressBar levelProgressBar;

    /**
     * Holds the rights pages; setupPager gives it a fresh adapter each time a changed response is
     * parsed.
     */
    private ViewPager rightsPager;

    /**
     * 存放页卡Views
     */
    private List<View> pageViews = new ArrayList<>();

    /**
     * Page indicators; populateRights shows them only when a second page exists, and
     * onPageSelected swaps which one is highlighted.
     */
    private ImageView firstTipImage, secondTipImage;

    private TextView detailsView, howView, levelUpTipView, levelIconView;

    /**
     * Value the bar shows mid-animation; it is never reset between loads, so a later load animates
     * up from where the last one stopped, or clamps at once to the new target if that is lower.
     */
    private float currentValue = 0;

    /**
     * targetScore is where the animation stops and maxScore is the bar's full scale; setLevelIcon
     * overwrites the starting 5000 with score plus next_score before the hint text or the
     * animation reads it.
     */
    private long targetScore = 0, maxScore = 5000;

    //限定每次动画增长的格数
    private int progressStep = 20;
    /**
     * Raw body of the previous response; an identical body is not parsed again, so resuming
     * without changes does not restart the animation or rebuild the pages.
     */
    private String lastResult = "";
    /**
     * Only used to build the level-up hint text.
     */
    private int nextLevel;
    /**
     * Both URLs come from the response; onClick checks them for emptiness, and rightsUrl is shared
     * by every rights tile.
     */
    private String howUrl;
    private String rightsUrl;

    @Override
    public void initParams() {

        // The layout is set here because initData looks its views up and would get null without
        // it.
        setContentView(R.layout.activity_driver_level);
    }

    @Override
    public void initView() {

        titleText.setText("我的等级");

    }

    @Override
    public void initData() {

        // The bar and both links must be bound before initListeners2 uses them.
        levelProgressBar      = (YCLevelProgressBar) findViewById(R.id.bar_level);
        rightsPager           = (ViewPager) findViewById(R.id.viewPager_driver_rights);
        detailsView           = (TextView) findViewById(R.id.tv_driver_level_details);
        howView               = (TextView) findViewById(R.id.tv_driver_level_how);
        levelUpTipView        = (TextView) findViewById(R.id.tv_level_up_tip);
        firstTipImage         = (ImageView) findViewById(R.id.iv_driver_level_tip_first);
        secondTipImage        = (ImageView) findViewById(R.id.iv_driver_level_tip_second);
        levelIconView         = (TextView) findViewById(R.id.tv_driver_level_icon);


        initListeners2();
    }

    private void initListeners2() {
        // Bar starts at zero until the first response arrives.
        levelProgressBar.setmFirstValue(0);
        detailsView.setOnClickListener(this);
        howView.setOnClickListener(this);

    }

    // 逐步推进进度条，直到达到目标分数
    private Handler animHandler = new Handler() {
        // Each message 1913 adds progressStep to currentValue and sets the filled width to
        // drawScaleWidth × currentValue / maxScore; currentValue is a float, so the ratio keeps
        // its fraction. Example with target 1510 and step 20: 75 ticks reach 1500, the 76th gives
        // 1520, which is clamped to 1510. With a scale width of 600 and maxScore 2000, a value of
        // 500 fills 150.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1913) {

                currentValue += progressStep ;
                levelProgressBar.setmFirstValue(currentValue);
                levelProgressBar.setmAboveProgressWidth(((levelProgressBar.getmDrawScaleWidth())) * ((currentValue) / maxScore));

                // The last step usually overshoots, so the value and width are reset to the exact
                // target before stopping.
                if(currentValue >= targetScore){
                    currentValue = targetScore;
                    levelProgressBar.setmFirstValue(targetScore);
                    levelProgressBar.setmAboveProgressWidth(((levelProgressBar.getmDrawScaleWidth())) * ((currentValue) / maxScore));

                    // Removing every pending 1913 also stops a second chain that a later load may
                    // have started alongside this one.
                    animHandler.removeMessages(1913);
                }else{
                    // Each step is posted as its own main-thread message instead of running in a
                    // loop, so the UI thread can handle other work between steps.
                    animHandler.sendEmptyMessage(1913);
                }
            }
        }
    };


    /**
     * Starts the tick chain from the current value of currentValue, not from zero.
     */
    private void startAnimation(){
        animHandler.sendEmptyMessage(1913);
    }

    /**
     * Must run after populateRights, which replaces pageViews; the new adapter holds that new
     * list, while an earlier adapter keeps the old one.
     */
    private void setupPager() {
        rightsPager.setOnPageChangeListener(this);
        RightsPagerAdapter pagerAdapter = new RightsPagerAdapter(pageViews);
        rightsPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void onResume() {
        // Reloads on every resume; the response handler drops a body equal to the last one
        // recorded.
        loadLevelInfo();

        super.onResume();
    }


    /**
     * Requests the level data, and on a changed body fills every level field, starts the animation
     * and rebuilds the rights pages; the loading dialog is dismissed in both the result and the
     * error callback.
     */
    private void loadLevelInfo() {

        LoadingDialogHelper.showLoadingWithText(this, "数据加载中...");
        NR<JSONObject> request = new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {
            @Override
            public void onResultWithBody(JSONObject result, String rawResult) {
                LoadingDialogHelper.dismissLoading();

                Log2.verbose("LM", "level info result.tostring  " + result);

                // A null result skips all parsing, but rawResult is still recorded below.
                if (result != null) {
                    if (!lastResult.equals(rawResult)) {

                        try {
                            // Every key read here is required; any missing one throws
                            // JSONException and drops the whole update.
                            JSONArray rights = result.getJSONObject("msg").getJSONObject("rights").getJSONArray("list");
                            long driverScore = result.getJSONObject("msg").getLong("driver_score");
                            String driverLevel = result.getJSONObject("msg").getString("driver_level");
                            long nextScore = result.getJSONObject("msg").getLong("next_score");
                            nextLevel = result.getJSONObject("msg").getInt("next_level");
                            howUrl = result.getJSONObject("msg").getString("how_url");
                            rightsUrl = result.getJSONObject("msg").getString("rights_url");

                            // A level of "null" or "0" is shown as level 1 for the icon, the
                            // level-5 check and everything after.
                            if("null".equals(driverLevel) || "0".equals(driverLevel)){
                                driverLevel = "1";
                            }

                            if("null".equals("" + driverScore)){
                                targetScore = 0;
                            }else{
                                targetScore = driverScore;
                            }

                            // Step size scales with the score to keep the tick count bounded: up
                            // to 2000 uses 20, 2001 to 19999 uses 50, and 20000 or more uses 100;
                            // a score of 12000 takes 240 ticks.
                            if(driverScore <= 2000){
                                progressStep = 20;
                            }else if(driverScore > 2000 && driverScore < 20000){
                                progressStep = 50;
                            }else{
                                progressStep = 100;
                            }

                            // The bar's maximum becomes score plus next_score; this must come
                            // before the hint text, which reads maxScore.
                            setLevelIcon(levelIconView, Integer.valueOf(driverLevel), (targetScore + nextScore));

                            // Worked case: driver_score 1500 and next_score 500 make maxScore
                            // 2000, so the hint shows 2000 + 1 − 1500 = 501 before the next level
                            // number.
                            levelUpTipView.setText(String.format("再有%s即可升级为LV" + nextLevel, (""+(maxScore+1 - driverScore))));

                            Log2.verbose("LM", "targetvalue  " + targetScore + "   max " + (targetScore+nextScore));

                            // Level 5 hides the hint; every other level shows it again, since a
                            // previous load may have hidden it.
                            if(Integer.valueOf(driverLevel) == 5){
                                levelUpTipView.setVisibility(View.GONE);
                            }else {
                                levelUpTipView.setVisibility(View.VISIBLE);
                            }

                            // Only posts the first tick; the handler runs after this callback
                            // returns, with maxScore already updated.
                            startAnimation();

                            // Builds the new page list first so setupPager hands the adapter the
                            // views just inflated.
                            populateRights(rights);

                            setupPager();


                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("数据加载失败");
                            // Returning here skips the lastResult update, so the same body is
                            // parsed again on the next resume.
                            return;
                        }

                    }
                }

                // This is recorded even when result is null, so the next identical body is
                // skipped as well.
                lastResult  = rawResult;
            }

            @Override
            public void onErrorWithMessage(String message) {
                // Only the dialog is closed; the screen keeps its previous values and lastResult
                // stays unchanged.
                LoadingDialogHelper.dismissLoading();

            }
        };
        // Uses a GET request to the driver-level URL; results arrive in the two callbacks above.
        request.setUrl(DriverConstants.getDriverLevelInfoUrl).setMethod(NR.Method.GET).start();


    }

    /**
     * Levels 1 to 4 get their own badge and any other value gets the level-five badge; the method
     * also sets maxScore and the bar's maximum, which the hint and animation rely on.
     */
    private void setLevelIcon(TextView levelIconView, Integer levelValue, long maxValue){

       if(levelValue == 1){
           levelIconView.setBackgroundResource(R.drawable.icon_driver_level_one);
       }else if(levelValue == 2){
           levelIconView.setBackgroundResource(R.drawable.icon_driver_level_two);
       }else if(levelValue == 3){
           levelIconView.setBackgroundResource(R.drawable.icon_driver_level_three);
       }else if(levelValue == 4){
           levelIconView.setBackgroundResource(R.drawable.icon_driver_level_four);
       }else {
           levelIconView.setBackgroundResource(R.drawable.icon_driver_level_five);
       }

        maxScore = maxValue;
        levelProgressBar.setmMaxValue(maxValue);
    }

    /**
     * Fills up to four slots on the first page and up to four on the second, taking rights in
     * array order; slots with no entry are set INVISIBLE so they keep their place in the layout.
     */
    private void populateRights(JSONArray rightsObject) {

        LayoutInflater inflater = getLayoutInflater();
        // A new list is made on every call, including when the array is empty.
        pageViews = new ArrayList<>();
        // An empty or null array returns before any page is added and before the indicators are
        // touched, so the pager gets no pages and the indicators keep their last visibility.
        if (rightsObject == null || rightsObject.length() <= 0) {
            return;
        }
        // Both pages come from the same layout, so the slot ids repeat and each must be looked up
        // from its own page root.
        View rights_1 = inflater.inflate(R.layout.activity_driver_rights, null);
        View rights_2 = inflater.inflate(R.layout.activity_driver_rights, null);

        int size = rightsObject.length();
        // Lengths 1 to 8 each have a case; any other length matches none, so no slot is tagged or
        // bound, yet the pages below are still added.
        switch (size) {
            case 1:
                try {
                    // The tag must be set before bindRightItem, which reads the right's JSON from
                    // it.
                    rights_1.findViewById(R.id.rl_driver_right_order).setTag(rightsObject.get(0));
                    rights_1.findViewById(R.id.rl_driver_right_money).setVisibility(View.INVISIBLE);
                    rights_1.findViewById(R.id.rl_driver_right_appeal).setVisibility(View.INVISIBLE);
                    rights_1.findViewById(R.id.rl_driver_right_change).setVisibility(View.INVISIBLE);

                    bindRightItem(rights_1.findViewById(R.id.rl_driver_right_order), 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;

            case 2:
                try {
                    rights_1.findViewById(R.id.rl_driver_right_order).setTag(rightsObject.get(0));
                    rights_1.findViewById(R.id.rl_driver_right_money).setTag(rightsObject.get(1));
                    rights_1.findViewById(R.id.rl_driver_right_appeal).setVisibility(View.INVISIBLE);
                    rights_1.findViewById(R.id.rl_driver_right_change).setVisibility(View.INVISIBLE);

                    bindRightItem(rights_1.findViewById(R.id.rl_driver_right_order), 0);
                    bindRightItem(rights_1.findViewById(R.id.rl_driver_right_money), 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;

            case 3:
                try {
                    rights_1.findViewById(R.id.rl_driver_right_order).setTag(rightsObject.get(0));
                    rights_1.findViewById(R.id.rl_driver_right_money).setTag(rightsObject.get(1));
                    rights_1.findViewById(R.id.rl_driver_right_appeal).setTag(rightsObject.get(2));
                    rights_1.findViewById(R.id.rl_driver_right_change).setVisibility(View.INVISIBLE);

                    bindRightItem(rights_1.findViewById(R.id.rl_driver_right_order), 0);
                    bindRightItem(rights_1.findViewById(R.id.rl_driver_right_money), 1);
                    bindRightItem(rights_1.findViewById(R.id.rl_driver_right_appeal), 2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;

            case 4:
                try {
                    rights_1.findViewById(R.id.rl_driver_right_order).setTag(rightsObject.get(0));
                    rights_1.findViewById(R.id.rl_driver_right_money).setTag(rightsObject.get(1));
                    rights_1.findViewById(R.id.rl_driver_right_appeal).setTag(rightsObject.get(2));
                    rights_1.findViewById(R.id.rl_driver_right_change).setTag(rightsObject.get(3));

                    bindRightItem(rights_1.findViewById(R.id.rl_driver_right_order), 0);
                    bindRightItem(rights_1.findViewById(R.id.rl_driver_right_money), 1);
                    bindRightItem(rights_1.findViewById(R.id.rl_driver_right_appeal), 2);
                    bindRightItem(rights_1.findViewById(R.id.rl_driver_right_change), 3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;

            case 5:
                try {
                    rights_1.findViewById(R.id.rl_driver_right_order).setTag(rightsObject.get(0));
                    rights_1.findViewById(R.id.rl_driver_right_money).setTag(rightsObject.get(1));
                    rights_1.findViewById(R.id.rl_driver_right_appeal).setTag(rightsObject.get(2));
                    rights_1.findViewById(R.id.rl_driver_right_change).setTag(rightsObject.get(3));

                    // The second page starts at array index 4, and its slots are filled in the
                    // same order as the first page's.
                    rights_2.findViewById(R.id.rl_driver_right_order).setTag(rightsObject.get(4));
                    rights_2.findViewById(R.id.rl_driver_right_money).setVisibility(View.INVISIBLE);
                    rights_2.findViewById(R.id.rl_driver_right_appeal).setVisibility(View.INVISIBLE);
                    rights_2.findViewById(R.id.rl_driver_right_change).setVisibility(View.INVISIBLE);

                    bindRightItem(rights_1.findViewById(R.id.rl_driver_right_order), 0);
                    bindRightItem(rights_1.findViewById(R.id.rl_driver_right_money), 1);
                    bindRightItem(rights_1.findViewById(R.id.rl_driver_right_appeal), 2);
                    bindRightItem(rights_1.findViewById(R.id.rl_driver_right_change), 3);

                    // The second argument is the slot position on the page, not the array index:
                    // index 4 goes into slot 0 of the second page.
                    bindRightItem(rights_2.findViewById(R.id.rl_driver_right_order), 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;

            case 6:
                try {
                    rights_1.findViewById(R.id.rl_driver_right_order).setTag(rightsObject.get(0));
                    rights_1.findViewById(R.id.rl_driver_right_money).setTag(rightsObject.get(1));
                    rights_1.findViewById(R.id.rl_driver_right_appeal).setTag(rightsObject.get(2));
                    rights_1.findViewById(R.id.rl_driver_right_change).setTag(rightsObject.get(3));

                    rights_2.findViewById(R.id.rl_driver_right_order).setTag(rightsObject.get(4));
                    rights_2.findViewById(R.id.rl_driver_right_money).setTag(rightsObject.get(5));
                    rights_2.findViewById(R.id.rl_driver_right_appeal).setVisibility(View.INVISIBLE);
                    rights_2.findViewById(R.id.rl_driver_right_change).setVisibility(View.INVISIBLE);

                    bindRightItem(rights_1.findViewById(R.id.rl_driver_right_order), 0);
                    bindRightItem(rights_1.findViewById(R.id.rl_driver_right_money), 1);
                    bindRightItem(rights_1.findViewById(R.id.rl_driver_right_appeal), 2);
                    bindRightItem(rights_1.findViewById(R.id.rl_driver_right_change), 3);

                    bindRightItem(rights_2.findViewById(R.id.rl_driver_right_order), 0);
                    bindRightItem(rights_2.findViewById(R.id.rl_driver_right_money), 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;

            case 7:
                try {
                    rights_1.findViewById(R.id.rl_driver_right_order).setTag(rightsObject.get(0));
                    rights_1.findViewById(R.id.rl_driver_right_money).setTag(rightsObject.get(1));
                    rights_1.findViewById(R.id.rl_driver_right_appeal).setTag(rightsObject.get(2));
                    rights_1.findViewById(R.id.rl_driver_right_change).setTag(rightsObject.get(3));

                    rights_2.findViewById(R.id.rl_driver_right_order).setTag(rightsObject.get(4));
                    rights_2.findViewById(R.id.rl_driver_right_money).setTag(rightsObject.get(5));
                    rights_2.findViewById(R.id.rl_driver_right_appeal).setTag(rightsObject.get(6));
                    rights_2.findViewById(R.id.rl_driver_right_change).setVisibility(View.INVISIBLE);

                    bindRightItem(rights_1.findViewById(R.id.rl_driver_right_order), 0);
                    bindRightItem(rights_1.findViewById(R.id.rl_driver_right_money), 1);
                    bindRightItem(rights_1.findViewById(R.id.rl_driver_right_appeal), 2);
                    bindRightItem(rights_1.findViewById(R.id.rl_driver_right_change), 3);

                    bindRightItem(rights_2.findViewById(R.id.rl_driver_right_order), 0);
                    bindRightItem(rights_2.findViewById(R.id.rl_driver_right_money), 1);
                    bindRightItem(rights_2.findViewById(R.id.rl_driver_right_appeal), 2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;

            case 8:
                try {
                    rights_1.findViewById(R.id.rl_driver_right_order).setTag(rightsObject.get(0));
                    rights_1.findViewById(R.id.rl_driver_right_money).setTag(rightsObject.get(1));
                    rights_1.findViewById(R.id.rl_driver_right_appeal).setTag(rightsObject.get(2));
                    rights_1.findViewById(R.id.rl_driver_right_change).setTag(rightsObject.get(3));

                    rights_2.findViewById(R.id.rl_driver_right_order).setTag(rightsObject.get(4));
                    rights_2.findViewById(R.id.rl_driver_right_money).setTag(rightsObject.get(5));
                    rights_2.findViewById(R.id.rl_driver_right_appeal).setTag(rightsObject.get(6));
                    rights_2.findViewById(R.id.rl_driver_right_change).setTag(rightsObject.get(7));

                    bindRightItem(rights_1.findViewById(R.id.rl_driver_right_order), 0);
                    bindRightItem(rights_1.findViewById(R.id.rl_driver_right_money), 1);
                    bindRightItem(rights_1.findViewById(R.id.rl_driver_right_appeal), 2);
                    bindRightItem(rights_1.findViewById(R.id.rl_driver_right_change), 3);

                    bindRightItem(rights_2.findViewById(R.id.rl_driver_right_order), 0);
                    bindRightItem(rights_2.findViewById(R.id.rl_driver_right_money), 1);
                    bindRightItem(rights_2.findViewById(R.id.rl_driver_right_appeal), 2);
                    bindRightItem(rights_2.findViewById(R.id.rl_driver_right_change), 3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
        }


        // The first page is always added; the indicators stay hidden unless a second page exists.
        pageViews.add(rights_1);
        firstTipImage.setVisibility(View.INVISIBLE);
        secondTipImage.setVisibility(View.INVISIBLE);

        // Example: six rights give two pages, four on the first and two on the second, and both
        // indicators are shown.
        if(size > 4){
            pageViews.add(rights_2);
            firstTipImage.setVisibility(View.VISIBLE);
            secondTipImage.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Uses orderNum to pick which text and image ids inside the slot to fill, taking the name and
     * icon_url from the JSONObject in the slot's tag. The icon is loaded only when its URL starts
     * with http.
     */
    private void bindRightItem(View item, int orderNum) {
        // The listener is set before the switch, so the slot is clickable even when orderNum
        // matches no case.
        item.setOnClickListener(this);
        switch (orderNum) {
            case 0:
                JSONObject orderRight = (JSONObject) item.getTag();
                try {
                    ((TextView) item.findViewById(R.id.tv_driver_right_order)).setText(orderRight.getString("name"));
                    // An icon URL that is empty or not http-prefixed leaves the image as the
                    // layout draws it.
                    if (!TextUtils.isEmpty(orderRight.getString("icon_url")) && (orderRight.getString("icon_url").startsWith("http") || orderRight.getString("icon_url").startsWith("https"))) {
                        ImageLoader.getInstance().displayImage(orderRight.getString("icon_url"), (ImageView) item.findViewById(R.id.iv_driver_right_order));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            case 1:
                JSONObject moneyRight = (JSONObject) item.getTag();

                try {
                    ((TextView) item.findViewById(R.id.tv_driver_right_money)).setText(moneyRight.getString("name"));
                    if (!TextUtils.isEmpty(moneyRight.getString("icon_url")) && (moneyRight.getString("icon_url").startsWith("http") || moneyRight.getString("icon_url").startsWith("https"))) {
                        ImageLoader.getInstance().displayImage(moneyRight.getString("icon_url"), (ImageView) item.findViewById(R.id.iv_driver_right_money));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                JSONObject appealRight = (JSONObject) item.getTag();
                try {
                    ((TextView) item.findViewById(R.id.tv_driver_right_appeal)).setText(appealRight.getString("name"));
                    if (!TextUtils.isEmpty(appealRight.getString("icon_url")) && (appealRight.getString("icon_url").startsWith("http") || appealRight.getString("icon_url").startsWith("https"))) {
                        ImageLoader.getInstance().displayImage(appealRight.getString("icon_url"), (ImageView) item.findViewById(R.id.iv_driver_right_appeal));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                JSONObject changeRight = (JSONObject) item.getTag();
                try {
                    ((TextView) item.findViewById(R.id.tv_driver_right_change)).setText(changeRight.getString("name"));
                    if (!TextUtils.isEmpty(changeRight.getString("icon_url")) && (changeRight.getString("icon_url").startsWith("http") || changeRight.getString("icon_url").startsWith("https"))) {
                        ImageLoader.getInstance().displayImage(changeRight.getString("icon_url"), (ImageView) item.findViewById(R.id.iv_driver_right_change));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_driver_level_details:

                Intent i_detail = new Intent(this, DriverLevelDetailsActivity.class);
                startActivity(i_detail);

                break;
            case R.id.tv_driver_level_how:
                // An empty URL shows a toast instead of opening a web page.
                if(TextUtils.isEmpty(howUrl)){
                  showToast("获取链接失败");
                }else{
                    openWebPage("如何升级", howUrl);
                }
                break;

            // Each tile opens the same rightsUrl; only the page title, taken from the tile's name,
            // differs.
            case R.id.rl_driver_right_order:
            case R.id.rl_driver_right_money:
            case R.id.rl_driver_right_appeal:
            case R.id.rl_driver_right_change:
                try {
                    if(TextUtils.isEmpty(rightsUrl)){
                        showToast("获取链接失败");
                    }else{
                        openWebPage(((JSONObject) v.getTag()).getString("name"), rightsUrl);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }
                break;

            default:
                break;
        }
    }

    /**
     * WebActivity gets the title and URL under these two extra keys.
     */
    private void openWebPage(String title, String url){
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("PARAM_REQUIRED_STRING_TITLE", title);
        intent.putExtra("PARAM_REQUIRED_STRING_URL", url);
        startActivity(intent);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                firstTipImage.setBackgroundResource(R.drawable.icon_driver_index_hard);
                secondTipImage.setBackgroundResource(R.drawable.icon_driver_index_gray);
                break;
            case 1:
                firstTipImage.setBackgroundResource(R.drawable.icon_driver_index_gray);
                secondTipImage.setBackgroundResource(R.drawable.icon_driver_index_hard);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Serves a fixed list of already-inflated page views; it stores the reference it is given, so
     * setupPager builds a new adapter for each new list.
     */
    public class RightsPagerAdapter extends PagerAdapter {
        /**
         * 界面列表
         */
        private List<View> views;

        public RightsPagerAdapter(List<View> views) {
            super();
            this.views = views;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page by position from the stored list.
            container.removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view is added at index 0 and returned as its own key, which is why
            // isViewFromObject can compare by identity.
            container.addView(views.get(position), 0);
            return views.get(position);
        }

        /**
         * 获得当前界面数
         */
        @Override
        public int getCount() {
            // One or two pages after a non-empty load, none after an empty one.
            return views.size();
        }

        /**
         * 判断是否由对象生成界面
         */
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return (arg0 == arg1);
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }


}
