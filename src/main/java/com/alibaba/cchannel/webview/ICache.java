package com.alibaba.cchannel.webview;

/**
 * The web view's cache under its older member names: a screen that writes {@code stringForKey}/
 * {@code setStringForKey} gives the view its {@link Cache}.
 */
public interface ICache extends Cache {
    String stringForKey(String key);

    void setStringForKey(String key, String value);

    @Override
    default String get(String key) {
        return stringForKey(key);
    }

    @Override
    default void put(String key, String value) {
        setStringForKey(key, value);
    }
}
