// Stand-in for the mini-app kit's title-bar action that shows the app's name.
package com.alibaba.triver.kit.api.widget.action;

public interface IAppNameAction {
    void setName(String name);
}
