/*
 * Maps View's enabled and selected properties to setEnabled and setSelected. It then delegates to
 * ViewBinderUtil.ViewBindingForView, which adds the background property.
 */
package com.alibaba.aliyun.base;

import android.view.View;

import org.robobinding.viewattribute.property.OneWayPropertyViewAttribute;
import org.robobinding.viewbinding.BindingAttributeMappings;
import org.robobinding.viewbinding.ViewBinding;

public class ViewBinderUtil_ViewBindingForView$$VB
  implements ViewBinding<View>
{
  final ViewBinderUtil.ViewBindingForView binding;

  public ViewBinderUtil_ViewBindingForView$$VB(ViewBinderUtil.ViewBindingForView paramViewBindingForView)
  {
    this.binding = paramViewBindingForView;
  }

  @Override
  public void mapBindingAttributes(BindingAttributeMappings<View> paramBindingAttributeMappings)
  {
    paramBindingAttributeMappings.mapOneWayProperty(EnabledAttribute.class, "enabled");
    paramBindingAttributeMappings.mapOneWayProperty(SelectedAttribute.class, "selected");
    // Delegation comes last, so background is added after enabled and selected on the same
    // mappings object.
    this.binding.mapBindingAttributes(paramBindingAttributeMappings);
  }

  public static class EnabledAttribute
    implements OneWayPropertyViewAttribute<View, Boolean>
  {
    @Override
    public void updateView(View paramView, Boolean paramBoolean)
    {
      // booleanValue unboxes the value, so a null from the model throws NullPointerException here.
      paramView.setEnabled(paramBoolean.booleanValue());
    }
  }

  public static class SelectedAttribute
    implements OneWayPropertyViewAttribute<View, Boolean>
  {
    @Override
    public void updateView(View paramView, Boolean paramBoolean)
    {
      // Same unboxing as above: a null Boolean throws NullPointerException before setSelected
      // runs.
      paramView.setSelected(paramBoolean.booleanValue());
    }
  }
}
