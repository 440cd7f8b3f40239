/*
 * Image view that accepts only local URIs: a null URI is ignored, an http or https URI is logged
 * as an error and not loaded, and any other scheme is passed to the superclass.
 */
package com.alibaba.aliyun.uikit.imageview

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import com.alibaba.android.utils.app.Logger
import com.taobao.uikit.extend.feature.view.TUrlImageView

/**
 * 注意不需要用来加载网络图片的情况 加载网络图片请用setImageUrl
 */
class KAliyunImageView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : TUrlImageView(context, attrs, defStyleAttr) {

    @Deprecated("并非访问网络图片使用", ReplaceWith("setImageUrl"), level = DeprecationLevel.WARNING)
    override fun setImageURI(uri: Uri?) {
        val newUri = uri

        // A null URI leaves the current image unchanged, because the superclass is never called.
        if (newUri != null) {
            if (newUri.scheme == "http" || newUri.scheme == "https") {
                Logger.error("actions_", "请注意setImageURI不是用来加载网络图片的，加载网络图片请用setImageUrl " +
                        "setImageURI是系统内部定义的协议，支持content/file/resource等协议")
            } else {
                super.setImageURI(newUri)
            }
        }
    }

}
