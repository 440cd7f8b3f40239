/*
 * Binds AliyunImageView by passing the mappings straight to ViewBinderUtil.AliyunImageViewBinding.
 * Its annotation lists no simple properties, so all of its attributes come from that class's
 * mapBindingAttributes.
 */
package com.alibaba.aliyun.uikit.databinding;

import com.alibaba.aliyun.uikit.imageview.AliyunImageView;

import org.robobinding.viewbinding.BindingAttributeMappings;
import org.robobinding.viewbinding.ViewBinding;

public class ViewBinderUtil_AliyunImageViewBinding$$VB
		implements
			ViewBinding<AliyunImageView> {

	final ViewBinderUtil.AliyunImageViewBinding binding;

	public ViewBinderUtil_AliyunImageViewBinding$$VB(
			ViewBinderUtil.AliyunImageViewBinding binding) {
		this.binding = binding;
	}

	@Override
	public void mapBindingAttributes(
			BindingAttributeMappings<AliyunImageView> mappings) {
		binding.mapBindingAttributes(mappings);
	}

}
