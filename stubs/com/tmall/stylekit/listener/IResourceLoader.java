// Stand-in for the style kit's skin loader contract (com.tmall.stylekit).
package com.tmall.stylekit.listener;

public interface IResourceLoader {
    void notifyResourceUpdate();

    void attach(IResourceUpdate update);

    void detach(IResourceUpdate update);
}
