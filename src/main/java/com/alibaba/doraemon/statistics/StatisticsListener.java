/*
 * Callback told when the statistics user id changes and when a duration event arrives.
 */
package com.alibaba.doraemon.statistics;

import com.alibaba.doraemon.impl.statistics.aggregate.DurationEvent;

public interface StatisticsListener {

    public void onUserChanged(String uid);

    public void onDurationEvent(DurationEvent duration);

}
