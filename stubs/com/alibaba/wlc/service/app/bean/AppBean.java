// Stand-in for the virus-service SDK's app bean; only its data-type name is used (the same type as a_2.c_2).
package com.alibaba.wlc.service.app.bean;

public class AppBean {
    public static final class DataType {
        public static final a_2.c_2 APK_HASH_MD5 = a_2.c_2.APK_HASH_MD5;

        private DataType() {
        }
    }
}
