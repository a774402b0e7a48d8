/*
 * Hosts CarOwnerMainFragment as the car owner's main screen, with the toolbar hidden, and keeps
 * the location manager running while the screen is in the foreground. The fragment is put into
 * fl_car_owner_main from initExtras and again on each onNewIntent. start and startWithData launch
 * the screen, and startWithData can nest a Bundle in the intent. Pressing back never finishes the
 * activity; for a car owner it can send the app to the home screen and stop location, and onResume
 * starts location again.
 */
package com.zaldanix.common.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;

import com.zaldanix.common.fragment.CarOwnerMainFragment;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.core.location.base.BaseLocationManager;
import com.zentafen.libs.utils.ViewUtils;
import com.zentafen.model.UserIndentity;
import com.zentafen.service.ZentafenService;

public class CarOwnerMainActivity extends NewBaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        super.onCreate(savedInstanceState, persistentState);
    }

    /**
     * 隐藏掉顶部菜单栏
     */
    @Override
    public void setupToolbar(Toolbar toolbar) {
        // The base setup runs first, then the toolbar is hidden so the fragment fills the screen.
        super.setupToolbar(toolbar);
        toolbar.setVisibility(View.GONE);
    }

    @Override
    public void initParams() {
        setContentView(R.layout.activity_car_owner_main);
    }

    @Override
    public void initView() {
        backLayout.setVisibility(View.GONE);
        titleText.setText(R.string.tab_one);
    }





    @Override
    public void initExtras(Bundle savedInstanceState) {
        super.initExtras(savedInstanceState);
        // The fragment is added after the base class has handled the extras.
        showCarOwnerFragment();
    }

    private void showCarOwnerFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        CarOwnerMainFragment fragment = new CarOwnerMainFragment();
        // replace, not add, so each new intent swaps in one fresh fragment instead of stacking
        // several. commitAllowingStateLoss avoids the exception thrown when committing after the
        // state has been saved, but such a commit may be lost if the activity is restored.
        transaction.replace(R.id.fl_car_owner_main, fragment);
        transaction.commitAllowingStateLoss();
    }

    public static void start(Context context) {
        startWithData(context, null);
    }

    /**
     * A non-null data Bundle is nested under car_owner_main_data. Any exception from startActivity
     * is printed and swallowed, so a failed launch stays silent.
     */
    public static void startWithData(Context context, Bundle data) {
        try {
            Intent intent = new Intent();
            intent.setClass(context, CarOwnerMainActivity.class);
            if (data != null) {
                intent.putExtra("car_owner_main_data", data);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Each new launch intent rebuilds the fragment, so it starts again from a clean state.
        super.onNewIntent(intent);
        try {
            showCarOwnerFragment();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 在首页，再Tab界面下，点击返回时，回到HOME
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event of a press is handled, and every such event is consumed by
        // returning true. The app goes home only when showThrottledToast returns true and the user
        // type is CAR_OWNER. It then tells ZentafenService it is in the background, opens the
        // launcher, and destroys the location manager. Exceptions in these steps are swallowed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (ViewUtils.showThrottledToast(getString(R.string.backkey_notice))
                    && ZentafenApplication.getInstance().getUserType() == UserIndentity.CAR_OWNER) {
                try {
                    Intent serviceIntent = new Intent(this, ZentafenService.class);
                    serviceIntent.putExtra("status", "background");
                    this.startService(serviceIntent);

                    Intent home = new Intent(Intent.ACTION_MAIN);
                    home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    home.addCategory(Intent.CATEGORY_HOME);
                    startActivity(home);

                    BaseLocationManager.getInstance().destroy();
                } catch (Exception e) {

                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts location if it is not running, for example after the back-key path destroyed
        // the location manager.
        if (!BaseLocationManager.getInstance().isStarted()) {
            BaseLocationManager.getInstance().startLocation();
        }
    }

    public void onItemUnchecked(int position) {
        // Every position falls into the default branch, so this call changes nothing.
        switch (position) {
            default:
                break;
        }
    }
}
