// Stand-in for the multimedia SDK's falcon smart-cut processor contract (nothing here calls its members).
package com.alipay.android.phone.mobilecommon.multimediabiz.biz.image.falcon.interf;

public interface ISmartCutProcessor {
}
