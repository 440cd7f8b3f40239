// Stand-in for the mini-app runtime's app-load service contract (com.taobao.windmill.service): the host draws the error page.
package com.taobao.windmill.service;

import android.content.Context;
import android.view.View;

public interface IWMLAppLoadService {
    class ErrorInfo {
        public final String title;
        public final String desc;
        public final String code;
        public final String msg;
        public final String logo;
        public String buttonText;
        public String buttonUrl;

        public ErrorInfo(String title, String desc, String code, String msg, String logo) {
            this.title = title;
            this.desc = desc;
            this.code = code;
            this.msg = msg;
            this.logo = logo;
        }
    }

    View getErrorView(Context context, ErrorInfo info);
}
