// Stand-in for the slide config SDK's subscriber: told the config results of the names it follows, on the handler it
// was made with (none: the dispatching thread).
package com.taobao.slide.api;

import android.os.Handler;

import com.taobao.slide.model.ResultDO;

import java.util.Map;

public abstract class SlideSubscriber {
    private final Handler handler;

    public SlideSubscriber(Handler handler) {
        this.handler = handler;
    }

    public Handler getHandler() {
        return handler;
    }

    public abstract void onNotify(Map<String, ResultDO> results);
}
