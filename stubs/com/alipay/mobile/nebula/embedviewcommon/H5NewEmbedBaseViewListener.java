// Stand-in for the H5 container's listener of an embedded view's root (no member is called).
package com.alipay.mobile.nebula.embedviewcommon;

public interface H5NewEmbedBaseViewListener {
}
