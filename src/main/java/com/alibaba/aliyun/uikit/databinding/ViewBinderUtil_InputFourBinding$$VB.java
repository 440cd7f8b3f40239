/*
 * Adds no attributes of its own for InputFour: mapBindingAttributes only forwards the mappings to
 * the wrapped InputFourBinding, so every bindable InputFour attribute comes from that object.
 */
package com.alibaba.aliyun.uikit.databinding;

import com.alibaba.aliyun.uikit.input.InputFour;

import org.robobinding.viewbinding.BindingAttributeMappings;
import org.robobinding.viewbinding.ViewBinding;

public class ViewBinderUtil_InputFourBinding$$VB implements ViewBinding<InputFour> {
	final ViewBinderUtil.InputFourBinding inputFourBinding;

	public ViewBinderUtil_InputFourBinding$$VB(ViewBinderUtil.InputFourBinding binding) {
		this.inputFourBinding = binding;
	}

	@Override
	public void mapBindingAttributes(
			BindingAttributeMappings<InputFour> mappings) {
		inputFourBinding.mapBindingAttributes(mappings);
	}
	
	
	
}
