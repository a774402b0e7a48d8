/*
 * Builds a message dialog whose text is formatted by a status code: plain text, a three-part
 * coloured message, or a message whose last four characters link to online customer service.
 * Builder collects the message, code and middle text, and create inflates the layout, wires the OK
 * button to dismiss and picks the formatting. The dialog's own show refuses to run for a finishing
 * or destroyed activity.
 */
package com.zentafen.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.libs.utils.NetworkUtils;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.ui.myyidao.menu.MyMenuNavigator;
import com.zentafen.utils.ToastUtils;

public class MessageDialog extends Dialog {
    /**
     * Kept so show can check the activity's state before displaying.
     */
    private Context context;

    /**
     * Private, so instances come only from Builder.create.
     */
    private MessageDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }


    @Override
    public void show() {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // isDestroyed exists only from API level 17, so older devices check finishing alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {//17
                if (activity.isDestroyed()) {
                    return;
                }
            }
            if (activity.isFinishing()) {
                return;
            }
        }

        super.show();
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public static class Builder {

        private Context context;
        private String message;
        private String code;
        /**
         * Placeholder inside the message that middleText replaces for codes 202 and 204.
         */
        private String splitKey = "wait_time";
        private String middleText;
        /**
         * Reused by create as the before, middle and after parts of a coloured message.
         */
        private String[] spans = new String[3];

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCode(String code) {
            this.code = code;
            return this;
        }

        public Builder setMiddleText(String middleText) {
            this.middleText = middleText;
            return this;
        }

        public MessageDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final MessageDialog dialog = new MessageDialog(context, R.style.dialogT);
            View layout = inflater.inflate(R.layout.layout_cs_dialog, null);
            Button btn_ok = (Button) layout.findViewById(R.id.btn_ok);
            TextView tv_message = (TextView) layout.findViewById(R.id.tv_message);
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // An empty message skips the code entirely and shows the network error string instead.
            if (!PhoneUtils.isAnyEmpty(message)) {
                // code must parse as an integer here; codes other than the five handled leave the
                // layout's default text in place.
                switch (Integer.valueOf(code)) {
                    case 200:
                        tv_message.setText(message);
                        break;
                    case 202: {
                        // The key is cut out and middleText put in its place: "Wait wait_time
                        // please" with middleText "5 min" shows "Wait 5 min please". Text must
                        // follow the key, because split drops trailing empty strings and parts[1]
                        // would then not exist; text after a second key is dropped.
                        String[] parts = message.split(splitKey);
                        spans[0] = parts[0];
                        spans[1] = middleText;
                        spans[2] = parts[1];
                        Log2.warn("TAG", "onCommonPostSuccess: " + parts[0] + "---" + parts[1]);
                        Log2.warn("TAG", "onCommonPostSuccess: " + spans[0] + "---" + spans[1] + "---" + spans[2]);
                        tv_message.setText(buildColorSpan(context, spans));
                        break;
                    }
                    case 204: {
                        // Same formatting as code 202.
                        String[] parts = message.split(splitKey);
                        spans[0] = parts[0];
                        spans[1] = middleText;
                        spans[2] = parts[1];
                        Log2.warn("TAG", "onCommonPostSuccess: " + parts[0] + "---" + parts[1]);
                        Log2.warn("TAG", "onCommonPostSuccess: " + spans[0] + "---" + spans[1] + "---" + spans[2]);
                        tv_message.setText(buildColorSpan(context, spans));
                        break;
                    }
                    case 206:
                        // The last four characters become the link: for "abcdefgh" the plain part
                        // is "abcd" and the clickable part "efgh"; a message shorter than four
                        // characters makes substring throw.
                        String[] span = {message.substring(0, message.length() - 4), message.substring(message.length() - 4, message.length())};
                        Log2.warn("TAG", "onCommonPostSuccess: " + span[0] + "---" + span[1]);
                        tv_message.setText(buildClickSpan(context, span));
                        // Without LinkMovementMethod the TextView does not pass taps to the
                        // ClickableSpan.
                        tv_message.setMovementMethod(LinkMovementMethod.getInstance());
                        break;
                    case 208:
                        tv_message.setText(message);
                        break;
                }
            } else {
                tv_message.setText(context.getResources().getString(R.string.network_client_error));
            }

            dialog.setContentView(layout);
            return dialog;
        }


        /**
         * 构建色彩SpannableString：首段灰色，中段红色粗体，末段灰色
         */
        private SpannableString buildColorSpan(final Context context, String[] data) {
            // Span ranges come from the part lengths: with parts of 5, 5 and 7 characters the
            // middle span covers 5 to 10 and the outer spans 0 to 5 and 10 to 17. middleText must
            // be set, since data[1].length() is called on it.
            StringBuilder builder = new StringBuilder();
            for (String string : data) {
                builder.append(string);
            }

            SpannableString ss = new SpannableString(builder.toString());
            ss.setSpan(
                    new ForegroundColorSpan(ContextCompat.getColor(context, R.color.common_text_color_gray_b2)),
                    0, data[0].length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            ss.setSpan(
                    new ForegroundColorSpan(ContextCompat.getColor(context, R.color.common_color_red_a1)),
                    data[0].length(), data[0].length() + data[1].length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(new StyleSpan(Typeface.BOLD),
                    data[0].length(), data[0].length() + data[1].length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(
                    new ForegroundColorSpan(ContextCompat.getColor(context, R.color.common_text_color_gray_b2)),
                    data[0].length() + data[1].length(), builder.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return ss;
        }

        /**
         * Joins the parts and makes everything after the first part one clickable span, drawn grey
         * and underlined.
         */
        private SpannableString buildClickSpan(final Context context, String[] data) {
            StringBuilder builder = new StringBuilder();
            for (String string : data) {
                builder.append(string);
            }
            SpannableString ss = new SpannableString(builder.toString());
            ss.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(ContextCompat.getColor(context, R.color.common_text_color_gray_b2));
                    ds.setUnderlineText(true);      // 添加下划线
                }

                @Override
                public void onClick(View view) {
                    // The customer service URL is read from the current driver info at tap time;
                    // without network only an error toast appears.
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        String url = ZentafenApplication.driverInfo.getOnline_service_url();
                        if (PhoneUtils.isAnyEmpty(url)) {   //若服务链接为空
                            PhoneUtils.showToast(context, "即将开启");   //弹出提示
                        } else {
                            MyMenuNavigator.getInstance().openCustomerService(context, url);
                        }
                    } else {
                        ToastUtils.showShortResOnce(context, R.string.net_error);
                    }
                }

            }, data[0].length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return ss;
        }
    }
}
