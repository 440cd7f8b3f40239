// Stand-in for the style kit's JSON style loader contract (com.tmall.stylekit).
package com.tmall.stylekit.listener;

import android.app.Activity;

public interface IJsonResourceLoader {
    void update(Activity activity);

    void update(Activity activity, String group);

    void release();

    void notifyJsonResourceUpdate();
}
