// Stand-in for the permission-guide SDK's kinds of permission a guide is for.
package com.alipay.android.phone.mobilesdk.permission.guide;

public enum PermissionType {
    CAMERA, LOCATION, MICROPHONE, STORAGE, CONTACTS, NOTIFICATION
}
