/*
 * Binds the layout attribute "kvList" one way to KVContainer.setKvList, then forwards the mappings
 * to the wrapped KVContainerViewBinding for its own additions.
 */
package com.alibaba.aliyun.uikit.databinding;

import com.alibaba.aliyun.uikit.databinding.view.KVContainer;

import java.util.List;

import org.robobinding.viewattribute.property.OneWayPropertyViewAttribute;
import org.robobinding.viewbinding.BindingAttributeMappings;
import org.robobinding.viewbinding.ViewBinding;

public class ViewBinderUtil_KVContainerViewBinding$$VB implements ViewBinding<KVContainer> {
	
	final ViewBinderUtil.KVContainerViewBinding kvContainerBinding;
	
	public ViewBinderUtil_KVContainerViewBinding$$VB(ViewBinderUtil.KVContainerViewBinding b) {
		kvContainerBinding = b;
	}
	
	@Override
	public void mapBindingAttributes(BindingAttributeMappings<KVContainer> arg0) {
		arg0.mapOneWayProperty(KvListAttribute.class, "kvList");
		kvContainerBinding.mapBindingAttributes(arg0);
	}
	
	public static class KvListAttribute implements OneWayPropertyViewAttribute<KVContainer, List> {

		@Override
		public void updateView(KVContainer arg0, List arg1) {
			// The raw List from the presentation model reaches setKvList with no check or copy
			// here; any handling of null or element types is up to setKvList.
			arg0.setKvList(arg1);
		}		
		
	}
}
