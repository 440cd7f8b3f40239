package com.taobao.hyengine.hyquickjs.jsi.js;

import com.taobao.hyengine.hyquickjs.jsi.JSEngine;

// Tries to lock the JSEngine on construction; exit() unlocks it
public class EngineScope {
    public JSEngine engine;
    private int holds;

    public EngineScope(JSEngine engine) {
        this.engine = engine;

        // The result of enter() is dropped. exit() only unlocks after a successful lock, since
        // unlocking a lock that is not held throws.
        enter();
    }

    synchronized public boolean enter() {
        if (engine == null) {
            return false;
        }
        if (engine.tryLock()) {
            holds++;
            return true;
        }
        return false;
    }

    synchronized public void exit() {
        if (engine == null || holds == 0) {
            return;
        }
        engine.unlock();
        holds--;
    }
}
