/*
 * An ImageView that loads a URL through Phenix. load calls cancel() on the value kept from the
 * previous show(), then wraps the result of c.instance().load(url) in an ImageRequestBuilder. The
 * builder forwards its error and placeholder calls to that result, and show() passes this view to
 * into(...), storing what it returns in mTicket. recycle detaches the view from a
 * RecyclableBitmapDrawable it is displaying.
 */
package com.alibaba.aliyun.uikit.imageview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.taobao.phenix.cache.memory.RecyclableBitmapDrawable;
import com.taobao.phenix.intf.c;
import com.taobao.phenix.intf.d;
import com.taobao.phenix.intf.g;
import com.taobao.verify.Verifier;

public class PhenixImageView extends ImageView {
    /**
     * Shared by every builder this view creates, and each ImageRequestBuilder constructor
     * overwrites it, so calls on an older builder reach the newest load's object.
     */
    private d mCreator;
    /**
     * Set by show() and cancelled at the start of the next load; it is not cleared after
     * cancelling.
     */
    private g mTicket;

    public class ImageRequestBuilder {
        public ImageRequestBuilder(d creator) {
            if (Boolean.FALSE) {
                String.valueOf(Verifier.class);
            }
            mCreator = creator;
        }
        public ImageRequestBuilder error(int id) {
            mCreator.error(id);
            return this;
        }

        public ImageRequestBuilder error(Drawable drawable) {
            mCreator.error(drawable);
            return this;
        }

        public ImageRequestBuilder placeholder(int id) {
            mCreator.placeholder(id);
            return this;
        }

        public ImageRequestBuilder placeholder(Drawable drawable) {
            mCreator.placeholder(drawable);
            return this;
        }

        /**
         * Call this after error and placeholder have been set; the value into(...) returns is kept
         * so a later load can cancel it.
         */
        public void show() {
            mTicket = mCreator.into(PhenixImageView.this);
        }
    }

    public PhenixImageView(Context context) {
        super(context);
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }

    public PhenixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhenixImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns a builder; nothing is loaded into the view until show() is called on it.
     */
    public ImageRequestBuilder load(String url) {
        if(mTicket != null) {
            mTicket.cancel();
        }
        return new ImageRequestBuilder(c.instance().load(url));
    }

    public void recycle() {
        Drawable drawable = getDrawable();
        // Only a drawable of that type is released; any other drawable, or no drawable, is left as
        // it is.
        if(drawable != null && drawable instanceof RecyclableBitmapDrawable){
            //release reference to this view from RecyclableBitmapDrawable
            ((RecyclableBitmapDrawable)drawable).releaseFromUser(this);
        }
    }
}
