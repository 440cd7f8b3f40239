// The audio encoder's result (absent from the tree): the file written and its duration in milliseconds.
package com.alipay.xmedia.audioencoder.api;

public class EncodeResult {
    public String path;
    public long duration;
}
