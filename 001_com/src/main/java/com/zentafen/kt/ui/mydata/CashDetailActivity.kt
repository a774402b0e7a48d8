/*
 * Shows the result of one withdrawal using the extras of the launching Intent. If there are no
 * extras, the screen closes at once. Otherwise the "status" string picks the icon, title and row
 * visibility for failed, in-progress or successful withdrawals. After that, the int "type" can
 * override parts of that display. Amounts get a red bold number followed by "元", and times are
 * epoch seconds shown as yyyy-MM-dd.
 */
package com.zentafen.kt.ui.mydata

import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zentafen.NewBaseActivity
import com.zentafen.R
import com.zentafen.libs.utils.IntentUtils
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Display-only screen that reads its Intent extras once and never writes data back.
 */
class CashDetailActivity : NewBaseActivity() {

    override fun initParams() {
        setContentView(R.layout.activity_cash_detail)
    }

    override fun initView() {
        backText.text = getString(R.string.back)
        titleText.text = getString(R.string.cash_title)
    }

    override fun initExtras(bundle: Bundle?) {
        super.initExtras(bundle)
        // Runs after the base initExtras call, so the views from initParams already exist.
        loadArguments()
    }

    fun loadArguments() {
        // The `!!` below relies on this check: when it fails, the screen finishes without showing
        // anything.
        if (IntentUtils.hasExtras(this)) {
            val extras = getIntent().getExtras()
            showCashResult(extras!!)
        } else {
            finish()
        }
    }

    private fun showCashResult(bundle: Bundle) {
        val status = bundle.getString("status")
        // Integer.parseInt throws NumberFormatException when "status" is missing or not a whole
        // number, for example "30.0".
        val statusInt = Integer.parseInt(status)
        val amount = bundle.getString("amount")
        val withdrawPoundageMoney = bundle.getString("withdraw_poundage")
        val showMsg = bundle.getString("show_msg")
        val withdrawType = bundle.getString("withdraw_type_copy")
        val orderTime = bundle.getString("time")
        // Falls back to 0 when "type" is absent, and 0 matches neither override below.
        val type = bundle.getInt("type", 0)

        // Only -10, 10 and 30 change the display. Any other status leaves the layout defaults, and
        // amount, fee and time are then never read, so their `!!` never runs.
        when (statusInt) {
            -10 -> {
                //提现失败
                findViewById<ImageView>(R.id.img_face).setImageResource(R.drawable.cash_failed)
                findViewById<TextView>(R.id.tv_title).text = getString(R.string.cash_info_failed)
                findViewById<TextView>(R.id.tv_title).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                findViewById<TextView>(R.id.tv_title)
                    .setTextColor(ContextCompat.getColor(this, R.color.common_text_grey_1))
                // Only the failure branch shows the sub-title with show_msg and the failure info
                // line; the other two branches hide both.
                findViewById<TextView>(R.id.tv_sub_title).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_sub_title).text = showMsg
                findViewById<TextView>(R.id.tv_failed_info).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_cash_money).text = formatMoney(amount!!)
                findViewById<TextView>(R.id.tv_cash_poundage_money).text = formatMoney(withdrawPoundageMoney!!)
                // "time" must be a numeric string of epoch seconds; toLong throws on anything
                // else, and formatTime turns the value into milliseconds.
                findViewById<TextView>(R.id.tv_cash_time).text = formatTime(orderTime!!.toLong())
                findViewById<TextView>(R.id.tv_cash_type).text = withdrawType
            }
            10 -> {
                //提现中
                findViewById<ImageView>(R.id.img_face).setImageResource(R.drawable.cashing)
                findViewById<TextView>(R.id.tv_title).text = getString(R.string.cash_info_cashing)
                findViewById<TextView>(R.id.tv_title).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                findViewById<TextView>(R.id.tv_title)
                    .setTextColor(ContextCompat.getColor(this, R.color.common_text_grey_1))
                findViewById<TextView>(R.id.tv_sub_title).visibility = View.GONE
                findViewById<TextView>(R.id.tv_failed_info).visibility = View.GONE
                findViewById<TextView>(R.id.tv_cash_money).text = formatMoney(amount!!)
                findViewById<TextView>(R.id.tv_cash_poundage_money).text = formatMoney(withdrawPoundageMoney!!)
                findViewById<TextView>(R.id.tv_cash_time).text = formatTime(orderTime!!.toLong())
                findViewById<TextView>(R.id.tv_cash_type).text = withdrawType
            }
            30 -> {
                //提现成功
                findViewById<ImageView>(R.id.img_face).setImageResource(R.drawable.cash_success)
                findViewById<TextView>(R.id.tv_title).text = getString(R.string.cash_info_success)
                findViewById<TextView>(R.id.tv_title).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                findViewById<TextView>(R.id.tv_title)
                    .setTextColor(ContextCompat.getColor(this, R.color.common_text_grey_1))
                findViewById<TextView>(R.id.tv_sub_title).visibility = View.GONE
                findViewById<TextView>(R.id.tv_failed_info).visibility = View.GONE
                findViewById<TextView>(R.id.tv_cash_money).text = formatMoney(amount!!)
                findViewById<TextView>(R.id.tv_cash_poundage_money).text = formatMoney(withdrawPoundageMoney!!)
                findViewById<TextView>(R.id.tv_cash_time).text = formatTime(orderTime!!.toLong())
                findViewById<TextView>(R.id.tv_cash_type).text = withdrawType
            }
        }
        // Runs after the status branch, so its text replaces the withdraw_type_copy shown above,
        // and the fee row is hidden whatever the status.
        if (type == 43) {
            //补偿提现
            findViewById<LinearLayout>(R.id.ll_withdraw_fee).visibility = View.GONE
            findViewById<TextView>(R.id.tv_cash_type).text = "补偿提现"
        }

        // Runs last and, whatever the status, replaces the title bar, heading, heading colour and
        // icon, and hides the fee row, type row and two dividers.
        if (type == 31) {
            //为他人充值提现确认
            titleText.text = getString(R.string.title_account_other)
            findViewById<TextView>(R.id.tv_cash_money_des).text = getString(R.string.title_account_money)
            findViewById<TextView>(R.id.tv_title).text = getString(R.string.title_account_other_success)
            findViewById<TextView>(R.id.tv_title).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            findViewById<TextView>(R.id.tv_title)
                .setTextColor(ContextCompat.getColor(this, R.color.common_color_green_a5))
            findViewById<ImageView>(R.id.img_face).setImageResource(R.drawable.ic_cash_success)
            findViewById<TextView>(R.id.tv_sub_title).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_withdraw_fee).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_withdraw_type).visibility = View.GONE
            // Dividers are looked up as LinearLayout, so those layout ids must be LinearLayouts.
            findViewById<LinearLayout>(R.id.divider1).visibility = View.GONE
            findViewById<LinearLayout>(R.id.divider3).visibility = View.GONE
        }
    }

    private fun formatMoney(money: String): SpannableString {
        // The string is the amount plus a space and "元", so "12.50" becomes "12.50 元".
        val money = money + " 元"
        val spanStr = SpannableString(money)
        // Spans cover 0 to length-1, leaving only the last character "元" unstyled. For "12.50 元"
        // (length 7) that styles indexes 0–5, which is "12.50 ".
        spanStr.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(this, R.color.common_color_red_a1)), 0,
            spanStr.length - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spanStr.setSpan(StyleSpan(Typeface.BOLD), 0, spanStr.length - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return spanStr
    }

    private fun formatTime(time: Long): String {
        // Formats in the device's default time zone and locale, so the same timestamp can show a
        // different date on devices in other zones.
        val format = SimpleDateFormat("yyyy-MM-dd")
        // Multiplies seconds by 1000 to get milliseconds for Date; for example 86400 becomes 86
        // 400 000 ms, which is 1970-01-02 in UTC.
        return format.format(Date(time * 1000))
    }

}
