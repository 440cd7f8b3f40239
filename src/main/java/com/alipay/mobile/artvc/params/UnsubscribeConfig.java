/*
 * Names the feed to unsubscribe; it has no default, so it starts null.
 */
package com.alipay.mobile.artvc.params;

public class UnsubscribeConfig {
    public FeedInfo feedInfo;
}
