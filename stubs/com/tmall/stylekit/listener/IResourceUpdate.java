// Stand-in for the style kit's skin-change listener (com.tmall.stylekit).
package com.tmall.stylekit.listener;

public interface IResourceUpdate {
    void onResourceUpdate();
}
