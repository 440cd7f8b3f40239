/*
 * Reacts to taps on picture cards in a KFeedListFragment. It stores the tapped entry as the
 * fragment's clickArticleData, which onResume uses to re-query like and collect status, then
 * records click tracking.
 */
package com.alibaba.aliyun.biz.video

import com.alibaba.aliyun.biz.home.HomeUtils
import com.alibaba.aliyun.component.TrackReporter
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.response.FeedData
import com.alibaba.android.utils.app.TrackUtils

class PictureClickListener(private val fragment: KFeedListFragment) : FeedListAdapter.PictureClick {
    override fun clickPictureCardView(feedData: FeedData?, position: Int) {
        // Stored before any check, so a null entry or a community tap still overwrites the pending
        // entry.
        fragment.clickArticleData = feedData
        if ("社区" == fragment.from) {
            TrackUtils.count("Developer", "feed_article_card")
        } else {
            // Outside community lists, a null entry returns before any tracking.
            if (feedData == null) return
            val args = HomeUtils.buildCardUTArg(feedData)
            TrackUtils.count("InfoFlow", "CardClick_" + feedData.id, args)
            TrackReporter.viewClickReporter("Home", String.format("Feeds-%s-%s-%s.%s", feedData.tag, feedData.type, feedData.id, position), object : HashMap<String?, String?>() {
                init {
                    put("tag", feedData.tag)
                    put("type", feedData.type)
                    put("id", feedData.id.toString())
                    put("category", fragment.tabCategory)
                    put("title", feedData.title)
                    put("index", position.toString())
                }
            })
        }
    }
}
