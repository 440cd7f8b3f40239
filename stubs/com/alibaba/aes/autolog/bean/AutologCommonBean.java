// Stand-in for the page-tracking SDK's heat-map row (com.alibaba.aes.autolog.bean.AutologCommonBean): an element's xpath and its counts.
package com.alibaba.aes.autolog.bean;

public class AutologCommonBean {
    public String autolog_xpath_st;
    public String autolog_key;
    public String autolog_alias;
    public String autolog_container;
    public String autolog_alias_id;
    public int autolog_pv;
    public int autolog_uv;
    /** Share of the page's total, per mille. */
    public int percentage;
}
