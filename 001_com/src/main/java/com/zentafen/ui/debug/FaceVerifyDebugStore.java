/*
 * Lazily created singleton that reads a face-verification name and id from DebugPrefs, keyed by
 * string resources. Both getters fall back to an empty string.
 */
package com.zentafen.ui.debug;

import android.content.Context;

import com.zentafen.R;
import com.zentafen.ui.dev.util.DebugPrefs;

public class FaceVerifyDebugStore {

    private static FaceVerifyDebugStore instance;

    /**
     * The first caller's Context is kept, and contexts passed on later calls are ignored.
     */
    public static final FaceVerifyDebugStore getInstance(Context context) {
        if (instance == null) {
            instance = new FaceVerifyDebugStore(context);
        }

        return instance;
    }

    private Context context;

    private FaceVerifyDebugStore(Context context) {
        this.context = context;
    }

    public String getFaceVerifyName() {
        return DebugPrefs.getString(context, context.getResources().getString(R.string.debug_face_verify_name), "");
    }

    public String getFaceVerifyId() {
        return DebugPrefs.getString(context, context.getResources().getString(R.string.debug_face_verify_id), "");
    }
}
