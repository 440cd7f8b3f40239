// The audio encoder's settings (absent from the tree), written from its callers: where the file goes and
// the local id it is cached under.
package com.alipay.xmedia.audioencoder.api;

public class APMAudioEncoderConfig {
    public String recordPath;
    public String localId;
    public int encodeBitRate;

    @Override
    public String toString() {
        return "APMAudioEncoderConfig{recordPath=" + recordPath + ", localId=" + localId + "}";
    }
}
