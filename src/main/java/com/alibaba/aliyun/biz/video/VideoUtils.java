/*
 * Static helpers for the video feed. They turn a count into short text with a "w" suffix for
 * ten-thousands, filter feed items by type, format a duration given in seconds, and give relative
 * text for a past timestamp. They also pick a playable address from a VideoUrl's ORIGIN, SD, HD
 * and FHD entries. The methods keep no state and don't call each other, except getValidVideoUrl,
 * which calls itself to fall back between clarities.
 */
package com.alibaba.aliyun.biz.video;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.response.FeedData;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.response.VideoUrl;
import com.alibaba.android.utils.text.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoUtils {

    /**
     * 计数类信息展示标准:
     * 1.不带“w”，如9999
     * 2.带单位“w”，如1w
     * 3.带单位“w”+小数，如1.1w
     */
    public static String countShowFriendly(Context context, long count) {
        // Counts under 10000, negative ones included, are printed exactly as they are.
        String result;
        if (count < 10000) {
            result = String.valueOf(count);
        } else {
            long countWan = count / 10000;
            // Holds the thousands digit left after the whole ten-thousands. For example, 12345
            // gives countWan 1 and 12 - 10 = 2, so the text is "1.2w", while 10999 has a zero
            // digit and gives just "1w". Lower digits are dropped, not rounded.
            long thousandCount = count / 1000 - countWan * 10;
            StringBuilder countBuilder = new StringBuilder();
            if (thousandCount > 0) {
                countBuilder.append(countWan).append(".").append(thousandCount).append("w");
            } else {
                countBuilder.append(countWan).append("w");
            }
            result = countBuilder.toString();
        }
        return result;
    }

    public static List<FeedData> filterType(List<FeedData> datas, boolean onlyVideo) {
        // A new list is always returned, empty when datas is null, in input order. Null items are
        // skipped, and type is compared ignoring case.
        List<FeedData> videoDatas = new ArrayList<FeedData>();
        if (datas != null) {
            for (FeedData data : datas) {
                if (data != null) {
                    if (onlyVideo) {
                        if ("video".equalsIgnoreCase(data.type)) {
                            videoDatas.add(data);
                        }
                    } else {
                        if ("video".equalsIgnoreCase(data.type) || "article".equalsIgnoreCase(data.type)) {
                            videoDatas.add(data);
                        }
                    }
                }
            }
        }
        return videoDatas;
    }

    /* 视频播放时间长度，格式为: h:mm:ss || mm:ss */
    public static String formatVideoTime(int time) {
        String timeString = "xx:xx:xx";
        try {
            StringBuilder timeBuilder = new StringBuilder();
            // time is a count of seconds. The hour part is left out when it is zero and is never
            // padded. For example, 3725 gives hour 1 and rest 125, then minute 2 and second 5, so
            // "1:02:05"; 65 gives "01:05".
            int hour = time / (60 * 60);
            if (hour > 0) {
                timeBuilder.append(hour).append(":");
            }
            int rest = time - hour * (60 * 60);

            int minute = rest / 60;
            if (minute > 0) {
                if (minute > 9) {
                    timeBuilder.append(minute).append(":");
                } else {
                    timeBuilder.append("0").append(minute).append(":");
                }
            } else {
                timeBuilder.append("00").append(":");
            }
            // For any negative time, minute and second end up at or below 0, so both fall into the
            // "00" branches and the result is "00:00".
            int second = rest - 60 * minute;
            if (second > 0) {
                if (second > 9) {
                    timeBuilder.append(second);
                } else {
                    timeBuilder.append("0").append(second);
                }
            } else {
                timeBuilder.append("00");
            }
            timeString = String.valueOf(timeBuilder);
        } catch (Exception e) {

        }
        return timeString;
    }

    public static String friendlyTime(Context context, long time) {
        // 获取time距离当前的秒数
        int ct = (int) ((System.currentTimeMillis() - time) / 1000);

        // time is in epoch milliseconds and ct is whole elapsed seconds. For example, 150 seconds
        // ago shows 2 plus the minutes-ago text, and 7200 shows 2 plus the hours-ago text.
        if (ct == 0) {
            return context.getResources().getString(R.string.time_just);
        }

        if (ct > 0 && ct < 60) {
            return ct + context.getResources().getString(R.string.time_seconds_ago);
        }

        if (ct >= 60 && ct < 3600) {
            return Math.max(ct / 60, 1) + context.getResources().getString(R.string.time_minute_ago);
        }
        if (ct >= 3600 && ct < 86400)
            return ct / 3600 + context.getResources().getString(R.string.time_hour_ago);
        // Reached for anything a day or more old, and for a negative ct, i.e. a time in the
        // future; both are shown as a formatted date.
        return DateUtil.format2Year(time);
    }

    /* 从videoUrl中获取到对应源的视频url */
    public static String getValidVideoUrl(VideoUrl videoUrl, int switchPre, int clarity) {
        String videoSource = "";
        // Returns an empty string when videoUrl is null or all four entries are empty. Otherwise
        // the result is one of those four entries.
        if (videoUrl != null && (!TextUtils.isEmpty(videoUrl.ORIGIN) || !TextUtils.isEmpty(videoUrl.SD) ||
                !TextUtils.isEmpty(videoUrl.HD) || !TextUtils.isEmpty(videoUrl.FHD))) {
            // With switchPre below 0, clarity acts as a floor. SD is used only when clarity is
            // below 1, HD below 2 and FHD below 3, each only if non-empty; otherwise ORIGIN is
            // used. For example, clarity 0 with SD empty and HD set yields HD, and clarity 3
            // always yields ORIGIN, even when it is empty.
            if (switchPre < 0) {//初始网络播放质量
                if (!TextUtils.isEmpty(videoUrl.SD) && 1 > clarity) {
                    videoSource = videoUrl.SD;
                } else if (!TextUtils.isEmpty(videoUrl.HD) && 2 > clarity) {
                    videoSource = videoUrl.HD;
                } else if (!TextUtils.isEmpty(videoUrl.FHD) && 3 > clarity) {
                    videoSource = videoUrl.FHD;
                } else {
                    videoSource = videoUrl.ORIGIN;
                }
            } else {
                switch (clarity) {
                    case 3:
                        // Clarity 3 prefers FHD and otherwise takes the result of the same lookup
                        // with clarity 2.
                        videoSource = !TextUtils.isEmpty(videoUrl.FHD) ? videoUrl.FHD
                                : getValidVideoUrl(videoUrl, switchPre, 2);
                        break;
                    case 2:
                        if (TextUtils.isEmpty(videoUrl.HD)) {
                            getValidVideoUrl(videoUrl, switchPre, 1);
                        }
                        // fall through
                    case 1:
                        if (TextUtils.isEmpty(videoUrl.SD)) {
                            getValidVideoUrl(videoUrl, switchPre, 4);
                        }
                        // fall through
                    default:
                        // The first non-empty entry wins in the order ORIGIN, FHD, HD; SD is
                        // returned as it is when all of those are empty.
                        videoSource = !TextUtils.isEmpty(videoUrl.ORIGIN) ? videoUrl.ORIGIN
                                : !TextUtils.isEmpty(videoUrl.FHD) ? videoUrl.FHD
                                : !TextUtils.isEmpty(videoUrl.HD) ? videoUrl.HD : videoUrl.SD;
                        break;
                }
            }
        }
        return videoSource;
    }
}
