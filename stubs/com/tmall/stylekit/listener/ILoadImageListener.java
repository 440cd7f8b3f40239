// Stand-in for the style kit's image hook (com.tmall.stylekit): the host loads pictures that are no local resource.
package com.tmall.stylekit.listener;

import android.view.View;
import android.widget.ImageView;

public interface ILoadImageListener {
    void setBackgroundDrawable(View view, String url);

    void setImageDrawable(ImageView imageView, String url);
}
