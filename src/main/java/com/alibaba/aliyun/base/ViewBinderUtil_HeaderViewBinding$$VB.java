/*
 * Maps Header's seven simple one-way properties to setter calls and then delegates to
 * ViewBinderUtil.HeaderViewBinding. That nested binding adds the left-button, title and
 * right-button click events. Each attribute class below forwards its bound value unchanged to one
 * Header setter.
 */
package com.alibaba.aliyun.base;

import android.graphics.drawable.Drawable;

import com.alibaba.aliyun.widget.Header;

import org.robobinding.viewattribute.property.OneWayPropertyViewAttribute;
import org.robobinding.viewbinding.BindingAttributeMappings;
import org.robobinding.viewbinding.ViewBinding;

public class ViewBinderUtil_HeaderViewBinding$$VB
  implements ViewBinding<Header>
{
  /**
   * The nested ViewBinderUtil binding that supplies the three click-event mappings.
   */
  final ViewBinderUtil.HeaderViewBinding binding;

  public ViewBinderUtil_HeaderViewBinding$$VB(ViewBinderUtil.HeaderViewBinding paramHeaderViewBinding)
  {
    this.binding = paramHeaderViewBinding;
  }

  @Override
  public void mapBindingAttributes(BindingAttributeMappings<Header> paramBindingAttributeMappings)
  {
    // Every name here matches one entry in the simpleOneWayProperties list on HeaderViewBinding.
    // Renaming an entry there without changing it here breaks the binding for that attribute.
    paramBindingAttributeMappings.mapOneWayProperty(TitleDescAttribute.class, "titleDesc");
    paramBindingAttributeMappings.mapOneWayProperty(RightEnableAttribute.class, "rightEnable");
    paramBindingAttributeMappings.mapOneWayProperty(RightViewResAttribute.class, "rightViewRes");
    paramBindingAttributeMappings.mapOneWayProperty(LeftEnableAttribute.class, "leftEnable");
    paramBindingAttributeMappings.mapOneWayProperty(CloseButtonEnableAttribute.class, "closeButtonEnable");
    paramBindingAttributeMappings.mapOneWayProperty(RightViewAttribute.class, "rightView");
    paramBindingAttributeMappings.mapOneWayProperty(TitleAttribute.class, "title");
    // Called after the seven properties, so the events are added to the same mappings object.
    this.binding.mapBindingAttributes(paramBindingAttributeMappings);
  }

  public static class CloseButtonEnableAttribute
    implements OneWayPropertyViewAttribute<Header, Boolean>
  {
    @Override
    public void updateView(Header paramHeader, Boolean paramBoolean)
    {
      // Each of the three Boolean attributes passes its value straight to its setter. This one
      // toggles the close button.
      paramHeader.setCloseButtonEnable(paramBoolean);
    }
  }

  public static class LeftEnableAttribute
    implements OneWayPropertyViewAttribute<Header, Boolean>
  {
    @Override
    public void updateView(Header paramHeader, Boolean paramBoolean)
    {
      paramHeader.setLeftEnable(paramBoolean);
    }
  }

  public static class RightEnableAttribute
    implements OneWayPropertyViewAttribute<Header, Boolean>
  {
    @Override
    public void updateView(Header paramHeader, Boolean paramBoolean)
    {
      paramHeader.setRightEnable(paramBoolean);
    }
  }

  public static class RightViewAttribute
    implements OneWayPropertyViewAttribute<Header, Drawable>
  {
    @Override
    public void updateView(Header paramHeader, Drawable paramDrawable)
    {
      // The Drawable form of the right view. RightViewResAttribute supplies an Integer instead, so
      // a model can bind either form.
      paramHeader.setRightView(paramDrawable);
    }
  }

  public static class RightViewResAttribute
    implements OneWayPropertyViewAttribute<Header, Integer>
  {
    @Override
    public void updateView(Header paramHeader, Integer paramInteger)
    {
      // The Integer is forwarded as it is. The binding for this attribute does not check it.
      paramHeader.setRightViewRes(paramInteger);
    }
  }

  public static class TitleAttribute
    implements OneWayPropertyViewAttribute<Header, String>
  {
    @Override
    public void updateView(Header paramHeader, String paramString)
    {
      // Title and title description are separate String properties, each with its own setter.
      paramHeader.setTitle(paramString);
    }
  }

  public static class TitleDescAttribute
    implements OneWayPropertyViewAttribute<Header, String>
  {
    @Override
    public void updateView(Header paramHeader, String paramString)
    {
      paramHeader.setTitleDesc(paramString);
    }
  }
}
