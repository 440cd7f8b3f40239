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

        // The page form's fields (a page's load error), set one by one.
        public String errorTitle;
        public String subTitle;
        public String errCode;
        public String errorMsg;

        public ErrorInfo() {
            this(null, null, null, null, null);
        }

        public ErrorInfo(String title, String desc, String code, String msg, String logo) {
            this.title = title;
            this.desc = desc;
            this.code = code;
            this.msg = msg;
            this.logo = logo;
        }
    }

    View getErrorView(Context context, ErrorInfo info);

    /** An app's load error (the same fields as ErrorInfo). */
    class AppLoadError extends ErrorInfo {
        public AppLoadError(String title, String desc, String code, String msg, String logo) {
            super(title, desc, code, msg, logo);
        }
    }

    // The container screen's and page's calls; each has the host's default: nothing drawn.
    default void onAppLoadError(android.app.Activity activity, com.taobao.windmill.bundle.container.context.IWMLContext context,
                                AppLoadError error) {}

    default void onPageLoadError(android.widget.FrameLayout rootView,
                                 com.taobao.windmill.bundle.container.context.IWMLContext context,
                                 com.taobao.windmill.bundle.container.router.WMLPageModel page, ErrorInfo error) {}

    default void showAppLoading(android.app.Activity activity, com.taobao.windmill.bundle.container.context.IWMLContext context) {}

    default void updateAppLoading(android.app.Activity activity, com.taobao.windmill.bundle.container.context.IWMLContext context) {}

    default void hideAppLoading(android.app.Activity activity) {}

    default void onRenderSuccess(android.app.Activity activity) {}
}
