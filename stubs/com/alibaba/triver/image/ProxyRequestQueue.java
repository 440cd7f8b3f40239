// Stand-in for the image viewer's opener (under the name its caller uses): no image viewer is behind it here, so
// nothing opens and the responder is not answered.
package com.alibaba.triver.image;

import com.alibaba.fastjson.JSONArray;
import com.image.viewer.ImageViewerResponder;

final class ProxyRequestQueue {
    private ProxyRequestQueue() {
    }

    static void openViewer(ImageViewerResponder responder, JSONArray paths, int current) {
    }
}
