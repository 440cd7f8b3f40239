/*
 * Binds ActionItemView for RoboBinding. mapBindingAttributes registers one one-way attribute class
 * for each of editableText, pickerView, showArrow and checked, the names listed in
 * ViewBinderUtil.ActionItemViewBinding's annotation. It then hands the same mappings to that
 * binding for its hand-written attributes and events. Each nested attribute class passes the new
 * model value to the matching ActionItemView setter.
 */
package com.alibaba.aliyun.uikit.databinding;

import com.alibaba.aliyun.uikit.databinding.view.ActionItemView;
import com.alibaba.aliyun.uikit.pickerview.OptionsPickerView;

import org.robobinding.viewattribute.property.OneWayPropertyViewAttribute;
import org.robobinding.viewbinding.BindingAttributeMappings;
import org.robobinding.viewbinding.ViewBinding;

public class ViewBinderUtil_ActionItemViewBinding$$VB implements ViewBinding<ActionItemView> {

	/**
	 * Holds the annotated binding whose own mapBindingAttributes runs after the simple properties
	 * are mapped.
	 */
	final ViewBinderUtil.ActionItemViewBinding binding;

	public ViewBinderUtil_ActionItemViewBinding$$VB(ViewBinderUtil.ActionItemViewBinding binding) {
		this.binding = binding;
	}

	@Override
	public void mapBindingAttributes(
			BindingAttributeMappings<ActionItemView> mappings) {
		mappings.mapOneWayProperty(EditableTextViewAttribute.class,
				"editableText");
		mappings.mapOneWayProperty(PickerViewAttribute.class,
				"pickerView");
		mappings.mapOneWayProperty(ShowArrowViewAttribute.class,
				"showArrow");
		mappings.mapOneWayProperty(CheckedViewAttribute.class,
				"checked");
		// Called last so that the binding's extra mappings join the same set. Without it,
		// optionTextView, hint and both events would not be bound.
		binding.mapBindingAttributes(mappings);
	}

	public static class ShowArrowViewAttribute
			implements
				OneWayPropertyViewAttribute<ActionItemView, Boolean> {
		@Override
		public void updateView(ActionItemView view, Boolean newValue) {
			view.setShowArrow(newValue);
		}
	}

	public static class PickerViewAttribute
			implements
				OneWayPropertyViewAttribute<ActionItemView, OptionsPickerView> {
		@Override
		public void updateView(ActionItemView view, OptionsPickerView newValue) {
			view.setPickerView(newValue);
		}
	}

	public static class EditableTextViewAttribute
			implements
				OneWayPropertyViewAttribute<ActionItemView, String> {
		@Override
		public void updateView(ActionItemView view, String newValue) {
			view.setEditableText(newValue);
		}
	}

	public static class CheckedViewAttribute
			implements
				OneWayPropertyViewAttribute<ActionItemView, Boolean> {
		@Override
		public void updateView(ActionItemView view, Boolean newValue) {
			view.setChecked(newValue);
		}
	}

}
