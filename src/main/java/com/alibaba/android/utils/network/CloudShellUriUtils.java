package com.alibaba.android.utils.network;

import android.net.Uri;
import android.text.TextUtils;

public class CloudShellUriUtils {


    public static boolean isCloudShellUrl(String url) {
        try {
            if (TextUtils.isEmpty(url) ){
                return false;
            }
            if(!CommonUriUtils.isUrl(url)){
                return false;
            }
            String host = CommonUriUtils.getDomain(url);
            if(host.contains("shell.aliyun.com") || host.contains("shell.alibabacloud.com")
                    ||host.contains("pre-shell.aliyun.com") || host.contains("pre-shell.alibabacloud.com")){
                return true;
            }else{
                Uri uri = Uri.parse(url);
                if(uri!=null) {
                    String mode = uri.getQueryParameter("useCloudShell");
                    if(mode!=null && mode.equals("true")){
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }

    }
}
