// Stand-in for a running lite process of the mini-app container; none run here.
package com.alipay.mobile.liteprocess;

import android.os.Messenger;

public class LiteProcess {
    private Messenger replyTo;

    /** The messenger that replies to this process go to. */
    public Messenger getReplyTo() {
        return replyTo;
    }

    private String appId;
    private long startToken;
    private int lpid;
    /** The start tokens of the mini services this process runs besides its app. */
    public final java.util.List<Long> miniServiceStartTokens = new java.util.concurrent.CopyOnWriteArrayList<>();

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setStartToken(long startToken) {
        this.startToken = startToken;
    }

    public int getLpid() {
        return lpid;
    }

    /** The process's client service binder; none while it is not bound. */
    public Object getClientService() {
        return null;
    }

    /** Whether the process may take another app after this one: a process no app ran in only. */
    public boolean isReusable() {
        return appId == null;
    }

    public int reusableReason() {
        return isReusable() ? 0 : 1;
    }

    public java.util.List<String> reusableAppIdList() {
        return new java.util.ArrayList<>();
    }
}
