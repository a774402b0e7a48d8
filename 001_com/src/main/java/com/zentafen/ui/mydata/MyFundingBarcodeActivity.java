/*
 * Shows two payment barcode slots filled from images the user picks, plus an optional wx barcode
 * whose image URL comes from a server reply. Clicking a slot opens an action sheet, then the
 * storage permission helper, then the picker. pictureSelectListener hands the first picked file to
 * showPickedBarcode, which crops the QR region on an io thread, copies the source into a private
 * folder named by its hash, stores that hash under a per-driver preference key and shows the crop
 * on the main thread. On start, loadBarcodes reads both stored hashes and redisplays cached files
 * whose content still matches their name. pickTarget is shared between the click handlers and the
 * picker callback, and a saved wx bitmap is drawn onto a white card written to the camera folder.
 */
package com.zentafen.ui.mydata;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.luck.picture.lib.model.b;
import com.yalantis.ucrop.entity.LocalMedia;
import com.zentafen.ConfigManager;
import com.zentafen.DriverConstants;
import com.zentafen.ZentafenApplication;
import com.zentafen.customview.ActionSheetDialog;
import com.zentafen.libs.utils.FileUtils;
import com.zentafen.libs.utils.LoadingDialogHelper;
import com.zentafen.libs.utils.PreferenceUtils;
import com.zentafen.oauth.NR;
import com.zentafen.permission.PermissionHelper;
import com.zentafen.ui.driverhome.picture.BasePictureActivity;
import com.zentafen.R;

import rx.functions.Func1;
import rx.Observable;
import rx.Subscriber;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的收款码
 *
 * 收款码有可能是图片也有可能是二维码
 */
public class MyFundingBarcodeActivity extends BasePictureActivity implements View.OnClickListener {
    /**
     * Built once at class load from external storage; saveBitmapToGallery writes into this folder
     * and then refers to the file only through wxPayBarcodePath.
     */
    public static final String cameraDirectory = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
    /**
     * Must match the folder and file name passed to FileUtils.saveBitmapAsJpeg, because the media
     * store insert and the scan broadcast read this path.
     */
    public static final String wxPayBarcodePath = cameraDirectory + "wx_pay_barcode.jpg";

    private FrameLayout fundingBarcodeOneLayout;
    private FrameLayout fundingBarcodeTwoLayout;
    private ImageView fundingBarcodeOneImage;
    private ImageView fundingBarcodeTwoImage;
    private TextView barcodeOneHint;
    private TextView barcodeTwoHint;
    private FrameLayout wxBarcodeLayout;
    private ImageView wxBarcodeImage;
    private TextView wxBarcodeSaveButton;
    private LinearLayout generateHintLayout;
    private ImageView generateDeleteButton;
    /**
     * Private cache folder for picked barcodes; each file is named by the hash of its content plus
     * .jpg, so the same image picked for both slots shares one file.
     */
    private String barcodeDir;

    /**
     * Slot the current pick is for: 1 or 2, and 0 before any pick; any other value makes the
     * picker callback ignore the result.
     */
    private int pickTarget = 0;
    /**
     * Kept from the last server reply so saveWxBarcode can load the image again when barcodeBitmap
     * is null.
     */
    private String barcodeUrl;
    /**
     * Set by the Glide callback in loadWxBarcode and cleared in onDestroy; saveWxBarcode draws
     * from it directly when present.
     */
    private Bitmap barcodeBitmap;

    /**
     * A null or empty list, or a null first item, ends the call without touching either slot.
     */
    private b.a_2 pictureSelectListener = new b.a_2() {
        @Override
        public void a(List<LocalMedia> list) {
            if (list == null) {
                return;
            }
            if (list.size() == 0) {
                return;
            }
            // Only the first item is used, which fits getMaxSelectNum returning 1.
            LocalMedia media = list.get(0);
            if (media == null) {
                return;
            }
            String filePath = media.getPath();
            String compressPath = media.getCompressPath();

            // The slot comes from pickTarget, which onItemUnchecked set before the picker opened.
            if (pickTarget == 1) {
                showPickedBarcode(filePath, fundingBarcodeOneImage, barcodeOneHint, fundingBarcodeOneLayout);
            } else if (pickTarget == 2) {
                showPickedBarcode(filePath, fundingBarcodeTwoImage, barcodeTwoHint, fundingBarcodeTwoLayout);
            }
        }
    };

    @Override
    public void setContentView() {//设置布局
        setContentView(R.layout.my_funding_barcode_activity);

        // The cache paths in isBarcodeFileValid, decodeAndCacheBarcode and deleteCachedBarcode all
        // start from barcodeDir, so it has to be set before loadBarcodes, called from initView,
        // reads any file.
        barcodeDir = getDir("funding_barcode", Context.MODE_PRIVATE).getAbsolutePath();
    }

    @Override
    public void initTitle() {//初始化标题相关
        // Hides the next button and the arrow and clears the back label, leaving only the title.
        nextText.setVisibility(View.INVISIBLE);
        backText.setText("");
        arrowsImage.setVisibility(View.INVISIBLE);
        titleText.setText("我的收款码");
    }

    @Override
    public void initView() {//初始化控件
        fundingBarcodeOneLayout = findViewById(R.id.fl_funding_barcode_one);
        fundingBarcodeTwoLayout = findViewById(R.id.fl_funding_barcode_two);
        wxBarcodeLayout = findViewById(R.id.fl_barcode_wx);
        wxBarcodeImage = findViewById(R.id.iv_barcode_wx);
        generateDeleteButton = findViewById(R.id.iv_barcode_generate_del);
        wxBarcodeSaveButton = findViewById(R.id.tv_barcode_wx_save);
        generateHintLayout = findViewById(R.id.ll_barcode_generate_hint);
        fundingBarcodeOneImage = findViewById(R.id.iv_funding_barcode_one);
        fundingBarcodeTwoImage = findViewById(R.id.iv_funding_barcode_two);
        barcodeOneHint = findViewById(R.id.tv_barcode_one);
        barcodeTwoHint = findViewById(R.id.tv_barcode_two);

        fundingBarcodeOneLayout.setOnClickListener(this);
        fundingBarcodeTwoLayout.setOnClickListener(this);
        wxBarcodeSaveButton.setOnClickListener(this);
        generateDeleteButton.setOnClickListener(this);

        // Both slot images stay hidden and their hints show until a bitmap arrives; the save
        // button stays invisible until the wx bitmap has loaded, so a save normally finds
        // barcodeBitmap set.
        fundingBarcodeOneImage.setVisibility(View.GONE);
        fundingBarcodeTwoImage.setVisibility(View.GONE);
        wxBarcodeSaveButton.setVisibility(View.INVISIBLE);
        wxBarcodeLayout.setVisibility(View.GONE);
        wxBarcodeImage.setVisibility(View.VISIBLE);

        adjustLayoutMargins();
        loadBarcodes();
    }

    /**
     * 动态调整布局的边距
     */
    private void adjustLayoutMargins() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int x = displayMetrics.widthPixels;
        int y = displayMetrics.heightPixels;
        double d = displayMetrics.density;
        // Two cells of 127.5 dp are taken from the screen width and the rest is split into three
        // gaps, of which only the outer left and right are set. Example: 1080 px at density 3
        // gives (1080 - 765) / 3 = 105 px.
        int margin = (int) ((x - d * 127.5 * 2) / 3);
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) fundingBarcodeOneLayout.getLayoutParams();
        layoutParams1.leftMargin = margin;
        fundingBarcodeOneLayout.setLayoutParams(layoutParams1);

        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) fundingBarcodeTwoLayout.getLayoutParams();
        layoutParams2.rightMargin = margin;
        fundingBarcodeTwoLayout.setLayoutParams(layoutParams2);
    }

    /**
     * 从本地和网络读取收款码
     */
    private void loadBarcodes() {
        // The first-load hint starts hidden and is shown only from loadWxBarcode once the wx
        // bitmap arrives.
        generateHintLayout.setVisibility(View.GONE);
        // With the flag off no request is made and the wx block stays hidden, so barcodeUrl and
        // barcodeBitmap remain null.
        if (ConfigManager.isWechatProgramEnabled()) {
            wxBarcodeLayout.setVisibility(View.VISIBLE);
            requestBarcodeUrl();
        } else {
            wxBarcodeLayout.setVisibility(View.GONE);
        }

        String userId = ZentafenApplication.getInstance().getDriverId();
        // Keys carry the driver id, so each driver has separate slots; a missing key yields an
        // empty string, which isBarcodeFileValid rejects.
        String barcodeOneMd5 = PreferenceUtils.getStringFromPrefs("com.zentafen", "funding_barcode_one_md5_" + userId, "");
        String barcodeTwoMd5 = PreferenceUtils.getStringFromPrefs("com.zentafen", "funding_barcode_two_md5_" + userId, "");
        loadCachedBarcode(barcodeOneMd5, fundingBarcodeOneImage, barcodeOneHint, fundingBarcodeOneLayout);
        loadCachedBarcode(barcodeTwoMd5, fundingBarcodeTwoImage, barcodeTwoHint, fundingBarcodeTwoLayout);
    }

    /**
     * 读取之前缓存的二维码
     */
    private void loadCachedBarcode(String md5, final ImageView imageView, final TextView hintView, final FrameLayout layout) {
        // The filter drops an empty, missing or altered cache entry, so nothing is emitted and the
        // slot keeps its hint; a valid file is cropped on an io thread and shown on the main
        // thread.
        Observable.just(md5).filter(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return isBarcodeFileValid(s);
            }
        }).flatMap(new Func1<String, Observable<Bitmap>>() {
            @Override
            public Observable<Bitmap> call(String s) {
                // cropQrCode returns null when the file cannot be decoded, and showBitmap below
                // returns early on null.
                return Observable.just(cropQrCode(new File(barcodeDir, s + ".jpg")));
            }
        }).subscribeOn(rx.schedulers.Schedulers.io())
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(new rx.functions.Action1() {
            @Override
            public void call(Object o) {
                showBitmap((Bitmap) o);
            }

            public void showBitmap(Bitmap bitmap) {
                if (bitmap == null || imageView == null) return;

                imageView.setVisibility(View.VISIBLE);
                imageView.setImageBitmap(bitmap);
                hintView.setVisibility(View.GONE);
                // The background is removed only once a bitmap is shown; without one the slot
                // keeps its background and hint.
                layout.setBackground(null);
            }
        });
    }

    /**
     * 判断md5对应的文件是否存在且内容未变
     */
    @NonNull
    private Boolean isBarcodeFileValid(String s) {
        // An empty hash stands for an unset slot and is never looked up.
        if (TextUtils.isEmpty(s)) return false;
        File md5File = new File(barcodeDir, s + ".jpg");
        if (!md5File.exists()) return false;
        try {
            // The stored hash doubles as the file name, so a recomputed value that differs means
            // the file changed on disk; such a file is deleted and every slot key pointing at it
            // is cleared.
            String md5 = FileUtils.computeMd5(md5File);
            if (md5 != null && md5.equals(s)) {
                return true;
            } else {
                deleteCachedBarcode(s);
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A hashing or read failure returns false but leaves the file and the preference in place,
        // so the next load tries again.
        return false;
    }

    /**
     * 弹出选择图片的对话框
     * @param target 选择哪个收款码，1-第一个，2-第二个
     */
    private void showPickDialog(final int target) {
        // The sheet has a single entry; the tapped text is compared with it, so any other text
        // only dismisses the dialog.
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this);
        final String selectFromAlbum = getString(R.string.photo_album_select);
        String[] actions = {selectFromAlbum };
        actionSheetDialog.showItems(actions, actions[0],
                new ActionSheetDialog.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(Dialog dialog, String text,
                                               int position, boolean isCheckImage) {
                        dialog.dismiss();
                        if (selectFromAlbum.equals(text)) {
                            // The permission helper gets a callback that opens the picker for the
                            // slot passed in here, not for the current pickTarget.
                            PermissionHelper.requestStoragePermission(MyFundingBarcodeActivity.this, () -> selectFromAlbum(target));
                        }
                    }

                    private void selectFromAlbum(int target) {
                        onItemUnchecked(target);
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                }, true
        ).show();
    }

    /**
     * 显示选择的收款码
     */
    private void showPickedBarcode(final String imagePath, final ImageView imageView, final TextView hintView, final FrameLayout layout) {
        // The slot is copied into a final local so the io work stores the hash under this pick's
        // slot even if pickTarget changes before it runs.
        final int target = pickTarget;
        Observable.just(imagePath).flatMap(new Func1<String, Observable<Bitmap>>() {
            @Override
            public Observable<Bitmap> call(String s) {
                // Crop, copy and preference write all run on the io thread; a null return, as when
                // hashing fails, leaves the slot unchanged.
                return Observable.just(decodeAndCacheBarcode(s, target));
            }
        }).subscribeOn(rx.schedulers.Schedulers.io())
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(new rx.functions.Action1() {
            @Override
            public void call(Object o) {
                showBitmap((Bitmap) o);
            }

            public void showBitmap(Bitmap bitmap) {
                if (bitmap == null || imageView == null) return;

                imageView.setVisibility(View.VISIBLE);
                imageView.setImageBitmap(bitmap);
                hintView.setVisibility(View.GONE);
                layout.setBackground(null);
            }
        });
    }

    /**
     * 截取选择的收款码并且缓存
     */
    @NonNull
    private Bitmap decodeAndCacheBarcode(String imagePath, int target) {
        File barcodeFile = new File(imagePath);
        Bitmap bitmap = null;
        try {
            // The hash is taken from the source before copying and becomes both the cache file
            // name and the preference value.
            String md5 = FileUtils.computeMd5(barcodeFile);
            String userId = ZentafenApplication.getInstance().getDriverId();
            // Cropping reads the source file, so the bitmap exists before the copy; if the copy
            // throws, the crop is still returned and shown but not stored.
            bitmap = cropQrCode(barcodeFile);
            FileUtils.copyFileOverwrite(barcodeFile, new File(barcodeDir, md5 + ".jpg"), true);

            // target is the slot captured when the image was picked. The
            // preference is written only after the copy succeeded, because an IOException skips
            // it. The slot then keeps its previous hash.
            if (target == 1) {
                PreferenceUtils.putStringInPrefs("com.zentafen", "funding_barcode_one_md5_" + userId, md5);
            } else if (target == 2) {
                PreferenceUtils.putStringInPrefs("com.zentafen", "funding_barcode_two_md5_" + userId, md5);
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Can be null despite the annotation: a hashing failure throws before bitmap is assigned.
        return bitmap;
    }

    /**
     * Called from the permission callback in showPickDialog with slot 1 or 2.
     */
    public void onItemUnchecked(int selectTarget) {//选择图片
        // The slot must be recorded before the picker opens, because the callback and
        // showPickedBarcode both read pickTarget.
        pickTarget = selectTarget;
        configPicker();
        b.a(config);
        b.a().a(this, pictureSelectListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        barcodeBitmap = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_funding_barcode_one:
                showPickDialog(1);
                break;

            case R.id.fl_funding_barcode_two:
                showPickDialog(2);
                break;

            // Only hides the hint; the preference set in loadWxBarcode already keeps it from
            // showing on later loads.
            case R.id.iv_barcode_generate_del:
                generateHintLayout.setVisibility(View.GONE);
                break;

            case R.id.tv_barcode_wx_save:
                saveWxBarcode();
                break;

            default:
                break;
        }
    }

    @Override
    protected int getSelectMode() {
        return 2;
    }

    @Override
    protected int getMaxSelectNum() {
        return 1;
    }

    private void loadWxBarcode(String barcodeUrl) {
        // Stored before loading so a save can fetch the image again if the bitmap is not held yet.
        this.barcodeUrl = barcodeUrl;
        try {
            Glide.with(this)
                    .load(barcodeUrl)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>(){
                        @Override public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> target) {//设置显示微信收款码
                            final Bitmap bitmap = resource;
                            barcodeBitmap = bitmap;
                            wxBarcodeImage.setImageBitmap(bitmap);
                            wxBarcodeSaveButton.setVisibility(View.VISIBLE);

                            // The hint shows only while this flag is still false, and the flag is
                            // then set true, so it appears on the first successful load only.
                            if (PreferenceUtils.getBooleanFromPrefs("user_login_out", "is_barcode_generate_hint", false)) {
                                generateHintLayout.setVisibility(View.GONE);
                            } else {
                                generateHintLayout.setVisibility(View.VISIBLE);
                            }
                            PreferenceUtils.putBooleanInPrefs("user_login_out", "is_barcode_generate_hint", true);
                        }
                    });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private void saveWxBarcode() {
        // Without a held bitmap the image is loaded from barcodeUrl again and saved from the
        // callback; the IllegalArgumentException catch covers only errors thrown while starting
        // that load.
        if (barcodeBitmap != null) {
            saveBitmapToGallery(barcodeBitmap);
        } else {
            try {
                Glide.with(this)
                        .load(barcodeUrl)
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>() {
                            @Override public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> target) {
                                saveDownloadedBarcode(resource, target);
                            }

                            public void saveDownloadedBarcode(Bitmap bitmap, GlideAnimation<? super Bitmap> target) {
                                saveBitmapToGallery(bitmap);
                            }
                        });
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    private void saveBitmapToGallery(final Bitmap bitmap) {
        // The card is drawn, written and inserted on an io thread; one true or false then reaches
        // the main thread, and only true leads to the toast and the scan broadcast.
        Observable.create(new Observable.OnSubscribe() {
            @Override public void call(Object o) {
                writeBarcodeToGallery((Subscriber) o);
            }

            public void writeBarcodeToGallery(Subscriber<? super Boolean> subscriber) {
                boolean succ = FileUtils.saveBitmapAsJpeg(
                        drawBarcodeCard(ContextCompat.getColor(MyFundingBarcodeActivity.this, R.color.cor323232), 28f, getString(R.string.barcode_pay_hint), bitmap),
                        cameraDirectory,
                        "wx_pay_barcode.jpg"
                );
                try {
                    if (succ) {
                        // insertImage reads the written file from wxPayBarcodePath; a
                        // FileNotFoundException here turns the result into false even though the
                        // write reported success.
                        MediaStore.Images.Media.insertImage(getContentResolver(), wxPayBarcodePath, "wx_pay_barcode.jpg", null);
                        subscriber.onNext(true);
                    } else {
                        subscriber.onNext(false);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    subscriber.onNext(false);
                }
                // Completion follows the single onNext from either branch.
                subscriber.onCompleted();
            }
        }).subscribeOn(rx.schedulers.Schedulers.io())
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(new rx.functions.Action1() {
            @Override
            public void call(Object o) {
                handleSaveResult((Boolean) o);
            }

            public void handleSaveResult(Boolean succ) {
                if (succ) {
                    showSaveToast();
                    // The scan broadcast points at the same fixed path the card was written to.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(new File(wxPayBarcodePath));
                    intent.setData(uri);
                    MyFundingBarcodeActivity.this.sendBroadcast(intent);
                }
            }
        });
    }

    private void deleteCachedBarcode(String md5) {
        SharedPreferences pref = PreferenceUtils.getPreferences("com.zentafen");
        String barcodeFileName = md5;
        // An empty name means there is nothing to delete.
        if (TextUtils.isEmpty(barcodeFileName)) return;

        File barcodeFileWithMd5 = new File(barcodeDir, barcodeFileName + ".jpg");
        FileUtils.deleteRecursively(barcodeFileWithMd5);
        String userId = ZentafenApplication.getInstance().getDriverId();
        // Both slots are checked because the same image picked twice shares one hash; each
        // matching key is reset to empty so loadBarcodes treats that slot as unset.
        if (md5.equals(pref.getString("funding_barcode_one_md5_" + userId, ""))) {
            PreferenceUtils.putStringApply(pref, "funding_barcode_one_md5_" + userId, "");
        }
        if (md5.equals(pref.getString("funding_barcode_two_md5_" + userId, ""))) {
            PreferenceUtils.putStringApply(pref, "funding_barcode_two_md5_" + userId, "");
        }
    }

    /**
     * 截取图片中的二维码
     */
    private Bitmap cropQrCode(File barcodeFile) {
        // Returns null for a missing or undecodable file, the cropped QR region when decoding
        // finds one, and the downsampled full image otherwise.
        if (!barcodeFile.exists()) return null;

        Bitmap bitmap;
        BinaryBitmap bin;
        QRCodeReader reader;
        try {
            String barcodeFilePath = barcodeFile.getAbsolutePath();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode reads only the dimensions, used to choose a sample size before any
            // pixels are loaded.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(barcodeFilePath, options);
            int width = options.outWidth;
            int height = options.outHeight;
            int inSampleSize = 1;
            // The sample size doubles while height is above 640 and width above 480. Example: 3000
            // by 4000 halves to 1500 by 2000, 750 by 1000, then 375 by 500, stopping with
            // inSampleSize 8.
            while (height > 640 && width > 480) {
                height >>>= 1;
                width >>>= 1;
                inSampleSize <<= 1;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = inSampleSize;
            bitmap = BitmapFactory.decodeFile(barcodeFilePath, options);
            if (bitmap == null) return null;
            width = bitmap.getWidth();
            height = bitmap.getHeight();
            // Every pixel of the downsampled bitmap is copied into an int array for the luminance
            // source; any Throwable up to here, including running out of memory, returns null.
            int[] pix = new int[width * height];
            bitmap.getPixels(pix, 0, width, 0, 0, width, height);
            RGBLuminanceSource source = new RGBLuminanceSource(width, height, pix);
            bin = new BinaryBitmap(new HybridBinarizer(source));

            reader = new QRCodeReader();
        } catch (Throwable t) {
            return null;
        }
        try {
            com.google.zxing.Result result = reader.decode(bin);
            // The box starts 20 px left of and above result point 1 and spans point 1 to point 2
            // across and point 1 to point 0 down, plus 40 px. Example: points 0, 1, 2 at
            // (100,420), (100,120), (400,120) give x 80, y 100 and a 340 by 340 crop.
            ResultPoint bottomLeftPoint = result.getResultPoints()[1];
            ResultPoint topLeftPoint = result.getResultPoints()[0];
            ResultPoint bottomRightPoint = result.getResultPoints()[2];
            // The box is clamped to the bitmap on every side, so a padded box that runs past the
            // right or bottom edge is cut at that edge.
            int x = Math.max(Math.round(bottomLeftPoint.getX()) - 20, 0);
            int y = Math.max(Math.round(bottomLeftPoint.getY()) - 20, 0);
            Bitmap updateBitmap = Bitmap.createBitmap(bitmap, x, y,
                    Math.min(Math.round(bottomRightPoint.getX() - bottomLeftPoint.getX()) + 40, bitmap.getWidth() - x),
                    Math.min(Math.round(topLeftPoint.getY() - bottomLeftPoint.getY()) + 40, bitmap.getHeight() - y)
            );
            // createBitmap can return the source bitmap itself, so the source is recycled only
            // when a new bitmap was made.
            if (updateBitmap != bitmap) {
                bitmap.recycle();
            }
            return updateBitmap;
        } catch (Throwable t) {
            // 识别不到二维码时返回原图
            return bitmap;
        }
    }

    private void requestBarcodeUrl() {
        // The loading dialog shown here is dismissed in both callbacks below.
        LoadingDialogHelper.showLoading(this);
        NR<JSONObject> jsonRequest = new NR<JSONObject>(new TypeReference<JSONObject>(){}) {
            @Override
            public void onResultWithBody(JSONObject jsonObject, String s) {
                LoadingDialogHelper.dismissLoading();
                try {
                    // Both the outer code and ret_code inside msg must be 200; an outer code other
                    // than 200 ends with no toast, while a bad ret_code shows the load error.
                    int resCode = jsonObject.optInt("code", 0);
                    if (resCode == 200) {
                        // If msg or result is absent the opt call returns null and the next
                        // dereference throws, which the catch turns into the load error toast.
                        JSONObject res = jsonObject.optJSONObject("msg");
                        int retCode = res.optInt("ret_code");
                        String retMessage = res.optString("ret_msg");
                        if (retCode == 200) {
                            JSONObject result = res.optJSONObject("result");
                            String imgUrl = result.optString("imgUrl");
                            MyFundingBarcodeActivity.this.loadWxBarcode(imgUrl);
                        } else {
                            MyFundingBarcodeActivity.this.showToast(MyFundingBarcodeActivity.this.getResources().getString(R.string.barcode_load_err));
                        }
                    }
                } catch (Exception e) {
                    MyFundingBarcodeActivity.this.showToast(MyFundingBarcodeActivity.this.getResources().getString(R.string.barcode_load_err));
                }
            }

            @Override
            public void onErrorWithMessage(String s) {
                LoadingDialogHelper.dismissLoading();
                MyFundingBarcodeActivity.this.showToast(MyFundingBarcodeActivity.this.getResources().getString(R.string.net_error));
            }
        };
        jsonRequest.setUrl(DriverConstants.getWechatCodeUrl).setMethod(NR.Method.GET).start();
    }

    private void showSaveToast() {
        // A custom centred toast, shown only after a successful save.
        View saveToastView = getLayoutInflater().inflate(R.layout.layout_toast_photo, null);
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(saveToastView);
        toast.show();
    }

    public Bitmap drawBarcodeCard(int color, float textSize, String payHint, Bitmap barcode) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int x = displayMetrics.widthPixels;
        int y = displayMetrics.heightPixels;
        //屏幕密度
        float density = displayMetrics.density;
        //计算微信收款码区域高度和边距
        int dim_wx_barcode_block_height = (int) (509 * density);
        float dim_wx_barcode_top_margin = 116.5f * density;
        float dim_wx_barcode_bottom_margin = 21.5f * density;
        float dim_wx_barcode_height = 276f * density;

        Paint paint = new Paint();
        paint.setColor(0xffffffff);

        Bitmap barcodeCard = Bitmap.createBitmap(x, dim_wx_barcode_block_height, barcode.getConfig());
        Canvas canvas = new Canvas(barcodeCard);
        int barcodeScalingWidth = barcode.getWidth();
        int barcodeScalingHeight = barcode.getHeight();
        // A newly created bitmap starts transparent, so the white fill has to be drawn before the
        // barcode.
        canvas.drawRect(0, 0, x, dim_wx_barcode_block_height, paint);

        Matrix matrix = new Matrix();
        // The scale comes from the height alone and is applied to both axes, and the horizontal
        // offset assumes a 276 dp square; a 340 px tall crop at density 3 scales by about 2.44.
        float mScale = dim_wx_barcode_height / barcodeScalingHeight;
        matrix.setScale(mScale, mScale);
        matrix.postTranslate((x - dim_wx_barcode_height) / 2, dim_wx_barcode_top_margin);
        canvas.drawBitmap(barcode, matrix, paint);

        //绘制文字
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(textSize * density);
        paint.setColor(color);
        paint.setStrokeWidth(3f);
        paint.setDither(true);
        paint.setAntiAlias(true);

        //计算文字区域
        Rect textRegion = new Rect();
        String text = payHint;
        // The bounds give the width used for centring and the height used for the baseline.
        paint.getTextBounds(text, 0, text.length(), textRegion);
        int textRegionWidth = textRegion.width();
        int textRegionHeight = textRegion.height();

        // The baseline sits below the barcode and the bottom margin plus half the text height; the
        // x start is half the screen width minus half the text width, both in integer division.
        canvas.drawText(text, x / 2 - textRegionWidth / 2, dim_wx_barcode_top_margin + dim_wx_barcode_height + dim_wx_barcode_bottom_margin + textRegionHeight / 2f, paint);
        return barcodeCard;
    }
}
