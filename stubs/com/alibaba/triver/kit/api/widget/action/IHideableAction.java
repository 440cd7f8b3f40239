// Stand-in for the mini-app kit's title-bar action that can be hidden (the back-to-home button).
package com.alibaba.triver.kit.api.widget.action;

public interface IHideableAction {
    void hide();
}
