// Stand-in for the Weex engine's attributes of a page node, with the image settings read from them.
package com.taobao.weex.dom;

import com.taobao.weex.common.WXImageSharpen;
import java.util.HashMap;

public class WXAttr extends HashMap<String, Object> {
    public WXImageSharpen getImageSharpen() {
        Object v = containsKey("sharpen") ? get("sharpen") : get("imageSharpen");
        return "sharpen".equals(String.valueOf(v)) ? WXImageSharpen.SHARPEN : WXImageSharpen.UNSHARPEN;
    }

    public WXImageQuality getImageQuality() {
        Object v = containsKey("quality") ? get("quality") : get("imageQuality");
        if (v != null) {
            for (WXImageQuality q : WXImageQuality.values()) {
                if (q.name().equalsIgnoreCase(v.toString())) {
                    return q;
                }
            }
        }
        return WXImageQuality.NORMAL;
    }
}
