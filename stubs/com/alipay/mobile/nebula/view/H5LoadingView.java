// Stand-in for the H5 container's H5LoadingView (no member is called).
package com.alipay.mobile.nebula.view;

public interface H5LoadingView {
}
