// Stand-in for the mini-app container's navigation-bar bridge (com.taobao.windmill.bundle.container.frame): only its type is named.
package com.taobao.windmill.bundle.container.frame;

public interface INavBarBridge {
}
