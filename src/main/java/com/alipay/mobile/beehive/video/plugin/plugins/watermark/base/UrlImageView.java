/*
 * An ImageView that loads its picture from a URL through the platform's multimedia image service.
 * setImageUrl passes the URL to loadImage2 with no placeholder, and loadImage2 builds a load
 * request bound to this view and hands it to the service. The service is looked up once and cached
 * in a field. The request's callback only logs progress, success and failure, so the view does
 * nothing more when a load ends.
 */
package com.alipay.mobile.beehive.video.plugin.plugins.watermark.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaImageService;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.APImageDownLoadCallback;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageDownloadRsp;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageLoadRequest;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.framework.LauncherApplicationAgent;

public class UrlImageView extends ImageView {

    private MultimediaImageService imageService;

    public UrlImageView(Context context) {
        super(context);
    }

    public UrlImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UrlImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageUrl(String url) {
        // Passes null as the placeholder, so no drawable is requested for display while the image
        // loads.
        loadImage2(url, null);
    }

    private void loadImage2(final String url, final Drawable holdingImg) {
        LogUtils.debug("UrlImageView", "loadImage, url=" + url);
        final APImageLoadRequest apImageLoadRequest = new APImageLoadRequest();
        // Binding this view to the request lets the service set the image on it; no code here
        // calls setImageDrawable.
        apImageLoadRequest.imageView = this;
        // Size is sent only once layout has given both sides a positive value. Before layout
        // getWidth() and getHeight() return 0, and the request keeps its own default size.
        if (getWidth() > 0 && getHeight() > 0) {
            apImageLoadRequest.width = getWidth();
            apImageLoadRequest.height = getHeight();
        }
        apImageLoadRequest.path = url;
        apImageLoadRequest.defaultDrawable = holdingImg;
        apImageLoadRequest.businessId = "beehive";
        apImageLoadRequest.setBizType("beehive");
        apImageLoadRequest.callback = new APImageDownLoadCallback() {
            @Override
            public void onSucc(APImageDownloadRsp rsp) {
                LogUtils.debug("UrlImageView", "loadPlaceHolder, onSucc, rsp=" + rsp);
            }

            @Override
            public void onProcess(String s, int i) {
                LogUtils.debug("UrlImageView", "loadPlaceHolder, onProcess, i=" + i);
            }

            @Override
            public void onError(APImageDownloadRsp rsp, Exception e) {
                LogUtils.error("UrlImageView", "loadPlaceHolder, onError, rsp=" + rsp, e);
            }
        };
        getImageService().loadImage(apImageLoadRequest, "beehive");
    }

    private MultimediaImageService getImageService() {
        // The first call fetches the service by interface name and keeps it. If the lookup yields
        // null, the field stays null and the next call tries again.
        if (imageService == null) {
            imageService = (MultimediaImageService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().getExtServiceByInterface(
                    MultimediaImageService.class.getName());
        }

        return imageService;
    }

}
