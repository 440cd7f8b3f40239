/*
 * Implements a Weex image component that loads local images directly and remote ones through the
 * instance's image loader adapter. setSrc rewrites the src through the instance; a "local" scheme
 * resolves to a drawable, while any other URL gets an ALYWXImageStrategy built from attributes and
 * styles. That strategy carries sharpening, a blur radius clamped to 0..10, a placeholder, tiling
 * for contentMode "tile", and a listener that fires a "load" event with the success flag and
 * natural size. The host view is an ALYWXImageView, and each property update copies the current
 * border radii onto it and onto its drawable.
 */
package com.alibaba.aliyun.weex.component;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.common.WXImageSharpen;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.ui.ComponentCreator;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXImage;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.border.BorderDrawable;
import com.taobao.weex.utils.ImageDrawable;
import com.taobao.weex.utils.ImgURIUtil;
import com.taobao.weex.utils.SingleFunctionParser;
import com.taobao.weex.utils.WXDomUtils;
import com.taobao.weex.utils.WXUtils;
import com.taobao.weex.utils.WXViewUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Component(lazyload = false)
public class ALYWXImage extends WXImage {

    /**
     * Turns each blur argument into an integer, using 0 when it can't be parsed.
     */
    private static SingleFunctionParser.FlatMapper<Integer> BLUR_RADIUS_MAPPER =
            new SingleFunctionParser.FlatMapper<Integer>() {
                @Override
                public Integer map(String raw) {
                    return WXUtils.getInteger(raw, 0);
                }
            };

    public ALYWXImage(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    /**
     * Returns the first argument of the blur function in the filter style, or 0 when the filter is
     * null, parsing throws, or the function yields no values.
     */
    private int parseBlurRadius(@Nullable String filter) {
        if (filter == null) {
            return 0;
        }

        SingleFunctionParser<Integer> parser = new SingleFunctionParser<>(filter, BLUR_RADIUS_MAPPER);
        List<Integer> result;
        try {
            result = parser.parse("blur");
        } catch (Exception e) {
            return 0;
        }

        if (result == null || result.isEmpty()) {
            return 0;
        } else {
            return result.get(0);
        }
    }


    /**
     * Shows nothing when the local source resolves to no drawable or the host view is null.
     */
    private void setLocalSrc(Uri imageUri) {
        Drawable drawable = ImgURIUtil.getDrawableFromLoaclSrc(this.getContext(), imageUri);
        ImageView imageView;
        if (drawable != null && (imageView = this.getHostView()) != null) {
            imageView.setImageDrawable(drawable);
        }

    }

    private void setRemoteSrc(Uri imageUri) {
        ALYWXImageStrategy strategy = new ALYWXImageStrategy();
        strategy.isClipping = true;
        strategy.isSharpen = getAttrs().getImageSharpen() == WXImageSharpen.SHARPEN;
        // Clamps the parsed radius to 0..10, so 25 becomes 10 and -3 becomes 0.
        strategy.blurRadius = Math.min(10, Math.max(0, parseBlurRadius(getStyles().getBlur())));
        strategy.setImageListener(new WXImageStrategy.ImageListener() {
            @Override
            public void onImageFinish(String url, ImageView imageView, boolean result, Map extra) {
                // Builds the event only if the component listens for "load". Natural size comes
                // from the bitmap of the view's ImageDrawable; any other drawable, or none,
                // reports 0 by 0.
                if (ALYWXImage.this.getEvents().contains("load")) {
                    Map<String, Object> map = new HashMap<>();
                    HashMap<String, Object> sizeMap = new HashMap<>(2);
                    if (imageView != null && imageView.getDrawable() != null &&
                            imageView.getDrawable() instanceof ImageDrawable) {
                        sizeMap.put("naturalWidth", ((ImageDrawable) imageView.getDrawable()).getBitmapWidth());
                        sizeMap.put("naturalHeight", ((ImageDrawable) imageView.getDrawable()).getBitmapHeight());
                    } else {
                        sizeMap.put("naturalWidth", 0);
                        sizeMap.put("naturalHeight", 0);
                    }
                    if (ALYWXImage.this.containsEvent("load")) {
                        map.put("success", result);
                        map.put("size", sizeMap);
                        ALYWXImage.this.fireEvent("load", map);
                    }
                }
            }
        });

        String placeholder;
        // Both spellings are accepted, with "placeholder" winning when both are set; the value is
        // rewritten through the instance the same way as src.
        if (getAttrs().containsKey("placeholder")) {
            placeholder = (String) this.getAttrs().get("placeholder");
        } else if (getAttrs().containsKey("placeHolder")) {
            placeholder = (String) this.getAttrs().get("placeHolder");
        } else {
            placeholder = null;
        }

        if (placeholder != null) {
            strategy.placeHolder = this.getInstance().rewriteUri(Uri.parse(placeholder), "image").toString();
        }

        String contentMode;
        // contentMode and contentmode are read the same way; only the exact value "tile" turns
        // tiling on.
        if (getAttrs().containsKey("contentMode")) {
            contentMode = (String) this.getAttrs().get("contentMode");
        } else if (getAttrs().containsKey("contentmode")) {
            contentMode = (String) this.getAttrs().get("contentmode");
        } else {
            contentMode = null;
        }

        if (TextUtils.equals(contentMode, "tile")) {
            strategy.isTiled = true;
        }

        // Without an adapter on the instance, nothing is loaded and no load event fires.
        IWXImgLoaderAdapter adapter = this.getInstance().getImgLoaderAdapter();
        if (adapter != null) {
            adapter.setImage(imageUri.toString(), this.getHostView(), getAttrs().getImageQuality(), strategy);
        }
    }


    /**
     * Sets src received from template.
     *
     * @param src url of the expected network/local image
     */
    @Override
    @WXComponentProp(name = "src")
    public void setSrc(String src) {
        // A null src leaves the current image in place.
        if (src == null) {
            return;
        }
        // Rewriting happens before the scheme check, so the instance's rewrite decides whether a
        // URL is treated as local.
        Uri rewriteUri = getInstance().rewriteUri(Uri.parse(src), "image");

        if ("local".equals(rewriteUri.getScheme())) {
            setLocalSrc(rewriteUri);
        } else {
            setRemoteSrc(rewriteUri);
        }
    }

    @Override
    public void updateProperties(Map<String, Object> props) {
        super.updateProperties(props);
        // Both the radius sync and readyToRender run only when the host is an ALYWXImageView.
        if (getHostView() instanceof ALYWXImageView) {
            ALYWXImageView imageView = (ALYWXImageView) getHostView();
            float[] radius;
            BorderDrawable borderDrawable = WXViewUtils.getBorderDrawable(getHostView());
            if (borderDrawable != null) {
                // Radii are computed against the content box; the array holds eight values, an x
                // and y pair per corner, and is all zero without a border drawable.
                radius = borderDrawable.getBorderRadius(
                        new RectF(0, 0, WXDomUtils.getContentWidth(this), WXDomUtils.getContentHeight(this)));
            } else {
                radius = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
            }
            imageView.setBorderRadius(radius);
            if (imageView.getDrawable() instanceof ImageDrawable) {
                ImageDrawable imageDrawable = (ImageDrawable) imageView.getDrawable();
                // Corner radii on the current drawable are replaced only when they differ from the
                // new ones.
                if (!Arrays.equals(imageDrawable.getCornerRadii(), radius)) {
                    imageDrawable.setCornerRadii(radius);
                }
            }
            readyToRender();
        }
    }

    @NonNull
    @Override
    public ImageView initComponentHostView(@NonNull Context context) {
        // FIT_XY stretches the image to fill the view, cropped to padding; holdComponent links the
        // view back to this component.
        ALYWXImageView imageView = new ALYWXImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setCropToPadding(true);
        imageView.holdComponent(this);

        return imageView;
    }

    /**
     * Factory that creates a new ALYWXImage each time Weex asks for this component.
     */
    public static class Ceator implements ComponentCreator {
        public Ceator() {
        }

        public WXComponent createInstance(WXSDKInstance instance, WXVContainer parent,
                 BasicComponentData basicComponentData)
                throws IllegalAccessException, InvocationTargetException, InstantiationException {
            return new ALYWXImage(instance, parent, basicComponentData);
        }
    }
}
