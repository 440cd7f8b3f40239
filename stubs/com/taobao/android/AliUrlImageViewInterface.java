// Stand-in for the image adapter's URL image view contract.
package com.taobao.android;

import android.graphics.drawable.Drawable;

public interface AliUrlImageViewInterface {
    void setSkipAutoSize(boolean skip);

    void setAutoRelease(boolean autoRelease);

    void setPlaceHoldForeground(Drawable drawable);

    void setPlaceHoldImageResId(int resId);

    void setDarkModeOverlay(boolean overlay, int alpha);

    void setCornerRadius(int topLeft, int topRight, int bottomRight, int bottomLeft);

    void setShape(int shape);

    void setStrokeWidth(float width);

    void setStrokeColor(int color);

    AliImageStrategyConfigBuilderInterface newImageStrategyConfigBuilder(String module, int moduleId);

    AliImageStrategyConfigBuilderInterface newImageStrategyConfigBuilder(String module);

    void setStrategyConfig(Object config);

    void succListener(AliImageListener<AliImageSuccEvent> listener);

    void setEnableSizeInLayoutParams(boolean enable);

    void setImageUrl(String url, AliImageOptions options);

    void setReusableImageShape(boolean reusable);
}
