/*
 * Pass-through binding for UITabView that registers nothing itself. mapBindingAttributes is
 * delegated entirely to the UITabViewBinding given to the constructor, so that binding must not be
 * null.
 */
package com.alibaba.aliyun.uikit.databinding;

import com.alibaba.aliyun.uikit.tabview.UITabView;

import org.robobinding.viewbinding.BindingAttributeMappings;
import org.robobinding.viewbinding.ViewBinding;

/**
 * Binding for com.alibaba.aliyun.uikit.tabview.UITabView.
 */
public class ViewBinderUtil_UITabViewBinding$$VB implements ViewBinding<UITabView> {
	final ViewBinderUtil.UITabViewBinding uiTabViewBinding;
	public ViewBinderUtil_UITabViewBinding$$VB(ViewBinderUtil.UITabViewBinding binding) {
		uiTabViewBinding = binding;
	}

    @Override
	public void mapBindingAttributes(
			BindingAttributeMappings<UITabView> mappings) {
		uiTabViewBinding.mapBindingAttributes(mappings);
	}
}
