package com.zentafen.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentafen.R;
import com.zentafen.ZentafenConfig;
import com.zentafen.model.OrderEntry;
import com.zentafen.testing.Screens;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Order screens that work without the server: the saved payment barcodes, the guide-order complaint and the extra fees. */
@RunWith(RobolectricTestRunner.class)
public class OrderScreensTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Saves a barcode picture as the app does: named by the MD5 of its bytes. */
    private String saveBarcode(int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(width);
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes.toByteArray())) {
            md5.append(String.format("%02x", b & 0xff));
        }
        FileOutputStream out = new FileOutputStream(new File(folder.getRoot(), md5 + ".jpg"));
        out.write(bytes.toByteArray());
        out.close();
        return md5.toString();
    }

    private Activity openBarcodes(String first, String second) {
        Bundle bd = new Bundle();
        bd.putString("dir", folder.getRoot().getAbsolutePath());
        bd.putString("md5_one", first);
        bd.putString("md5_two", second);
        return Robolectric.buildActivity(BillBarCodeActivity.class, new Intent().putExtra("bd", bd)).setup().get();
    }

    private static Bitmap shown(Activity screen) throws InterruptedException {
        ImageView image = screen.findViewById(R.id.img_barcode);
        for (int i = 0; i < 250 && image.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return image.getDrawable() == null ? null : ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    @Test
    public void barcodeScreenShowsTheFirstCodeAndSwitchesToTheSecond() throws Exception {
        Activity screen = openBarcodes(saveBarcode(60, 20), saveBarcode(40, 40));
        Bitmap first = shown(screen);
        assertEquals(3.0, first.getWidth() / (double) first.getHeight(), 0.05);

        ((ImageView) screen.findViewById(R.id.img_barcode)).setImageDrawable(null);
        screen.findViewById(R.id.tv_change_barcode).performClick();
        Bitmap second = shown(screen);
        assertEquals(1.0, second.getWidth() / (double) second.getHeight(), 0.05);
    }

    @Test
    public void anAlteredCodeIsNotShownAndWithoutCodesTheScreenCloses() throws Exception {
        String md5 = saveBarcode(60, 20);
        FileOutputStream out = new FileOutputStream(new File(folder.getRoot(), md5 + ".jpg"), true);
        out.write(1);
        out.close();
        Activity screen = openBarcodes(md5, "");
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(((ImageView) screen.findViewById(R.id.img_barcode)).getDrawable());

        assertTrue(openBarcodes("0123", "4567").isFinishing());
    }

    @Test
    public void complaintCounterCountsWideCharactersAsOneAndTwoNarrowOnesAsOne() {
        Activity screen = Robolectric.buildActivity(GuideErrorCommentActivity.class).setup().get();
        TextView counter = screen.findViewById(R.id.tv_input_count);
        assertEquals("0/300", counter.getText().toString());

        EditText input = screen.findViewById(R.id.et_guide_error);
        input.setText("ab中c");
        assertEquals("3/300", counter.getText().toString());
        assertEquals(4, input.getSelectionStart());
    }

    @Test
    public void anOtherFeeAndItsReasonReachTheReturnedOrder() {
        OrderEntry order = new OrderEntry();
        order.setId(701);
        Activity screen = Robolectric.buildActivity(ExtraBillActivity.class,
                new Intent().putExtra(ZentafenConfig.ORDERDETAILS_ENTRY_KEY, (java.io.Serializable) order)).setup().visible().get();
        ((EditText) screen.findViewById(R.id.et_other_fee)).setText("15");
        ((EditText) screen.findViewById(R.id.et_other_fee_reason)).setText("洗车");
        Screens.tap(screen.findViewById(R.id.next));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        OrderEntry returned = (OrderEntry) shadowOf(screen).getResultIntent().getSerializableExtra(ZentafenConfig.ORDERDETAILS_ENTRY_KEY);
        assertEquals(15.0, returned.getOther_payment(), 0);
        assertEquals("洗车", returned.getOther_payment_reason());
    }
}
