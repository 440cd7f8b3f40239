// Stand-in for the H5 container's provider of a session's offline content (no member is called here).
package com.alipay.mobile.nebula.appcenter.api;

public interface H5ContentProvider {
}
