/*
 * Holds a paged list of demands under Module and turns a demand's numeric status into display
 * text. getStatus reads string resources through the Context returned by AppContext.getInstance(),
 * and it reads only the demand passed to it.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response;

import android.content.Context;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.launcher.AppContext;

import java.util.List;

public class BrokerDemandListResult {

    public String RequestId;
    public Module Module;

    /**
     * Page counters and the prePage and nextPage flags are kept exactly as set; nothing here
     * derives one from another or checks them against the size of data.
     */
    public static class Module {
        public int startPosition;
        public int pageSize;
        public int totalItemNum;
        public int totalPageNum;
        public int currentPageNum;
        public boolean resultLimit;
        public boolean prePage;
        public boolean nextPage;
        public List<Demand> data;
    }

    public static class Demand {
        public int id;
        public String updateDate;
        public String partnerId;
        public int status;
        public int orderType;
        public String bizId;
        public String domain;
        public String partnerDomain;
        public int price;
        public int demandPrice;
        public String payEndTime;
        public String userId;
        public String mobile;
        public String createDate;
        public int produceType;
        public int servicePayPrice;
        /**
         * getStatus reads this only when status is 4, to choose between the timeout text and the
         * to-pay text.
         */
        public long remainPayTime;
    }

    /**
     * A null demand and any status outside 1 to 9 both give the unknown text. Each of 1 to 9 maps
     * to its own resource, except 4, which splits on remainPayTime.
     */
    public static String getStatus(Demand demand) {
        Context ctx = AppContext.getInstance();
        if (demand == null) {
            return ctx.getString(R.string.domain_buyback_status_unknown);
        }
        String status;
        switch (demand.status) {
            case 1:
                status = ctx.getString(R.string.domain_buyback_status_no_deal);
                break;

            case 2:
                status = ctx.getString(R.string.domain_buyback_status_accepted);
                break;

            case 3:
                status = ctx.getString(R.string.domain_buyback_status_rejected);
                break;

            case 4:
                // Only a negative value counts as timed out: a remainPayTime of -1 gives the
                // timeout text, while 0 or 120 give the to-pay text.
                if (demand.remainPayTime < 0) {
                    status = ctx.getString(R.string.domain_buyback_status_to_pay_timeout);
                } else {
                    status = ctx.getString(R.string.domain_buyback_status_to_pay);
                }
                break;

            case 5:
                status = ctx.getString(R.string.domain_buyback_status_pay_fail);
                break;

            case 6:
                status = ctx.getString(R.string.domain_buyback_status_pay_success);
                break;

            case 7:
                status = ctx.getString(R.string.domain_buyback_status_to_produce);
                break;

            case 8:
                status = ctx.getString(R.string.domain_buyback_status_to_confirm);
                break;

            case 9:
                status = ctx.getString(R.string.domain_buyback_status_finished);
                break;

            default:
                status = ctx.getString(R.string.domain_buyback_status_unknown);
        }

        return status;
    }
}
