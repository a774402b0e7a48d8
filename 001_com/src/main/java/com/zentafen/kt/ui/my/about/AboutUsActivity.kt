/*
 * About screen: shows the app version and links two rows to web pages opened in
 * CarOwnersWebActivity.
 */
package com.zentafen.kt.ui.my.about

import android.widget.LinearLayout
import android.widget.TextView
import com.zentafen.DriverConstants
import com.zentafen.NewBaseActivity
import com.zentafen.R
import com.zentafen.libs.utils.AppUtils
import com.zentafen.webview.CarOwnersWebActivity
import java.util.Locale

/**
 * 关于我们
 */
class AboutUsActivity : NewBaseActivity() {

    override fun initParams() {
        setContentView(R.layout.activity_about_yidao)
    }

    override fun initView() {
        titleText.setText(R.string.about_yidao_title)

        // Joins the version label, a single space and the name from AppUtils.getVersionName, for
        // example the label followed by " 1.2.3".
        val nameVersion = getString(R.string.about_yidao_item_version_name) + " " + AppUtils.getVersionName(this)
        val tvVersion = findViewById<TextView>(R.id.tv_about_yidao_version)
        // nameVersion itself is used as the format pattern with no arguments, under Locale.US.
        tvVersion.text = String.format(Locale.US, nameVersion)

        // 司机服务协议
        findViewById<LinearLayout>(R.id.ll_about_yidao_driver_protocol).setOnClickListener {
            // Each row opens CarOwnersWebActivity with a fixed URL from DriverConstants.
            CarOwnersWebActivity.start(this, DriverConstants.driverProtocolUrl)
        }

        // 营业执照
        findViewById<LinearLayout>(R.id.ll_about_yidao_business_license).setOnClickListener {
            CarOwnersWebActivity.start(this, DriverConstants.businessLicenseUrl)
        }
    }
}
