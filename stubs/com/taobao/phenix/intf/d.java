// Stand-in for the image library's older request builder (com.taobao.phenix.intf.d): a placeholder while loading, an error image when the load fails.
package com.taobao.phenix.intf;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;

public class d {
    private final PhenixCreator creator;
    private int errorRes;
    private Drawable errorDrawable;
    private int placeholderRes;
    private Drawable placeholderDrawable;

    d(PhenixCreator creator) {
        this.creator = creator;
    }

    public d error(int resId) {
        errorRes = resId;
        errorDrawable = null;
        return this;
    }

    public d error(Drawable drawable) {
        errorDrawable = drawable;
        errorRes = 0;
        return this;
    }

    public d placeholder(int resId) {
        placeholderRes = resId;
        placeholderDrawable = null;
        return this;
    }

    public d placeholder(Drawable drawable) {
        placeholderDrawable = drawable;
        placeholderRes = 0;
        return this;
    }

    /** Starts the load into the view; the returned ticket cancels what the load would still do to it. */
    public g into(final ImageView view) {
        final g ticket = new g();
        if (placeholderDrawable != null) {
            view.setImageDrawable(placeholderDrawable);
        } else if (placeholderRes != 0) {
            view.setImageResource(placeholderRes);
        }
        creator.failListener(new IPhenixListener<FailPhenixEvent>() {
            @Override
            public boolean onHappen(FailPhenixEvent event) {
                if (ticket.isCancelled()) {
                    return true;
                }
                if (errorDrawable != null) {
                    view.setImageDrawable(errorDrawable);
                } else if (errorRes != 0) {
                    view.setImageResource(errorRes);
                }
                return true;
            }
        });
        creator.into(view);
        return ticket;
    }
}
