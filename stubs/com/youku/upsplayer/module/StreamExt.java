// Stand-in for the video service (UPS) answer's bean, written from its callers: public fields only.
package com.youku.upsplayer.module;

public class StreamExt {
    public String copyright_key;
    public String chinaDrmExtInf;
    public int skipCnt;
}
