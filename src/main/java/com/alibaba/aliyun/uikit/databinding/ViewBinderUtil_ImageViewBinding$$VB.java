/*
 * Gives ImageView two one-way bindable attributes, "imageResource" and "imageDrawable", each
 * forwarding a presentation-model value to the matching ImageView setter. It then passes the
 * mappings to the wrapped ImageViewBinding for any further attributes.
 */
package com.alibaba.aliyun.uikit.databinding;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import org.robobinding.viewattribute.property.OneWayPropertyViewAttribute;
import org.robobinding.viewbinding.BindingAttributeMappings;
import org.robobinding.viewbinding.ViewBinding;

/**
 * Binding for android.widget.ImageView.
 */
public class ViewBinderUtil_ImageViewBinding$$VB implements ViewBinding<ImageView> {
	final ViewBinderUtil.ImageViewBinding imageBinding;

	public ViewBinderUtil_ImageViewBinding$$VB(ViewBinderUtil.ImageViewBinding binding) {
		this.imageBinding = binding;
	}

	@Override
	public void mapBindingAttributes(
			BindingAttributeMappings<ImageView> mappings) {
		mappings.mapOneWayProperty(ImageResourceAttribute.class, "imageResource");
		mappings.mapOneWayProperty(ImageDrawableAttribute.class, "imageDrawable");
		imageBinding.mapBindingAttributes(mappings);
	}

	public static class ImageResourceAttribute implements
			OneWayPropertyViewAttribute<ImageView, Integer> {
		
		@Override
		public void updateView(ImageView imageView, Integer resId) {
			// setImageResource takes an int, so the Integer is auto-unboxed here and a null value
			// throws NullPointerException.
			imageView.setImageResource(resId);
		}
	
	}
	
	public static class ImageDrawableAttribute implements
			OneWayPropertyViewAttribute<ImageView, Drawable> {
		
		@Override
		public void updateView(ImageView imageView, Drawable drawable) {
			// ImageView.setImageDrawable accepts null, which clears the image.
			imageView.setImageDrawable(drawable);
		}
	
	}
}
