// Stand-in for the virus-service SDK's app data holder; only its data-type enum is used.
package com.alibaba.wlc.service.app.bean;

public class a_2 {
    public enum c_2 {
        APK_HASH_MD5
    }
}
