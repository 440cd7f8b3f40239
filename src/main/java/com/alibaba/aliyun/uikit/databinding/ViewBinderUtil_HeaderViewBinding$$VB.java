/*
 * Registers one-way bindings from presentation-model properties to setters on AliyunHeader.
 * mapBindingAttributes pairs each layout attribute name with a nested attribute class, then hands
 * the same mappings object to the wrapped HeaderViewBinding so it can add its own. When a bound
 * property changes, RoboBinding calls the matching updateView, which forwards the new value to one
 * header setter.
 */
package com.alibaba.aliyun.uikit.databinding;

import android.graphics.drawable.Drawable;

import com.alibaba.aliyun.uikit.widget.AliyunHeader;

import org.robobinding.viewattribute.property.OneWayPropertyViewAttribute;
import org.robobinding.viewbinding.BindingAttributeMappings;
import org.robobinding.viewbinding.ViewBinding;

/**
 * Binding for com.alibaba.aliyun.uikit.widget.AliyunHeader.
 */
public class ViewBinderUtil_HeaderViewBinding$$VB implements ViewBinding<AliyunHeader> {
	/**
	 * Wrapped binding, supplied at construction; it is consulted after this class's own mappings
	 * are registered.
	 */
	final ViewBinderUtil.HeaderViewBinding headerBinding;

	public ViewBinderUtil_HeaderViewBinding$$VB(ViewBinderUtil.HeaderViewBinding binding) {
		this.headerBinding = binding;
	}

	@Override
	public void mapBindingAttributes(
			BindingAttributeMappings<AliyunHeader> mappings) {
		// Each string is the attribute name used in a layout's binding namespace; for example
		// binding:title selects TitleAttribute.
		mappings.mapOneWayProperty(TitleDescAttribute.class, "titleDesc");		
		mappings.mapOneWayProperty(RightEnableAttribute.class, "rightEnable");
		mappings.mapOneWayProperty(RightViewResAttribute.class, "rightViewRes");
		mappings.mapOneWayProperty(LeftEnableAttribute.class, "leftEnable");
		mappings.mapOneWayProperty(CloseButtonEnableAttribute.class, "closeButtonEnable");
		mappings.mapOneWayProperty(RightViewAttribute.class, "rightView");
		mappings.mapOneWayProperty(TitleAttribute.class, "title");
		// Called last, so the wrapped binding's mappings are added after these seven.
		headerBinding.mapBindingAttributes(mappings);
	}

	public static class TitleDescAttribute implements
			OneWayPropertyViewAttribute<AliyunHeader, String> {

		@Override
		public void updateView(AliyunHeader arg0, String arg1) {
			arg0.setTitleDesc(arg1);
		}

	}
	
	public static class TitleAttribute implements
			OneWayPropertyViewAttribute<AliyunHeader, String> {

		@Override
		public void updateView(AliyunHeader arg0, String arg1) {
			arg0.setTitle(arg1);
		}

	}
	
	public static class RightViewResAttribute implements
			OneWayPropertyViewAttribute<AliyunHeader, Integer> {

		@Override
		public void updateView(AliyunHeader arg0, Integer arg1) {
			arg0.setRightViewRes(arg1);
		}

	}
	
	/**
	 * Drawable counterpart of RightViewResAttribute: it passes a Drawable object rather than a
	 * resource id.
	 */
	public static class RightViewAttribute implements
			OneWayPropertyViewAttribute<AliyunHeader, Drawable> {

		@Override
		public void updateView(AliyunHeader arg0, Drawable arg1) {
			arg0.setRightView(arg1);
		}

	}
	
	public static class RightEnableAttribute implements
			OneWayPropertyViewAttribute<AliyunHeader, Boolean> {

		/**
		 * One of three Boolean toggles (right, left and close button), each passing the value
		 * straight to its own setter.
		 */
		@Override
		public void updateView(AliyunHeader arg0, Boolean arg1) {
			arg0.setRightEnable(arg1);
		}

	}
	
	public static class LeftEnableAttribute implements
			OneWayPropertyViewAttribute<AliyunHeader, Boolean> {

		@Override
		public void updateView(AliyunHeader arg0, Boolean arg1) {
			arg0.setLeftEnable(arg1);
		}

	}
	
	public static class CloseButtonEnableAttribute implements
			OneWayPropertyViewAttribute<AliyunHeader, Boolean> {

		@Override
		public void updateView(AliyunHeader arg0, Boolean arg1) {
			arg0.setCloseButtonEnable(arg1);
		}

	}
	
}
