// Stand-in for PictureSelector 1.x's PictureConfig (obfuscated model.b): no gallery or camera here, so a pick adds nothing.
package com.luck.picture.lib.model;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.yalantis.ucrop.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class b {

    /** OnSelectResultCallback */
    public interface a_2 {
        /** onSelectSuccess */
        void a(List<LocalMedia> list);
    }

    private static final b INSTANCE = new b();
    private static FunctionConfig config = new FunctionConfig();

    private final Handler handler = new Handler(Looper.getMainLooper());

    /** init */
    public static void a(FunctionConfig functionConfig) {
        config = functionConfig == null ? new FunctionConfig() : functionConfig;
    }

    /** getInstance */
    public static b a() {
        return INSTANCE;
    }

    /**
     * openPhoto: there is no gallery to browse, so the pick confirms the selection the config was
     * given (at most the max number), with nothing added.
     */
    public void a(Context context, final a_2 callback) {
        List<LocalMedia> selected = new ArrayList<>(config.getSelectMedia());
        int max = config.getMaxSelectNum();
        if (max > 0 && selected.size() > max) {
            selected = new ArrayList<>(selected.subList(0, max));
        }
        deliver(callback, selected);
    }

    /** startOpenCamera: there is no camera, so no photo is taken. */
    public void b(Context context, a_2 callback) {
        deliver(callback, new ArrayList<LocalMedia>());
    }

    private void deliver(final a_2 callback, final List<LocalMedia> list) {
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.a(list);
            }
        });
    }

    /** externalPicturePreview: shows the picked image full screen until it is tapped. */
    public void a(Context context, int position, List<LocalMedia> medias) {
        if (!(context instanceof Activity) || medias == null || position < 0 || position >= medias.size()) {
            return;
        }
        LocalMedia media = medias.get(position);
        String path = media.isCompressed() ? media.getCompressPath() : media.isCut() ? media.getCutPath() : media.getPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        options.inSampleSize = 1;
        while (screenWidth > 0 && options.outWidth / (options.inSampleSize * 2) >= screenWidth) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(BitmapFactory.decodeFile(path, options));
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
