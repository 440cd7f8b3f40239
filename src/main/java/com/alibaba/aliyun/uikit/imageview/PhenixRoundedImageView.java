/*
 * A RoundedImageView with the same Phenix loading flow as PhenixImageView, plus hooks used by data
 * binding. load cancels and clears the value kept from the last show(), wraps
 * c.instance().load(uri) in a new RoundedImageRequestBuilder, and keeps that builder in mWrapper.
 * setImageURI runs load and show at once, and setDefaultDrawableRes and setErrorDrawableRes then
 * act on that stored builder.
 */
package com.alibaba.aliyun.uikit.imageview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import com.alibaba.aliyun.uikit.roundedimageview.RoundedImageView;
import com.taobao.phenix.cache.memory.RecyclableBitmapDrawable;
import com.taobao.phenix.intf.c;
import com.taobao.phenix.intf.d;
import com.taobao.phenix.intf.g;
import com.taobao.verify.Verifier;

public class PhenixRoundedImageView extends RoundedImageView {
    /**
     * Builder from the most recent load; while it is null, which is before the first load, the
     * drawable setters do nothing.
     */
    private RoundedImageRequestBuilder mWrapper;
    private g mTicket;

    public class RoundedImageRequestBuilder {
        /**
         * Each builder keeps its own creator, so calls on an older builder still reach the load it
         * was made for.
         */
        private d creator;

        public RoundedImageRequestBuilder(d creator) {
            if (Boolean.FALSE) {
                String.valueOf(Verifier.class);
            }
            this.creator = creator;
        }
        public RoundedImageRequestBuilder error(int id) {
            creator.error(id);
            return this;
        }

        public RoundedImageRequestBuilder error(Drawable drawable) {
            creator.error(drawable);
            return this;
        }

        public RoundedImageRequestBuilder placeholder(int id) {
            creator.placeholder(id);
            return this;
        }

        public RoundedImageRequestBuilder placeholder(Drawable drawable) {
            creator.placeholder(drawable);
            return this;
        }

        public void show() {
            mTicket = creator.into(PhenixRoundedImageView.this);
        }
    }

    public PhenixRoundedImageView(Context context) {
        super(context);
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }

    public PhenixRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhenixRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RoundedImageRequestBuilder load(String uri){
        if(mTicket != null) {
            mTicket.cancel();
            // Cleared after cancelling, so a later load whose builder never reaches show() does
            // not cancel the same value again.
            mTicket = null;
        }
        mWrapper = new RoundedImageRequestBuilder(c.instance().load(uri));
        return mWrapper;
    }

    @Override
    public void setImageURI(Uri uri){
        // A null uri is loaded as an empty string instead of being passed on. The load starts at
        // once, before any placeholder or error drawable has been given through this path.
        String uriStr = uri == null ? "" : uri.toString();
        this.load(uriStr).show();
    }

    /**
     * Uses the same id for placeholder and error, so a different error image needs
     * setErrorDrawableRes afterwards. Both act on the last load's builder, which setImageURI has
     * already shown.
     */
    public void setDefaultDrawableRes(int id){
        if(mWrapper != null) {
            mWrapper.placeholder(id);
            mWrapper.error(id);
        }
    }

    public void setErrorDrawableRes(int id){
        if(mWrapper != null) {
            mWrapper.error(id);
        }
    }

    public void recycle() {
        Drawable drawable = getDrawable();
        // Only a RecyclableBitmapDrawable is released; any other drawable, or none, is left alone.
        if(drawable != null && drawable instanceof RecyclableBitmapDrawable){
            //release reference to this view from RecyclableBitmapDrawable
            ((RecyclableBitmapDrawable)drawable).releaseFromUser(this);
        }
    }
}
