// Stand-in for the DinamicX engine's image node: only the load options the app's image loader reads.
package com.taobao.android.dinamicx.widget;

public class DXImageWidgetNode {

    public static class ImageOption {
        public int placeHolderResId;
        private boolean needSetImageUrl = true;

        public boolean isNeedSetImageUrl() {
            return needSetImageUrl;
        }

        public void setNeedSetImageUrl(boolean needSetImageUrl) {
            this.needSetImageUrl = needSetImageUrl;
        }
    }
}
