// Stand-in for the UC kernel's embedded-view settings (com.uc.webview.export.extension.EmbedViewConfig): the size and the
// page's attributes of the view.
package com.uc.webview.export.extension;

import java.util.HashMap;
import java.util.Map;

public class EmbedViewConfig {
    public int mWidth;
    public int mHeight;
    @SuppressWarnings("rawtypes")
    public Map mObjectParam = new HashMap<>();
    public int mEmbedViewID;
    public String mType;
}
