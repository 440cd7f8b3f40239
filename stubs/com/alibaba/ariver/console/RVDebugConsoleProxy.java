// Stand-in for the mini-app kernel's debug console contract: the toggle button's state and colour, the
// console's height and its view.
package com.alibaba.ariver.console;

import android.app.Activity;

import com.alibaba.ariver.kernel.common.Proxiable;

public interface RVDebugConsoleProxy extends Proxiable {
    void setToggleButtonVisible(String key, boolean visible);

    boolean getToggleButtonVisible(String key);

    int getDebugConsoleViewHeight(Activity activity);

    void initConsoleView(Activity activity, long startToken, ConsoleViewCreateCallback callback);

    int getConsoleToggleButtonColor(Activity activity);
}
