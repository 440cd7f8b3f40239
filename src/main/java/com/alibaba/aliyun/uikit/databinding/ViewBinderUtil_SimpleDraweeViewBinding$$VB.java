/*
 * Implements a RoboBinding ViewBinding for Fresco's SimpleDraweeView without adding any attributes
 * of its own. mapBindingAttributes hands the mapping straight to the wrapped
 * ViewBinderUtil.SimpleDraweeViewBinding, so every attribute on this view comes from that binding.
 */
package com.alibaba.aliyun.uikit.databinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.taobao.verify.Verifier;

import org.robobinding.viewbinding.BindingAttributeMappings;
import org.robobinding.viewbinding.ViewBinding;

public class ViewBinderUtil_SimpleDraweeViewBinding$$VB implements ViewBinding<SimpleDraweeView> {

    final ViewBinderUtil.SimpleDraweeViewBinding binding;

    public ViewBinderUtil_SimpleDraweeViewBinding$$VB(ViewBinderUtil.SimpleDraweeViewBinding binding) {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
        this.binding = binding;
    }

    @Override
    public void mapBindingAttributes(BindingAttributeMappings<SimpleDraweeView> mapping) {
        binding.mapBindingAttributes(mapping);
    }
}
