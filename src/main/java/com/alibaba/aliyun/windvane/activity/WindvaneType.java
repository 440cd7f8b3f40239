/*
 * Sorts a URL into one of two int codes: CLOUDSHELL (1) when the shell URL helper accepts it,
 * otherwise WINDVANE (0).
 */
package com.alibaba.aliyun.windvane.activity;

import com.alibaba.android.utils.network.CloudShellUriUtils;

public class WindvaneType {
    public static final int WINDVANE = 0;
    public static final int CLOUDSHELL = 1;

    public static int getWindvaneType(String url) {
        boolean bool =CloudShellUriUtils.isCloudShellUrl(url);
        return bool ? CLOUDSHELL : WINDVANE;
    }

}
