/*
 * Passes all mapping to ViewBinderUtil.UITabViewBinding, because UITabView declares no simple
 * one-way properties.
 */
package com.alibaba.aliyun.base;

import com.alibaba.android.cdk.ui.tabview.UITabView;

import org.robobinding.viewbinding.BindingAttributeMappings;
import org.robobinding.viewbinding.ViewBinding;

public class ViewBinderUtil_UITabViewBinding$$VB implements ViewBinding<UITabView>
{
  final ViewBinderUtil.UITabViewBinding binding;

  public ViewBinderUtil_UITabViewBinding$$VB(ViewBinderUtil.UITabViewBinding paramUITabViewBinding)
  {
    this.binding = paramUITabViewBinding;
  }

  @Override
  public void mapBindingAttributes(BindingAttributeMappings<UITabView> paramBindingAttributeMappings)
  {
    // The only mapping this performs is whatever the nested binding adds, which is the
    // onTabSelected event.
    this.binding.mapBindingAttributes(paramBindingAttributeMappings);
  }
}
