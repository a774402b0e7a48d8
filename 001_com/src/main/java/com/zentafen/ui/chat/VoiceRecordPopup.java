package com.zentafen.ui.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentafen.R;
import com.zentafen.libs.utils.image.ImageLoaderUtils;

import java.util.Random;

/**
 * Full-screen popup giving feedback while a voice clip records. It shows a randomly chosen level
 * icon, a hint that turns red when the user is cancelling, and a countdown from 10 to 1 once the
 * recording passes 50 seconds. The cancelled flag set by updateState blocks showRandomIcon and
 * updateCountdown, so the cancel icon and red hint stay until a non-cancelled update arrives. The
 * caller drives it by calling these methods repeatedly with the elapsed time in milliseconds.
 */
public class VoiceRecordPopup extends PopupWindow {

    /**
     * Level icons that showRandomIcon picks from; iconCount follows the array's length.
     */
    private final int[] voiceIcons = {
            R.drawable.img_voice_1, R.drawable.img_voice_2, R.drawable.img_voice_3
    };
    private final int iconCount = voiceIcons.length;
    private boolean cancelled = false;
    private int whiteColor, redColor;
    // 根据录音时间换不同的提示界面
    private ImageView voiceIcon;
    private TextView hintText;
    private TextView timeText;
    private final Random random = new Random();

    /**
     * Inflates the layout at full width and height, not focusable and not closed by outside
     * touches, then starts on the first level icon.
     */
    public VoiceRecordPopup(final Context context) {
        View contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.popwindow_passenger_chat_voice, null);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(contentView);
        // 将软键盘推到触发点的上面
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setOutsideTouchable(false);
        setFocusable(false);
        // Both colours are resolved once here so that updateState can switch the hint colour
        // without further lookups.
        redColor = context.getResources().getColor(R.color.corff5252);
        whiteColor = context.getResources().getColor(R.color.white);
        voiceIcon = (ImageView) contentView.findViewById(R.id.iv);
        hintText = (TextView) contentView.findViewById(R.id.tv);
        timeText = (TextView)contentView.findViewById(R.id.tv_time);
        setIcon(ImageLoaderUtils.loadBitmap(R.drawable.img_voice_1));
    }

    /**
     * timeSpan is the elapsed recording time in milliseconds.
     */
    public void updateState(boolean cancelr, long timeSpan) {
        cancelled = cancelr;
        if (cancelled) {
            timeText.setVisibility(View.GONE);
            voiceIcon.setVisibility(View.VISIBLE);
            setIcon(ImageLoaderUtils.loadBitmap(R.drawable.img_chat_cancle));
            setHint(getContentView().getResources().getString(R.string.dialog_undo_send));
            hintText.setTextColor(redColor);
        }else {
            // Under 50 s the level icon comes back and the countdown hides; from 50 s on the icon
            // and countdown stay as updateCountdown last set them, so a non-cancel update does not
            // hide the countdown.
            if (timeSpan < 50 * 1000) {
                voiceIcon.setVisibility(View.VISIBLE);
                setIcon(ImageLoaderUtils.loadBitmap(R.drawable.img_voice_1));
                timeText.setVisibility(View.GONE);
            }
            setHint(getContentView().getResources().getString(R.string.dialog_up_slide_cancelled));
            hintText.setTextColor(whiteColor);
        }
    }

    public void showRandomIcon() {
        if (cancelled == false) {
            // nextInt(3) returns 0, 1 or 2, one index for each icon.
            final int idx = random.nextInt(iconCount);
            setIcon(ImageLoaderUtils.loadBitmap(voiceIcons[idx]));
        }
    }

    public void updateCountdown(long timeSpan) {
        if (cancelled == false) {
            // Integer division truncates, so 53900 ms gives 53 and shows "7". The number shown is
            // 60 minus the seconds, and values below 50 or at 60 and above change nothing.
            int seconds = (int) (timeSpan / 1000);
            switch (seconds) {
                case 50:
                    showCountdown("10");
                    break;
                case 51:
                    showCountdown("9");
                    break;
                case 52:
                    showCountdown("8");
                    break;
                case 53:
                    showCountdown("7");
                    break;
                case 54:
                    showCountdown("6");
                    break;
                case 55:
                    showCountdown("5");
                    break;
                case 56:
                    showCountdown("4");
                    break;
                case 57:
                    showCountdown("3");
                    break;
                case 58:
                    showCountdown("2");
                    break;
                case 59:
                    showCountdown("1");
                    break;
                default:
                    break;
            }
        }
    }

    public void showCountdown(String seconds) {
        // Hides the level icon and shows the text in its place; any string is accepted.
        voiceIcon.setVisibility(View.GONE);
        timeText.setVisibility(View.VISIBLE);
        timeText.setText(seconds);
    }

    public void setHint(String hint) {
        hintText.setText(hint);
    }

    private void setIcon(Bitmap bitmap) {
        voiceIcon.setImageBitmap(bitmap);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

}
