/*
 * Binds the avatar field of the about screen to the view with id avatar, using the field
 * description in the required-view lookup, and sets the field back to null on unbind.
 */
package com.alibaba.aliyun.biz.profile;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.alibaba.aliyun.R;

public class AboutActivity$$ViewBinder<T extends AboutActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatar'");
    target.avatar = finder.castView(view, R.id.avatar, "field 'avatar'");
  }

  @Override
  public void unbind(T target) {
    target.avatar = null;
  }
}
