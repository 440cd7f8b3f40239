// Stand-in for the multimedia SDK's image load request: the image's address, the view it goes into, an
// optional size and placeholder, the business it is loaded for, and its callback.
package com.alipay.android.phone.mobilecommon.multimedia.graphics.data;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.alipay.android.phone.mobilecommon.multimedia.graphics.APImageDownLoadCallback;

public class APImageLoadRequest {
    public String path;
    public ImageView imageView;
    public int width;
    public int height;
    public Drawable defaultDrawable;
    public String businessId;
    public APImageDownLoadCallback callback;
    private String bizType;

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getBizType() {
        return bizType;
    }
}
