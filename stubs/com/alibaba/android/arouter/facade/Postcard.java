// Stand-in for ARouter's Postcard: a route being built (path, extras, flags) and sent with navigation().
package com.alibaba.android.arouter.facade;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.launcher.ARouter;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Fewer builders than ARouter's Postcard: there is no withByte, withChar, withCharSequence or
 * withObject here.
 */
public final class Postcard extends RouteMeta {
    private Uri uri;
    private Object tag;
    private Bundle mBundle;
    private int flags = 0;
    private int timeout = 300;
    private IProvider provider;
    private boolean greenChannel;
    private Bundle optionsCompat;
    private int enterAnim = -1;
    private int exitAnim = -1;

    public Postcard() {
        this(null, null);
    }

    public Postcard(String path, String group) {
        this(path, group, null, null);
    }

    public Postcard(String path, String group, Uri uri, Bundle bundle) {
        setPath(path);
        setGroup(group);
        this.uri = uri;
        this.mBundle = bundle == null ? new Bundle() : bundle;
    }

    /** Takes the table row's type, target and parameter kinds. */
    public void complete(RouteMeta meta) {
        fill(meta);
    }

    public Uri getUri() {
        return uri;
    }

    public Postcard setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    public Object getTag() {
        return tag;
    }

    public Postcard setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Bundle getExtras() {
        return mBundle;
    }

    public int getFlags() {
        return flags;
    }

    public int getTimeout() {
        return timeout;
    }

    /** Seconds the interceptors may take. */
    public Postcard setTimeout(int timeout) {
        // The timeout is only stored, because the interceptor chain here never reads it, while
        // ARouter interrupts a navigation whose interceptors run past it.
        this.timeout = timeout;
        return this;
    }

    public IProvider getProvider() {
        return provider;
    }

    public Postcard setProvider(IProvider provider) {
        this.provider = provider;
        return this;
    }

    public boolean isGreenChannel() {
        return greenChannel;
    }

    /** Skips the interceptors. */
    public Postcard greenChannel() {
        this.greenChannel = true;
        return this;
    }

    public Bundle getOptionsBundle() {
        return optionsCompat;
    }

    public int getEnterAnim() {
        return enterAnim;
    }

    public int getExitAnim() {
        return exitAnim;
    }

    public Object navigation() {
        return navigation(null);
    }

    public Object navigation(Context context) {
        return navigation(context, null);
    }

    public Object navigation(Context context, NavigationCallback callback) {
        return ARouter.getInstance().navigation(context, this, -1, callback);
    }

    public void navigation(Activity mContext, int requestCode) {
        navigation(mContext, requestCode, null);
    }

    public void navigation(Activity mContext, int requestCode, NavigationCallback callback) {
        ARouter.getInstance().navigation(mContext, this, requestCode, callback);
    }

    public Postcard with(Bundle bundle) {
        if (bundle != null) {
            mBundle = bundle;
        }
        return this;
    }

    public Postcard withFlags(int flag) {
        this.flags = flag;
        return this;
    }

    public Postcard addFlags(int flag) {
        this.flags |= flag;
        return this;
    }

    public Postcard withString(String key, String value) {
        mBundle.putString(key, value);
        return this;
    }

    public Postcard withBoolean(String key, boolean value) {
        mBundle.putBoolean(key, value);
        return this;
    }

    public Postcard withShort(String key, short value) {
        mBundle.putShort(key, value);
        return this;
    }

    public Postcard withInt(String key, int value) {
        mBundle.putInt(key, value);
        return this;
    }

    public Postcard withLong(String key, long value) {
        mBundle.putLong(key, value);
        return this;
    }

    public Postcard withDouble(String key, double value) {
        mBundle.putDouble(key, value);
        return this;
    }

    public Postcard withFloat(String key, float value) {
        mBundle.putFloat(key, value);
        return this;
    }

    public Postcard withParcelable(String key, Parcelable value) {
        mBundle.putParcelable(key, value);
        return this;
    }

    public Postcard withParcelableArrayList(String key, ArrayList<? extends Parcelable> value) {
        mBundle.putParcelableArrayList(key, value);
        return this;
    }

    public Postcard withStringArrayList(String key, ArrayList<String> value) {
        mBundle.putStringArrayList(key, value);
        return this;
    }

    public Postcard withIntegerArrayList(String key, ArrayList<Integer> value) {
        mBundle.putIntegerArrayList(key, value);
        return this;
    }

    public Postcard withSerializable(String key, Serializable value) {
        mBundle.putSerializable(key, value);
        return this;
    }

    public Postcard withBundle(String key, Bundle value) {
        mBundle.putBundle(key, value);
        return this;
    }

    public Postcard withTransition(int enterAnim, int exitAnim) {
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
        return this;
    }

    /**
     * Takes the options bundle itself, where ARouter's withOptionsCompat takes an
     * ActivityOptionsCompat and keeps its toBundle().
     */
    public Postcard withOptionsCompat(Bundle options) {
        this.optionsCompat = options;
        return this;
    }

    @Override
    public String toString() {
        return "Postcard{uri=" + uri + ", path=" + getPath() + ", group=" + getGroup() + ", extras=" + mBundle
                + ", flags=" + flags + ", greenChannel=" + greenChannel + "}";
    }
}
