// Stand-in for the OSS Android SDK (OSSRequest): objects live in the local folder that -Doss.root names.
package com.alibaba.sdk.android.oss.model;

public class OSSRequest {
}
