/*
 * Adapts a list of video items to views. For each row it reads the holder from the recycled view's
 * tag and fetches the item. It then returns that same view.
 */
package com.alibaba.aliyun.biz.video

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.response.Video as VideoListItem
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter

class KVideoListAdapter(context: Activity) : AliyunArrayListAdapter<VideoListItem>(context) {
    private val inflate: LayoutInflater = LayoutInflater.from(context)
    override fun getView(i: Int, convertView: View, viewGroup: ViewGroup): View {
        // This expects convertView to be non-null and already tagged with a ViewHolder; otherwise
        // the cast throws.
        val viewHolder = convertView.tag as ViewHolder
        val videoListItem = mList[i]
        return convertView
    }

    class ViewHolder(rootView: View?)
}
