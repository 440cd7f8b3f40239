// The audio recorder's frame to encode (absent from the tree), written from its callers: the PCM frame in,
// the encoded bytes out, pause time and capture time (microseconds).
package com.alipay.xmedia.audio2.record.api;

public class EncoderParam {
    public short[] shortSrc;
    public int srcLength;
    public byte[] byteDest;
    public int destLength;
    public long totalPauseDuration;
    public long srcCreateTime;
}
