package com.alibaba.android.testentry;

import java.util.Comparator;

/** Orders the cases of a group by index, the smaller first. */
public class TestGroupComparator implements Comparator<ITestCase> {

    @Override
    public int compare(ITestCase case1, ITestCase case2) {
        return Integer.compare(case1.getIndex(), case2.getIndex());
    }
}
