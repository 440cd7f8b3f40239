// Stand-in for the mini-app container's navigation-bar item (com.taobao.windmill.bundle.container.widget.navbar): only its type is named.
package com.taobao.windmill.bundle.container.widget.navbar;

public abstract class NavBarAction {
}
