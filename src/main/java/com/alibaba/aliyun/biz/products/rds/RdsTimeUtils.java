/*
 * Builds the coloured expiry hint for an instance from its expiry time in milliseconds, compared
 * with the current clock. Before expiry it gives a days-left message. Up to seven days after
 * expiry it counts down to a stop date seven days past expiry. Later than that it gives a stopped
 * message with that date. One foreground span always runs from a resource prefix's length, or from
 * zero, to the end of the text.
 */
package com.alibaba.aliyun.biz.products.rds;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.alibaba.aliyun.R;
import com.alibaba.android.utils.text.DateUtil;

/**
 * 服务的到期提示的信息，公共方法
 **/
public final class RdsTimeUtils {

    public static SpannableStringBuilder showTime(Context context, long expireTime) {
        int fstart, fend;
        long expireDate, currentDate, expDay;
        String showTime = "";
        expireDate = expireTime;
        currentDate = System.currentTimeMillis();
        ForegroundColorSpan fcs;
        String strExpireTime = DateUtil.format2FullYear(expireDate);
        // An expiry exactly equal to now still counts as not expired.
        if (expireTime >= currentDate) {//未到到期日期
            //与当前时间相差几天
            expDay = (expireDate - currentDate) / (1000 * 3600 * 24);
            //格式化显示时间
            if (expDay == 0) {//当天
                // The integer division truncates days, so less than 24 hours left gives 0 and the
                // today format; 30 hours left gives 1.
                showTime = String.format(context.getResources().getString(R.string.ecs_instance_expire_today_format),
                        DateUtil.formatAsY4m2d2(expireTime));
                // The span starts after the prefix's length, leaving the prefix uncoloured; a
                // prefix longer than the formatted text would make setSpan throw.
                fstart = context.getResources().getString(R.string.ecs_instance_expire_prefix).length();
            } else {
                showTime = String.format(context.getResources().getString(R.string.ecs_instance_expire_format),
                        strExpireTime, String.valueOf(expDay));
                fstart = context.getResources().getString(R.string.ecs_instance_expire_prefix).length();
            }
            //显示颜色
            if (expDay <= 15) {
                // Fifteen days or fewer left use the V5_1 colour resource; more days use the fixed
                // ARGB value.
                fcs = new ForegroundColorSpan(ContextCompat.getColor(context,R.color.V5_1));
            } else {//灰色
                fcs = new ForegroundColorSpan(0xff999ba4);
            }
        } else {
            // Seven days is 604,800,000 ms, which fits in int. The test is strict, so exactly a
            // week past expiry falls to the stopped branch.
            if (((currentDate - expireTime) < 7 * 24 * 3600 * 1000)) {//已过期不足一周
                // This counts days to expiry plus seven days. For example, expired 2.5 days ago
                // gives 4.5, which truncates to 4.
                expDay = (((expireDate + 7 * 24 * 3600 * 1000) - currentDate) / (1000 * 3600 * 24));

                strExpireTime = DateUtil.format2FullYear((expireDate + 7 * 24 * 3600 * 1000));
                // Less than 24 hours before the stop date gives 0, for example expired 6.5 days
                // ago leaves 0.5 days.
                if (expDay == 0) {//当天
                    showTime = String.format(context.getResources().getString(R.string.ecs_instance_to_stop_today_format),
                            DateUtil.formatAsY4m2d2(expireDate + 7 * 24 * 3600 * 1000));
                    // With fstart at zero the whole message is coloured.
                    fstart = 0;
                    fcs = new ForegroundColorSpan(0xff999ba4);
                } else {
                    showTime = String.format(context.getResources().getString(R.string.ecs_instance_to_stop_format),
                            strExpireTime, String.valueOf(expDay));
                    fstart = context.getResources().getString(R.string.ecs_instance_stopped_prefix).length();
                    fcs = new ForegroundColorSpan(0xfff44336);
                }

            } else {
                // The stop date shown is still the expiry plus seven days.
                strExpireTime = DateUtil.format2FullYear((expireDate + 7 * 24 * 3600 * 1000));
                showTime = String.format(context.getResources().getString(R.string.ecs_instance_stopped_format), strExpireTime);
                fstart = context.getResources().getString(R.string.ecs_instance_stopped_prefix).length();
                fcs = new ForegroundColorSpan(0xfff44336);
            }
        }
        fend = showTime.length();
        SpannableStringBuilder style = new SpannableStringBuilder(showTime);
        // SPAN_EXCLUSIVE_INCLUSIVE lets text appended at the end take the colour, but not text
        // inserted at the start.
        style.setSpan(fcs, fstart, fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return style;

    }
}
