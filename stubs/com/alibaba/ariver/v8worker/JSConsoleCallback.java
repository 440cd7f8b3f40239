// Stand-in for the V8 worker's console listener: a console line of the worker's scripts.
package com.alibaba.ariver.v8worker;

public interface JSConsoleCallback {
    void onConsoleMessage(String message);
}
