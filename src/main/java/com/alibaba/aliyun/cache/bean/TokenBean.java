/*
 * Plain data holder pairing a token string with a url string.
 */
package com.alibaba.aliyun.cache.bean;

public class TokenBean {

    public String token;
    public String url;
}
