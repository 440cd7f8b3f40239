// Stand-in for the OSS Android SDK (DeleteObjectResult): objects live in the local folder that -Doss.root names.
package com.alibaba.sdk.android.oss.model;

public class DeleteObjectResult extends OSSResult {
}
