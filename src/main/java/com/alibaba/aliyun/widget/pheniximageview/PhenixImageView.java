package com.alibaba.aliyun.widget.pheniximageview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.taobao.phenix.cache.memory.RecyclableBitmapDrawable;
import com.taobao.phenix.intf.c;
import com.taobao.phenix.intf.d;
import com.taobao.phenix.intf.g;

/**
 * Each RequestBuilder created by load keeps its own creator, so each builder's settings reach
 * its own show().
 */
public class PhenixImageView extends ImageView {
    private d mCreator;
    private g mTicket;

    public PhenixImageView(Context context) {
        super(context);
    }

    public PhenixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhenixImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public RequestBuilder load(String url){
        // Calls cancel on what the last show() stored before starting a new load. mTicket is not
        // cleared here, so it keeps that old value until show() replaces it.
        if(mTicket != null){
            mTicket.cancel();
        }
        return new RequestBuilder(c.instance().load(url));
    }

    /**
     * release drawable to drawable pool, this should be called where isn't use it any more
     */
    public void recycle() {
        // Only a RecyclableBitmapDrawable is released back to its pool; null or any other drawable
        // is left as is.
        Drawable bd = getDrawable();
        if (bd != null && bd instanceof RecyclableBitmapDrawable) {
            ((RecyclableBitmapDrawable) bd).releaseFromUser(this);
        }
    }

    public class RequestBuilder {
        private d mCreator;

        public RequestBuilder(d creator) {
            // Writes this builder's own field, so builders of one view do not share a creator.
            mCreator = creator;
        }

        public RequestBuilder error(Drawable drawable) {
            mCreator.error(drawable);
            return this;
        }

        public RequestBuilder error(int drawableRes) {
            mCreator.error(drawableRes);
            return this;
        }


        public RequestBuilder placeholder(Drawable drawable) {
            mCreator.placeholder(drawable);
            return this;
        }

        public RequestBuilder placeholder(int drawableRes) {
            mCreator.placeholder(drawableRes);
            return this;
        }

        public void show(){
            // Stores the handle so a later load() can cancel this request.
            mTicket = mCreator.into(PhenixImageView.this);
        }
    }
}
