// Stand-in for the mini-app kit's title-bar menu action: its entries by type.
package com.alibaba.triver.kit.api.widget.action;

public interface IMenuAction {
    enum MENU_TYPE {
        HOME, SHARE
    }

    void removeItem(MENU_TYPE type);
}
