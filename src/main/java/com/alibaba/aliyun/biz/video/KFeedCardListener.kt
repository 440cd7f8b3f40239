/*
 * Handles user actions on feed video cards for a KFeedListFragment, reading its adapter, from and
 * tabCategory and writing its curView and clickArticleData. Starting a card makes it the
 * fragment's single current card. Clicking a card either opens its link as a web page or records
 * tracking and opens MainVideoListActivity with the list's video entries.
 */
package com.alibaba.aliyun.biz.video

import com.alibaba.aliyun.biz.home.HomeUtils
import com.alibaba.aliyun.biz.video.ui.FeedVideoCardView
import com.alibaba.aliyun.component.TrackReporter
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.response.FeedData
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.utils.app.TrackUtils

class KFeedCardListener(private val fragment: KFeedListFragment) : FeedVideoCardView.VideoCardListener {
    /**
     * Keeps at most one playing card: a different card replaces curView only after the previous
     * one is stopped, while starting the same card again changes nothing.
     */
    override fun startCardView(videoCardView: FeedVideoCardView) {
        if (fragment.curView == null) {
            fragment.curView = videoCardView
        } else if (fragment.curView !== videoCardView) {
            fragment.curView?.stopPlayer()
            fragment.curView = videoCardView
        }
    }

    override fun stopCardView(videoCardView: FeedVideoCardView?) {}
    override fun clickView(videoCardView: FeedVideoCardView?, position: Int) {
        if (videoCardView == null) return
        val feedData = videoCardView.data
        if (feedData != null) {
            // Community-sourced lists open the card's link through the /h5/windvane route under
            // the key url_ and never launch the video list.
            if ("社区" == fragment.from) {
                TrackUtils.count("Developer", "feed_live_card")
                ARouter.getInstance().build("/h5/windvane")
                        .withString("url_", feedData.link)
                        .navigation(fragment.activity)
            } else {
                val args = HomeUtils.buildCardUTArg(feedData)
                TrackUtils.count("InfoFlow", "CardClick_" + feedData.id, args)
                TrackReporter.viewClickReporter("Home", String.format("Feeds-%s-%s-%s.%s", feedData.tag, feedData.type, feedData.id, position), object : HashMap<String, String?>() {
                    init {
                        put("tag", feedData.tag)
                        put("type", feedData.type)
                        put("id", feedData.id.toString())
                        put("category", fragment.tabCategory)
                        put("title", feedData.title)
                        put("index", position.toString())
                    }
                })

                // 跳转到视频播放Activity
                val adapter = fragment.adapter
                val feedDataWrapperList = adapter!!.feedDataWrapperList
                if (feedDataWrapperList != null && feedDataWrapperList.size != 0) {
                    // isVideo turns true at the clicked entry and stays true, so only video
                    // entries from the clicked one onward are passed; e.g. [video A, article B,
                    // video C, video D] clicked on C gives [C, D].
                    var isVideo = false
                    val videoDatas = ArrayList<FeedData>()
                    for (i in feedDataWrapperList.indices) {
                        if ("video".equals(feedDataWrapperList[i].feedData.type, ignoreCase = true)) {
                            if (feedDataWrapperList[i].feedData.id == feedData.id) {
                                isVideo = true
                            }
                            if (isVideo) videoDatas.add(feedDataWrapperList[i].feedData)
                        }
                    }
                    // The fragment's current pageNumber is passed along with the category, and
                    // clickArticleData is cleared so onResume sends no article status query for
                    // this tap.
                    MainVideoListActivity.launch(fragment.activity, videoDatas, fragment.tabCategory, fragment.pageNumber)
                    fragment.clickArticleData = null
                }
            }
        }
    }
}
