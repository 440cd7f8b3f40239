// Stand-in for the Android data-binding runtime's DataBindingUtil (android.databinding, library artifact; not
// served): inflate() inflates the layout and keeps its binding on the root view, where getBinding() finds it.
package android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {
    private static final int BINDING_TAG = 0x7f0dbd01;

    private DataBindingUtil() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
                                                        boolean attachToParent) {
        View root = inflater.inflate(layoutId, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        ViewDataBinding binding = new ViewDataBinding(root);
        root.setTag(BINDING_TAG, binding);
        return (T) binding;
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T getBinding(View view) {
        return view == null ? null : (T) view.getTag(BINDING_TAG);
    }
}
