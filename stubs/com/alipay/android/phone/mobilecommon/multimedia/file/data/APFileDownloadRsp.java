// Stand-in for the multimedia SDK's download response: its result code.
package com.alipay.android.phone.mobilecommon.multimedia.file.data;

public class APFileDownloadRsp {
    private int retCode;

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }
}
