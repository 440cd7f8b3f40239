package com.alipay.mobile.monitor.track.spm;

/** The app's params source that the integrator is given (nothing of it is called here). */
public interface IAppParamsGetter {
}
