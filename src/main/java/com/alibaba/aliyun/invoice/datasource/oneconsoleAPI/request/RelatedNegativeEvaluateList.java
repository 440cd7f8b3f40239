/*
 * Holds a ListEvaluateWithRelatedNegative query on BssOpenAPI-V3, a different product from most
 * neighbouring requests. It carries a positive flag, parent and child business types, a page
 * number and size, and an optional time range. The five-argument constructor leaves
 * SearchTimeStart and SearchTimeEnd null, while the seven-argument one also sets them. All fields
 * are public and may be changed after construction.
 */
package com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;

public class RelatedNegativeEvaluateList extends CommonOneConsoleInterface {
    public boolean IsPositive;
    public String SearchTimeStart;
    public String SearchTimeEnd;
    public String ParentBizType;
    public String BizType;
    /**
     * Paging here uses CurrentPage rather than the Page name used by the other requests.
     */
    public int CurrentPage;
    public int PageSize;

    @Override
    public String apiName() {
        return "ListEvaluateWithRelatedNegative";
    }

    @Override
    public String product() {
        return "BssOpenAPI-V3";
    }

    /**
     * @param IsPositive         查询全部
     * @param ParentBizType      父产品类型
     * @param BizType            子产品类型
     * @param CurrentPage        当前页
     * @param PageSize           每页返回结果数量
     */
    public RelatedNegativeEvaluateList(boolean IsPositive, String ParentBizType,
                                       String BizType, int CurrentPage, int PageSize) {
        // With this constructor both search times stay null; use the seven-argument form to bound
        // the range.
        this.IsPositive = IsPositive;
        this.ParentBizType = ParentBizType;
        this.BizType = BizType;
        this.CurrentPage = CurrentPage;
        this.PageSize = PageSize;
    }

    /**
     * @param IsPositive         查询全部
     * @param ParentBizType      父产品类型
     * @param BizType            子产品类型
     * @param CurrentPage        当前页
     * @param PageSize           每页返回结果数量
     * @param searchTimeStart    查询开始时间
     * @param searchTimeEnd      查询结束时间
     */
    public RelatedNegativeEvaluateList(boolean IsPositive, String ParentBizType,
                                       String BizType, int CurrentPage, int PageSize,
                                       String searchTimeStart, String searchTimeEnd) {
        // The first five assignments match the shorter constructor exactly, so a change to one
        // should be mirrored in the other.
        this.IsPositive = IsPositive;
        this.ParentBizType = ParentBizType;
        this.BizType = BizType;
        this.CurrentPage = CurrentPage;
        this.PageSize = PageSize;
        this.SearchTimeStart = searchTimeStart;
        this.SearchTimeEnd = searchTimeEnd;
    }

}
