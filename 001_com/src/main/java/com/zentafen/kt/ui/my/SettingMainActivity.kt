/*
 * Settings screen that loads the keep-screen-on and prevent-mis-operation switches from
 * PreferenceStore, writes them back when toggled, and opens the navigation, x1, agreement and
 * account screens. initParams sets the layout, and initView and initExtras then fill the views it
 * contains. initExtras sets both checkboxes from saved values before binding the click listeners.
 * onResume refreshes the navigation label each time the screen returns. The x1 and back actions
 * send an analytics event that names this page before they act.
 */
package com.zentafen.kt.ui.my

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.zentafen.AppSessionManager
import com.zentafen.NewBaseActivity
import com.zentafen.R
import com.zentafen.ZentafenApplication
import com.zentafen.customview.RoundRectCheckbox
import com.zentafen.eganalyticssdk.EGAnalyticsSDK
import com.zentafen.eganalyticssdk.track.ActivityInitializer
import com.zentafen.kt.ui.my.about.AboutUsActivity
import com.zentafen.libs.utils.ImageIntentUtils
import com.zentafen.libs.utils.PhoneUtils
import com.zentafen.ui.config.PreferenceStore
import com.zentafen.ui.myyidao.NavigationSettingActivity
import com.zentafen.ui.myyidao.SettingOrderOperationActivity
import com.zentafen.ui.myyidao.menu.MyMenuNavigator
import org.json.JSONException
import org.json.JSONObject

/**
 * 设置页
 */
class SettingMainActivity : NewBaseActivity(), ActivityInitializer {

    companion object {
        /**
         * Starts this screen with an explicit intent from the caller's context and passes no
         * extras.
         */
        fun start(context: Context) {
            val intent = Intent(context, SettingMainActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun initParams() {
        // The other init methods and the listeners look views up in this layout, so it must be set
        // before they run.
        setContentView(R.layout.activity_setting_main)
    }

    override fun initView() {
        titleText.text = getString(R.string.setting_title)
        backText.text = ""
    }

    override fun onResume() {
        super.onResume()
        // Read again on each resume so the label shows a value changed while another screen was on
        // top. An empty value keeps the layout's default text.
        val voiceLanguage = ZentafenApplication.getInstance().voiceLanguage
        if (voiceLanguage.isNotEmpty()) {
            findViewById<TextView>(R.id.tv_setting_navi).text = voiceLanguage
        }
    }

    override fun initExtras(bundle: Bundle?) {
        super.initExtras(bundle)
        // Both checkboxes are set from the stored values before any listener is attached, so these
        // assignments do not run the click handlers.
        findViewById<RoundRectCheckbox>(R.id.cb_setting_screen_is_on).isChecked = PreferenceStore.getInstance().isScreenOnOperation
        findViewById<RoundRectCheckbox>(R.id.cb_setting_protect_operation).isChecked = PreferenceStore.getInstance().isPreventErrorOperation
        bindClickListeners()
    }

    override fun getScreenUrl(): String {
        return SettingMainActivity::class.java.simpleName
    }

    private fun bindClickListeners() {
        // 导航设置
        findViewById<LinearLayout>(R.id.ll_setting_navi).setOnClickListener {
            ImageIntentUtils.startActivityClass(this, NavigationSettingActivity::class.java)
        }
        // x1设置
        findViewById<RelativeLayout>(R.id.ll_setting_order_operation).setOnClickListener {
            // The payload holds the button name and this page's simple class name from
            // getScreenUrl.
            val params = JSONObject()
            try {
                params.put("button_name", "x1")
                params.put("current_page", getScreenUrl())
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            EGAnalyticsSDK.getInstance(context).track("click_x1", params)
            SettingOrderOperationActivity.start(this, null)
        }
        // 防误操作
        findViewById<LinearLayout>(R.id.ll_setting_protect_operation).setOnClickListener {
            // Tapping the row flips the checkbox in code and then saves. updateProtectOperation
            // reads the new state back from the checkbox.
            val checkbox = findViewById<RoundRectCheckbox>(R.id.cb_setting_protect_operation)
            checkbox.isChecked = !checkbox.isChecked
            updateProtectOperation()
        }
        // 保持屏幕常亮
        findViewById<RoundRectCheckbox>(R.id.cb_setting_screen_is_on).setOnClickListener {
            // The handler saves whatever state the checkbox shows when the click is handled.
            updateScreenOn()
        }
        // 防误操作
        findViewById<RoundRectCheckbox>(R.id.cb_setting_protect_operation).setOnClickListener {
            updateProtectOperation()
        }
        // 司机服务协议
        findViewById<LinearLayout>(R.id.ll_my_driver_agreements).setOnClickListener {
            startActivity(Intent(this, AboutUsActivity::class.java))
        }
        // 账户管理
        findViewById<LinearLayout>(R.id.ll_my_account_setting).setOnClickListener {
            MyMenuNavigator.getInstance().openAccountManager(this)
        }
        // 退出登录
        findViewById<Button>(R.id.btn_account_logout).setOnClickListener {
            // Only a dialog is shown here. The session is not ended in this method.
            AppSessionManager.getInstance().showExitDialog(context)
            PhoneUtils.sendUmengEvent(context, "My_close_X_click")
        }
        // 返回
        backLayout.setOnClickListener {
            val params = JSONObject()
            try {
                params.put("button_name", "return")
                params.put("current_page", getScreenUrl())
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            EGAnalyticsSDK.getInstance(context).track("click_return", params)
            // The event is tracked before finish so the report still carries this page's name.
            finish()
        }
    }

    /**
     * 保持屏幕常亮
     */
    private fun updateScreenOn() {
        val checkbox = findViewById<RoundRectCheckbox>(R.id.cb_setting_screen_is_on)
        // The choice is saved first, and the branch below reads it back from PreferenceStore. The
        // window flags apply only to this activity's window.
        PreferenceStore.getInstance().isScreenOnOperation = checkbox.isChecked
        try {
            if (PreferenceStore.getInstance().isScreenOnOperation) {
                // Both flags are combined with a bitwise or, so one call adds them together, and
                // clearFlags below removes both together.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                showToast(getString(R.string.setting_screen_is_on_open))
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                showToast(getString(R.string.setting_screen_is_on_close))
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 防误操作
     */
    private fun updateProtectOperation() {
        val checkbox = findViewById<RoundRectCheckbox>(R.id.cb_setting_protect_operation)
        // The state is read once and used for the event, the toast and the saved value. For
        // example, a checked box sends the first event, shows the "open" toast and stores true.
        val isChecked = checkbox.isChecked
        if (isChecked) {
            // 开启
            PhoneUtils.sendUmengEvent(this, "My_setup_X_click01")
            showToast(getString(R.string.setting_protect_operation_open))
        } else {
            // 关闭
            PhoneUtils.sendUmengEvent(this, "My_setup_X_click02")
            showToast(getString(R.string.setting_protect_operation_close))
        }
        PreferenceStore.getInstance().isPreventErrorOperation = isChecked
    }

}
