/*
 * Maps ActionItemView's three simple one-way properties (editableText, pickerView and checked) to
 * setter calls. It then hands the same mappings to ViewBinderUtil.ActionItemViewBinding, which
 * adds its own properties and events. Each nested attribute class passes the bound value unchanged
 * to one ActionItemView setter.
 */
package com.alibaba.aliyun.base;

import com.alibaba.aliyun.widget.ActionItemView;
import com.alibaba.aliyun.uikit.pickerview.OptionsPickerView;

import org.robobinding.viewattribute.property.OneWayPropertyViewAttribute;
import org.robobinding.viewbinding.BindingAttributeMappings;
import org.robobinding.viewbinding.ViewBinding;

public class ViewBinderUtil_ActionItemViewBinding$$VB implements ViewBinding<ActionItemView>
{
  /**
   * The nested ViewBinderUtil binding whose override supplies the mappings that are not simple
   * properties.
   */
  final ViewBinderUtil.ActionItemViewBinding binding;

  public ViewBinderUtil_ActionItemViewBinding$$VB(ViewBinderUtil.ActionItemViewBinding paramActionItemViewBinding)
  {
    this.binding = paramActionItemViewBinding;
  }

  @Override
  public void mapBindingAttributes(BindingAttributeMappings<ActionItemView> paramBindingAttributeMappings)
  {
    paramBindingAttributeMappings.mapOneWayProperty(EditableTextAttribute.class, "editableText");
    paramBindingAttributeMappings.mapOneWayProperty(PickerViewAttribute.class, "pickerView");
    paramBindingAttributeMappings.mapOneWayProperty(CheckedAttribute.class, "checked");
    // Runs after the simple mappings. The nested binding then adds optionTextView, hint and the
    // two events to the same mappings object.
    this.binding.mapBindingAttributes(paramBindingAttributeMappings);
  }

  public static class CheckedAttribute
    implements OneWayPropertyViewAttribute<ActionItemView, Boolean>
  {
    @Override
    public void updateView(ActionItemView paramActionItemView, Boolean paramBoolean)
    {
      paramActionItemView.setChecked(paramBoolean);
    }
  }

  public static class EditableTextAttribute
    implements OneWayPropertyViewAttribute<ActionItemView, String>
  {
    @Override
    public void updateView(ActionItemView paramActionItemView, String paramString)
    {
      paramActionItemView.setEditableText(paramString);
    }
  }

  public static class PickerViewAttribute
    implements OneWayPropertyViewAttribute<ActionItemView, OptionsPickerView>
  {
    @Override
    public void updateView(ActionItemView paramActionItemView, OptionsPickerView paramOptionsPickerView)
    {
      // Receives a whole OptionsPickerView object from the presentation model, not a plain value.
      paramActionItemView.setPickerView(paramOptionsPickerView);
    }
  }
}
