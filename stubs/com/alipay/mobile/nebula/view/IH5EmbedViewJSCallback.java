// Stand-in for the H5 container's IH5EmbedViewJSCallback (no member is called).
package com.alipay.mobile.nebula.view;

public interface IH5EmbedViewJSCallback {
}
