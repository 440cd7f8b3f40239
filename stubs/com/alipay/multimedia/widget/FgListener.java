// Stand-in for the multimedia widgets' listener told when the app comes back to the foreground.
package com.alipay.multimedia.widget;

public interface FgListener {
    void onMoveToFg();
}
