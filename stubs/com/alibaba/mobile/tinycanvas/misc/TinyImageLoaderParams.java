// Stand-in for the mini-app canvas SDK's TinyImageLoaderParams: the loader's thread, trace ids and cache switch.
package com.alibaba.mobile.tinycanvas.misc;

import android.os.Handler;

public class TinyImageLoaderParams {
    public Handler threadHandler;
    public boolean cube;
    public String traceAppId;
    public String traceDomId;
    public boolean enableCache;
}
