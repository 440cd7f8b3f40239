// Stand-in for the face SDK's native tracking/pose result; the native library fills it (none here).
package com.alipay.android.phone.falcon.falconlooks;

public class FalconFaceData {
}
