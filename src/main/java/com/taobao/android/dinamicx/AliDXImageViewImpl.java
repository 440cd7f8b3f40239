/*
 * Adapts DinamicX image widget options onto a URL image view from the Ali image service. buildView
 * creates that view, and setImage expects the same kind of view back. setImage copies display,
 * corner, border, strategy and success-listener settings onto the view, then starts the load
 * through loadImageUrl.
 */
package com.taobao.android.dinamicx;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.taobao.android.AliImageListener;
import com.taobao.android.AliImageOptions;
import com.taobao.android.AliImageServiceFetcher;
import com.taobao.android.AliImageStrategyConfigBuilderInterface;
import com.taobao.android.AliImageSuccEvent;
import com.taobao.android.AliUrlImageViewInterface;
import com.taobao.android.dinamicx.config.DXConfigCenter;
import com.taobao.android.dinamicx.widget.DXImageWidgetNode;
import com.taobao.android.dinamicx.widget.IDXWebImageInterface;

import java.util.Map;

public class AliDXImageViewImpl implements IDXWebImageInterface {
    @Override
    public void setImage(final ImageView imageView, String url, final DXImageWidgetNode.ImageOption option) {
        // The cast throws ClassCastException unless the view implements the Ali interface, as
        // views from buildView do.
        AliUrlImageViewInterface auivi = (AliUrlImageViewInterface) imageView;
        // With the sequence flag off, the URL is loaded before any of the settings below are
        // applied; with it on, the load moves to the end of the method.
        if (!DXConfigCenter.isOpenFixImageApiSequence()) {
            loadImageUrl(url, auivi, option);
        }

        auivi.setSkipAutoSize(option.isAnimated() || option.isForceOriginal());
        auivi.setAutoRelease(option.isAutoRelease());
        auivi.setPlaceHoldForeground(option.placeHolder);
        auivi.setPlaceHoldImageResId(option.placeHolderResId);
        // Opacity is scaled to an alpha of 0 to 255 and truncated: for example, 0.5 gives 127.5,
        // which is cast to 127.
        auivi.setDarkModeOverlay(option.isNeedDarkModeOverlay(), (int) (255.0 * option.getDarkModeOverlayOpacity()));

        if (option.isNeedClipRadius()) {
            int[] cornerRadii = option.cornerRadii;
            // Needs at least four radii, which are passed in index order 0, 1, 3, 2.
            auivi.setCornerRadius(cornerRadii[0], cornerRadii[1], cornerRadii[3], cornerRadii[2]);
            auivi.setShape(1);
        }

        if (option.isNeedBorderWidth()) {
            auivi.setStrokeWidth(option.borderWidth);
        }
        if (option.isNeedBorderColor()) {
            auivi.setStrokeColor(option.borderColor);
        }
        AliImageStrategyConfigBuilderInterface aiscbi;
        // The overload that takes a module id is used only when the module is non-empty and the id
        // is zero or more.
        if (!TextUtils.isEmpty(option.module) && option.moduleId > -1) {
            aiscbi = auivi.newImageStrategyConfigBuilder(option.module, option.moduleId);
        } else {
            aiscbi = auivi.newImageStrategyConfigBuilder(option.module);
        }
        // Only the exact size type "heightLimit" changes the builder; any other value keeps the
        // builder's default.
        if (option.isNeedLimitSize() && "heightLimit".equals(option.sizeType)) {
            aiscbi.setSizeLimitType(AliImageStrategyConfigBuilderInterface.AliSizeLimitType.HEIGHT_LIMIT);
        }
        auivi.setStrategyConfig(aiscbi.build());
        if (option.listener != null) {
            auivi.succListener(new AliImageListener<AliImageSuccEvent>() {
                @Override
                public boolean onHappen(AliImageSuccEvent event) {
                    // Wraps the Ali success event in the widget's own result type, carrying just
                    // the drawable.
                    DXImageWidgetNode.ImageResult result = new DXImageWidgetNode.ImageResult();
                    result.drawable = event.getDrawable();
                    option.listener.onHappen(result);
                    return false;
                }
            });
        } else {
            // Setting null drops a listener left on this view by an earlier call.
            auivi.succListener(null);
        }

        if (DXConfigCenter.isOpenFixImageApiSequence()) {
            loadImageUrl(url, auivi, option);
        }
    }

    public final void loadImageUrl(String url, AliUrlImageViewInterface auivi, DXImageWidgetNode.ImageOption option) {
        // Does nothing unless the option asks for the URL to be set. Each extend param becomes a
        // loader extra, and the trace context is passed along only when present.
        if (option.isNeedSetImageUrl()) {
            AliImageOptions options = new AliImageOptions();
            if (option.getExtendParams() != null) {
                for (Map.Entry<String, String> entry : option.getExtendParams().entrySet()) {
                    options.addLoaderExtra(entry.getKey(), entry.getValue());
                }
            }
            if (option.getOpenTraceContext() != null) {
                options.setOpenTraceContext(option.getOpenTraceContext());
            }
            auivi.setEnableSizeInLayoutParams(option.isEnableSizeInLayoutParams());
            auivi.setImageUrl(url, options);
        }
    }

    @Override
    public ImageView buildView(Context context) {
        AliUrlImageViewInterface auivi = (AliUrlImageViewInterface) AliImageServiceFetcher.getImageService()
                .newUrlImageView(context);
        // The corner flag is read once, when the view is created, not on each setImage.
        auivi.setReusableImageShape(DXConfigCenter.isOpenFixImageCorner());
        return (ImageView) auivi;
    }
}
