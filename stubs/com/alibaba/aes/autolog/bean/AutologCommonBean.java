// Stand-in for the auto-tracking SDK's heat-map row (missing from the tree): a view path with its PV/UV counts.
package com.alibaba.aes.autolog.bean;

public class AutologCommonBean {
    public String autolog_xpath_st;
    public int autolog_pv;
    public int autolog_uv;
    public int percentage;
}
