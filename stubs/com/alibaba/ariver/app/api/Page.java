// Stand-in for the mini-app kernel's page contract (no container creates pages here).
package com.alibaba.ariver.app.api;

public interface Page {
}
