// Stand-in for the mini-app kernel's mtop header names. The app-key, request-key and biz-data names are the ones the
// kit's own mtop proxy writes inline ("x-mini-appkey", "x-req-appkey", "x-open-biz-data"); the app-id and token
// headers follow them.
package com.alibaba.ariver.jsapi.mtop;

public class MtopHeadUtils {
    public static final String KEY_APP_ID = "x-mini-appid";
    public static final String KEY_APP_KEY = "x-mini-appkey";
    public static final String KEY_REQ_KEY = "x-req-appkey";
    public static final String KEY_BIZ_DATA = "x-open-biz-data";
    public static final String KEY_ACT = "x-act";
}
