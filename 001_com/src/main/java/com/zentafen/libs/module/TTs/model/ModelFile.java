package com.zentafen.libs.module.TTs.model;

import android.content.Context;

import com.zentafen.libs.module.TTs.utils.ResourceUtils;

import java.io.IOException;

/**
 * The offline TTS model of one voice: the text model and the voice's speech model, copied from
 * the assets into the model dir (kept when already there) so the engine can read them by path.
 */
public class ModelFile {

    private static final String MODEL_DIR = "baiduTTS";
    private static final String TEXT_MODEL = "bd_etts_text.dat";

    private final String textModelFile;
    private final String speechModelFile;

    /**
     * @param mode the voice, e.g. "F"; its speech model is bd_etts_speech_f.dat
     * @throws IOException when an asset is missing or cannot be copied
     */
    public ModelFile(Context context, String mode) throws IOException {
        String dir = ResourceUtils.getModelDir(context, MODEL_DIR);
        String speechModel = "bd_etts_speech_" + mode.toLowerCase() + ".dat";
        textModelFile = dir + "/" + TEXT_MODEL;
        speechModelFile = dir + "/" + speechModel;
        ResourceUtils.copyAsset(context.getAssets(), TEXT_MODEL, textModelFile, false);
        ResourceUtils.copyAsset(context.getAssets(), speechModel, speechModelFile, false);
    }

    public String getTextModelFile() {
        return textModelFile;
    }

    public String getSpeechModelFile() {
        return speechModelFile;
    }
}
