// Stand-in for the media capture SDK's fps range chooser.
package com.alipay.xmedia.capture.api.video.interf;

import com.alipay.xmedia.capture.api.video.bean.ParamterRange;

import java.util.List;

public interface APMRangeSelector {
    ParamterRange select(List<int[]> supportedRanges);
}
