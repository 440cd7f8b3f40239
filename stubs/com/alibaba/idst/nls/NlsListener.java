// Stand-in for the older speech recognition SDK's result listener (com.alibaba.idst.nls).
package com.alibaba.idst.nls;

/** Receives recognition results; each method does nothing unless overridden. */
public class NlsListener {

    /** One recognition result: {@code asr_out} holds the service's JSON text. */
    public static class RecognizedResult {
        public String asr_out;

        public RecognizedResult(String asrOut) {
            this.asr_out = asrOut;
        }
    }

    public void onRecognizingResult(int status, RecognizedResult result) {
    }

    public void onServiceStatChanged(boolean recognizerAvailable, boolean ttsAvailable) {
    }

    public void onTtsResult(int status, byte[] bytesAudio) {
    }
}
