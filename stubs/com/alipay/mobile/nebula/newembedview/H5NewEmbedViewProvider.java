// Stand-in for the H5 container's provider of a page's new-style embedded views (no member is called).
package com.alipay.mobile.nebula.newembedview;

public interface H5NewEmbedViewProvider {
}
