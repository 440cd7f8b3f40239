// Stand-in for the player SDK's back-key hook (com.taobao.taobaoavsdk.widget.extra.KeyBackController): it keeps the
// listeners registered for an activity's back key; the activity's own key handling is not intercepted here, so a
// caller hands a key to onBackKey.
package com.taobao.taobaoavsdk.widget.extra;

import android.app.Activity;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

public class KeyBackController {
    private final List<OnBackKeyListener> listeners = new ArrayList<>();

    public KeyBackController(Activity activity) {
    }

    public void registerKeyBackEventListener(OnBackKeyListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterKeyBackEventListener(OnBackKeyListener listener) {
        listeners.remove(listener);
    }

    /** The latest listener that takes the key consumes it. */
    public boolean onBackKey(KeyEvent event) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (listeners.get(i).onBackKeyDown(event)) {
                return true;
            }
        }
        return false;
    }

    public interface OnBackKeyListener {
        boolean onBackKeyDown(KeyEvent keyEvent);
    }
}
