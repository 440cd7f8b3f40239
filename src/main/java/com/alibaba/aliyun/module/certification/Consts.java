/*
 * Holds the URLs that AliyunRealPersonCertifyActivity matches against loaded pages, string keys,
 * and three condition flags packed by Conditions.make.
 */
package com.alibaba.aliyun.module.certification;

import com.alibaba.android.galaxy.facade.Conditions;

public class Consts {

    /**
     * Used as the key for the close action and the Bus message payload, so it must match the beian
     * page's URL exactly, trailing "?" included.
     */
    public static final String beianURL = "https://beian.aliyun.com/order/userVerify.htm?";

    /**
     * Compared with startsWith, so any URL that begins with this address counts as a success.
     */
    public static final String beianSuccessRedirectURL = "https://beian.aliyun.com/order/userVerify.htm#/verifySuccess";

    public static final String beianFailRedirectURL = "https://beian.aliyun.com/order/userVerify.htm#/verifyFail";

    public final static String successTitle = "successRedirect=";

    /**
     * Compared as a whole URL, ignoring case, so an added query parameter stops the match.
     */
    public static final String successRedirectURL = "https://account.console.aliyun.com/redirect.htm?location=auth%2Fhome";

    public final static String USER_CERTIFIED = "user.certified";

    public final static String NAME_CERTIFIED = "name.certified";

    /**
     * Conditions.make packs three booleans into one int; these three constants differ only in
     * which flags are true.
     */
    public static final int USECACHE_NEEDCACHE_NOSERCURY = Conditions.make(true, true, false);

    public static final int USECACHE_NEEDCACHE_NEEDSERCURY = Conditions.make(true, true, true);

    public static final int UNUSECACHE_DONTCACHE_NOSERCURY = Conditions.make(false, false, false);
}
