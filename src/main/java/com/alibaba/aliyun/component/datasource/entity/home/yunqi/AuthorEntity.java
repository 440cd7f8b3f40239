/*
 * Holds an author's nickname, home URL and avatar URL as public strings.
 */
package com.alibaba.aliyun.component.datasource.entity.home.yunqi;

public class AuthorEntity {
    public String nickname;
    public String homeUrl;
    public String avatarUrl;
}
