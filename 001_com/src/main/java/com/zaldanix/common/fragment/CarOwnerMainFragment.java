/*
 * Hosts a tabbed screen: a header with a title, a "my" icon and a more button, a bottom tab bar,
 * and a frame into which child fragments are swapped. Tab callbacks route into selectTab. It gets
 * the child fragment manager lazily, finds the home and life children by tag, hides both, then
 * adds or shows the chosen one in a single transaction. Each onResume posts a request asking
 * whether the session belongs to a driver. When the server answers "1", a countdown dialog
 * appears, and its button clears notifications, resets the session and opens the login screen.
 */
package com.zaldanix.common.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.zaldanix.CarOwnerHomeFragment;
import com.zaldanix.common.activity.CarOwnerMainActivity;
import com.zaldanix.my.CarOwnerMyMainActivity;
import com.zentafen.AppSessionManager;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.biz.order.OrderManager;
import com.zentafen.customview.ZentafenMainTab;
import com.zentafen.DriverConstants;
import com.zentafen.libs.utils.ShadeDialog;
import com.zentafen.login.NewLoginActivity;
import com.zentafen.oauth.NR;
import com.zentafen.ui.fragment.BaseFragment;
import com.zentafen.ui.view.CarPopManager;
import com.zentafen.ui.view.StatusBarHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class CarOwnerMainFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Fetched on the first selectTab call; while it is null, the cached children have not yet been
     * looked up by tag.
     */
    private FragmentManager fragmentManager;
    /**
     * Cached child; null until it is first added or recovered by tag, and hideFragments skips it
     * while null.
     */
    private CarOwnerHomeFragment homeFragment;
    private LifeMainFragment lifeFragment;
    private FrameLayout contentLayout;
    private TextView titleView;
    private CarPopManager moreMenu;
    private ZentafenMainTab mainTab;
    /**
     * Holds the transaction of the latest selectTab call; each call begins and commits a fresh
     * one.
     */
    private FragmentTransaction transaction;

    /**
     * Kept across onCreateView calls, so inflation, listener setup, the status bar colour and the
     * initial tab selection run only once per fragment instance.
     */
    private View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_car_owner_main, container, false);
            StatusBarHelper.setStatusBarColor(getActivity(), getResources().getColor(R.color.common_color_black_a1));
            initViews(rootView);
            // Shows the home child as soon as the views exist, so the content frame is never empty
            // after first creation.
            selectHomeTab();
        }

        return rootView;
    }

    private void selectHomeTab(){
        selectTab(0);
    }

    private void initViews(View view) {
        contentLayout = (FrameLayout) view.findViewById(R.id.fl_main_tab_content);
        titleView = (TextView) view.findViewById(R.id.tv_main_page_title);
        titleView.setVisibility(View.VISIBLE);
        ImageView myImageView = (ImageView) view.findViewById(R.id.iv_main_my);
        ImageButton moreButton = (ImageButton) view.findViewById(R.id.main_right_btn);
        myImageView.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        // The popup is anchored to the more button, shown from onClick and stopped in onDestroy.
        moreMenu = new CarPopManager(getActivity(), moreButton);

        mainTab = (ZentafenMainTab) view.findViewById(R.id.main_tab);
        mainTab.setTabSelectedListener(new ZentafenMainTab.TabSelectedListener() {
            @Override
            public void onHomeSelected() {
                selectTab(0);
            }

            @Override
            public void onOrderSelected() {
                // Index 1 has no case in selectTab, so this only hides both children and leaves
                // the title unchanged.
                selectTab(1);
            }

            @Override
            public void onLifeSelected() {
                // Life, video and media all pass index 2, so they share one LifeMainFragment
                // instance and title.
                selectTab(2);
            }

            @Override
            public void onVideoSelected() {
                selectTab(2);
            }

            @Override
            public void onMediaSelected() {
                selectTab(2);
            }

            @Override
            public void onAudioSelected() {

            }
        });
    }

    /**
     * Example: the first selectTab(0) finds no tagged children, hides nothing, adds a new home
     * fragment tagged "home" and sets tab_one. Then selectTab(2) hides home, adds life tagged
     * "life" and sets tab_three. A later selectTab(0) hides both and shows the existing home.
     */
    public void selectTab(int index) {
        if (fragmentManager == null){
            fragmentManager = getChildFragmentManager();
            // Recovering by tag reuses children restored with the child manager's state, so the
            // same tag is not added twice.
            homeFragment = (CarOwnerHomeFragment) fragmentManager.findFragmentByTag("home");
            lifeFragment = (LifeMainFragment) fragmentManager.findFragmentByTag("life");
        }
        transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        // The host activity is told the index only when it is a CarOwnerMainActivity; other hosts
        // get no callback.
        if (getActivity() instanceof CarOwnerMainActivity){
            ((CarOwnerMainActivity)getActivity()).onItemUnchecked(index);
        }
        switch (index) {
            case 0:
                if (homeFragment == null) {
                    homeFragment = new CarOwnerHomeFragment();
                    transaction.add(R.id.fl_main_tab_content, homeFragment, "home");
                } else {
                    transaction.show(homeFragment);
                }
                titleView.setText(R.string.tab_one);
                break;
            case 2:
                if (lifeFragment == null){
                    lifeFragment = new LifeMainFragment();
                    transaction.add(R.id.fl_main_tab_content, lifeFragment, "life");
                } else {
                    transaction.show(lifeFragment);
                }
                titleView.setText(R.string.tab_three);
                break;
        }
        // Allows switching after state has been saved without throwing, at the cost that this
        // change may be absent if state is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Only existing children are hidden; a child added in the same transaction is shown by the add
     * itself.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if(lifeFragment != null){
            transaction.hide(lifeFragment);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId){
            case R.id.iv_main_my:
                CarOwnerMyMainActivity.start(getContext());
                break;
            case R.id.main_right_btn:
                // Guard needed because onDestroy nulls the menu.
                if(moreMenu != null)
                    moreMenu.showPopup();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the popup before dropping the reference, so it is not left showing after the
        // fragment is destroyed.
        if(moreMenu != null){
            moreMenu.stopPopup();
            moreMenu = null;
        }
    }

    /**
     * Posts to isDriverUrl and reacts only to code 200 with msg.result.is_driver equal to "1"; any
     * other code or value does nothing.
     */
    private void checkDriverIdentity() {
        NR<JSONObject> netRequest = new NR<JSONObject>(new TypeReference<JSONObject>() {
        }) {
            @Override
            public void onResultWithBody(JSONObject response, String body) {
                super.onResultWithBody(response, body);
                try {
                    // getInt throws JSONException when "code" is absent or not numeric; the catch
                    // below only prints it.
                    int code = response.getInt("code");
                    if (code == 200) {
                        String content = response.optJSONObject("msg").optJSONObject("result").optString("is_driver");
                        if (content.equals("1")) {
                            FragmentActivity activity = getActivity();
                            // The response can arrive after the fragment has detached; getActivity
                            // is then null and no dialog is built.
                            if (activity != null){
                                ShadeDialog.Builder builder = new ShadeDialog.Builder(activity);
                                // A countdown of 4000 ms, which the builder is asked to display.
                                builder.setCountdown(4000l);
                                builder.setCountdownVisible(true);
                                builder.setWideLayout(true);
                                builder.setTitle(getResources().getString(R.string.login_prompt_box_content));
                                builder.setContent(getResources().getString(R.string.loading_prompt_box_content_add));
                                builder.setButtonListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //在关闭对话框、退出登录前清除所有的Notification
                                        OrderManager.getInstance().clearNotifications();
                                        // The session is reset before login starts, and login is
                                        // opened with the application context, which stays valid
                                        // even if this fragment's activity is gone.
                                        AppSessionManager.getInstance().resetSession();
                                        NewLoginActivity.start(ZentafenApplication.getInstance().getApplicationContext(), "MUILTI_USERS");
                                        dialog.dismiss();
                                    }
                                });
                                builder.create().show();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorWithMessage(String message) {
                super.onErrorWithMessage(message);
            }
        };
        netRequest.setUrl(DriverConstants.isDriverUrl).setMethod(NR.Method.POST).start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the driver prompt can reappear each time the fragment returns
        // to the foreground.
        checkDriverIdentity();
    }
}
