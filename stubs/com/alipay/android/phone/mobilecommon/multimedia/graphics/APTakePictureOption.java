// Stand-in for the multimedia SDK's picture option: what a taken picture is handed back as (0 a saved file, 1 the
// camera's data as taken, 2 the processed bitmap).
package com.alipay.android.phone.mobilecommon.multimedia.graphics;

public class APTakePictureOption {
    private int dataType;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }
}
