// Stand-in for the image picker's image-load options (com.taobao.android.pissarro.adaptive.image.ImageOptions).
package com.taobao.android.pissarro.adaptive.image;

public class ImageOptions {
    public final int placeholder;
    public final boolean networkImage;
    public final boolean thumbnail;
    public final int overrideWidth;
    public final int overrideHeight;

    private ImageOptions(Builder b) {
        placeholder = b.placeholder;
        networkImage = b.networkImage;
        thumbnail = b.thumbnail;
        overrideWidth = b.overrideWidth;
        overrideHeight = b.overrideHeight;
    }

    public static class Builder {
        private int placeholder;
        private boolean networkImage;
        private boolean thumbnail;
        private int overrideWidth;
        private int overrideHeight;

        public Builder placeholder(int resId) {
            placeholder = resId;
            return this;
        }

        public Builder asNetworkImage() {
            networkImage = true;
            return this;
        }

        public Builder asThembnail() {
            thumbnail = true;
            return this;
        }

        public Builder override(int width, int height) {
            overrideWidth = width;
            overrideHeight = height;
            return this;
        }

        public ImageOptions build() {
            return new ImageOptions(this);
        }
    }
}
