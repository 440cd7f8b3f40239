package com.alibaba.android.cdk.ui.listview.utils;

import com.alibaba.aliyun.uikit.listview.utils.Page;

/** Paging state (page size, current page, offset) under the UI kit's older name: the toolkit's Page. */
public class Pagination extends Page {
    public Pagination(int pageSize) {
        super(pageSize);
    }
}
