/*
 * Looks up the activity's three annotated views by id inside a root view and assigns them to its
 * fields. unbind clears those fields and can run only once per binding.
 */
package com.alibaba.aliyun.biz.giftOperating;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.aliyun.windvane.uc.AliyunWVUCWebview;

public class GiftOperatingActivity_ViewBinding implements Unbinder {
    private GiftOperatingActivity target;

    @UiThread
    public GiftOperatingActivity_ViewBinding(GiftOperatingActivity target) {
        // Uses the window's decor view as the root, so the lookups search the whole content
        // hierarchy.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GiftOperatingActivity_ViewBinding(GiftOperatingActivity target, View source) {
        this.target = target;

        // Throws with the quoted field description if the id is missing or the view has a
        // different type.
        target.mCancelImageView = Utils.findRequiredViewAsType(source, R.id.activities_cancel_imageView, "field 'mCancelImageView'", ImageView.class);
        target.aliyunWVUCWebview = Utils.findRequiredViewAsType(source, R.id.activities_webview, "field 'aliyunWVUCWebview'", AliyunWVUCWebview.class);
        target.aliyunImageView = Utils.findRequiredViewAsType(source, R.id.activities_imageview, "field 'aliyunImageView'", AliyunImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GiftOperatingActivity target = this.target;
        // The target is nulled before the fields are cleared, so a second unbind call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCancelImageView = null;
        target.aliyunWVUCWebview = null;
        target.aliyunImageView = null;
    }
}
