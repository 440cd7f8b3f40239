// Stand-in for the image adapter's service locator: its one service loads as the Phenix stand-in does, so only a
// local resource URL ("res://<id>") gives a picture; nothing is fetched over the network and a failed load tells no one.
package com.taobao.android;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.phenix.request.SchemeInfo;

public class AliImageServiceFetcher {
    private static final AliImageServiceInterface SERVICE = context -> url -> new AliImageCreatorInterface() {
        private AliImageListener<AliImageSuccEvent> listener;

        @Override
        public AliImageCreatorInterface succListener(AliImageListener<AliImageSuccEvent> l) {
            listener = l;
            return this;
        }

        @Override
        public void fetch() {
            int resId = SchemeInfo.parseRes(url);
            Drawable drawable = resId != 0 && context != null ? context.getDrawable(resId) : null;
            if (drawable != null && listener != null) {
                listener.onHappen(new AliImageSuccEvent(new SuccPhenixEvent(url, drawable)));
            }
        }
    };

    public static AliImageServiceInterface getImageService() {
        return SERVICE;
    }
}
