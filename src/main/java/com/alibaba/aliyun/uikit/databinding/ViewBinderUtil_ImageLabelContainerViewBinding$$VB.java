/*
 * Maps the layout attribute "labels" to ImageLabelContainer.setLabels, then lets the wrapped
 * ImageLabelContainerViewBinding add its own mappings to the same object. The List is raw, so its
 * element type is not checked here, and whatever list the presentation model exposes is forwarded
 * as is.
 */
package com.alibaba.aliyun.uikit.databinding;

import com.alibaba.aliyun.uikit.databinding.view.ImageLabelContainer;

import java.util.List;

import org.robobinding.viewattribute.property.OneWayPropertyViewAttribute;
import org.robobinding.viewbinding.BindingAttributeMappings;
import org.robobinding.viewbinding.ViewBinding;

public class ViewBinderUtil_ImageLabelContainerViewBinding$$VB implements ViewBinding<ImageLabelContainer> {
	
	final ViewBinderUtil.ImageLabelContainerViewBinding imageLabelContainerBinding;
	
	public ViewBinderUtil_ImageLabelContainerViewBinding$$VB(ViewBinderUtil.ImageLabelContainerViewBinding b) {
		imageLabelContainerBinding = b;
	}
	
	@Override
	public void mapBindingAttributes(BindingAttributeMappings<ImageLabelContainer> arg0) {
		arg0.mapOneWayProperty(LabelsAttribute.class, "labels");
		// Runs after the labels mapping is registered.
		imageLabelContainerBinding.mapBindingAttributes(arg0);
	}
	
	public static class LabelsAttribute implements OneWayPropertyViewAttribute<ImageLabelContainer, List> {

		@Override
		public void updateView(ImageLabelContainer arg0, List arg1) {
			arg0.setLabels(arg1);
		}		
		
	}
}
