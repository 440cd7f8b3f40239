/*
 * Binds ArticleLabelContainer's single simple property, labels, to a setLabels call. The same
 * mappings object is then passed to the nested ViewBinderUtil binding.
 */
package com.alibaba.aliyun.base;

import com.alibaba.aliyun.widget.ArticleLabelContainer;

import java.util.List;

import org.robobinding.viewattribute.property.OneWayPropertyViewAttribute;
import org.robobinding.viewbinding.BindingAttributeMappings;
import org.robobinding.viewbinding.ViewBinding;

public class ViewBinderUtil_ArticleLabelContainerViewBinding$$VB implements ViewBinding<ArticleLabelContainer>
{
  /**
   * The nested binding from ViewBinderUtil. It declares no override of its own.
   */
  final ViewBinderUtil.ArticleLabelContainerViewBinding binding;

  public ViewBinderUtil_ArticleLabelContainerViewBinding$$VB(ViewBinderUtil.ArticleLabelContainerViewBinding paramArticleLabelContainerViewBinding)
  {
    this.binding = paramArticleLabelContainerViewBinding;
  }

  @Override
  public void mapBindingAttributes(BindingAttributeMappings<ArticleLabelContainer> paramBindingAttributeMappings)
  {
    paramBindingAttributeMappings.mapOneWayProperty(LabelsAttribute.class, "labels");
    // Delegation comes last, so anything the nested binding maps is added after labels.
    this.binding.mapBindingAttributes(paramBindingAttributeMappings);
  }

  public static class LabelsAttribute
    implements OneWayPropertyViewAttribute<ArticleLabelContainer, List>
  {
    @Override
    public void updateView(ArticleLabelContainer paramArticleLabelContainer, List paramList)
    {
      // The raw List goes to setLabels as it is. No element type is checked here.
      paramArticleLabelContainer.setLabels(paramList);
    }
  }
}
