package com.lanvatra.wtp.tts;

import android.content.Context;

import java.io.IOException;

/**
 * The offline synthesis models: the text model and the speech model of one voice, copied from
 * the app's assets into the model dir (kept when already there), given by their file paths.
 */
public class OfflineModelFiles {
    private final String textModelFile;
    private final String speechModelFile;

    /**
     * Throws if either copy fails. voiceModel is placed in the asset name, so it must match a
     * bundled tts_speech_model_<voiceModel>.dat.
     */
    public OfflineModelFiles(Context context, String voiceModel) throws IOException {
        String dir = TtsFileUtils.getModelDir(context);
        textModelFile = copy(context, dir, "tts_text_model.dat");
        speechModelFile = copy(context, dir, "tts_speech_model_" + voiceModel + ".dat");
    }

    private static String copy(Context context, String dir, String assetName) throws IOException {
        // Path returned even when the copy is skipped because the file is already there.
        String dest = dir + "/" + assetName;
        TtsFileUtils.copyAsset(context.getAssets(), assetName, dest, false);
        return dest;
    }

    public String getTextModelFile() {
        return textModelFile;
    }

    public String getSpeechModelFile() {
        return speechModelFile;
    }
}
