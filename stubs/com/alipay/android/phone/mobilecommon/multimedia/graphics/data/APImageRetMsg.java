// Stand-in for the multimedia SDK's image answer status: its code as a number.
package com.alipay.android.phone.mobilecommon.multimedia.graphics.data;

public class APImageRetMsg {
    public enum RETCODE {
        SUCCESS(0), UNKNOWN_ERROR(1);

        private final int value;

        RETCODE(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    private final RETCODE code = RETCODE.UNKNOWN_ERROR;

    public RETCODE getCode() {
        return code;
    }
}
