package com.alibaba.aliyun.biz.home

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.aliyun.R
import com.alibaba.aliyun.biz.search.AllSearchHotKey
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.utils.app.TrackUtils

/**
 * The search box of the main tabs. It shows the current hot key as its hint; a tap opens the
 * search screen with the hot keys and the one shown.
 */
class MainSearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    val hotKeyList = ArrayList<AllSearchHotKey>()
    private var hotKey: String? = null
    private val hint: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_main_search, this, true)
        hint = findViewById<TextView>(R.id.main_search_hint)
        setOnClickListener {
            TrackUtils.count("Search", "Activity")
            ARouter.getInstance().build("/all/search")
                .withParcelableArrayList("hotKey", hotKeyList)
                .withString("showKey", hotKey)
                .navigation(context as? Activity ?: context)
        }
    }

    fun setHotKey(key: String?) {
        hotKey = key
        hint.text = if (key.isNullOrEmpty()) {
            context.getString(R.string.main_search_default_hint)
        } else {
            String.format(context.getString(R.string.main_search_hint_prefix), key)
        }
    }
}
