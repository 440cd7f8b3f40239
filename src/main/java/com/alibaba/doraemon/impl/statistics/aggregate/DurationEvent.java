/*
 * Times an event and any number of named sub-events in milliseconds, using
 * System.currentTimeMillis and the inherited mStart. The total, mValue, is set once both endEvent
 * has been called and every started sub-event has ended, whichever happens last. In debug or gray
 * running mode, the total is then logged together with each sub-event's timing. mUnFinishedCount
 * tracks how many sub-events are open, and the three mutating methods are synchronized on the
 * instance so that count stays consistent across threads.
 */
package com.alibaba.doraemon.impl.statistics.aggregate;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public final class DurationEvent extends Event
{

    /**
     * Formats start times to millisecond precision for the log lines.
     */
    private SimpleDateFormat mStartSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    public HashMap<String, SubEvent> mSubEvents = new HashMap<String, SubEvent>();
    /**
     * Sub-events started but not yet ended; a finished sub-event that is restarted counts again.
     */
    public int mUnFinishedCount = 0;
    public boolean mIsFinished = false;
    public long mValue = 0; // value值为整个事件的耗时

    public DurationEvent(String eventName)
    {
        super("DD", eventName);
    }

    public DurationEvent(String modName, String eventName)
    {
        super(modName, eventName);
    }

    /**
     * A restart resets the sub-event's start time and value. The count rises only for a new or
     * already-finished sub-event, so calling start twice without an end counts it once: start A,
     * start A, end A leaves the count at 0.
     */
    public synchronized final void startSubEvent(String subEventName)
    {
        SubEvent subEvent = mSubEvents.get(subEventName);
        if (null == subEvent)
        {
            subEvent = new SubEvent();
            subEvent.name = subEventName;
            mSubEvents.put(subEventName, subEvent);
            mUnFinishedCount++;
        }
        else if (subEvent.isFinished)
        {
            mUnFinishedCount++;
        }

        subEvent.start = System.currentTimeMillis();
        subEvent.value = 0;
        subEvent.isFinished = false;
    }

    /**
     * Ending an unknown or already-finished sub-event is ignored, so each start is matched by at
     * most one decrement.
     */
    public synchronized final void endSubEvent(String subEventName)
    {
        SubEvent subEvent = mSubEvents.get(subEventName);

        if (null == subEvent)
        {
            return;
        }
        else if (subEvent.isFinished)
        {
            return;
        }

        subEvent.value = System.currentTimeMillis() - subEvent.start;
        subEvent.isFinished = true;
        mUnFinishedCount--;

        // Handles the case where endEvent came first, so the last sub-event to end completes the
        // event: with mStart 1000 and endEvent at 1500 while one sub-event is open, that sub-event
        // ending at 1800 gives mValue 800.
        if (mIsFinished && mUnFinishedCount == 0)
        {
            mValue = System.currentTimeMillis() - mStart;
            int runningMode = Doraemon.getRunningMode();
            if (runningMode == Doraemon.MODE_DEBUG || runningMode == Doraemon.MODE_GRAY)
                printLog();
        }
    }

    /**
     * While sub-events are still open, mValue is left for the last endSubEvent to compute; calling
     * this again while the count is zero measures the total again.
     */
    public synchronized final void endEvent()
    {
        mIsFinished = true;

        if (mUnFinishedCount == 0)
        {
            mValue = System.currentTimeMillis() - mStart;
            int runningMode = Doraemon.getRunningMode();
            if (runningMode == Doraemon.MODE_DEBUG || runningMode == Doraemon.MODE_GRAY)
                printLog();
        }
    }

    /**
     * Sub-events come from a HashMap, so they are logged in no fixed order.
     */
    public final void printLog()
    {
        DoraemonLog.d("DurationEvent", "DurationEvent Start  ======>  module_name: " + mModuleName + " event_name: " + mEventName
                + " start:" + mStartSdf.format(new Date(mStart)) + " duration:" + mValue + "\n");
        for (SubEvent subEvent : mSubEvents.values())
        {
            DoraemonLog.d("DurationEvent", "subevent: " + subEvent.name + " start:" + mStartSdf.format(new Date(subEvent.start)) + " duration:"
                    + subEvent.value + "\n");
        }
        DoraemonLog.d("DurationEvent", "DurationEvent end  ======>");
    }

    public static final class SubEvent
    {
        public String name;
        public long start = 0;
        public long value = 0;
        public boolean isFinished = false;
    }
}
