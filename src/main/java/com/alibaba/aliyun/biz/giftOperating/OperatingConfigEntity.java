/*
 * Holds the serializable promotion config: a begin/end time window plus the web, image and
 * image-target URLs. It is read from the cache and passed as an intent extra. isInOperatingTime
 * treats the login string as milliseconds and tests it against the inclusive window. It parses the
 * bounds with seconds first and without them on failure.
 */
package com.alibaba.aliyun.biz.giftOperating;

import android.text.TextUtils;

import com.alibaba.aliyun.biz.home.mine.utils.DateUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

public class OperatingConfigEntity implements Serializable {
    public String beginTime;
    public String endTime;
    public String webviewUrl;
    public String imgUrl;
    public String imgTargetUrl;

    public boolean isInOperatingTime(String loginTimeStampStr) {
        Date beginDate = null;
        Date endDate = null;
        boolean isInOperatingTime = false;
        long loginTimestamp = 0;
        if (!TextUtils.isEmpty(loginTimeStampStr)) {
            try {
                // An unparsable value is only logged and leaves 0, which compares as the epoch
                // start.
                loginTimestamp = Long.parseLong(loginTimeStampStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            try {
                if (!TextUtils.isEmpty(beginTime) && !TextUtils.isEmpty(endTime)) {
                    beginDate = DateUtils.stringToDate(beginTime, "yyyy-MM-dd HH:mm:ss");
                    // If beginTime parses but endTime does not, the fallback below reparses both
                    // strings in the shorter format.
                    endDate = DateUtils.stringToDate(endTime, "yyyy-MM-dd HH:mm:ss");
                }
            } catch (ParseException e) {
                // fall back to the format without seconds
                try {
                    e.printStackTrace();
                    if (!TextUtils.isEmpty(beginTime) && !TextUtils.isEmpty(endTime)) {
                        beginDate = DateUtils.stringToDate(beginTime, "yyyy-MM-dd HH:mm");
                        endDate = DateUtils.stringToDate(endTime, "yyyy-MM-dd HH:mm");
                    }
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
            }

            // A blank bound, or a bound that fails both formats, leaves a null date and the result
            // false. Both ends are inclusive: with begin 1000 and end 2000, a login of 2000
            // returns true.
            if (beginDate != null && endDate != null) {
                if (loginTimestamp >= beginDate.getTime() && loginTimestamp <= endDate.getTime()) {
                    isInOperatingTime = true;
                }
            }
        }
        return isInOperatingTime;
    }
}
