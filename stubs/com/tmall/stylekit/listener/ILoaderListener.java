// Stand-in for the style kit's skin-load listener (com.tmall.stylekit).
package com.tmall.stylekit.listener;

public interface ILoaderListener {
    void onStart();

    void onSuccess();

    void onFailed();
}
