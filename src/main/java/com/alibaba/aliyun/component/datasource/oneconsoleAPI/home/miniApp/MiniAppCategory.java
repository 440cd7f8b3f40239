package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.miniApp;

import java.util.List;

/**
 * One category of the mini-app catalogue (the answer of {@code CategoryListRequest}): its name and
 * its apps, under the names of the older product catalogue's category ({@code category_name},
 * {@code product_list}) that the app manager reads.
 */
public class MiniAppCategory {
    public String category_name;
    public List<MiniApp> product_list;
}
