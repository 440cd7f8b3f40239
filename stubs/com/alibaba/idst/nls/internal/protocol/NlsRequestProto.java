// Stand-in for the older speech recognition SDK's request header (com.alibaba.idst.nls).
package com.alibaba.idst.nls.internal.protocol;

import android.content.Context;

/** The caller's identity sent with a speech request. */
public class NlsRequestProto {
    private final Context context;
    private String appUserId;

    public NlsRequestProto(Context context) {
        this.context = context;
    }

    public void setApp_user_id(String appUserId) {
        this.appUserId = appUserId;
    }

    public String getApp_user_id() {
        return appUserId;
    }
}
