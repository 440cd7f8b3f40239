/*
 * Defines the share contract: the caller fills a ShareParams, passes it with the page to share,
 * and hears back through the IShareListener callbacks. The interface also holds string keys and a
 * broadcast action name for share results.
 */
package com.alibaba.triver.kit.api.proxy;

import android.content.Context;

import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.Page;

/**
 * 分享功能
 */
public interface IShareProxy extends Proxiable {

    /**
     * 调用分享
     * @param activity
     * @param page
     * @param shareParams
     * @param listener
     */
    void share(Context activity, Page page, ShareParams shareParams, IShareListener listener);

    /**
     * 分享事件处理回调
     */
    public interface IShareListener {
        /**
         * 分享取消或成功
         * @param success
         */
        void onShareFinish(boolean success);

        /**
         * 用户点击分享后
         */
        void onShare();

        /**
         * 分享失败，返回失败码和提示文字
         * @param errorCode
         * @param logInfo
         */
        void onFail(int errorCode, String logInfo);
    }

    /**
     * Fields of an interface are implicitly public static final, so these are constants shared by
     * every implementation.
     */
    public String APP_ID = "app_id";
    public String RESULT_CODE = "result_code";
    public String ACTION_ON_SHARE = "com.taobao.triver.api.taobao.onShare.Broadcast";

    /**
     * 分享参数，用来调用分享，需要把title，内容等传进来，from表示是js调用的还是框架调用
     */
    public class ShareParams {
        public static final int FROM_FRAME = 1;
        public static final int FROM_API = 2;
        /**
         * from starts at 0, which matches neither FROM_FRAME (1) nor FROM_API (2), so a caller
         * that never set the origin can be told apart.
         */
        public int from = 0;
        public String title;
        public String desc;
        public String url;
        public String path;
        public String imageUrl;
        public String bgImgUrl;
        public String content;
        public JSONArray targets;
        public String shareType;
        public JSONObject extraParams;
        public String bizCode;

        public ShareParams() {

        }
    }
}
