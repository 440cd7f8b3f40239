// Stand-in for the security guard SDK's root check: looks for an su binary on the device.
package com.taobao.wireless.security.sdk.rootdetect;

public interface IRootDetectComponent {
    boolean isRoot();
}
