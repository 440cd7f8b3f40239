package com.alibaba.aliyun.windvane.activity

import android.content.Context
import android.view.View
import com.alibaba.aliyun.R
import com.alibaba.aliyun.uikit.toolkit.DarkModeUtil
import com.alibaba.aliyun.uikit.widget.KAliyunHeader
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter

/**
 * The web page screen for mini-app pages: the web page screen whose header buttons the page sets
 * (a close button, a "more" button) through its bridge.
 */
@Route(path = "/h5/tiny_windvane")
class TWindvaneActivity : WindvaneActivity() {

    companion object {
        @JvmStatic
        fun launch(c: Context, url: String, title: String?) {
            ARouter.getInstance().build("/h5/tiny_windvane")
                .withString("url_", url)
                .withString("title_", title)
                .navigation(c)
        }
    }

    private val header: KAliyunHeader
        get() = findViewById(R.id.common_header)

    /** Shows the header's close button; a tap runs the listener. */
    fun setHeaderCloseButton(listener: View.OnClickListener?) {
        header.showClose(getString(R.string.weex_close))
        header.setCloseButtonEnable(true)
        header.setCloseButtonOnClickListener(listener)
    }

    /** Shows the header's "more" button running the listener; null hides it. */
    fun setHeaderMoreButton(listener: View.OnClickListener?) {
        if (listener == null) {
            header.hideRight()
            return
        }
        header.setRightViewRes(if (DarkModeUtil.isAppDarkMode(this)) R.drawable.ic_more_vert_white_24dp else R.drawable.ic_more_vert_black_24dp)
        header.showRight()
        header.setRightButtonClickListener(listener)
    }
}
