// Stand-in for the code decoder's result: the code's kind, text and character set.
package com.alipay.ma.decode;

public class DecodeResult {
    public int type;
    public String strCode;
    public String encodeCharset;
}
