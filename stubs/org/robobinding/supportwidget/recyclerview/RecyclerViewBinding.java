// Stand-in for RoboBinding's support-widget RecyclerView binding (that module is not served): the
// binding that the app's binder factory registers for RecyclerView, with no bound attributes.
package org.robobinding.supportwidget.recyclerview;

import android.support.v7.widget.RecyclerView;

import org.robobinding.viewbinding.BindingAttributeMappings;
import org.robobinding.viewbinding.ViewBinding;

public class RecyclerViewBinding implements ViewBinding<RecyclerView> {
    @Override
    public void mapBindingAttributes(BindingAttributeMappings<RecyclerView> mappings) {
    }
}
