/*
 * Shared click handler for the search box: it counts a search event, then opens the /all/search
 * route with tab_ set to "article".
 */
package com.alibaba.aliyun.biz.home.community

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.utils.app.TrackUtils

internal object SearchClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        TrackUtils.count("Developer", "search")
        ARouter.getInstance().build("/all/search")
            .withString("tab_", "article")
            .navigation()
    }
}
