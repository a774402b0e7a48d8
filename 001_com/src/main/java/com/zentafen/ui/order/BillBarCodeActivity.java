/*
 * Shows one of two barcode images, each stored as a JPEG named by its MD5 value inside a directory
 * passed in the launching intent's "bd" bundle. initParams reads the directory and both MD5
 * values. initData wires the switch button and calls loadBarcode, which picks the barcode whose
 * file exists, preferring the first. showBarcode recomputes the file's MD5 and shows the image
 * only when it matches the expected value. The bitmap is decoded and scaled to screen width in an
 * AsyncTask. barcodeDir and currentBarcode are static, so every instance of this activity shares
 * them.
 */
package com.zentafen.ui.order;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentafen.NewBaseActivity;
import com.zentafen.R;
import com.zentafen.libs.utils.FileUtils;
import com.zentafen.libs.utils.PhoneUtils;
import com.zentafen.libs.utils.log.Log2;
import com.zentafen.utils.ToastUtils;

import java.io.File;

public class BillBarCodeActivity extends NewBaseActivity {

    private static final String TAG = "BillBarCodeActivity";
    //存储条形码的目录
    private static String barcodeDir;
    private TextView changeButton;
    /**
     * MD5 of the barcode on screen, also used as the file name stem. The switch button toggles it
     * between firstMd5 and secondMd5.
     */
    private static String currentBarcode;

    //第一个条形码的MD5值
    private String firstMd5;
    //第二个条形码的MD5值
    private String secondMd5;

    private ImageView barcodeImage;

    @Override
    public void initParams() {
        setContentView(R.layout.activity_bill_barcode_layout);
        Intent intent = getIntent();
        if (intent != null) {//初始化参数
            // All three values come from the same "bd" bundle, under the keys "dir", "md5_one" and
            // "md5_two".
            barcodeDir = intent.getBundleExtra("bd").getString("dir");
            firstMd5 = intent.getBundleExtra("bd").getString("md5_one");
            secondMd5 = intent.getBundleExtra("bd").getString("md5_two");
        }
    }

    @Override
    public void initView() {
        titleText.setText(getString(R.string.bill_barcode_title));
        // The back control is hidden, and the right-hand text becomes a close action that finishes
        // the activity.
        backLayout.setVisibility(View.GONE);
        nextText.setVisibility(View.VISIBLE);
        nextText.setText(getString(R.string.bill_barcode_close));
        nextText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        barcodeImage = (ImageView) findViewById(R.id.img_barcode);
        changeButton = (TextView) findViewById(R.id.tv_change_barcode);

        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击切换button
                if (currentBarcode.equals(firstMd5)) {
                    currentBarcode = secondMd5;
                } else {
                    currentBarcode = firstMd5;
                }
                if (!TextUtils.isEmpty(firstMd5) && !TextUtils.isEmpty(secondMd5)) {
                    showBarcode(currentBarcode);
                } else {
                    ToastUtils.showShort(BillBarCodeActivity.this, getString(R.string.bill_barcode_add));
                }
            }
        });
        loadBarcode();
    }

    /**
     * 加载条形码
     */
    private void loadBarcode() {
        // Without a directory no file can be located, so a toast is shown and the activity closes.
        if (TextUtils.isEmpty(barcodeDir)) {
            ToastUtils.showShort(BillBarCodeActivity.this, getString(R.string.bill_barcode_exist));
            finish();
        } else {
            //条形码图片是否存在
            File firstFile = new File(barcodeDir, firstMd5 + ".jpg");
            File secondFile = new File(barcodeDir, secondMd5 + ".jpg");
            // The first barcode wins when its file exists, and the second is only a fallback. When
            // neither file exists, a toast is shown and finish() is called.
            if (!firstFile.exists()) {
                if (!secondFile.exists()) {
                    ToastUtils.showShort(BillBarCodeActivity.this, getString(R.string.bill_barcode_exist));
                    finish();
                } else {
                    currentBarcode = secondMd5;
                }
            } else {
                currentBarcode = firstMd5;
            }
            showBarcode(currentBarcode);
        }
    }

    /**
     * 显示新的条形码
     */
    private void showBarcode(String currentBarcode) {
        // An empty name means nothing is shown and no message appears.
        if (TextUtils.isEmpty(currentBarcode)) {
            return;
        }
        if (TextUtils.isEmpty(barcodeDir)) {
            finish();
            return;
        }

        File barcode = new File(barcodeDir, currentBarcode + ".jpg");
        // A missing file shows the add-barcode toast instead of an image.
        if (!barcode.exists()) {
            ToastUtils.showShort(BillBarCodeActivity.this, getString(R.string.bill_barcode_add));
            return;
        }

        try {
            // The file's content hash must equal the name it was looked up by; a mismatch shows a
            // toast instead of the image. Any exception from hashing or from starting the load is
            // only logged.
            String md5 = FileUtils.computeMd5(barcode);
            if ((md5 != null) && md5.equals(currentBarcode)) {
                loadBarcodeImage(barcode.getAbsolutePath(), barcodeImage);
            } else {
                ToastUtils.showShort(BillBarCodeActivity.this, getString(R.string.bill_barcode_unsafe));
            }
        } catch (Exception e) {
            Log2.debug(e.getMessage());
        }
    }

    private void loadBarcodeImage(final String path, final ImageView imageView) {
        // Decoding and scaling run on the thread pool executor, so several loads may overlap. The
        // result is set on the view from onPostExecute, on the UI thread.
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected Bitmap doInBackground(Void... params) {
                return decodeBitmap(params);
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                showBitmap(result);
            }

            protected Bitmap decodeBitmap(Void... params) {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = false;
                    Bitmap bitmap = BitmapFactory.decodeFile(path, options);

                    // After a full decode, outWidth and outHeight hold the source image's pixel
                    // size.
                    final int width = options.outWidth;
                    final int height = options.outHeight;

                    //显示图片的宽高
                    if (bitmap == null) {
                        return null;
                    }
                    int screenWidth = PhoneUtils.getScreenWidth(BillBarCodeActivity.this);
                    // Scales to the screen width while keeping the aspect ratio. Example: a
                    // 600x200 image on a 1080-wide screen gives newHeight 360, and both scale
                    // factors are 1.8.
                    int newHeight = screenWidth * height / width;
                    //图片显示的宽高
                    float scaleWidth = (float) screenWidth / width;
                    float scaleHeight = (float) newHeight / height;

                    Matrix matrix = new Matrix();
                    matrix.postScale(scaleWidth, scaleHeight);

                    Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

                    return bm;
                } catch (Throwable e) {
                    // Catching Throwable means errors raised while decoding, including
                    // out-of-memory errors, end in a null result.
                    Log2.debug(TAG, "decode exception", e);
                }

                return null;
            }

            protected void showBitmap(Bitmap result) {
                super.onPostExecute(result);

                // A null bitmap leaves whatever the image view already shows.
                if (imageView != null && result != null) {
                    imageView.setImageBitmap(result);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
