// Stand-in for the mini-app kernel's page contract: its renderer (no container creates pages here).
package com.alibaba.ariver.app.api;

import com.alibaba.ariver.engine.api.Render;

public interface Page {
    Render getRender();
}
