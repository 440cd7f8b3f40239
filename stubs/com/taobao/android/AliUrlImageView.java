// Stand-in for the image adapter's URL image view: an ImageView that keeps the settings it is given and shows a local
// resource URL ("res://<id>", as the Phenix stand-in loads) on the main thread's next turn, else its placeholder;
// nothing is fetched over the network.
// The corner, stroke and overlay settings are kept, not drawn.
package com.taobao.android;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.phenix.request.SchemeInfo;

public class AliUrlImageView extends ImageView implements AliUrlImageViewInterface {
    public boolean skipAutoSize;
    public boolean autoRelease;
    public Drawable placeHoldForeground;
    public int placeHoldImageResId;
    public boolean darkModeOverlay;
    public int darkModeOverlayAlpha;
    public int[] cornerRadius;
    public int shape;
    public float strokeWidth;
    public int strokeColor;
    public String strategyModule;
    public int strategyModuleId = -1;
    public AliImageStrategyConfigBuilderInterface.AliSizeLimitType sizeLimitType;
    public Object strategyConfig;
    public boolean enableSizeInLayoutParams;
    public boolean reusableImageShape;
    public String imageUrl;
    public AliImageOptions imageOptions;
    private AliImageListener<AliImageSuccEvent> successListener;

    public AliUrlImageView(Context context) {
        super(context);
    }

    public void setSkipAutoSize(boolean skip) { skipAutoSize = skip; }
    public void setAutoRelease(boolean release) { autoRelease = release; }
    public void setPlaceHoldForeground(Drawable drawable) { placeHoldForeground = drawable; }
    public void setPlaceHoldImageResId(int resId) { placeHoldImageResId = resId; }
    public void setDarkModeOverlay(boolean overlay, int alpha) { darkModeOverlay = overlay; darkModeOverlayAlpha = alpha; }
    public void setCornerRadius(int tl, int tr, int br, int bl) { cornerRadius = new int[] {tl, tr, br, bl}; }
    public void setShape(int s) { shape = s; }
    public void setStrokeWidth(float width) { strokeWidth = width; }
    public void setStrokeColor(int color) { strokeColor = color; }
    public void setStrategyConfig(Object config) { strategyConfig = config; }
    public void succListener(AliImageListener<AliImageSuccEvent> listener) { successListener = listener; }
    public void setEnableSizeInLayoutParams(boolean enable) { enableSizeInLayoutParams = enable; }
    public void setReusableImageShape(boolean reusable) { reusableImageShape = reusable; }

    public AliImageStrategyConfigBuilderInterface newImageStrategyConfigBuilder(String module, int moduleId) {
        strategyModuleId = moduleId;
        return newImageStrategyConfigBuilder(module);
    }

    public AliImageStrategyConfigBuilderInterface newImageStrategyConfigBuilder(String module) {
        strategyModule = module;
        return new AliImageStrategyConfigBuilderInterface() {
            @Override
            public AliImageStrategyConfigBuilderInterface setSizeLimitType(AliSizeLimitType type) {
                sizeLimitType = type;
                return this;
            }

            @Override
            public Object build() {
                return strategyModule + "#" + strategyModuleId + (sizeLimitType == null ? "" : "#" + sizeLimitType);
            }
        };
    }

    /** The picture is set on the main thread's next turn, as a real load ends later; the success listener then set is told. */
    public void setImageUrl(String url, AliImageOptions options) {
        imageUrl = url;
        imageOptions = options;
        new Handler(Looper.getMainLooper()).post(() -> {
            int resId = SchemeInfo.parseRes(url);
            if (resId != 0) {
                setImageResource(resId);
                if (successListener != null && getDrawable() != null) {
                    successListener.onHappen(new AliImageSuccEvent(new SuccPhenixEvent(url, getDrawable())));
                }
            } else if (placeHoldImageResId != 0) {
                setImageResource(placeHoldImageResId);
            } else {
                setImageDrawable(placeHoldForeground);
            }
        });
    }
}
