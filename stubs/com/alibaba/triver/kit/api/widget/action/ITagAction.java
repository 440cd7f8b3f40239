// Stand-in for the mini-app kit's title-bar action that shows a tag under the name.
package com.alibaba.triver.kit.api.widget.action;

public interface ITagAction {
    void setTag(String tag);
}
