/*
 * Response shape with a total count and a nested wrapper whose simpleInstance list holds the
 * DDosInstance entries, so reaching them takes two field hops.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ddos.response;

import com.alibaba.aliyun.biz.products.ddos.instance.DDosInstance;

import java.util.List;

public class DescribeSimpleInstanceListResult {

    public int total;

    public SimpleInstanceList simpleInstanceList;

    public static class SimpleInstanceList {
        public List<DDosInstance> simpleInstance;
    }
}
