/*
 * Shows the feed list screen. It inflates the layout and makes the close view finish the activity.
 * On first creation only, it adds a FeedListFragment into flContainer.
 */
package com.alibaba.aliyun.biz.video

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.alibaba.aliyun.R

class KFeedListActivity : FragmentActivity() {

    private var close: View? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feed_list)
        close = findViewById(R.id.close)
        close?.setOnClickListener { finish() }

        // This is skipped when the activity is recreated, because the fragment manager restores
        // the fragment added earlier; adding it again would create a duplicate.
        if (savedInstanceState == null) {
            val beginTransaction = getSupportFragmentManager().beginTransaction()
            val bean = FeedListFragment()
            beginTransaction.add(R.id.flContainer, bean)
            beginTransaction.commit()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
    }
}
