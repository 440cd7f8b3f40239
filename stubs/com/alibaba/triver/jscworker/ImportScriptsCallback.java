// Stand-in for the JavaScriptCore worker's callback for a script the worker asks to import.
package com.alibaba.triver.jscworker;

public interface ImportScriptsCallback {
    void invoke(String params);
}
