// Stand-in for the mini-app runtime's image service contract (com.taobao.windmill.service): the host loads a picture into a view.
package com.taobao.windmill.service;

import android.widget.ImageView;

public interface IWMLImageService {
    void setImageUrl(ImageView view, String url, Object option);
}
