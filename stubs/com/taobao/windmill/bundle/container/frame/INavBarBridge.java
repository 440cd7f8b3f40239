// Stand-in for the mini-app container's navigation bar as the pages drive it (com.taobao.windmill.bundle.container.frame): the
// frame contract of INavBarFrame plus its menu, loading and badge controls.
package com.taobao.windmill.bundle.container.frame;

public interface INavBarBridge extends INavBarFrame {
    void showMenu();

    void hideMenu();

    void resetMenu();

    void showLoading();

    void hideLoading();

    boolean hasIndexBadge();

    void resetIndexBadge();

    void scaleIndexBadge();
}
