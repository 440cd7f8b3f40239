/*
 * Plain holder for paging state, namely a page size, the current page and a data offset, with
 * current page and offset starting at 0. Nothing here links the three, so callers keep them
 * consistent.
 */
package com.alibaba.aliyun.uikit.listview.utils;

public class Page {

    public int pageSize; //每页数量

    public int currentPage = 0; //当前页

    public int offset = 0; //数据偏移量

    public Page(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getOffset() {
        return offset;
    }

    public int getPageSize() {
        return pageSize;
    }


    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
