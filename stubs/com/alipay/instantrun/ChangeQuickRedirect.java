// Stand-in for the hot-patch SDK's redirect hook; no patches are loaded here, so classes' hooks stay null.
package com.alipay.instantrun;

public interface ChangeQuickRedirect {
    Object accessDispatch(String methodName, Object[] args);

    boolean isSupport(String methodName, Object[] args);
}
