// Stand-in for the mini-app container's navigation bar as the pages drive it (com.taobao.windmill.bundle.container.frame): the
// frame contract of INavBarFrame plus its menu, loading and badge controls.
package com.taobao.windmill.bundle.container.frame;

public interface INavBarBridge extends INavBarFrame {
    boolean showMenu();

    boolean hideMenu();

    void resetMenu();

    boolean showLoading();

    boolean hideLoading();

    boolean hasIndexBadge();

    boolean resetIndexBadge();

    boolean scaleIndexBadge();
}
