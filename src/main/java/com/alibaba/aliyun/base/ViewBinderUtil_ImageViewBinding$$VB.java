/*
 * Maps ImageView's imageResource and imageDrawable properties to the matching ImageView setters,
 * then delegates to ViewBinderUtil.ImageViewBinding. These are two independent ways to set the
 * image, and whichever attribute updates last decides what is shown.
 */
package com.alibaba.aliyun.base;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import org.robobinding.viewattribute.property.OneWayPropertyViewAttribute;
import org.robobinding.viewbinding.BindingAttributeMappings;
import org.robobinding.viewbinding.ViewBinding;

public class ViewBinderUtil_ImageViewBinding$$VB
  implements ViewBinding<ImageView>
{
  /**
   * The nested binding from ViewBinderUtil. It declares no override of its own.
   */
  final ViewBinderUtil.ImageViewBinding binding;

  public ViewBinderUtil_ImageViewBinding$$VB(ViewBinderUtil.ImageViewBinding paramImageViewBinding)
  {
    this.binding = paramImageViewBinding;
  }

  @Override
  public void mapBindingAttributes(BindingAttributeMappings<ImageView> paramBindingAttributeMappings)
  {
    paramBindingAttributeMappings.mapOneWayProperty(ImageResourceAttribute.class, "imageResource");
    paramBindingAttributeMappings.mapOneWayProperty(ImageDrawableAttribute.class, "imageDrawable");
    this.binding.mapBindingAttributes(paramBindingAttributeMappings);
  }

  public static class ImageDrawableAttribute
    implements OneWayPropertyViewAttribute<ImageView, Drawable>
  {
    @Override
    public void updateView(ImageView paramImageView, Drawable paramDrawable)
    {
      // A null Drawable is passed through to setImageDrawable unchanged.
      paramImageView.setImageDrawable(paramDrawable);
    }
  }

  public static class ImageResourceAttribute
    implements OneWayPropertyViewAttribute<ImageView, Integer>
  {
    @Override
    public void updateView(ImageView paramImageView, Integer paramInteger)
    {
      // Unboxes with intValue, so a null Integer from the model throws NullPointerException here
      // before ImageView is reached.
      paramImageView.setImageResource(paramInteger.intValue());
    }
  }
}
