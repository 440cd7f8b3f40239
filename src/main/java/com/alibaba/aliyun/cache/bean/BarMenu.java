/*
 * Plain data holder for a bar menu entry: id, title, icon, action and args, all strings.
 */
package com.alibaba.aliyun.cache.bean;

public class BarMenu {

    public String id;
    public String title;
    public String icon;
    public String action;
    public String args;
}
