// Stand-in for the DinamicX engine's image node: the load options the image loaders read (as the node would set them)
// and the load result handed to an option's listener.
package com.taobao.android.dinamicx.widget;

/**
 * Unlike the engine's image node, this class does not extend the widget node and has no image view
 * to load or draw into. Here it holds only the option fields and the load result that loaders
 * read.
 */
public class DXImageWidgetNode {

    public static class ImageResult {
        public android.graphics.drawable.Drawable drawable;
    }

    public interface ImageLoadListener {
        boolean onHappen(ImageResult result);
    }

    public static class ImageOption {
        public int placeHolderResId;
        public android.graphics.drawable.Drawable placeHolder;
        public int[] cornerRadii;
        public int borderWidth;
        public int borderColor;
        public String module;
        public int moduleId = -1;
        public String sizeType;
        public ImageLoadListener listener;
        public boolean animated;
        public boolean forceOriginal;
        public boolean autoRelease = true;
        public boolean needDarkModeOverlay;
        public float darkModeOverlayOpacity;
        public boolean needClipRadius;
        public boolean needBorderWidth;
        public boolean needBorderColor;
        public boolean needLimitSize;
        public boolean enableSizeInLayoutParams;
        public java.util.Map<String, String> extendParams;
        public Object openTraceContext;

        public boolean isAnimated() { return animated; }
        public boolean isForceOriginal() { return forceOriginal; }
        public boolean isAutoRelease() { return autoRelease; }
        public boolean isNeedDarkModeOverlay() { return needDarkModeOverlay; }
        public float getDarkModeOverlayOpacity() { return darkModeOverlayOpacity; }
        public boolean isNeedClipRadius() { return needClipRadius; }
        public boolean isNeedBorderWidth() { return needBorderWidth; }
        public boolean isNeedBorderColor() { return needBorderColor; }
        public boolean isNeedLimitSize() { return needLimitSize; }
        public boolean isEnableSizeInLayoutParams() { return enableSizeInLayoutParams; }
        public java.util.Map<String, String> getExtendParams() { return extendParams; }
        public Object getOpenTraceContext() { return openTraceContext; }
        private boolean needSetImageUrl = true;

        public boolean isNeedSetImageUrl() {
            return needSetImageUrl;
        }

        public void setNeedSetImageUrl(boolean needSetImageUrl) {
            this.needSetImageUrl = needSetImageUrl;
        }
    }
}
