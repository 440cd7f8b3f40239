/*
 * Shared constants for certification: two cache key strings and three int condition codes, each
 * built by Conditions.make from three booleans.
 */
package com.alibaba.aliyun.certification;

import com.alibaba.android.galaxy.facade.Conditions;

public final class Consts {

    /**
     * 用户信息cache缓存的key
     */
    public static final String USER_CERTIFIED = "user.certified";
    /**
     * 名字认证状态
     */
    public static final String NAME_CERTIFIED = "name.certified";
    public static final int USECACHE_NEEDCACHE_NEEDSERCURY = Conditions.make(true, true, true);
    public static final int UNUSECACHE_DONTCACHE_NOSERCURY = Conditions.make(false, false, false);
    /**
     * Same first two flags as the all-true code above; only the third is false.
     */
    public static final int USECACHE_NEEDCACHE_NOSERCURY = Conditions.make(true, true, false);
}
