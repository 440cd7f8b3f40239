// Stand-in for the slide config SDK's subscriber: told the config results of the names it follows.
package com.taobao.slide.api;

import com.taobao.slide.model.ResultDO;

import java.util.Map;

public interface SlideSubscriber {
    void onNotify(Map<String, ResultDO> results);
}
