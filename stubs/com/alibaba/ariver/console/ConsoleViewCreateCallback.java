// Stand-in for the mini-app kernel's debug console: told the console view once it is made.
package com.alibaba.ariver.console;

import android.view.View;

public interface ConsoleViewCreateCallback {
    void onConsoleViewCreated(View view);
}
