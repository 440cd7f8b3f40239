// Stand-in for the Phenix image loader's request: shows the placeholder, or the image when the URL names a local resource (other URLs fail).
package com.taobao.phenix.intf;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.phenix.request.SchemeInfo;

public class PhenixCreator {
    private final String url;
    private int placeholderResId;
    private IPhenixListener<SuccPhenixEvent> successListener;
    private IPhenixListener<FailPhenixEvent> failListener;
    private ImageView sizeTarget;
    private final java.util.Map<String, String> loaderExtras = new java.util.HashMap<>();

    PhenixCreator(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public PhenixCreator placeholder(int resId) {
        this.placeholderResId = resId;
        return this;
    }

    public PhenixCreator succListener(IPhenixListener<SuccPhenixEvent> listener) {
        this.successListener = listener;
        return this;
    }

    /** The listener told when the URL names no local resource (nothing is fetched, so the load fails). */
    public PhenixCreator failListener(IPhenixListener<FailPhenixEvent> listener) {
        this.failListener = listener;
        return this;
    }

    /** The view whose context resolves the image for {@link #fetch()}; the size cap itself is not applied. */
    public PhenixCreator limitSize(ImageView view, int maxWidth, int maxHeight) {
        this.sizeTarget = view;
        return this;
    }

    /** As {@link #limitSize(ImageView, int, int)}, the cap being the view's own size. */
    public PhenixCreator limitSize(ImageView view) {
        return limitSize(view, 0, 0);
    }

    public PhenixCreator notSharedDrawable(boolean notShared) {
        return this;
    }

    public PhenixCreator addLoaderExtra(String key, String value) {
        loaderExtras.put(key, value);
        return this;
    }

    /** Loads without a target view: the listeners get the drawable of a local resource, else the failure. */
    /** The address tried when the first one fails (not tried here: nothing is fetched). */
    public PhenixCreator secondary(String url) {
        return this;
    }

    public PhenixTicket fetch() {
        int resId = SchemeInfo.parseRes(url);
        Drawable drawable = resId != 0 && sizeTarget != null ? sizeTarget.getContext().getDrawable(resId) : null;
        if (drawable != null) {
            if (successListener != null) {
                successListener.onHappen(new SuccPhenixEvent(url, drawable));
            }
        } else if (failListener != null) {
            failListener.onHappen(new FailPhenixEvent(url));
        }
        return new PhenixTicket(url);
    }

    public void into(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        int resId = SchemeInfo.parseRes(url);
        if (resId != 0) {
            imageView.setImageResource(resId);
            Drawable drawable = imageView.getDrawable();
            if (successListener != null && drawable != null) {
                successListener.onHappen(new SuccPhenixEvent(url, drawable));
            }
        } else {
            if (placeholderResId != 0) {
                imageView.setImageResource(placeholderResId);
            }
            if (failListener != null) {
                failListener.onHappen(new FailPhenixEvent(url));
            }
        }
    }

    /** Whether the drawable may be released when unused; nothing is pooled here. */
    public PhenixCreator releasableDrawable(boolean releasable) {
        return this;
    }

    /** The effects (blur, rounded corners) for the loaded bitmap; the effect stand-ins change nothing. */
    public PhenixCreator bitmapProcessors(Object... processors) {
        return this;
    }
}
