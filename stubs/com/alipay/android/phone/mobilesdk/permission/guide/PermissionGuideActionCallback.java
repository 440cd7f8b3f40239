// Stand-in for the permission-guide SDK's callback on the user's action in a guide.
package com.alipay.android.phone.mobilesdk.permission.guide;

public interface PermissionGuideActionCallback {
}
