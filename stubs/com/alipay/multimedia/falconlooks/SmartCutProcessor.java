// Stand-in for the multimedia SDK's falcon smart-cut processor (nothing here calls its members).
package com.alipay.multimedia.falconlooks;

import com.alipay.android.phone.mobilecommon.multimediabiz.biz.image.falcon.interf.ISmartCutProcessor;

public class SmartCutProcessor implements ISmartCutProcessor {
}
