/*
 * Implements a RoboBinding ViewBinding for PhenixRoundedImageView. It registers three one-way
 * attributes (imageURI, defaultDrawableRes and errorDrawableRes), each a small class that forwards
 * the bound value to one setter on the view. It then passes the same mapping to the wrapped
 * ViewBinderUtil.PhenixRoundedImageViewBinding so that binding can add its own attributes.
 */
package com.alibaba.aliyun.uikit.databinding;

import android.net.Uri;

import com.alibaba.aliyun.uikit.imageview.PhenixRoundedImageView;
import com.taobao.verify.Verifier;

import org.robobinding.viewattribute.property.OneWayPropertyViewAttribute;
import org.robobinding.viewbinding.BindingAttributeMappings;
import org.robobinding.viewbinding.ViewBinding;

public class ViewBinderUtil_PhenixRoundedImageViewBinding$$VB implements ViewBinding<PhenixRoundedImageView> {

    /**
     * Supplied by the constructor; its mapBindingAttributes runs after the three attributes here
     * have been mapped.
     */
    final ViewBinderUtil.PhenixRoundedImageViewBinding binding;

    public ViewBinderUtil_PhenixRoundedImageViewBinding$$VB(ViewBinderUtil.PhenixRoundedImageViewBinding binding) {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
        this.binding = binding;
    }

    @Override
    public void mapBindingAttributes(BindingAttributeMappings<PhenixRoundedImageView> mapping) {
        // Each attribute name used in a layout is tied to the class whose updateView receives the
        // bound value.
        mapping.mapOneWayProperty(ImageUriAttribute.class, "imageURI");
        mapping.mapOneWayProperty(DefaultDrawableResAttribute.class, "defaultDrawableRes");
        mapping.mapOneWayProperty(ErrorDrawableResAttribute.class, "errorDrawableRes");
        binding.mapBindingAttributes(mapping);
    }

    public static class ImageUriAttribute implements OneWayPropertyViewAttribute<PhenixRoundedImageView, Uri> {
        public ImageUriAttribute() {
            if (Boolean.FALSE) {
                String.valueOf(Verifier.class);
            }
        }

        @Override
        public void updateView(PhenixRoundedImageView view, Uri newUri) {
            // Goes through the view's setImageURI, which starts a new load and replaces the
            // builder that the two drawable attributes act on.
            view.setImageURI(newUri);
        }
    }

    public static class DefaultDrawableResAttribute implements OneWayPropertyViewAttribute<PhenixRoundedImageView, Integer> {
        public DefaultDrawableResAttribute() {
            if (Boolean.FALSE) {
                String.valueOf(Verifier.class);
            }
        }

        @Override
        public void updateView(PhenixRoundedImageView view, Integer newValue) {
            // The view uses this id as both placeholder and error drawable, and ignores it if no
            // load has started yet. A null Integer would throw NullPointerException when unboxed
            // to int.
            view.setDefaultDrawableRes(newValue);
        }
    }

    public static class ErrorDrawableResAttribute implements OneWayPropertyViewAttribute<PhenixRoundedImageView, Integer> {
        public ErrorDrawableResAttribute() {
            if (Boolean.FALSE) {
                String.valueOf(Verifier.class);
            }
        }

        @Override
        public void updateView(PhenixRoundedImageView view, Integer newValue) {
            // Sets only the error drawable of the most recent load's builder; the view ignores it
            // if no load has started.
            view.setErrorDrawableRes(newValue);
        }
    }
}
