/*
 * Builds share links for videos, either locally from a fixed page address plus video and
 * collection ids, or by asking the backend for a link. The backend path sends an asynchronous
 * request describing the resource and turns each kind of outcome into one ShareCallback call. Also
 * keeps the list of share platform keys treated as native.
 */
package com.alibaba.aliyun.biz.video;

import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleContainerRequest;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.request.ShareResource;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.response.ShareResourceResult;
import com.alibaba.aliyun.module.share.service.entity.ShareServiceParams;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;

import java.util.ArrayList;
import java.util.List;

public class ShareUtils {

    public static final String VIDEO_SHARE_URL = "https://app.cloudvendor.example/app/cloudapp/content/videoplay.html?";
    public static final String SHARE_COLLECTION_ID = "collectionId=";
    public static final String SHARE_VIDEO_ID = "videoId=";

    /**
     * A public, mutable static list, so any change to it is seen by every reader.
     */
    public static List<String> nativeSharePlatforms = new ArrayList<String>() {{
        add(ShareServiceParams.SHARE_WECHAT);
        add(ShareServiceParams.SHARE_WXCIRCLE);
        add(ShareServiceParams.SHARE_DING);
        add(ShareServiceParams.SHARE_ALIPAY);
        add(ShareServiceParams.SHARE_WEIBO);
    }};

    /**
     * The base address ends with "?". For example, vid 42 and cid 0 give the base plus
     * "videoId=42", while cid 7 also appends "&collectionId=7". A cid of 0 means no collection.
     */
    public static String getShareUrl(long vid, long cid) {
        StringBuilder sb = new StringBuilder();
        sb.append(VIDEO_SHARE_URL);
        sb.append(SHARE_VIDEO_ID).append(vid);
        if (cid != 0) {
            sb.append("&").append(SHARE_COLLECTION_ID).append(cid);
        }
        return sb.toString();
    }

    /**
     * Does nothing when callback is null. Otherwise exactly one callback method is called. An
     * exception passes its message, a failure passes an empty message, a success with a null
     * response also counts as a failure, and a success passes the returned link, which may itself
     * be null.
     */
    public static void getShareUrl(long id, String type, String tag, final ShareCallback callback) {
        if (callback == null) {
            return;
        }
        ShareResource shareResource = new ShareResource();
        shareResource.id = id;
        shareResource.type = type;
        shareResource.tag = tag;
        Mercury.getInstance().fetchData(
                new OneConsoleContainerRequest(shareResource.appName(), shareResource.action(), shareResource.buildJsonParams()),
                new GenericsCallback<ShareResourceResult>() {
                    @Override
                    public void onException(HandlerException handlerException) {
                        callback.onException(handlerException.getMessage());
                    }

                    @Override
                    public void onFail(Object errorResult) {
                        callback.onFail("");
                    }

                    @Override
                    public void onSuccess(ShareResourceResult result) {
                        if (result != null) {
                            callback.onSuccess(result.result);
                        } else {
                            callback.onFail("");
                        }
                    }
                });
    }

    /**
     * Receives the outcome of the backend share link request.
     */
    public static interface ShareCallback {
        public void onSuccess(String shareLink);

        public void onFail(String msg);

        public void onException(String msg);
    }

}
