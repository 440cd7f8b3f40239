package com.taobao.hyengine.hyquickjs.jsi.js;

import com.taobao.hyengine.hyquickjs.jsi.JSEngine;

// Tries to lock the JSEngine on construction; exit() unlocks it
public class EngineScope {
    public JSEngine engine;

    public EngineScope(JSEngine engine) {
        this.engine = engine;

        // The result of enter() is dropped. exit() should only follow a successful lock, since
        // unlocking a lock that is not held throws.
        enter();
    }

    synchronized public boolean enter() {
        if (engine == null) {
            return false;
        }
        return engine.tryLock();
    }

    synchronized public void exit() {
        if (engine == null) {
            return;
        }
        engine.unlock();
    }
}
