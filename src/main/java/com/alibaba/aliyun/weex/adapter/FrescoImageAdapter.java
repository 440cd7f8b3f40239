/*
 * Weex image adapter that checks the target ImageView on the UI thread. It clears the image for an
 * empty URL, decodes base64 data URIs into a bitmap directly, and passes every other URI to
 * loadImage.
 */
package com.alibaba.aliyun.weex.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.aliyun.weex.utils.ImageUtils;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

@Deprecated
public class FrescoImageAdapter implements IWXImgLoaderAdapter{
    @Override
    public void setImage(final String url, final ImageView imageView, WXImageQuality quality, WXImageStrategy strategy) {

        // All checks and view updates are posted to the UI thread with no delay, so the ImageView
        // is only touched there.
        WXSDKManager.getInstance().postOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (imageView == null) {
                    return;
                }

                // A null view or missing layout params makes the request return without changing
                // the current image.
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                if (layoutParams == null) {
                    return;
                }
                // Width -1 (MATCH_PARENT) and -2 (WRAP_CONTENT) pass, as do positive sizes. Zero
                // or any other negative value skips the image, and the same rule applies to
                // height.
                if (layoutParams.width == 0 || layoutParams.width < -2) {
                    return;
                }
                if (layoutParams.height == 0 || layoutParams.height < -2) {
                    return;
                }

                if (TextUtils.isEmpty(url)){
                    imageView.setImageBitmap(null);
                    return;
                }

                String finalUrl = url;
                // A URL starting with // is given an http: prefix so that Uri.parse sees a scheme.
                if (url.startsWith("//")) {
                    finalUrl = "http:" + url;
                }

                Uri uri = Uri.parse(finalUrl);

                // Only data URIs whose text contains "base64" are decoded here. Any other URI,
                // including other data URIs, goes to loadImage.
                if ("data".equalsIgnoreCase(uri.getScheme()) && finalUrl.contains("base64")) {
                    Bitmap bitmap = ImageUtils.convertBase64ToBitmap(url);
                    BitmapDrawable drawable = new BitmapDrawable(bitmap);
                    imageView.setImageDrawable(drawable);
                    return;
                }

                loadImage(imageView, uri, true);
            }
        }, 0L);
    }


    // Loading of non-inline images is not implemented.
    public final void loadImage(ImageView imageView, Uri uri, boolean attachToWindow) {
    }
}
