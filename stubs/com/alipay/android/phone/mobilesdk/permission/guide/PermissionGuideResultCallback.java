// Stand-in for the permission-guide SDK's callback on the guide's result.
package com.alipay.android.phone.mobilesdk.permission.guide;

public interface PermissionGuideResultCallback {
}
