/*
 * Stateless helpers for the video feed: compact count text, filtering feed items by type,
 * clock-style durations, relative timestamps and choosing a playback URL by clarity. Each function
 * uses only its arguments, the system clock or string resources, so calls may come in any order.
 */
package com.alibaba.aliyun.biz.video

import android.content.Context
import android.text.TextUtils

import androidx.compose.runtime.internal.StabilityInferred

import com.alibaba.aliyun.R
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.response.FeedData
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.response.VideoUrl
import com.alibaba.android.utils.text.DateUtil

@StabilityInferred(parameters = 0)
object KVideoUtils {

    /**
     * Counts below 10000 print as they are. Larger counts become tens of thousands with one
     * truncated decimal and a "w" suffix. For example, 123456 gives temp 123, totalW 12 and cur_w
     * 3, so "12.3w". A count of 120000 gives "12w", because a zero decimal is dropped.
     */
    fun countShowFriendly(context: Context, count: Long): String {
        return if (count < 10000) {
            count.toString()
        } else {
            val temp = count / 1000
            val totalW = count / 10000
            val cur_w = temp - totalW * 10
            val sb = StringBuilder()
            if (cur_w > 0) {
                sb.append(totalW).append(".").append(cur_w).append("w")
            } else {
                sb.append(totalW).append("w")
            }
            sb.toString()
        }
    }

    /**
     * Skips nulls and keeps items whose type is "video", ignoring case, plus "article" when
     * onlyVideo is false. Input order is kept, and a new list is returned, empty if nothing
     * matches.
     */
    fun filterType(response: List<FeedData?>, onlyVideo: Boolean): List<FeedData> {
        val result = mutableListOf<FeedData>()
        response.forEach {
            if (it != null) {
                if (onlyVideo) {
                    if ("video".equals(it.type, true)) {
                        result.add(it)
                    }
                } else {
                    if ("video".equals(it.type, true) || "article".equals(it.type, true)) {
                        result.add(it)
                    }
                }
            }
        }
        return result
    }

    /**
     * 将视频时间转换为形如：1:59:49的视频时间信息
     *
     * @param secondCount 视频时间
     */
    fun formatVideoTime(secondCount: Int): String {
        try {
            val sb = StringBuilder()

            // Hours appear only when nonzero and are not padded, while minutes and seconds are
            // always two digits. For example, 7189 gives hour 1, minute 59 and second 49, so
            // "1:59:49". An input of 65 gives "01:05". Any negative input yields "00:00".
            val hour = secondCount / 3600
            if (hour > 0) {
                sb.append(hour).append(":")
            }
            val minute = (secondCount - hour * 3600) / 60
            if (minute > 0) {
                if (minute > 9) {
                    sb.append(minute).append(":")
                } else {
                    sb.append("0").append(minute).append(":")
                }
            } else {
                sb.append("00").append(":")
            }
            val second = secondCount - hour * 3600 - minute * 60
            if (second > 0) {
                if (second > 9) {
                    sb.append(second)
                } else {
                    sb.append("0").append(second)
                }
            } else {
                sb.append("00")
            }

            return sb.toString()
        } catch (e: Exception) {
            // intl_not_delete
            return "xx:xx:xx"
        }

    }

    /**
     * Whole seconds elapsed pick the bucket: 0 is "just", under 60 gives seconds, under an hour
     * gives minutes, and under a day gives hours. For example, 7300 gives 7300/60/60 = 2 hours. A
     * future time makes the count negative and falls through to the formatted date.
     */
    fun friendlyTime(context: Context, time: Long): String {
        val tickCOunt = ((System.currentTimeMillis() - time) / 1000).toInt()
        return if (tickCOunt == 0) {
            context.resources.getString(R.string.time_just)
        } else if (tickCOunt > 0 && tickCOunt < 60) {
            tickCOunt.toString() + context.resources.getString(R.string.time_seconds_ago)
        } else if (tickCOunt >= 60 && tickCOunt < 60 * 60) {
            return Math.max(tickCOunt / 60, 1).toString() + context.resources.getString(R.string.time_minute_ago)
        } else if (tickCOunt >= 60 * 60 && tickCOunt < 60 * 60 * 24) {
            return (tickCOunt / 60 / 60).toString() + context.resources.getString(R.string.time_hour_ago)
        } else {
            return DateUtil.format2Year(time)
        }
    }

    /**
     * 获取有效的视频播放地址
     * @param urls 地址信息
     * @param order order < 0 时向上查找清晰度高于 type 的地址，否则按 type 查找
     * @param type type = 1 SD  type = 2 HD type = 3 FHD type = 4 Origin
     */
    fun getValidVideoUrl(urls: VideoUrl, order: Int, type: Int): String? {
        // When all four addresses are empty, the result is an empty string.
        if (TextUtils.isEmpty(urls.ORIGIN) && TextUtils.isEmpty(urls.SD)
                && TextUtils.isEmpty(urls.HD) && TextUtils.isEmpty(urls.FHD)) {
            return ""
        }
        // A negative order takes the first nonempty address ranked above type, checking SD, HD and
        // then FHD. Otherwise ORIGIN is returned as it is. For example, type 1 skips SD and
        // returns HD if HD is present.
        return if (order < 0) {
            if (!TextUtils.isEmpty(urls.SD) && 1 > type) {
                return urls.SD
            }
            if (!TextUtils.isEmpty(urls.HD) && 2 > type) {
                return urls.HD
            }
            if (!TextUtils.isEmpty(urls.FHD) && 3 > type) {
                return urls.FHD
            }
            return urls.ORIGIN
        } else {
            // Every type except 3 returns ORIGIN when it is set, and otherwise falls to the type 3
            // order: FHD, ORIGIN, HD, SD. For example, type 1 with only SD and HD set returns HD.
            when (type) {
                1 -> {
                    // 结果未被使用
                    if (TextUtils.isEmpty(urls.SD)) {
                        getValidVideoUrl(urls, order, 4)
                    }
                    if (!TextUtils.isEmpty(urls.ORIGIN)) {
                        return urls.ORIGIN
                    }
                    return getValidVideoUrl(urls, order, 3)
                }
                2 -> {
                    // 结果未被使用
                    if (TextUtils.isEmpty(urls.HD)) {
                        getValidVideoUrl(urls, order, 1)
                    }
                    if (TextUtils.isEmpty(urls.SD)) {
                        getValidVideoUrl(urls, order, 4)
                    }
                    if (!TextUtils.isEmpty(urls.ORIGIN)) {
                        return urls.ORIGIN
                    }
                    return getValidVideoUrl(urls, order, 3)
                }
                // Type 3 never recurses, so every recursive chain ends here. SD is returned
                // unchecked once the others are empty.
                3 -> {
                    if (!TextUtils.isEmpty(urls.FHD)) {
                        return urls.FHD
                    }
                    if (!TextUtils.isEmpty(urls.ORIGIN)) {
                        return urls.ORIGIN
                    }
                    if (!TextUtils.isEmpty(urls.HD)) {
                        return urls.HD
                    }
                    return urls.SD
                }
                4 -> {
                    if (!TextUtils.isEmpty(urls.ORIGIN)) {
                        return urls.ORIGIN
                    }
                    return getValidVideoUrl(urls, order, 3)
                }
                else -> {
                    if (!TextUtils.isEmpty(urls.ORIGIN)) {
                        return urls.ORIGIN
                    }
                    return getValidVideoUrl(urls, order, 3)
                }
            }
        }
    }

}
