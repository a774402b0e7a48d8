package com.zentafen.customui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.zentafen.R;
import com.zentafen.testing.Screens;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The single-choice dialogs with a remember box, both copies. */
@RunWith(RobolectricTestRunner.class)
public class RedioAndCheckboxDialogTest {

    @Test
    public void ensureWithoutATapReportsThePreselectedValueWithItsOwnPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] items = {"内置导航", "百度地图", "暂不记住"};
        final List<String> ensured = new ArrayList<String>();

        RedioAndCheckboxDialog dialog = new RedioAndCheckboxDialog(activity);
        dialog.setItems(items, "暂不记住", new RedioAndCheckboxDialog.OnDlgItemClickListener() {
            public void onEnsureClicked(Dialog dlg, String value, int position, boolean checkbox) {
                ensured.add(position + " " + value);
            }

            public void onCancleClicked(Dialog dlg) {
            }
        }, false).show();
        shadowOf(Looper.getMainLooper()).idle();
        Screens.tap(dialog.findViewById(R.id.tv_dlg_redio_checkbox_ensure));
        shadowOf(Looper.getMainLooper()).idle();

        com.zentafen.customview.RedioAndCheckboxDialog other = new com.zentafen.customview.RedioAndCheckboxDialog(activity);
        other.setItems(items, "暂不记住", new com.zentafen.customview.RedioAndCheckboxDialog.OnDlgItemClickListener() {
            public void onEnsureClicked(Dialog dlg, String value, int position, boolean checked) {
                ensured.add(position + " " + value);
            }

            public void onCancleClicked(Dialog dlg) {
            }
        }, false).show();
        shadowOf(Looper.getMainLooper()).idle();
        Screens.tap(other.findViewById(R.id.tv_dlg_redio_checkbox_ensure));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[2 暂不记住, 2 暂不记住]", ensured.toString());
    }
}
