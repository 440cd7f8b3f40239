/*
 * Binds the imageURI property of SimpleDraweeView to setImageURI, then delegates to the nested
 * ViewBinderUtil binding.
 */
package com.alibaba.aliyun.base;

import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;

import org.robobinding.viewattribute.property.OneWayPropertyViewAttribute;
import org.robobinding.viewbinding.BindingAttributeMappings;
import org.robobinding.viewbinding.ViewBinding;

public class ViewBinderUtil_SimpleDraweeViewBinding$$VB
  implements ViewBinding<SimpleDraweeView>
{
  final ViewBinderUtil.SimpleDraweeViewBinding binding;

  public ViewBinderUtil_SimpleDraweeViewBinding$$VB(ViewBinderUtil.SimpleDraweeViewBinding paramSimpleDraweeViewBinding)
  {
    this.binding = paramSimpleDraweeViewBinding;
  }

  @Override
  public void mapBindingAttributes(BindingAttributeMappings<SimpleDraweeView> paramBindingAttributeMappings)
  {
    // Must match the imageURI name declared on SimpleDraweeViewBinding in ViewBinderUtil.
    paramBindingAttributeMappings.mapOneWayProperty(ImageUriAttribute.class, "imageURI");
    this.binding.mapBindingAttributes(paramBindingAttributeMappings);
  }

  public static class ImageUriAttribute
    implements OneWayPropertyViewAttribute<SimpleDraweeView, Uri>
  {
    @Override
    public void updateView(SimpleDraweeView paramSimpleDraweeView, Uri paramUri)
    {
      // Takes an android.net.Uri rather than a String, so the model property must expose a Uri.
      paramSimpleDraweeView.setImageURI(paramUri);
    }
  }
}
