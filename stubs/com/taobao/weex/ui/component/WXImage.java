// Stand-in for the Weex engine's image element: an image view whose `src` the page sets.
package com.taobao.weex.ui.component;

import android.widget.ImageView;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

public class WXImage extends WXComponent<ImageView> {
    /** A host view that knows the natural size of its image. */
    public interface Measurable {
        int getNaturalWidth();

        int getNaturalHeight();
    }

    public WXImage(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @WXComponentProp(name = "src")
    public void setSrc(String src) {
    }

    @Override
    protected boolean setProperty(String key, Object param) {
        if ("src".equals(key)) {
            setSrc(param == null ? null : param.toString());
            return true;
        }
        return super.setProperty(key, param);
    }
}
