// Stand-in for the multimedia SDK's cached-file query result.
package com.alipay.android.phone.mobilecommon.multimedia.file.data;

public class APFileQueryResult {
    public boolean success;
    public String path;
}
