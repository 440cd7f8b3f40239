// Stand-in for the mini-app kernel's record of a registered embed view: its type name and view class.
package com.alibaba.ariver.kernel.api.extension.registry;

public class EmbedViewMetaInfo {
    public final String type;
    public final String viewClass;

    public EmbedViewMetaInfo(String type, String viewClass) {
        this.type = type;
        this.viewClass = viewClass;
    }
}
