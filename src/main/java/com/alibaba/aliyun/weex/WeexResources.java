package com.alibaba.aliyun.weex;

/** The native-page module's resources under the name its list loading views use: the same ids as R. */
public final class WeexResources {
    private WeexResources() {
    }

    public static final class drawable {
        public static final int loading_logo = R.drawable.loading_logo;
    }
}
