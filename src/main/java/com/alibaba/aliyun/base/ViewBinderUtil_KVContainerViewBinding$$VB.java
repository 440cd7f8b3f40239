/*
 * Binds KVContainer's single simple property, kvList, to a setKvList call. The same mappings
 * object is then passed to the nested ViewBinderUtil binding.
 */
package com.alibaba.aliyun.base;

import com.alibaba.aliyun.widget.KVContainer;

import java.util.List;

import org.robobinding.viewattribute.property.OneWayPropertyViewAttribute;
import org.robobinding.viewbinding.BindingAttributeMappings;
import org.robobinding.viewbinding.ViewBinding;

public class ViewBinderUtil_KVContainerViewBinding$$VB implements ViewBinding<KVContainer>
{
  final ViewBinderUtil.KVContainerViewBinding binding;

  public ViewBinderUtil_KVContainerViewBinding$$VB(ViewBinderUtil.KVContainerViewBinding paramKVContainerViewBinding)
  {
    this.binding = paramKVContainerViewBinding;
  }

  @Override
  public void mapBindingAttributes(BindingAttributeMappings<KVContainer> paramBindingAttributeMappings)
  {
    // Must match the kvList name declared on KVContainerViewBinding in ViewBinderUtil.
    paramBindingAttributeMappings.mapOneWayProperty(KvListAttribute.class, "kvList");
    this.binding.mapBindingAttributes(paramBindingAttributeMappings);
  }

  public static class KvListAttribute
    implements OneWayPropertyViewAttribute<KVContainer, List>
  {
    @Override
    public void updateView(KVContainer paramKVContainer, List paramList)
    {
      // The raw List is forwarded unchanged. Element type and nulls are left to setKvList.
      paramKVContainer.setKvList(paramList);
    }
  }
}
