/*
 * Runs a one-second countdown shown in a TextView. A seconds value from setTime is split into day,
 * hour, minute and second fields, which replace the dd, hh, mm and ss placeholders of the format
 * string. Spans then give the digits the time color, bold and the time font size, while the text
 * around them gets the text color and base size. A Handler on the main looper reposts this
 * Runnable every second; start begins the loop, setTime flags a restart and destroy drops pending
 * ticks.
 */
package com.alibaba.aliweex.adapter.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.widget.TextView;

import com.taobao.weex.WXEnvironment;
import com.taobao.weex.utils.WXLogUtils;
import com.taobao.weex.utils.WXResourceUtils;
import com.taobao.weex.utils.WXViewUtils;

public class CountDownText implements Runnable {
    public Handler handler;
    //倒计时时间,单位秒
    public long remainingSeconds;
    public long days;
    public long hours;
    public long minutes;
    public long seconds;
    public String textColor;
    public String timeColor;
    public TextView textView;
    public int secondsPerDay = 86400;
    public int secondsPerHour = 3600;
    public int secondsPerMinute = 60;

    public String dateFormat;
    /**
     * A value of -1 marks a placeholder absent from the format; refreshText checks this only for
     * the day placeholder.
     */
    public int dayIndex = -1;
    public int hourIndex = -1;
    public int minuteIndex = -1;
    public int secondIndex = -1;
    public int fontSize = 22;
    public int timeFontSize = 22;

    /**
     * Set by setTime so that the next run restarts the schedule instead of counting down.
     */
    public boolean timeChanged;

    public void setCountDownTextColor (String color) {
        textColor = color;
    }

    /**
     * The size is applied by refreshText as an AbsoluteSizeSpan in pixels, not dip, over the
     * non-digit text.
     */
    public void setFontSize (int pxToRemove, int size) {
        fontSize = size;
    }

    public void setTimeColor (String color) {
        timeColor = color;
    }

    public void setTimeFontSize (int pxToRemove, int size) {
        timeFontSize = size;
    }

    public void setDateFormat (String dfmt) {
        dateFormat = dfmt;
        // These positions are found in the unsubstituted format and reused as span offsets in the
        // substituted text, so they line up only while each replacement stays two characters long.
        dayIndex = dfmt.indexOf("dd");
        hourIndex = dfmt.indexOf("hh");
        minuteIndex = dfmt.indexOf("mm");
        secondIndex = dfmt.indexOf("ss");
    }

    public void setTime (String s) {
        timeChanged = true;
        try {
            // On unparsable input the previous remainingSeconds is kept, but timeChanged is still
            // set.
            remainingSeconds = Long.parseLong(s);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public CountDownText(Context context) {
        initView(context);
    }

    /**
     * Example: 90061 gives days 1, leaving 3661, so hours 1, leaving 61, so minutes 1 and seconds
     * 1. For -1, Java's truncating division gives zeros and seconds -1, which refreshText shows as
     * 00.
     */
    public final void splitTime() {
        days = remainingSeconds / secondsPerDay;
        hours = (remainingSeconds - days * secondsPerDay) / secondsPerHour;
        minutes = (remainingSeconds - days * secondsPerDay - hours * secondsPerHour) / secondsPerMinute;
        seconds = (remainingSeconds - days * secondsPerDay
                - hours * secondsPerHour - minutes * secondsPerMinute)%60;
    }

    public final void initView(Context context) {
        // Bound to the main looper so that each tick and each TextView update run on the UI
        // thread.
        handler = new Handler(Looper.getMainLooper());
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setIncludeFontPadding(false);
    }

    public final void refreshText() {
        if (TextUtils.isEmpty(dateFormat)) {
            return;
        }
        String str = new String(dateFormat);
        // Values from 0 to 9 get a leading zero (5 becomes "05"), negatives show as "00", and
        // larger values are written as they are.
        str = str.replace("dd", (days >= 0 && days < 10) ? "0" + days : days < 0 ? "00" : String.valueOf(days));
        str = str.replace("hh", (hours >= 0 && hours < 10) ? "0" + hours : hours < 0 ? "00" : String.valueOf(hours));
        str = str.replace("mm", (minutes >= 0 && minutes < 10) ? "0" + minutes : minutes < 0 ? "00" : String.valueOf(minutes));
        str = str.replace("ss", (seconds >= 0 && seconds < 10) ? "0" + seconds : seconds < 0 ? "00" : String.valueOf(seconds));

        SpannableString spannableString = new SpannableString(str);
        if (dayIndex > -1) {
            // The text before the day digits gets the plain text color.
            spannableString.setSpan(new ForegroundColorSpan(getTextColor()), 0, dayIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(fontSize, false), dayIndex, dayIndex + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getTimeColor()), dayIndex, dayIndex + 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), dayIndex, dayIndex + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(timeFontSize, false), dayIndex, dayIndex + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The separator between the day and hour digits uses the text color and base size.
            spannableString.setSpan(new ForegroundColorSpan(getTextColor()), dayIndex + 2, hourIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(fontSize, false), dayIndex + 2, hourIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // Without a day placeholder, everything before the hour digits gets the text color.
            spannableString.setSpan(new ForegroundColorSpan(getTextColor()), 0, hourIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(fontSize, false), hourIndex, hourIndex + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        spannableString.setSpan(new ForegroundColorSpan(getTimeColor()), hourIndex, hourIndex + 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), hourIndex, hourIndex + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(timeFontSize), hourIndex, hourIndex + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ForegroundColorSpan(getTextColor()), hourIndex + 2, minuteIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(fontSize, false), hourIndex + 2, minuteIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ForegroundColorSpan(getTimeColor()), minuteIndex, minuteIndex + 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), minuteIndex, minuteIndex + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(timeFontSize), minuteIndex, minuteIndex + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ForegroundColorSpan(getTextColor()), minuteIndex + 2, secondIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(fontSize, false), minuteIndex + 2, secondIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ForegroundColorSpan(getTimeColor()), secondIndex, secondIndex + 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), secondIndex, secondIndex + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(timeFontSize, false), secondIndex, secondIndex + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The text after the seconds digits gets the text color and base size.
        spannableString.setSpan(new ForegroundColorSpan(getTextColor()), secondIndex + 2, dateFormat.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(fontSize, false), secondIndex + 2, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(spannableString);
    }

    public void destroy() {
        if (handler != null) {
            // Dropping every pending post is what stops the repeating tick.
            handler.removeCallbacksAndMessages(null);
            handler.removeCallbacks(null);
        }
    }

    public int getTextColor() {
        int color = 0;
        // Only strings starting with "#" are parsed. A Integer.MIN_VALUE result from getColor
        // counts as failure and becomes 0, which is transparent in ARGB.
        if (!TextUtils.isEmpty(textColor) && textColor.startsWith("#")) {
            color = WXResourceUtils.getColor(textColor);
            color = color == Integer.MIN_VALUE ? 0 : color;
        }
        return color;
    }

    public int getTimeColor() {
        int color = 0;
        if (!TextUtils.isEmpty(timeColor) && timeColor.startsWith("#")) {
            color = WXResourceUtils.getColor(timeColor);
            color = color == Integer.MIN_VALUE ? 0 : color;
        }
        return color;
    }

    @Override
    public void run() {
        // When the time has changed, the pending tick is dropped and this Runnable is posted at
        // once. That next run decrements, so after setTime("10") the first value shown is 9.
        if (timeChanged) {
            handler.removeCallbacksAndMessages(null);
            timeChanged = false;
            handler.post(this);
            return;
        }
        handler.removeCallbacksAndMessages(null);
        // The count is decremented even while the view is off screen, so it keeps pace with real
        // time when hidden.
        --remainingSeconds;
        //在执行刷新操作之前先判断UI是否还可见
        if(!WXViewUtils.onScreenArea(textView)) {
            handler.postDelayed(this, 1000);
            if (WXEnvironment.isApkDebugable()) {
                WXLogUtils.d("countdown stop");
            }
            return;
        }
        splitTime();
        refreshText();

        // The loop ends after the first render below zero. At 0 the value drops to -1, zeros are
        // shown and nothing is reposted.
        if (remainingSeconds < 0) {
            return;
        }
        handler.postDelayed(this,1000);
    }

    public void start () {
        timeChanged = false;
        // The first tick runs on the calling thread, decrementing and rendering right away before
        // the Handler takes over.
        run();
    }

    public TextView getView() {
        return textView;
    }
}
