// Stand-in for the style kit's render listener (com.tmall.stylekit): told when a view's style starts, each attribute, and the end.
package com.tmall.stylekit.listener;

public interface IRenderObjectListener {
    void renderObjectStart(Object view);

    void renderObjectAttribute(Object view, String key, Object value);

    void renderObjectFinish(Object view);
}
