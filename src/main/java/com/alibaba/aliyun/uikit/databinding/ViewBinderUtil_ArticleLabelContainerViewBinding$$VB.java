/*
 * Binds ArticleLabelContainer. Its one simple property, labels, is mapped to LabelsViewAttribute,
 * which pushes each new list into the container through setLabels.
 * ViewBinderUtil.ArticleLabelContainerViewBinding then receives the same mappings for anything it
 * adds.
 */
package com.alibaba.aliyun.uikit.databinding;

import com.alibaba.aliyun.uikit.databinding.view.ArticleLabelContainer;

import java.util.List;

import org.robobinding.viewattribute.property.OneWayPropertyViewAttribute;
import org.robobinding.viewbinding.BindingAttributeMappings;
import org.robobinding.viewbinding.ViewBinding;

public class ViewBinderUtil_ArticleLabelContainerViewBinding$$VB
		implements
			ViewBinding<ArticleLabelContainer> {

	final ViewBinderUtil.ArticleLabelContainerViewBinding binding;

	public ViewBinderUtil_ArticleLabelContainerViewBinding$$VB(
			ViewBinderUtil.ArticleLabelContainerViewBinding binding) {
		this.binding = binding;
	}

	@Override
	public void mapBindingAttributes(
			BindingAttributeMappings<ArticleLabelContainer> mappings) {
		mappings.mapOneWayProperty(LabelsViewAttribute.class, "labels");
		binding.mapBindingAttributes(mappings);
	}

	public static class LabelsViewAttribute
			implements
				OneWayPropertyViewAttribute<ArticleLabelContainer, List> {
		@Override
		public void updateView(ArticleLabelContainer view, List newValue) {
			view.setLabels(newValue);
		}
	}

}
