/*
 * Paging details returned alongside event lists: the total, the current page and the page size.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ddos.response;

public class PageInfo {


    public int total;

    public int currentPage ;

    public int pageSize ;
}
