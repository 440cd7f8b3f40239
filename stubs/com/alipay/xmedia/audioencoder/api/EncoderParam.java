// The audio encoder SDK's frame to encode (absent from the tree), written from its encoder: the PCM frame in
// and the encoded bytes out.
package com.alipay.xmedia.audioencoder.api;

public class EncoderParam {
    public short[] shortSrc;
    public int srcLength;
    public byte[] byteDest;
    public int destLength;
}
