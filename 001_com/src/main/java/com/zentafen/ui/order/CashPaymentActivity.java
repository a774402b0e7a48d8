/*
 * Shows a driver the cash amount due on an order and up to two stored payment QR images, then
 * marks the order settled once the driver confirms receipt. initExtras reads the extras written by
 * start() and closes the screen when the order id is empty or matches no order. It then has
 * loadBarcodes build the image path list and decode each image off the main thread. A decoded
 * image is shown and its label text is set, and that text is what later lets a panel tap open the
 * full-size popup. Confirming, either directly when offlinePay is 1 or through a dialog otherwise,
 * sets the order's balance status to settled, saves it and opens the passenger comment screen.
 */
package com.zentafen.ui.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zentafen.DriverConstants;
import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenApplication;
import com.zentafen.biz.order.OrderManager;
import com.zentafen.libs.utils.FileUtils;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.PreferenceUtils;
import com.zentafen.libs.utils.ServerRequester;
import com.zentafen.model.OrderBalanceStatus;
import com.zentafen.model.OrderEntry;
import com.zentafen.ui.order.view.CashPaymentPopup;
import com.zentafen.ui.view.WebAlertDialog;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Implements CashPaymentPopup.DismissListener so that onDismiss can drop the popup reference.
 */
public class CashPaymentActivity extends NewBaseActivity implements CashPaymentPopup.DismissListener {

    @BindView(R.id.linear_cash_qr_code1)
    RelativeLayout linear_cash_qr_code1;
    @BindView(R.id.linear_cash_qr_code2)
    RelativeLayout linear_cash_qr_code2;
    @BindView(R.id.button_confirm)
    Button button_confirm;

    @BindView(R.id.image_qr_code1)
    ImageView image_qr_code1;
    @BindView(R.id.image_qr_code2)
    ImageView image_qr_code2;

    @BindView(R.id.text_qr_code_1)
    TextView text_qr_code_1;
    @BindView(R.id.text_qr_code_2)
    TextView text_qr_code_2;
    @BindView(R.id.text_cash_amount)
    TextView text_cash_amount;
    @BindView(R.id.ll_loading_container)
    View llLoadingContainer;

    private String TAG = CashPaymentActivity.class.getSimpleName();


    /**
     * Holds paths in first-then-second hash order and skips empty hashes, so it can have zero, one
     * or two entries; it is handed whole to each new popup.
     */
    private List<String> imagePaths;

    private CashPaymentPopup popup;

    private String orderId;

    private String cashAmount;

    /**
     * A value of 1 skips the confirm dialog; any other value, including the default 0 when the
     * extra is absent, shows it.
     */
    private int offlinePay;

    // 现金支付确认dialog
    private Dialog confirmDialog;
    /**
     * Non-null whenever initExtras returns without finishing, which confirmReceived relies on when
     * it sets the status.
     */
    private OrderEntry order;
    /**
     * Absolute path of the app-private directory where each QR image is stored as <hash>.jpg.
     */
    private String barcodeDir;


    @Override
    public void initParams() {
        // The bound view fields stay null until ButterKnife.bind has run against this layout.
        setContentView(R.layout.activity_cash_payment);
        ButterKnife.bind(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallows the hardware back key so the driver cannot leave the payment screen with it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initView() {
        titleText.setText("现金收款");
    }

    @Override
    public void initExtras(Bundle extras) {
        super.initExtras(extras);
        // Hides the title-bar back control to match the swallowed back key.
        backLayout.setVisibility(View.GONE);
        imagePaths = new ArrayList<>();
        // getDir creates the private directory if it does not exist yet.
        barcodeDir = getDir("funding_barcode", Context.MODE_PRIVATE).getAbsolutePath();

        Intent intent = getIntent();
        if (intent != null) {
            orderId = intent.getStringExtra("orderId");
            cashAmount = intent.getStringExtra("cashAmount");
            offlinePay = intent.getIntExtra("offlinePay", 0);

        }

        if (PhoneUtils.isAnyEmpty(orderId)) {
            //当orderId为空时,无数据进行处理
            finish();
            return;
        }

        // An order number with no matching order also closes the screen, so no later step ever
        // sees a null order.
        order = OrderManager.getInstance().findOrderByNo(orderId);
        if (order == null) {
            finish();
            return;
        }

        ServerRequester.getInstance().requestStatByMode(context, false);

        text_cash_amount.setText(cashAmount);

        // Runs last because it needs barcodeDir and imagePaths, which were set up above.
        loadBarcodes();

    }

    /**
     * The hash keys end in the current driver id, so each driver reads only their own two images.
     * Each hash goes through addImagePath and loadQrCode; an empty hash adds no path and is
     * dropped by the filter in loadQrCode.
     */
    public void loadBarcodes() {
        String userId = ZentafenApplication.getInstance().getDriverId();
        String md51 = PreferenceUtils.getStringFromPrefs("com.zentafen", "funding_barcode_one_md5_" + userId, "");
        String md52 = PreferenceUtils.getStringFromPrefs("com.zentafen", "funding_barcode_two_md5_" + userId, "");

        addImagePath(md51);
        addImagePath(md52);

        loadQrCode(md51, 0);
        loadQrCode(md52, 1);
    }

    private void addImagePath(String md5) {
        // A null or empty hash means no image was stored for that slot.
        if (md5 == null || md5.equals("")) return;
        String patch = barcodeDir + File.separator + md5 + ".jpg";
        imagePaths.add(patch);
    }

    /**
     * A QR panel tap opens the popup only when its label equals the string resource that
     * showQrCode sets after a successful decode; any other label text gives the set-up-first toast
     * instead.
     */
    @OnClick({R.id.linear_cash_qr_code1, R.id.linear_cash_qr_code2, R.id.button_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.linear_cash_qr_code1:
                if (text_qr_code_1.getText().toString().equals(getText(R.string.cash_payment_qr_code_1))) {
                    showPopup(0);
                } else {
                    showToast("请先设置二维码");
                }
                break;
            case R.id.linear_cash_qr_code2:
                if (text_qr_code_2.getText().toString().equals(getText(R.string.cash_payment_qr_code_2))) {
                    showPopup(1);
                } else {
                    showToast("请先设置二维码");
                }
                break;

            case R.id.button_confirm:
                if (offlinePay == 1) {
                    confirmReceived();
                } else {
                    showConfirmDialog();
                }
                break;
        }
    }

    /**
     * Builds a new popup on each call with the current paths and the tapped index, so the field
     * always refers to the latest popup.
     */
    private void showPopup(int show_index) {
        popup = new CashPaymentPopup(this, imagePaths, show_index);
        if (popup.isShowing()) {
            popup.dismiss();
        } else {
            popup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Builds the dialog once and reuses it afterwards. The positive button runs confirmReceived;
     * the negative button only dismisses.
     */
    private void showConfirmDialog() {
        if (confirmDialog == null) {
            WebAlertDialog.Builder builder = new WebAlertDialog.Builder(this);
            builder.setTitle("确认收款");
            builder.setMessage((CharSequence) "请您确认已经收到车费，造成未付款或其他损失后果由您自己承担");
            builder.setPositiveButton("已收到车费", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    confirmReceived();
                }
            });
            builder.setNegativeButton("未收到车费", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            confirmDialog = builder.create();
        }
        confirmDialog.show();
    }

    /**
     * Logs the click through onViewAdded with element type 3, then dismisses the dialog if it was
     * built. The status is set before persistOrder so that the saved copy is already settled, and
     * navigation comes last.
     */
    private void confirmReceived() {
        onViewAdded(3, R.id.button_confirm);
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        order.setB_status(OrderBalanceStatus.SETTLEMENTED.getValue());
        persistOrder(order, context);
        navigateToComment(order);
    }


    /**
     * Copies the order's user, destination, blacklist and pay-method fields into extras for
     * PassengerCommentActivity. It then finishes this screen so that going back from the comment
     * screen does not return here.
     */
    public void navigateToComment(OrderEntry order) {
        if (order != null) {
            Intent intent = new Intent(this, PassengerCommentActivity.class);

            intent.putExtra(DriverConstants.comeToOrderDetailsKey,
                    DriverConstants.distanceTimeDetailKey);

            intent.putExtra("user", order.getUser());
            intent.putExtra("order_id", order.getId());
            intent.putExtra("in_blacklist", order.getIn_blacklist());
            intent.putExtra("isFromPaySuccessPage", true);
            intent.putExtra("merchant_free_ride_order",
                    order.getMerchant_free_ride_order());
            intent.putExtra("free_ride_dest_lat", order.getFree_ride_dest_lat());
            intent.putExtra("free_ride_dest_lng", order.getFree_ride_dest_lng());
            intent.putExtra("position_end_lat", order.getPosition_end_lat());
            intent.putExtra("position_end_lng", order.getPosition_end_lng());

            intent.putExtra("withdraw", order.getUser_pay_method());
            intent.putExtra("withdraw_icon_url", order.getUser_pay_method_icon());
            intent.putExtra("has_withdraw_compensation", order.getHas_withdraw_compensation());

            startActivity(intent);
            finish();
        }
    }


    /**
     * A null bitmap leaves the panel unchanged, and indexes other than 0 and 1 are ignored. The
     * label text set here is the value onViewClicked compares against.
     */
    public void showQrCode(final Bitmap bitmap, final int index) {
        if (bitmap != null) {
            if (index == 0) {
                image_qr_code1.setImageBitmap(bitmap);
                text_qr_code_1.setText(R.string.cash_payment_qr_code_1);
            } else if (index == 1) {
                image_qr_code2.setImageBitmap(bitmap);
                text_qr_code_2.setText(R.string.cash_payment_qr_code_2);
            }
        }
    }

    /**
     * The filter emits nothing for an empty, missing or hash-mismatched file. Otherwise decoding
     * runs on the io scheduler, and the result, which may be null when decoding fails, is
     * delivered to showQrCode on the main thread.
     */
    public void loadQrCode(final String md5_str, final int index) {

        Observable.just(md5_str).filter(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String md5_str) {
                return isQrFileValid(md5_str);
            }
        }).flatMap(new Func1<String, Observable<Bitmap>>() {
            @Override
            public Observable<Bitmap> call(String md5_str) {
                Bitmap bitmap = decodeQrCode(new File(barcodeDir, md5_str + ".jpg"));
                return Observable.just(bitmap);

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {

            @Override
            public void call(Object o) {
                showBitmap((Bitmap) o);
            }

            public void showBitmap(Bitmap bitmap) {
                showQrCode(bitmap, index);
            }
        });

    }

    /**
     * The order is written through OrderManager.saveOrder.
     */
    private void persistOrder(OrderEntry orderDB, Context context) {
        OrderManager.getInstance().saveOrder(orderDB);
    }

    /**
     * 解析二维码
     */
    private Bitmap decodeQrCode(File file) {
        // A missing file gives null, and showQrCode then leaves its panel untouched.
        if (!file.exists()) {
            return null;
        }
        Bitmap qrBitmap;
        try {
            String path = file.getAbsolutePath();
            // Target bounds used by the downsampling loop below.
            int w = 480;
            int h = 640;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // This first pass reads only the image dimensions and allocates no pixels.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            int width = opts.outWidth;
            int height = opts.outHeight;
            int scale = 1;
            // Halves both sides while both still exceed the target. For example, 2000x3000 gives
            // 1000x1500 with scale 2, then 500x750 with scale 4, then 250x375 with scale 8, and
            // the loop stops there because 375 is not above 640.
            while (height > h && width > w) {
                height = height >>> 1;
                width = width >>> 1;
                scale = scale << 1;
            }
            // The second pass decodes real pixels at the power-of-two sample size found above.
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = scale;
            qrBitmap = BitmapFactory.decodeFile(path, opts);
            // A file that cannot be decoded as an image yields null.
            if (qrBitmap == null) {
                return null;
            }
            // DO decoding
            int qrWidth = qrBitmap.getWidth();
            int qrHeight = qrBitmap.getHeight();
            int qrSize = qrWidth * qrHeight;
            // ARGB pixels read row by row, with the stride equal to the width, feed the ZXing
            // luminance source.
            int[] qrPixels = new int[qrSize];
            qrBitmap.getPixels(qrPixels, 0, qrWidth, 0, 0, qrWidth, qrHeight);
            RGBLuminanceSource source = new RGBLuminanceSource(qrWidth, qrHeight, qrPixels);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            QRCodeReader reader = new QRCodeReader();

            try {
                // If no QR code is found or the crop throws, the inner catch keeps the downsampled
                // but uncropped bitmap as the result.
                Result result = reader.decode(bitmap);
                // Crops around the QR corner points with a 20 px margin. Point 1 is the top-left
                // origin, point 2 gives the width and point 0 gives the height. Both spans get 40
                // px added and are capped so the crop stays inside the bitmap.
                ResultPoint a = result.getResultPoints()[1];
                ResultPoint b = result.getResultPoints()[0];
                ResultPoint c = result.getResultPoints()[2];
                int x1 = Math.max(Math.round(a.getX()) - 20, 0);
                int y1 = Math.max(Math.round(a.getY()) - 20, 0);
                int x2 = Math.min(Math.round(c.getX() - a.getX()) + 40, qrBitmap.getWidth() - x1);
                int y2 = Math.min(Math.round(b.getY() - a.getY()) + 40, qrBitmap.getHeight() - y1);
                Bitmap dst = Bitmap.createBitmap(qrBitmap, x1, y1, x2, y2);
                // createBitmap can return the source itself when the crop covers the whole bitmap,
                // so the source is recycled only when a distinct copy was made.
                if (dst != qrBitmap) {
                    qrBitmap.recycle();
                    qrBitmap = dst;
                }
            } catch (Throwable ignored) {
            }
        } catch (Throwable ignored) {
            // Any failure before the QR step, including an out-of-memory error, returns null.
            return null;
        }
        return qrBitmap;
    }

    @NonNull
    private Boolean isQrFileValid(String md5_str) {
        if (TextUtils.isEmpty(md5_str)) {
            return false;
        }
        File file = new File(barcodeDir, md5_str + ".jpg");
        if (!file.exists()) {
            return false;
        }
        //校验文件
        try {
            String file_md5 = FileUtils.computeMd5(file);
            if (file_md5 == null || !file_md5.equals(md5_str)) {
                clearStaleMd5(md5_str);
                return false;
            }
            return true;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads the preference stored under the hash itself as the key. When it names a file,
     * <name>.jpg in barcodeDir is deleted and the entry is blanked with an asynchronous apply; an
     * empty value does nothing.
     */
    private void clearStaleMd5(String md5_str) {
        SharedPreferences prefs = PreferenceUtils.getPreferences("com.zentafen");
        String deleteName = prefs.getString(md5_str, "");
        if (TextUtils.isEmpty(deleteName)) {
            return;
        }
        FileUtils.deleteRecursively(new File(barcodeDir, deleteName + ".jpg"));
        PreferenceUtils.putStringApply(prefs, md5_str, "");
    }

    @Override
    public void onDismiss() {
        if (popup != null) {
            popup = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (popup != null && popup.isShowing()) {
            popup.release();
            try {
                popup.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
    }

    /**
     * Writes the three extras that initExtras reads. FLAG_ACTIVITY_NEW_TASK is added because
     * Android requires it when starting an activity from a non-Activity context.
     */
    public static void start(Context context, String orderId, String cashAmount, int offlinePay) {
        Intent intent = new Intent();
        intent.setClass(context, CashPaymentActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("cashAmount", cashAmount);
        intent.putExtra("offlinePay", offlinePay);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onViewAdded(int element_type, @IdRes int view_id) {
        super.onViewAdded(element_type, view_id);
        if (element_type == 3) {
            if (view_id == R.id.button_confirm) {
                PhoneUtils.sendUmengEvent(this, "Service_receipt_confirm_click");
            }
        }
    }
}
