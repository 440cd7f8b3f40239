package com.alibaba.aes;

import com.ut.mini.IUTPageTrack;

/**
 * 页面的埋点实现Interface
 */

public interface IAESPageTrack extends IUTPageTrack {
}
