// Stand-in for the DinamicX engine's error record: the business name and the error's text.
package com.taobao.android.dinamicx;

public class DXError {
    public final String biz;
    public final String message;

    public DXError(String biz, String message) {
        this.biz = biz;
        this.message = message;
    }

    /** An error of a business with no text of its own; its detail goes in the info list. */
    public DXError(String biz) {
        this(biz, null);
    }

    public java.util.List<DXErrorInfo> dxErrorInfoList;

    /** One error: the service and feature it came from, its code, why, and extra values. */
    public static class DXErrorInfo {
        public final String serviceId;
        public final String featureType;
        public final int code;
        public String reason;
        public java.util.Map<String, String> extraParams;

        public DXErrorInfo(String serviceId, String featureType, int code) {
            this.serviceId = serviceId;
            this.featureType = featureType;
            this.code = code;
        }
    }

    /** The template the error happened in. */
    public com.taobao.android.dinamicx.template.download.DXTemplateItem dxTemplateItem;
}
