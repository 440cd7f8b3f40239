/*
 * Registers the one-way properties enabled and selected for any View, then lets the wrapped
 * ViewBindingForView add its own mappings to the same table. Each attribute class pushes the bound
 * Boolean straight onto the view.
 */
package com.alibaba.aliyun.uikit.databinding;

import android.view.View;

import org.robobinding.viewattribute.property.OneWayPropertyViewAttribute;
import org.robobinding.viewbinding.BindingAttributeMappings;
import org.robobinding.viewbinding.ViewBinding;

/**
 * Binding for android.view.View that RoboBinding loads for ViewBinderUtil.ViewBindingForView (its
 * annotation names the one-way properties "enabled" and "selected"); the wrapped binding then adds
 * "background".
 */
public class ViewBinderUtil_ViewBindingForView$$VB implements ViewBinding<View> {
    final ViewBinderUtil.ViewBindingForView binding;

    public ViewBinderUtil_ViewBindingForView$$VB(ViewBinderUtil.ViewBindingForView binding) {
        this.binding = binding;
    }

    @Override
    public void mapBindingAttributes(BindingAttributeMappings<View> mappings) {
        mappings.mapOneWayProperty(EnabledAttribute.class, "enabled");
        mappings.mapOneWayProperty(SelectedAttribute.class, "selected");
        // Runs after the two mappings above, so the wrapped binding adds to the table already
        // filled here.
        binding.mapBindingAttributes(mappings);
    }

    public static class EnabledAttribute implements OneWayPropertyViewAttribute<View, Boolean> {
        @Override
        public void updateView(View view, Boolean enabled) {
            view.setEnabled(enabled);
        }
    }

    public static class SelectedAttribute implements OneWayPropertyViewAttribute<View, Boolean> {
        @Override
        public void updateView(View view, Boolean selected) {
            view.setSelected(selected);
        }
    }
}
