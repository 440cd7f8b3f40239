// The egg effect's group (absent from the tree), written from its caller: the time window it shows in.
package com.alipay.mobile.egg;

import java.util.Date;

public class EggEffectGroup {
    private Date startTime;
    private Date endTime;

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }
}
