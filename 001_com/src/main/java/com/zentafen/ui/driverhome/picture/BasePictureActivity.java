/*
 * Builds the shared media picker configuration and handles the camera permission result for picker
 * screens. Subclasses supply the selection limit and mode through the two abstract methods, and
 * can override getSelectedMedia so the picker starts with their current selection. config stays
 * null until configPicker runs, so it must be called before config is read. A granted result for
 * request code 2 calls the onCameraGranted hook, which does nothing here.
 */
package com.zentafen.ui.driverhome.picture;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.luck.picture.lib.model.FunctionConfig;
import com.yalantis.ucrop.entity.LocalMedia;
import com.zentafen.NewBaseActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePictureActivity extends NewBaseActivity {

    /**
     * These are private and assigned nowhere else in this class, so configPicker always passes
     * these same values.
     */
    private int mediaType = 1;
    private int copyMode = 0;
    private boolean enablePreview = true;
    private boolean previewVideo = true;
    private boolean enableCrop = false;

    /**
     * This is the column count of the picker's image grid; PictureActivity also uses it as the
     * grid adapter's maximum item count.
     */
    protected int spanCount = 4;

    private int cropWidth = 0;
    private int cropHeight = 0;
    private int compressWidth = 0;
    private int compressHeight = 0;

    protected FunctionConfig config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected abstract int getMaxSelectNum();

    protected abstract int getSelectMode();

    /**
     * A new config is built on each call, so the starting selection is whatever getSelectedMedia
     * returns at that moment.
     */
    protected void configPicker(){
        config = new FunctionConfig();
        config.setType(mediaType);
        config.setCopyMode(copyMode);
        config.setCompress(true);
        config.setEnablePixelCompress(true);
        config.setEnableQualityCompress(true);
        config.setMaxSelectNum(getMaxSelectNum());
        config.setSelectMode(getSelectMode());
        config.setShowCamera(false);
        config.setEnablePreview(enablePreview);
        config.setEnableCrop(enableCrop);
        config.setPreviewVideo(previewVideo);
        config.setRecordVideoDefinition(1);
        config.setRecordVideoSecond(60);
        config.setCropW(cropWidth);
        config.setCropH(cropHeight);
        config.setCheckNumMode(false);
        config.setCompressQuality(100);
        config.setImageSpanCount(spanCount);
        config.setSelectMedia(getSelectedMedia());
        config.setCompressFlag(2);
        config.setCompressW(compressWidth);
        config.setCompressH(compressHeight);

    }

    /**
     * By default the picker starts with a new empty list on each call.
     */
    public List<LocalMedia> getSelectedMedia(){
        return new ArrayList<>();
    }


    /**
     * Null throws a NullPointerException with no message; any other value comes back unchanged, so
     * the call can wrap an assignment.
     */
    public <T> T requireNonNull(T content) {
        if (content == null) throw new NullPointerException();
        return content;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 2 is handled and other codes are ignored. An empty grantResults array
        // counts as denied and shows the toast.
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onCameraGranted();
            } else {
                showToast("拍照权限已被拒绝");
            }
        }
    }

    protected void onCameraGranted(){

    }

}
