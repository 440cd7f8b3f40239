package com.alibaba.idst.nui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Speech recognition where its native library is not there: every call answers with the load error code. */
@RunWith(RobolectricTestRunner.class)
public class NuiSpeechWithoutLibraryTest {

    @Test
    public void recognizerAnswersStartAndStopWithTheLoadError() {
        NuiSpeechRecognizer recognizer = new NuiSpeechRecognizer();
        assertEquals(-9999, recognizer.start("{}"));
        assertEquals(-9999, recognizer.stop());
    }

    @Test
    public void transcriberAnswersReleaseWithTheLoadError() {
        assertEquals(-9999, new NuiSpeechTranscriber().release());
    }
}
