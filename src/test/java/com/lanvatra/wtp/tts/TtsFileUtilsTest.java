package com.lanvatra.wtp.tts;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TtsFileUtilsTest {

    @Test
    public void modelDirIsCreatedWhereTheOfflineModelsAreCopied() {
        Context context = RuntimeEnvironment.getApplication();
        String dir = TtsFileUtils.getModelDir(context);
        assertTrue(new File(dir).isDirectory());
        assertTrue(dir.endsWith("baiduTTS"));
    }
}
