// Stand-in for the mini-app kernel's app manager: the stack of running apps.
package com.alibaba.ariver.app.api;

import com.alibaba.ariver.kernel.common.Proxiable;

import java.util.Stack;

public interface AppManager extends Proxiable {
    Stack<App> getAppStack();
}
