/*
 * Hosts a MainVideoListFragment and turns the launch intent's extras into the fragment's
 * arguments. One launch method passes a ready list with a category and page number. The other
 * passes a collection id, a video id and a tag as strings. buildFragmentArguments parses those ids
 * back to Long and also records shareId, so onCreate must call it before the share tracking runs.
 */
package com.alibaba.aliyun.biz.video

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import com.alibaba.aliyun.R
import com.alibaba.aliyun.biz.home.video.MainVideoListFragment
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.response.FeedData
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity
import com.alibaba.aliyun.uikit.toolkit.StatusBarTool
import com.alibaba.android.utils.app.TrackUtils

class KMainVideoListActivity : AliyunBaseActivity() {
    private var closeButton: View? = null

    private var shareId: String? = null
    /**
     * Page number defaults to 1, and the list is null when the activity was started by ids. Both
     * ids are parsed in one try block, so one bad value zeroes both. Example: id "abc" with
     * collectionId "7" throws on the first parse, so both stay 0.
     */
    private fun buildFragmentArguments(): Bundle {
        val intent = intent
        val bundle = Bundle()
        bundle.putParcelableArrayList("data_list_", intent.getParcelableArrayListExtra("data_list_"))
        bundle.putInt("page_number_", intent.getIntExtra("page_number_", 1))
        bundle.putString("category_", intent.getStringExtra("category_"))
        var videoId = intent.getStringExtra("id_") ?: ""
        var collectionId = intent.getStringExtra("collectionId_") ?: ""
        var videoTag = intent.getStringExtra("tag_") ?: ""
        var id = 0L
        var collectionIdLong = 0L
        try {
            id = if (!TextUtils.isEmpty(videoId)) videoId.toLong() else 0L
            if (!TextUtils.isEmpty(collectionId)) {
                collectionIdLong = collectionId.toLong()
            }
        } catch (e: Exception) {
        }
        bundle.putLong("video_id_",id)
        // The tag key is written only when non-empty, so the fragment sees it as missing
        // otherwise.
        if (!TextUtils.isEmpty(videoTag)) {
            bundle.putString("video_tag_", videoTag)
        }
        bundle.putLong("collection_id_", collectionIdLong)
        // A side effect that onCreate relies on for the share tracking call.
        shareId = intent.getStringExtra("shareId_")
        return bundle
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_video_list)
        closeButton = findViewById(R.id.close)
        if (closeButton != null) {
            (closeButton as View).setOnClickListener { finish() }
        }
        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()
        val fragment: Fragment = MainVideoListFragment()
        // Arguments are attached before the fragment is added and the transaction committed.
        fragment.arguments = buildFragmentArguments()
        transaction.add(R.id.fragment_container, fragment)
        transaction.commit()
        // 分享埋点
        if (!TextUtils.isEmpty(shareId)) {
            TrackUtils.count("Share_CallBack", shareId)
        }
        // 设置沉浸式状态栏形式
        StatusBarTool.setBar(this, true)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * These constants hold the same strings that the launch methods and buildFragmentArguments
     * write out as literals.
     */
    companion object {
        const val TAG_KEY = "tag_"
        const val ID_KEY = "id_"
        const val COLLECTION_ID_KEY = "collectionId_"
        const val SHARE_ID_KEY = "shareId_"
        /**
         * Passes no id extras, so the fragment receives 0 for both video_id_ and collection_id_.
         */
        fun launch(activity: Activity, feedDataList: ArrayList<FeedData>, category: String, pageNumber: Int) {
            val intent = Intent(activity, KMainVideoListActivity::class.java)
            intent.putParcelableArrayListExtra("data_list_", feedDataList)
            intent.putExtra("category_", category)
            intent.putExtra("page_number_", pageNumber)
            activity.startActivity(intent)
        }

        /**
         * Ids are sent as strings and parsed back to Long in buildFragmentArguments. No list is
         * sent, so the fragment gets a null list and page 1.
         */
        fun launch(activity: Activity, collectionId: Long, videoId: Long, videoTag: String?) {
            val intent = Intent(activity, KMainVideoListActivity::class.java)
            intent.putExtra("id_", videoId.toString())
            intent.putExtra("tag_", videoTag)
            intent.putExtra("collectionId_", collectionId.toString())
            activity.startActivity(intent)
        }
    }
}
