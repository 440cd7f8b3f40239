/*
 * Builds a ShareServiceParams for the common case: a visible share section with the given targets
 * and text, copy and reload actions shown as requested, and no collect action or extensions.
 */
package com.alibaba.aliyun.module.share.service.entity;

import java.util.List;

public class ShareServiceParamsUtils {

    /**
     * Returns a Function with an empty name and no config; callers set the name afterwards.
     */
    public static ShareServiceParams.Function createFunction(boolean show) {
        ShareServiceParams.Function function = new ShareServiceParams.Function();
        function.name = "";
        function.show = show;
        return function;
    }

    /**
     * 基本场景，构建分享参数
     *
     * @param platforms 平台列表
     * @param shareConfig 分享配置
     * @param isShowCopy 是否展示复制
     * @param isShowRefresh 是否展示刷新
     */
    public static ShareServiceParams buildShareServiceParams(List<String> platforms, ShareServiceParams.ShareConfig shareConfig, boolean isShowCopy, boolean isShowRefresh) {
        ShareServiceParams shareServiceParams = new ShareServiceParams();
        shareServiceParams.module = new ShareServiceParams.Module();

        shareServiceParams.module.share = new ShareServiceParams.Share();
        shareServiceParams.module.share.config = shareConfig;
        // The caller's list is stored by reference, so later changes to it show up in the params.
        shareServiceParams.module.share.targets = platforms;
        shareServiceParams.module.share.show = true;

        // Null collection and extensions still parcel, since writeParcelable and writeTypedList
        // both accept null.
        shareServiceParams.module.collection = null;

        shareServiceParams.module.copy = createFunction(isShowCopy);
        shareServiceParams.module.copy.name = ShareServiceParams.FUNCTION_COPY;

        shareServiceParams.module.reload = createFunction(isShowRefresh);
        shareServiceParams.module.reload.name = ShareServiceParams.FUNCTION_RELOAD;

        shareServiceParams.extensions = null;

        return shareServiceParams;
    }

}
