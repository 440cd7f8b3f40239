/*
 * Keeps a static table from channel to Action, whose only value is close, and the intent extra key
 * that UCActivity reads for the page URL.
 */
package com.alibaba.aliyun.windvane.activity;

import java.util.HashMap;

public class H5Message {
    public static final String H5Message_PARAM_URL = "url_";

    public enum Action {
        ACTION_CLOSE
    }

    public static HashMap<String, Action> messageActions = new HashMap<>();

    public static void addMessageActions(String channel, Action action) {
        messageActions.put(channel, action);
    }

    /**
     * Returns null for a channel that was never added; adding a channel again replaces its action.
     */
    public static Action getMessageActions(String channel) {
        return messageActions.get(channel);
    }
}
