/*
 * Plain holder for a list of home-screen lucky items, where each item carries display strings, a
 * status code and three time offsets, and can print itself for debugging.
 */
package com.alibaba.aliyun.component.datasource.entity.ad;

import java.util.List;

public class HomeLuckyResultVo {
    public List<HomeLuckyItemVo> homeLuckyItemVoList;

    /**
     * Non-static inner class, so each item instance is tied to an enclosing HomeLuckyResultVo.
     */
    public class HomeLuckyItemVo {
        public String icon;
        public String target;
        public String remain;
        public String ing;
        public String next;

        public int luckyStatus;

        public int beforeTimeDelt;

        public int startTimeDelt;

        public int endTimeDelt;

        @Override
        public String toString() {
            // One labelled field per line; target is printed after next, not in declaration order.
            return "icon:" + icon + "\nremain: " + remain + "\ning:" + ing + "\nnext:" + next + "\ntarget:" + target
                    + "\nluckyStatus:" + luckyStatus
                    + "\nbeforeTimeDelt:" + beforeTimeDelt + "\nstartTimeDelt:" + startTimeDelt
                    + "\nendTimeDelt:" + endTimeDelt;
        }
    }
}
