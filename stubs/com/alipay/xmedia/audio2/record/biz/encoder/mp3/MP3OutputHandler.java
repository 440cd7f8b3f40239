// The audio recorder's MP3 file output (absent from the tree), written from its encoder: encoded frames are
// appended to the record's file, which is reported to the listener when the encoding ends.
package com.alipay.xmedia.audio2.record.biz.encoder.mp3;

import com.alipay.xmedia.audio2.record.api.APMAudioRecordConfig;
import com.alipay.xmedia.audio2.record.api.APMEncoderListener;

import java.io.FileOutputStream;
import java.io.IOException;

public class MP3OutputHandler {
    private final String path;
    private final FileOutputStream out;
    private APMEncoderListener listener;

    public MP3OutputHandler(APMAudioRecordConfig config) throws IOException {
        path = config.recordPath;
        out = new FileOutputStream(path);
    }

    public void setEncoderListener(APMEncoderListener listener) {
        this.listener = listener;
    }

    public void handle(byte[] data, int length) throws IOException {
        if (length > 0) {
            out.write(data, 0, length);
        }
    }

    public void handleFinished() {
        try {
            out.close();
        } catch (IOException e) {
            if (listener != null) {
                listener.onEncodeError(1, e.getMessage());
            }
            return;
        }
        if (listener != null) {
            listener.onEncodeFinished(path);
        }
    }
}
