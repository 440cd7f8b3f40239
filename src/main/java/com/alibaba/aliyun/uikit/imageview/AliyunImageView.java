package com.alibaba.aliyun.uikit.imageview;

import org.robobinding.viewattribute.property.OneWayPropertyViewAttribute;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.alibaba.android.utils.app.Logger;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * <p>封装图片请求框架,提供一致的url图片请求
 * <p>网络图片请使用setImageUrl方法，setImageURI只用于content/file/resource等协议
 */

public class AliyunImageView extends TUrlImageView {
    public AliyunImageView(Context context) {
        super(context);
    }

    public AliyunImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AliyunImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    @Deprecated
    public void setImageURI(Uri uri) {
        // Only http and https URIs are dropped with a log line and never reach the superclass, so
        // this call leaves the view unchanged. A null uri reaches the superclass, which clears the
        // image.
        if (uri != null && ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))) {
            Logger.error("actions_", "请注意setImageURI不是用来加载网络图片的，加载网络图片请使用setImageUrl!setImageURI是系统内部定义的协议，支持content/file/resource等协议");
        } else {
            super.setImageURI(uri);
        }

    }

    /** Binds "imageURI" (content/file/resource URIs) to setImageURI. */
    public static class ImageUriAttribute implements OneWayPropertyViewAttribute<AliyunImageView, Uri> {
        @Override
        public void updateView(AliyunImageView view, Uri newValue) {
            view.setImageURI(newValue);
        }
    }

    /** Binds "imageUrl" (network images) to setImageUrl. */
    public static class ImageUrlAttribute implements OneWayPropertyViewAttribute<AliyunImageView, String> {
        @Override
        public void updateView(AliyunImageView view, String newValue) {
            view.setImageUrl(newValue);
        }
    }
}
