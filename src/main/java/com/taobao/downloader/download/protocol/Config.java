/*
 * Holds the timeouts, the redirect switch and the retry limits for one download. It also holds the
 * connect and read attempt counters that isLastConnect, isLastRead and needRetry compare against
 * those limits.
 */
package com.taobao.downloader.download.protocol;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * 下载相关配置信息
 */

public final class Config implements Cloneable {

    /**
     * 文件读取buffer大小
     */
    public static int BUFFER_SIZE = 32768;

    public long     waitInterval = 2000;
    /**
     * 建联接超时时间 默认3000
     */
    public int      connectTimeout = 3000;
    /**
     * 资源读取超时时间 默认10000
     */
    public int      readTimeout    = 10000;

    /**
     * 最大建联尝试次数 默认3
     */
    public int      maxConnectTime = 3;
    /**
     * 最大资源读取尝试次数 默认3
     */
    public int      maxReadTime    = 3;

    /**
     * Attempts already made, counted from 0; with maxConnectTime 3, isLastConnect becomes true
     * once connectTime reaches 2.
     */
    public int      connectTime = 0;
    public int      readTime    = 0;

    /**
     * 重定向功能开关 默认关闭
     */
    public boolean  canRedirect = false;

    public final boolean canRetry() {
        return true;
    }

    @Override
    public final Config clone() {
        Config cloneConfig = null;
        try {
            // Config implements Cloneable, so this shallow field copy succeeds; the null fallback
            // exists only to satisfy the checked exception.
            cloneConfig = (Config) super.clone();
        } catch (CloneNotSupportedException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return cloneConfig;
    }

    public final boolean isLastConnect() {
        return (maxConnectTime - connectTime == 1);
    }

    public final boolean isLastRead() {
        return (maxReadTime - readTime == 1);
    }

    /**
     * False as soon as either counter reaches its limit.
     */
    public final boolean needRetry() {
        return connectTime < maxConnectTime && readTime < maxReadTime;
    }


}
