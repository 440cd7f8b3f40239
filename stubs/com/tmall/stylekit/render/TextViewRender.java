// Stand-in for the style kit's TextView renderer (com.tmall.stylekit): its text rules are not in the tree, so a
// TextView gets the View-level style keys of ViewRender.
package com.tmall.stylekit.render;

import android.widget.TextView;

import com.tmall.stylekit.listener.IRenderObjectListener;

import java.util.HashMap;

public class TextViewRender extends ViewRender {
    public void renderTextViewAttributes(TextView textView, HashMap<String, Object> attributes, IRenderObjectListener listener) {
        applyStyleMap(textView, attributes, listener);
    }
}
