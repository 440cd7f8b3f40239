/*
 * Holder of public fields for one permission-guide request: its business type, permission, host
 * layout and two callbacks.
 */
package com.alipay.android.phone.mobilesdk.permission.guide;

import android.widget.FrameLayout;

public class PermissionGuideRequest {
    public PermissionGuideActionCallback actionCallback;
    public String bizType;
    public FrameLayout frameLayout;
    public FrameLayout.LayoutParams layoutParams;
    public PermissionType permissionType;
    public PermissionGuideResultCallback resultCallback;
}
