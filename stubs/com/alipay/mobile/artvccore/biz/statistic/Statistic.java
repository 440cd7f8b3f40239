// Stand-in for the RTC SDK's statistic contract: a record that can be submitted once complete.
package com.alipay.mobile.artvccore.biz.statistic;

public interface Statistic {
    void submit();
}
