/*
 * Rounded image view with a chained loading API: load(url) calls cancel on whatever the previous
 * show() stored, then wraps the result of c.instance().load(url) in a RequestBuilder. The
 * builder's error and placeholder methods pass each setting straight to that wrapped object and
 * return the builder for chaining. show() stores the value returned by into in the view's mTicket,
 * so only the latest show() is remembered for the next load. recycle() hands a
 * RecyclableBitmapDrawable back through releaseFromUser.
 */
package com.alibaba.aliyun.widget.pheniximageview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.alibaba.android.cdk.ui.roundedimageview.RoundedImageView;
import com.taobao.phenix.cache.memory.RecyclableBitmapDrawable;
import com.taobao.phenix.intf.c;
import com.taobao.phenix.intf.d;
import com.taobao.phenix.intf.g;

public class PhenixRoundedImageView extends RoundedImageView {
    private g mTicket;

    public PhenixRoundedImageView(Context context) {
        super(context);
    }

    public PhenixRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhenixRoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RequestBuilder load(String url) {
        if (mTicket != null) {
            mTicket.cancel();
            // Clearing the field means a second load with no show in between does not call cancel
            // on the same value again.
            mTicket = null;
        }
        return new RequestBuilder(c.instance().load(url));
    }

    /**
     * release drawable to drawable pool, this should be called where isn't use it any more
     */
    public void recycle() {
        Drawable bd = getDrawable();
        if (bd != null && bd instanceof RecyclableBitmapDrawable) {
            ((RecyclableBitmapDrawable) bd).releaseFromUser(this);
        }
    }

    public class RequestBuilder {
        private d creator;

        public RequestBuilder(d creator) {
            this.creator = creator;
        }

        public RequestBuilder error(Drawable drawable) {
            creator.error(drawable);
            return this;
        }

        public RequestBuilder error(int drawableRes) {
            creator.error(drawableRes);
            return this;
        }


        public RequestBuilder placeholder(Drawable drawable) {
            creator.placeholder(drawable);
            return this;
        }

        public RequestBuilder placeholder(int drawableRes) {
            creator.placeholder(drawableRes);
            return this;
        }

        public void show() {
            mTicket = creator.into(PhenixRoundedImageView.this);
        }
    }
}
