/*
 * Shows one passenger's profile. initView binds the views, resets the counters and hides the
 * icons, then initPageData reads a user id from the launching Intent and passes it, with the
 * passenger URL, to an NR object. That object's success override checks the response code, turns
 * the msg object into a UserBean and hands it to updateUI. updateUI fills in the name, gender,
 * collected mark, card icons, counters and up to eight preference icons, then fades the content
 * container in. A non-200 code, an exception in success, or the fail callback each close the
 * progress dialog and show the same network toast; the click and lifecycle overrides only add NBS
 * tracing calls.
 */
package com.zentafen.ui.order;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenConfig;
import com.zentafen.net.uploadservice.CommonDownLoadService;
import com.zentafen.oauth.HttpUtils;
import com.zentafen.oauth.NR;
import com.zentafen.util.Logger;
import com.zentafen.util.ZentafenProgress;
import com.zentafen.util.cache.ImageLoadMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 乘客详情
 */
@NBSInstrumented
public class PassengerDetailActivity extends NewBaseActivity implements View.OnClickListener, TraceFieldInterface {
    /**
     * Log tag built from the class's simple name, shared by every Logger line here and in
     * UserBean.
     */
    private final static String TAG = PassengerDetailActivity.class.getSimpleName();
    /**
     * Expected value of the response's code field; any other value is thrown inside success so it
     * reaches the same toast as a parse error.
     */
    private static final int SUCCESS = 200;

    private ImageView iv_passenger_head_icon;
    private TextView tv_passenger_name;
    private ImageView tv_passenger_card;
    private ImageView tv_passenger_user_attribute;
    private ImageView iv_is_collected_self;
    private TextView tv_manned_count;// 载人次数
    private TextView tv_manned;

    private TextView tv_go_car_count;
    private TextView tv_go_car;

    private TextView tv_praise_count;
    private TextView tv_praise;

    private ImageView iv_sex;// 性别
    private LinearLayout passengers_context;// 乘客信息显示完成之后动画显示所有视图

    private LinearLayout ll_favorite_item1;// 乘客喜好第1条
    private LinearLayout ll_favorite_item2;// 乘客喜好第2条
    private LinearLayout ll_favorite_item3;// 乘客喜好第3条
    private TextView tv_tab_favorite;

    private LinearLayout ll_passenger_user_attribute;// 乘客属性视图

    /**
     * Nine preference icon slots, filled in initView in layout order; one updateUI pass uses at
     * most the first eight, since only eight preference keys are checked.
     */
    private ImageView[] imageViews = new ImageView[9];


    /**
     * Preference keys switched on for this passenger, in the fixed order updateUI checks them; an
     * entry's index in this list is its icon slot index.
     */
    private List<String> favoriteList = new ArrayList<>();
    /**
     * Sent as the request's user_id parameter; stays null if neither Intent source supplies it.
     */
    private String user_id;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_passenger_detail);
    }

    @Override
    public void initTitle() {
        tvTitle.setText("乘客详情");
    }

    @Override
    public void initView() {
        // The views must be bound here before viewUnDispaly and initPageData run, since both touch
        // these fields.
        iv_passenger_head_icon = (ImageView) findViewById(R.id.iv_passenger_head_icon);
        tv_passenger_name = (TextView) findViewById(R.id.tv_passenger_name);

        tv_passenger_card = (ImageView) findViewById(R.id.tv_passenger_card);
        tv_passenger_user_attribute = (ImageView) findViewById(R.id.tv_passenger_user_attribute);

        tv_manned_count = (TextView) findViewById(R.id.tv_manned_count);
        tv_manned = (TextView) findViewById(R.id.tv_manned);

        tv_go_car_count = (TextView) findViewById(R.id.tv_go_car_count);
        tv_go_car = (TextView) findViewById(R.id.tv_go_car);

        tv_praise_count = (TextView) findViewById(R.id.tv_praise_count);
        tv_praise = (TextView) findViewById(R.id.tv_praise);

        iv_is_collected_self = (ImageView) findViewById(R.id.iv_is_collected_self);
        iv_sex = (ImageView) findViewById(R.id.iv_sex);

        ll_favorite_item1 = (LinearLayout) findViewById(R.id.ll_favorite_item1);
        ll_favorite_item2 = (LinearLayout) findViewById(R.id.ll_favorite_item2);
        ll_favorite_item3 = (LinearLayout) findViewById(R.id.ll_favorite_item3);

        ll_passenger_user_attribute = (LinearLayout) findViewById(R.id.ll_passenger_user_attribute);
        passengers_context = (LinearLayout) findViewById(R.id.passengers_context);
        tv_tab_favorite = (TextView) findViewById(R.id.tv_tab_favorite);

        // Slot order here decides where each preference icon lands: slot i shows the i-th entry of
        // favoriteList.
        imageViews[0] = (ImageView) findViewById(R.id.iv_favourite1);
        imageViews[1] = (ImageView) findViewById(R.id.iv_favourite2);
        imageViews[2] = (ImageView) findViewById(R.id.iv_favourite3);
        imageViews[3] = (ImageView) findViewById(R.id.iv_favourite4);
        imageViews[4] = (ImageView) findViewById(R.id.iv_favourite5);
        imageViews[5] = (ImageView) findViewById(R.id.iv_favourite6);
        imageViews[6] = (ImageView) findViewById(R.id.iv_favourite7);
        imageViews[7] = (ImageView) findViewById(R.id.iv_favourite8);
        imageViews[8] = (ImageView) findViewById(R.id.iv_favourite9);

        // Placeholders have to be set before initPageData, because the request may return at any time
        // after it is sent.
        viewUnDispaly();
        initPageData();

    }

    private void initPageData() {
        // The id can come from two extras: a JSON string under user, read first, or a plain
        // user_id string, used only when user is empty or absent.
        Intent intent = getIntent();
        String str = intent.getStringExtra("user");
        Logger.e(TAG, "user:" + str);
        if (!TextUtils.isEmpty(str)) {
            JSONObject jsonObject;
            try {
                jsonObject = NBSJSONObjectInstrumentation.init(str);
                // A malformed JSON string, or one without user_id, throws here; the exception is
                // only printed and the request still goes out with user_id unchanged.
                user_id = jsonObject.getString("user_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            user_id = getIntent().getStringExtra("user_id");
        }

        // The dialog opened here is closed at the start of both callbacks, so it is dismissed
        // whatever the outcome.
        ZentafenProgress.showProgress(this, " 获取乘客信息,请稍等..");
        Map<String, Object> map_params1 = new HashMap<>();
        map_params1.put("user_id", user_id);
        // The anonymous subclass supplies the two callbacks, and the TypeReference fixes the
        // parsed result type to JSONObject to match the success parameter.
        new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {
            @Override
            public void success(JSONObject result, String resultStr) {
                Logger.e(TAG, "result:" + result);
                ZentafenProgress.closeProgress();
                try {
                    // getInt and getJSONObject throw JSONException on a missing or mistyped field,
                    // which falls into the catch below along with the non-200 case.
                    int code = result.getInt("code");
                    if (code != SUCCESS) {
                        throw new Exception("网络连接失败，请检查网络！");
                    }

                    JSONObject msg = result.getJSONObject("msg");
                    // JsonToBean catches its own JSONException, so a partly malformed msg still
                    // reaches updateUI.
                    UserBean userBean = UserBean.JsonToBean(msg);
                    updateUI(userBean);

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(PassengerDetailActivity.this, "网络连接失败，请检查网络！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(String resultStr) {
                ZentafenProgress.closeProgress();
                Logger.e(TAG, "resultStr:" + resultStr);
                Toast.makeText(PassengerDetailActivity.this, "网络连接失败，请检查网络！", Toast.LENGTH_SHORT).show();
            }
        }.url(ZentafenConfig.URL_GET_PASSENGER).method(NR.Method.GET).params(map_params1).doWork();

    }

    @Override
    public void onClick(View v) {
        // The click is only bracketed by trace enter and exit calls; the method does no handling
        // of its own between them.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        NBSEventTraceEngine.onClickEventExit();
    }

    private void viewUnDispaly() {
        //将乘客所有属性界面隐藏
        tv_passenger_card.setVisibility(View.GONE);
        tv_passenger_user_attribute.setVisibility(View.GONE);

        // Counters start at the same 0 that JsonToBean uses for a missing count, so the screen
        // looks the same before the response as it does with empty data.
        tv_manned_count.setText("0");
        tv_go_car_count.setText("0");
        tv_praise_count.setText("0");
        iv_is_collected_self.setVisibility(View.GONE);
    }

    private void updateUI(UserBean userBean) {
        // 加载头像
        getHeadPhoto(userBean.head_image);

        Logger.e(TAG, "userBean.gender:" + userBean.gender);
        // Only the first character of the name is kept and joined to a title: a name 李明 with
        // gender M shows 李先生, and an empty name shows just the title.
        String first_name = "";
        if (!TextUtils.isEmpty(userBean.name))
            first_name = userBean.name.substring(0, 1);

        // JsonToBean stores 0 when gender is null, so a missing gender reaches the unknown branch
        // below rather than this empty check; only an empty string from the server lands in the
        // outer else.
        if (!TextUtils.isEmpty(userBean.gender)) {
            // 乘客性别说明: M:男，F：女
            if (userBean.gender.equals("M")) {
                Logger.e(TAG, "男");
                iv_sex.setVisibility(View.VISIBLE);
                // The gender avatar is set after getHeadPhoto has already started loading the real
                // photo into the same view.
                iv_passenger_head_icon.setImageResource(R.drawable.ic_head_passenger_male);
                ImageLoadMessage.loadImageFade(iv_sex, R.drawable.sex_man);
                tv_passenger_name.setText(first_name + "先生");
            } else if (userBean.gender.equals("F")) {
                // 女
                Logger.e(TAG, "女");
                iv_sex.setVisibility(View.VISIBLE);
                iv_passenger_head_icon.setImageResource(R.drawable.ic_head_passenger_femal);
                ImageLoadMessage.loadImageFade(iv_sex, R.drawable.sex_female);
                tv_passenger_name.setText(first_name + "女士");
            } else {
                // 性别未知
                iv_sex.setVisibility(View.GONE);
                iv_passenger_head_icon.setImageResource(R.drawable.ic_head_passenger_default);
                tv_passenger_name.setVisibility(View.GONE);
            }
        } else {
            tv_passenger_name.setVisibility(View.GONE);
            iv_sex.setVisibility(View.GONE);
        }

        // A full parse gives is_collected_self an empty-string default rather than null; only the
        // exact string 1 shows the mark.
        if (userBean.is_collected_self.equals("1")) {
            iv_is_collected_self.setVisibility(View.VISIBLE);
            ImageLoadMessage.loadImageFade(iv_is_collected_self, R.drawable.already_collected);
        } else {
            iv_is_collected_self.setVisibility(View.GONE);
        }

        Logger.e(TAG, "userBean.bind_card_status:" + userBean.bind_card_status);

        // 乘客标识type为2的为绑卡乘客
        if (!userBean.type.equals("2") && !userBean.bind_card_status.equals("1")) {
            //未绑定卡
            ll_passenger_user_attribute.setVisibility(View.GONE);
        } else {
            // The card and attribute icons show when type is 2 or bind_card_status is 1. For
            // example, type 2 with status 0 shows both icons, while type 1 with status 0 hides the
            // whole attribute row.
            tv_passenger_card.setVisibility(View.VISIBLE);
            tv_passenger_user_attribute.setVisibility(View.VISIBLE);
        }


        // Counters are shown as the strings the server sends; missing ones read 0 thanks to
        // JsonToBean's defaults.
        tv_manned_count.setText(userBean.service_him_count);
        tv_go_car_count.setText(userBean.finish_order_count);
        tv_praise_count.setText(userBean.good_comment_rate);

        //喜好设置
        if (userBean.favor.get("fm") == 1) {
            // Keys are checked in a fixed order, so favoriteList and the icon slots follow this
            // order whatever the JSON order. For example, if only chat and no_call are set, they
            // fill slots 0 and 1.
            favoriteList.add("fm");
        }
        if (userBean.favor.get("aromatherapy") == 1) {
            favoriteList.add("aromatherapy");
        }
        if (userBean.favor.get("air_condition") == 1) {
            favoriteList.add("air_condition");
        }
        if (userBean.favor.get("front_seat") == 1) {
            favoriteList.add("front_seat");
        }
        if (userBean.favor.get("chat") == 1) {
            favoriteList.add("chat");
        }
        if (userBean.favor.get("slow") == 1) {
            favoriteList.add("slow");
        }
        if (userBean.favor.get("emergency_light") == 1) {
            favoriteList.add("emergency_light");
        }
        if (userBean.favor.get("no_call") == 1) {
            favoriteList.add("no_call");
        }

        // The icons are placed before the fade starts, so the container appears with them already
        // set.
        updateFavoriteItem();
        displayAnimRun(passengers_context);
        passengers_context.setVisibility(View.VISIBLE);

    }

    /**
     * 更新乘客喜好
     */
    private void updateFavoriteItem() {
        // Rows cover slot indices 0 to 3, 4 to 6, and 7 and up, and a row is shown once any of its
        // slots is used. For example, five preferences fill slots 0 to 4 and show the first two
        // rows.
        int count = favoriteList.size();
        Logger.e(TAG, "count:" + count);
        for (int i = 0; i < count; i++) {
            getImage(favoriteList.get(i), imageViews[i]);
            if (i >= 0 && i <= 3) {
                ll_favorite_item1.setVisibility(View.VISIBLE);
            } else if (i > 3 && i <= 6) {
                ll_favorite_item2.setVisibility(View.VISIBLE);
            } else {
                ll_favorite_item3.setVisibility(View.VISIBLE);
            }

        }

        // With no preferences, no row is made visible and the preference tab title is hidden as
        // well.
        if (count == 0)
            tv_tab_favorite.setVisibility(View.GONE);
    }

    /**
     * 根据喜好类型获取图片
     */
    private void getImage(String key, ImageView imageView) {
        // The slot is made visible before matching; keys are compared one by one, and each of the
        // eight keys updateUI adds matches exactly one branch.
        imageView.setVisibility(View.VISIBLE);
        if (key.equals("fm"))
            ImageLoadMessage.loadImageFade(imageView, R.drawable.listen_to_music);
        if (key.equals("aromatherapy"))
            ImageLoadMessage.loadImageFade(imageView, R.drawable.no_taste);
        if (key.equals("air_condition"))
            ImageLoadMessage.loadImageFade(imageView, R.drawable.close_air_conditioner);
        if (key.equals("front_seat"))
            ImageLoadMessage.loadImageFade(imageView, R.drawable.front_row);
        if (key.equals("chat"))
            ImageLoadMessage.loadImageFade(imageView, R.drawable.do_not_talk);
        if (key.equals("slow"))
            ImageLoadMessage.loadImageFade(imageView, R.drawable.slowly);
        if (key.equals("emergency_light"))
            ImageLoadMessage.loadImageFade(imageView, R.drawable.open_double_flash);
        if (key.equals("no_call"))
            ImageLoadMessage.loadImageFade(imageView, R.drawable.do_not_call);

    }

    /**
     * 加载乘客头像
     */
    private void getHeadPhoto(String photo_id) {
        // The photo is requested by media id with file_type 1; the id is the head_image string,
        // which is empty when the server sent null.
        Map<String, Object> map_params = new HashMap<>();
        map_params.put("media_id", photo_id);// 媒体ID
        map_params.put("file_type", 1);// 文件类型
        String url = HttpUtils.getGetUrl(ZentafenConfig.URL_GET_File,
                CommonDownLoadService.convertToList(map_params));
        Logger.e(TAG, "url:" + url);
        ImageLoadMessage.loadImageRoundCorner(iv_passenger_head_icon, url, 360);

    }

    /**
     * Fades the given view in: a 500 ms animator runs a float from 0 to 1, and the update listener
     * copies each value into the view's alpha, so halfway through the alpha is near 0.5.
     */
    public void displayAnimRun(final View view) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "zhy", 0.0F, 1.0F).setDuration(500);
        anim.start();
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cVal = (Float) animation.getAnimatedValue();
                view.setAlpha(cVal);
            }
        });

    }

    @Override
    public void onPostCreate(Bundle bundle) {
        // In each lifecycle override the tracing call comes before super, so the agent records the
        // event first.
        NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
        super.onPostCreate(bundle);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    /**
     * Flat holder for the msg object. When JsonToBean completes, every string field holds the
     * server value or an empty or zero default, and favor maps each of eight preference keys to
     * its integer flag.
     */
    private static class UserBean {

        Map<String, Integer> favor = new HashMap<>();
        String bind_card_status;
        String name;
        String head_image;
        String gender;
        String finish_order_count;
        String is_collected_self;
        String good_comment_rate;
        String service_him_count;
        String type;

        /**
         * isNull is true for absent keys as well as JSON null, so only the favor block can throw;
         * a JSONException there ends the copying early, and the bean is returned with the fields
         * read so far.
         */
        public static UserBean JsonToBean(JSONObject msg) {
            UserBean userBean = new UserBean();
            try {

                userBean.bind_card_status = msg.isNull("bind_card_status") ? "" : msg.getString("bind_card_status");
                userBean.name = msg.isNull("name") ? "" : msg.getString("name");
                userBean.head_image = msg.isNull("head_image") ? "" : msg.getString("head_image");
                userBean.gender = msg.isNull("gender") ? "" : msg.getString("gender");
                userBean.type = msg.isNull("type") ? "" : msg.getString("type");

                // Count fields default to 0 rather than empty, so the counters still show a
                // number.
                userBean.finish_order_count = msg.isNull("finish_order_count") ? "0" : msg.getString("finish_order_count");
                userBean.is_collected_self = msg.isNull("is_collected_self") ? "" : msg.getString("is_collected_self");
                userBean.good_comment_rate = msg.isNull("good_comment_rate") ? "0" : msg.getString("good_comment_rate");
                userBean.service_him_count = msg.isNull("service_him_count") ? "0" : msg.getString("service_him_count");
                // This second read of gender replaces the one above, so a null gender ends up as 0
                // rather than an empty string.
                userBean.gender = msg.isNull("gender") ? "0" : msg.getString("gender");

                Logger.e(TAG, "bind_card_status:" + userBean.bind_card_status);
                Logger.e(TAG, "name:" + userBean.name);
                Logger.e(TAG, "head_image:" + userBean.head_image);
                Logger.e(TAG, "gender:" + userBean.gender);
                Logger.e(TAG, "finish_order_count:" + userBean.finish_order_count);
                Logger.e(TAG, "is_collected_self:" + userBean.is_collected_self);
                Logger.e(TAG, "good_comment_rate:" + userBean.good_comment_rate);

                // getJSONObject and getInt throw when favor or any of its eight keys is missing,
                // leaving the map with only the keys put before the failure.
                JSONObject favorObject = msg.getJSONObject("favor");
                userBean.favor.put("fm", favorObject.getInt("fm"));
                userBean.favor.put("aromatherapy", favorObject.getInt("aromatherapy"));
                userBean.favor.put("air_condition", favorObject.getInt("air_condition"));
                userBean.favor.put("front_seat", favorObject.getInt("front_seat"));
                userBean.favor.put("chat", favorObject.getInt("chat"));
                userBean.favor.put("slow", favorObject.getInt("slow"));
                userBean.favor.put("emergency_light", favorObject.getInt("emergency_light"));
                userBean.favor.put("no_call", favorObject.getInt("no_call"));

                Logger.e(TAG, "fm:" + userBean.favor.get("fm"));
                Logger.e(TAG, "aromatherapy:" + userBean.favor.get("aromatherapy"));
                Logger.e(TAG, "air_condition:" + userBean.favor.get("air_condition"));
                Logger.e(TAG, "front_seat:" + userBean.favor.get("front_seat"));
                Logger.e(TAG, "chat:" + userBean.favor.get("chat"));
                Logger.e(TAG, "emergency_light:" + userBean.favor.get("emergency_light"));
                Logger.e(TAG, "no_call:" + userBean.favor.get("no_call"));


            } catch (JSONException e) {
                e.printStackTrace();
            }
            return userBean;
        }
    }

}
