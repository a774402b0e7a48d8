/*
 * Runs a two-image intro pager whose second image works as the enter button, then sends the user
 * either to a web report or to login. setupPager attaches GuidePagerAdapter to a looping pager and
 * its circle indicator. The adapter tags each ImageView with its page position and makes the
 * activity its click listener. onClick reads that tag, and position 1 calls enterApp. For driver
 * users, enterApp fetches member info and opens the report page only when the reply has code 200
 * and a non-empty invite code; in every other case it calls goToLogin.
 */
package com.zentafen.ui.login;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zentafen.AppSessionManager;
import com.zentafen.BaseActivity;
import com.zentafen.DriverConstants;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.login.NewLoginActivity;
import com.zentafen.model.UserIndentity;
import com.zentafen.oauth.NR;
import com.zentafen.ui.view.YCCircleIndicator;
import com.zentafen.webview.CarOwnersWebActivity;
import com.zentafen.ui.view.YCLoopViewPager;

import org.json.JSONException;
import org.json.JSONObject;

public class NewSlideActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.lvp_slide)
    YCLoopViewPager lvpSlide;
    @BindView(R.id.ci_slide)
    YCCircleIndicator ciSlide;

    private int[] slideImages = {R.drawable.slide_01, R.drawable.slide_02};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_slide);
        ButterKnife.bind(this);
        setupPager();

        // The stored session is reset only when the installed version name is exactly "6.0.1".
        if (TextUtils.equals(PhoneUtils.getAppVersionName(),"6.0.1")) {
            AppSessionManager.getInstance().resetSession();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears Glide's in-memory bitmaps for the slides, which are loaded without disk caching.
        Glide
                .get((Context) this)
                .clearMemory();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The tag is the adapter position set in instantiateItem, so tapping the first image (0)
        // does nothing and tapping the second (1) enters the app.
        int tag = (int) v.getTag();
        switch (tag){
            case 1:
                enterApp();
                break;
            default:
                break;
        }

    }

    /**
     * 进入App
     */
    private void enterApp() {
        if (ZentafenApplication.getInstance().getUserType() == UserIndentity.DRIVER) {
            NR<JSONObject> memberInfoRequest = new NR<JSONObject>(new TypeReference<JSONObject>(){}) {
                @Override
                public void onResultWithBody(JSONObject jsonObject, String s) {
                    try {
                        // A missing code reads as 0, which is not 200, so the user goes to login.
                        int code = jsonObject.isNull("code") ? 0 : jsonObject.getInt("code");
                        // A code other than 200 falls back to login.
                        if (code == 200) {
                            // Throws JSONException when msg or member_info is absent, and the
                            // catch below turns that into login.
                            JSONObject member_info = jsonObject.getJSONObject("msg").getJSONObject("member_info");
                            // A null invite code is stored as an empty string and sends the user
                            // to login.
                            String inviteCode = member_info.isNull("invite_code") ? "" : member_info.getString("invite_code");
                            ZentafenApplication.getInstance().setInviteCode(inviteCode);
                            if (!TextUtils.isEmpty(inviteCode)) {
                                CarOwnersWebActivity.start(NewSlideActivity.this, DriverConstants.driver2016ReportUrl);
                                finish();
                            } else {
                                goToLogin();
                            }
                        } else {
                            goToLogin();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        goToLogin();
                    }
                }

                @Override
                public void onErrorWithMessage(String s) {
                    goToLogin();
                }
            }.setUrl(DriverConstants.memberUrl).setMethod(NR.Method.GET);
            // The reply arrives in onResultWithBody or onErrorWithMessage, and each path ends by
            // finishing this activity.
            memberInfoRequest.start();
        } else {
            goToLogin();
        }
    }

    private void goToLogin() {
        PhoneUtils.sendUmengEvent(this, "v30_page_login_1");
        NewLoginActivity.start(this,null);
        // Runs after the login screen is started and before finish, so the session is restored on
        // every route to login.
        ZentafenApplication.getInstance().restoreSession();
        finish();
    }

    private void setupPager() {
        lvpSlide.setAdapter(new GuidePagerAdapter());
        ciSlide.setViewPager(lvpSlide);
    }

    /**
     * With an empty body, back presses leave the intro on screen.
     */
    @Override
    public void onBackPressed() {}

    private class GuidePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return slideImages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so an identity
            // comparison matches a page to its view.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // If the Glide call throws, the page is still added but has no tag or click listener,
            // so it stays blank and does nothing when tapped.
            ImageView imageView = new ImageView(getApplicationContext());
            try {
                Glide
                        .with(NewSlideActivity.this)
                        .load(Integer.valueOf(slideImages[position]))
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(imageView);
                imageView.setTag(position);
                imageView.setOnClickListener(NewSlideActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ImageView imageView = (ImageView) object;
            // Detaching the listener stops a removed page from still referencing the activity.
            imageView.setOnClickListener(null);
            imageView.clearAnimation();
            container.removeView((View) object);
        }
    }
}
