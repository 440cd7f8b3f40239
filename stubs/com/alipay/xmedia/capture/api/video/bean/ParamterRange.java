// Stand-in for the media capture SDK's range bean (an fps range, min and max).
package com.alipay.xmedia.capture.api.video.bean;

public class ParamterRange {
    public int min;
    public int max;

    public ParamterRange(int min, int max) {
        this.min = min;
        this.max = max;
    }
}
