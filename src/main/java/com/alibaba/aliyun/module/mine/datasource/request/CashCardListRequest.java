/*
 * Paged query parameters for the user's cash cards. The status filter is the same long kind as the
 * CashCardEntity constants, and needEcode is on.
 */
package com.alibaba.aliyun.module.mine.datasource.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * mtop.aliyun.mobile.huijin.querycashcards
 * 查找我的现金券
 */

public class CashCardListRequest extends MtopParamSet {
    public long status;
    public long pageNum;
    public long pageSize;

    public CashCardListRequest(long status, long pageNum, long pageSize) {
        this.status = status;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    @Override
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.huijin.querycashcards";
    }

    @Override
    public String getId() {
        // Numbers are appended without separators: uid "123", status 1, page 2 and size 10 give
        // "123mtop.aliyun.mobile.huijin.querycashcards1210". If the uid lookup throws, the uid is
        // dropped.
        try {
            return ARouter.getInstance().navigation(AccountService.class).getCurrentUid() + getApiName()
                    + status + pageNum + pageSize;
        } catch (Exception e) {
            return getApiName() + status + pageNum + pageSize;
        }
    }
}
