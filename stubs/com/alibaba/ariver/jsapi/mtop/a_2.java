// Stand-in for the mini-app kernel's shrunk mtop header-name class (the kit's proxy imports it as a_2): the names of
// MtopHeadUtils.
package com.alibaba.ariver.jsapi.mtop;

public class a_2 {
    public static final String KEY_APP_ID = MtopHeadUtils.KEY_APP_ID;
    public static final String KEY_APP_KEY = MtopHeadUtils.KEY_APP_KEY;
    public static final String KEY_ACT = MtopHeadUtils.KEY_ACT;
}
