/*
 * Models one card hit as a question and answer pair with its url, source, product code and node
 * id.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.response;

public class SearchCardResult {

    public String question;
    public String answer;
    public String uk;
    public String url;
    public String source;
    public String product_code;
    public long node_id;
}
