// Stand-in for the H5 container's provider of a page's embedded views (no member is called).
package com.alipay.mobile.nebula.provider;

public interface H5EmbededViewProvider {
}
