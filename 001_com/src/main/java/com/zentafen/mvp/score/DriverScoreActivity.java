/*
 * Shows a driver's score screen as a scrolling list and, on the first successful load after each
 * creation, may show a level-up dialog. Score and level text arrive in an Options extra, while the
 * list body comes from the presenter's DriverScoreEntry, flattened by buildItems and buildSubItems
 * into typed rows. The scroll listener and the layout listener both feed updateToolbarBackground,
 * which keeps a running scrollY to fade the toolbar in. checkLevelChange compares the current
 * level with levels and a time stored in preferences, and showLevelDialog writes them back after
 * each decision.
 */
package com.zentafen.mvp.score;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zentafen.BaseActivity;
import com.zentafen.DriverConstants;
import com.zentafen.R;
import com.zentafen.libs.utils.DateUtil2;
import com.zentafen.libs.utils.DialogHelper;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.PreferenceUtils;
import com.zentafen.libs.utils.StatusBarUtils;
import com.zentafen.model.DriverScoreEntry;
import com.zentafen.model.DriverScoreItems;
import com.zentafen.mvp.score.adapter.DriverScoreAdapter;
import com.zentafen.webview.CarOwnersWebActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DriverScoreActivity extends BaseActivity implements DriverScoreContract.View2 {

    /**
     * Thirty days in milliseconds (30*24*3600 = 2,592,000, then *1000L in long arithmetic).
     * checkLevelChange uses it as the minimum gap before a repeat level-up dialog.
     */
    public static final Long MONTH_MILLIS = 30 * 24 * 3600 * 1000L;

    public static final Long FIVE_MINUTES_MILLIS = 5 * 60 * 1000L;

    /**
     * Static, so it is shared by every instance; onCreate sets it to true and the first successful
     * load sets it to false. Reloads through the title tap then only refresh the list.
     */
    private static boolean firstLoad = true;

    @BindView(R.id.rv_driver_score)
    RecyclerView mRvDriverScore;
    @BindView(R.id.title)
    TextView mTvTitle;
    @BindView(R.id.back)
    TextView mTvBack;
    @BindView(R.id.next)
    TextView mBtnNext;
    @BindView(R.id.tb)
    Toolbar mToolbar;

    /**
     * Pixel height of the dp_150 dimension, the scroll distance over which the toolbar goes from
     * transparent to opaque.
     */
    private int toolbarHeight;
    /**
     * Running sum of every dy passed to updateToolbarBackground; the layout listener resets it to
     * 0 when the first row's top is at 0.
     */
    private int scrollY = 0;

    private DriverScoreAdapter adapter;
    private DriverScoreContract.Presenter presenter;
    /**
     * Set from Options in onCreate and shown in the header row; level must be one of the seven
     * gradeLevelMap keys for checkLevelChange to work.
     */
    private String score, level;

    //driver_grade_level (一级-七级)
    private Map<String, Integer> gradeLevelMap = new HashMap<>();

    /**
     * On every global layout, waits 200 ms and then either resets the fade, when the first visible
     * child's top is 0, or adds that child's translationY to scrollY.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {

            if (mRvDriverScore != null) {
                final View childAt = mRvDriverScore.getChildAt(0);
                if (childAt != null) {
                    if (childAt.getTop() == 0) {
                        new Handler(getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollY = 0;
                                updateToolbarBackground(0);
                            }
                        }, 200L);
                    } else {
                        new Handler(getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                updateToolbarBackground((int) childAt.getTranslationY());
                            }
                        }, 200L);
                    }
                }
            }
        }
    };
    private ViewTreeObserver viewTreeObserver;

    /**
     * Passes each vertical scroll delta on, so scrollY accumulates the list's offset.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            updateToolbarBackground(dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resets the shared flag so this new screen expands all groups and checks the level on its
        // first successful load.
        firstLoad = true;
        setContentView(R.layout.activity_driver_score);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        if (intent != null) {
            // The key "bko" must match the one used in start(); any extra that is not an Options
            // leaves score and level null.
            Serializable options = intent.getSerializableExtra("bko");
            if (options != null) {
                if (options instanceof Options) {
                    Options options1 = (Options) options;
                    score = options1.score;
                    level = options1.level;
                }
            }
            // initToolbar sets toolbarHeight before any scroll callback divides by it, and the
            // grade map must be filled before loadData can reach checkLevelChange.
            initToolbar();
            initGradeLevelMap();
            initView();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the layout listener from the observer saved in initView, but only while that
        // observer is still alive.
        unregisterLayoutListener();
    }

    /**
     * Maps grade text to 1 to 7, where a smaller number is a higher grade; checkLevelChange treats
     * a drop in the number as an upgrade.
     */
    private void initGradeLevelMap() {

        if (gradeLevelMap == null)
            gradeLevelMap = new HashMap<>();
        gradeLevelMap.clear();
        gradeLevelMap.put("一级", 1);
        gradeLevelMap.put("二级", 2);
        gradeLevelMap.put("三级", 3);
        gradeLevelMap.put("四级", 4);
        gradeLevelMap.put("五级", 5);
        gradeLevelMap.put("六级", 6);
        gradeLevelMap.put("七级", 7);

    }

    private void unregisterLayoutListener() {
        if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
            viewTreeObserver.removeGlobalOnLayoutListener(layoutListener);
        }
    }

    /**
     * Adds dy to scrollY and picks a colour. Example with toolbarHeight 300: scrollY 100 gives
     * scale 0.333 and alpha 42 (halved below 150), scrollY 200 gives alpha 170, and past 300 the
     * solid resource colour is used. Alpha jumps from 63 at 149 to 127 at 150.
     */
    private void updateToolbarBackground(int dy) {
        scrollY += dy;
        if (scrollY <= 0) {
            mToolbar.setBackgroundColor(Color.TRANSPARENT);
        } else if (scrollY > 0 && scrollY <= toolbarHeight) {
            double scale = (double) scrollY / (double) toolbarHeight;
            int alpha;
            if (scrollY < toolbarHeight / 2) {
                alpha = (int) (255 * scale / 2);
            } else {
                alpha = (int) (255 * scale);
            }
            int color = Color.argb(alpha, 43, 44, 63);
            mToolbar.setBackgroundColor(color);
        } else {
            mToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.common_color_black_a1));
        }
    }

    private void initToolbar() {
        // Converts the dp_150 resource to whole pixels for the fade distance.
        toolbarHeight = getResources().getDimensionPixelSize(R.dimen.dp_150);
        setSupportActionBar(mToolbar);
        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.transparent_all), 0);
    }

    private void initView() {
        mBtnNext.setVisibility(View.VISIBLE);
        mTvBack.setVisibility(View.GONE);
        mTvTitle.setText(getString(R.string.driver_score_title));
        // Tapping the title reloads the data; after the first success this only rebuilds the list.
        mTvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              loadData();
            }
        });
        mBtnNext.setText(getString(R.string.driver_score_next_btn_text));
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Starts with no data; loadData's success callback fills it.
        adapter = new DriverScoreAdapter(null);
        mRvDriverScore.addOnScrollListener(scrollListener);
        mRvDriverScore.setLayoutManager(layoutManager);
        mRvDriverScore.setAdapter(adapter);
        // Saved so onDestroy removes the listener from the same observer it was added to.
        viewTreeObserver = mRvDriverScore.getViewTreeObserver();
        if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(layoutListener);
        }
        // The presenter's constructor calls attachView, which assigns presenter here. loadData
        // must come after this line, or presenter is null.
        new DriverScorePresenter(this);
        loadData();
    }

    /**
     * Shows a loading dialog and asks the presenter for data. On success it rebuilds the rows, and
     * on the first success it also expands every group and runs the level check. On error it
     * closes the screen 500 ms later.
     */
    private void loadData() {
        LoadingDialogHelper.showLoading(this);
        presenter.loadDriverScore(new DriverScoreContract.Presenter.LoadCallback() {
            @Override
            public void onSuccess(DriverScoreEntry data) {
                LoadingDialogHelper.dismissLoading();
                adapter.updateData(buildItems(data));
                if (firstLoad) {
                    firstLoad = false;
                    adapter.expandAll();
                    checkLevelChange(data.getMsg().getResult().getGrade_ratio());
                }
            }

            @Override
            public void onError(String errMsg) {
                LoadingDialogHelper.dismissLoading();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //请求失败，关闭页面
                        finish();
                    }
                }, 500L);
            }
        });
    }

    /**
     * Builds rows in a fixed order: a header row (ui_type 4) from the intent's score and level, a
     * title row (0), one row per grade info (1) with nested groups, then legal-right rows (3).
     */
    private List<MultiItemEntity> buildItems(DriverScoreEntry data) {
        List<MultiItemEntity> items = new ArrayList<>();

        //顶部标题部分
        DriverScoreItems topItem = new DriverScoreItems();
        topItem.setUi_type(4);
        topItem.setValue(score);
        topItem.setDesc_value(level);
        items.add(topItem);

        DriverScoreItems orderItemsDev = new DriverScoreItems();
        orderItemsDev.setUi_type(0);
        orderItemsDev.setTitle(data.getMsg().getResult().getGrade_title());
        orderItemsDev.setTitle_detail(data.getMsg().getResult().getGrade_detail_title());
        items.add(orderItemsDev);

        List<DriverScoreEntry.MsgBean.ResultBean.GradeInfoBean> gradeInfo = data.getMsg().getResult().getGrade_info();
        if (gradeInfo != null && gradeInfo.size() > 0) {
            for (int i = 0; i < gradeInfo.size(); i++) {
                DriverScoreItems orderItems = new DriverScoreItems();
                orderItems.setUi_type(1);
                orderItems.setTitle(gradeInfo.get(i).getTitle());
                orderItems.setValue(gradeInfo.get(i).getValue());
                List<List<DriverScoreEntry.MsgBean.ResultBean.GradeInfoBean.SubItemsBean>> sub_items = gradeInfo.get(i).getSub_items();
                buildSubItems(orderItems, sub_items);
                items.add(orderItems);
            }
        }

        //权益部分
        List<DriverScoreEntry.MsgBean.ResultBean.LegalRightBean> legal_rights = data.getMsg().getResult().getLegal_right();
        if (legal_rights != null && legal_rights.size() > 0) {
            // These first values are replaced at l = 0, because 0 is even.
            DriverScoreItems rightsItems = new DriverScoreItems();
            List<DriverScoreItems.LegalRightBean> legalRightList = new ArrayList<>();
            for (int l = 0; l < legal_rights.size(); l++) {
                // Even indexes start a new row and list and add the row at once; odd indexes
                // append to the list from the index before. The number of rows is ceil(n/2), so
                // five rights give three rows.
                if (l % 2 == 0) {
                    //两个为一组
                    rightsItems = new DriverScoreItems();
                    rightsItems.setUi_type(3);
                    legalRightList = new ArrayList<>();
                }
                DriverScoreItems.LegalRightBean legalRightBean1 = new DriverScoreItems.LegalRightBean();
                legalRightBean1.setRight_img(legal_rights.get(l).getRight_img());
                legalRightBean1.setRight_detail(legal_rights.get(l).getRight_detail());
                legalRightList.add(legalRightBean1);
                if (l % 2 == 0) {
                    rightsItems.setLegal_right(legalRightList);
                    items.add(rightsItems);
                }

            }
        }

        return items;
    }

    /**
     * Turns each non-empty inner list into a group row (ui_type 2) whose children copy the
     * server's own ui_type. Null or empty inner lists add no group, and a null or empty outer list
     * leaves the parent without sub-items.
     */
    private void buildSubItems(MultiItemEntity orderItems, List<List<DriverScoreEntry.MsgBean.ResultBean.GradeInfoBean.SubItemsBean>> sub_items) {
        if (sub_items == null || sub_items.size() == 0) return;
        List<MultiItemEntity> items = new ArrayList<>();
        for (int m = 0; m < sub_items.size(); m++) {
            List<DriverScoreEntry.MsgBean.ResultBean.GradeInfoBean.SubItemsBean> childNodes = sub_items.get(m);
            if (childNodes != null && childNodes.size() > 0) {
                List<MultiItemEntity> sub = new ArrayList<>();
                DriverScoreItems subItem_Devider = new DriverScoreItems();
                for (int n = 0; n < childNodes.size(); n++) {
                    DriverScoreItems subItem = new DriverScoreItems();
                    subItem.setUi_type(childNodes.get(n).getUi_type());
                    subItem.setTitle(childNodes.get(n).getTitle());
                    subItem.setDesc_title(childNodes.get(n).getDesc_title());
                    subItem.setValue(childNodes.get(n).getValue());
                    subItem.setDesc_value(childNodes.get(n).getDesc_value());
                    subItem.setSub_items(null);
                    sub.add(subItem);
                }
                // Divider line on every group except the one at the last index: with three inner
                // lists, groups 0 and 1 get a line and group 2 does not.
                if (sub_items.size() > 1 && m < sub_items.size() - 1) {
                    subItem_Devider.setIs_show_line(true);
                }
                subItem_Devider.setSub_items(sub);
                subItem_Devider.setUi_type(2);
                items.add(subItem_Devider);
            }
        }
        ((DriverScoreItems) orderItems).setSubItems(items);

    }

    /**
     * Back closes the screen; the next button opens the driver upgrade guide page in the web
     * screen.
     */
    @OnClick({R.id.ll_back, R.id.next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.next:
                CarOwnersWebActivity.start(this, DriverConstants.driverUpgradeGuideUrl);
                break;
            default:
        }
    }

    /**
     * Called from the presenter's constructor, which is how presenter gets set before loadData.
     */
    @Override
    public void attachView(DriverScoreContract.Presenter presenter) {
        this.presenter = checkNotNull(presenter);
    }

    /**
     * Decides on a level-up dialog using three saved values: last level (default 七级), last dialog
     * level (default 七级) and last dialog time (default 0). All three texts must be keys of
     * gradeLevelMap, since each get result is unboxed to int.
     */
    private void checkLevelChange(String grade_ratio) {
        //oldLevel：保存上一次的级别
        String oldLevel = PreferenceUtils.getStringFromPrefs("com.zentafen", "driver_grade_level_text_old", "七级");
        //保护级别（默认七级）
        String protectLevel = PreferenceUtils.getStringFromPrefs("com.zentafen", "driver_grade_level_text_protect", "七级");
        //保护时间（默认0）
        Long protectTime = PreferenceUtils.getLongFromPrefs("com.zentafen", "driver_grade_level_time_protect", 0L);

        if (PhoneUtils.isAnyEmpty(level)) return;
        if (PhoneUtils.isAnyEmpty(oldLevel)) return;
        if (PhoneUtils.isAnyEmpty(protectLevel)) return;

        //当前级别
        int levelInt = gradeLevelMap.get(level);

        //oldLevel旧级别
        int oldLevelInt = gradeLevelMap.get(oldLevel);

        //protectLevel保护级别
        int protectLevelInt = gradeLevelMap.get(protectLevel);

        //升级
        if (levelInt < oldLevelInt) {
            //判断上次弹框的级别和本次的级别的大小
            if (levelInt < protectLevelInt) {
                showLevelDialog(levelInt, grade_ratio);
            } else {
                //距上次弹框超过一个月才再次弹框
                if (DateUtil2.getServerTime() - protectTime >= MONTH_MILLIS) {
                    showLevelDialog(levelInt, grade_ratio);
                } else {
                    PreferenceUtils.putStringInPrefs("com.zentafen", "driver_grade_level_text_old", level);
                }
            }
        } else if (levelInt > oldLevelInt) {
            //先将OldLevel的数据更新一个
            PreferenceUtils.putStringInPrefs("com.zentafen", "driver_grade_level_text_old", level);
            markFirstProtectDone();
        } else {
            //级别未变化
            markFirstProtectDone();
        }
    }

    /**
     * Clears the first-protect flag; showLevelDialog shows a dialog only once this flag is false.
     */
    private void markFirstProtectDone() {
        PreferenceUtils.putBooleanInPrefs("com.zentafen", "driver_grade_level_first_protect", false);
    }

    /**
     * While the first-protect flag is still true (its default), no dialog is shown and the flag is
     * cleared. On a fresh install, reaching 三级 against the 七级 defaults is therefore only recorded,
     * not announced.
     */
    private void showLevelDialog(int levelInt, String grade_ratio) {
        boolean first = PreferenceUtils.getBooleanFromPrefs("com.zentafen", "driver_grade_level_first_protect", true);
        if (!first) {
            Map<String, String> vars = new HashMap<>();
            if (levelInt == 1) {
                vars.put("title", "恭喜您荣升到最高级一级");
            } else {
                vars.put("title", "恭喜您升到" + level);
            }

            // Grade 1 gets its own congratulation with the ratio, grades 2 to 4 include the ratio,
            // and grades 5 to 7 get only encouragement.
            if (levelInt == 1) {
                vars.put("detail", "太棒啦！恭喜您荣升到全城司机最高级一级，超越了全城" + grade_ratio + "的司机，请继续保持，加油！！");
            } else if (levelInt <= 4) {
                vars.put("detail", "超越了全城" + grade_ratio + "的司机， " + "请继续努力来获得更多权益，加油!");
            } else {
                vars.put("detail", "请继续努力来获得更多权益，加油!");
            }
            vars.put("image", level);
            vars.put("confirm", "我知道了");

            DialogHelper.showDriverScoreDialog(this, vars, true, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogHelper.dismissCurrentDialog();
                }
            });

        } else {
            markFirstProtectDone();
        }
        // These writes run whether or not a dialog was shown, so the time, last level and dialog
        // level all move to the current level.
        PreferenceUtils.putLongInPrefs("com.zentafen", "driver_grade_level_time_protect", DateUtil2.getServerTime());
        PreferenceUtils.putStringInPrefs("com.zentafen", "driver_grade_level_text_old", level);
        PreferenceUtils.putStringInPrefs("com.zentafen", "driver_grade_level_text_protect", level);
    }

    /**
     * Serializable bundle of score and level text passed through the intent; each setter returns
     * this so calls can be chained.
     */
    public static class Options extends BaseActivity.BaseOptions {
        private static final long serialVersionUID = 3387621201840063367L;
        String score = null;
        String level = null;

        public Options setScore(String sc) {
            score = sc;
            return this;
        }

        public Options setLevel(String le) {
            level = le;
            return this;
        }
    }

    /**
     * Does nothing when context is null; otherwise starts the screen with options under the "bko"
     * key that onCreate reads.
     */
    public static void start(Context context, Options options) {
        if (context == null) return;
        Intent intent = new Intent();
        intent.setClass(context, DriverScoreActivity.class);
        intent.putExtra("bko", options);
        context.startActivity(intent);
    }


}
