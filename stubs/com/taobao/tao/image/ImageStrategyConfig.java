// Stand-in for the image CDN's per-business strategy config (name, business id, final quality).
package com.taobao.tao.image;

import com.taobao.tao.util.TaobaoImageUrlStrategy;

public class ImageStrategyConfig {
    public final String name;
    public final int bizId;
    public TaobaoImageUrlStrategy.ImageQuality finalImageQuality;
    public SizeLimitType sizeLimitType;

    /** Which side of the view limits the picture's size. */
    public enum SizeLimitType {
        WIDTH_LIMIT, HEIGHT_LIMIT, ALL_LIMIT
    }

    private ImageStrategyConfig(String name, int bizId) {
        this.name = name;
        this.bizId = bizId;
    }

    public static Builder newBuilderWithName(String name, int bizId) {
        return new Builder(new ImageStrategyConfig(name, bizId));
    }

    public static class Builder {
        private final ImageStrategyConfig config;

        Builder(ImageStrategyConfig config) {
            this.config = config;
        }

        public Builder setFinalImageQuality(TaobaoImageUrlStrategy.ImageQuality quality) {
            config.finalImageQuality = quality;
            return this;
        }

        public Builder setSizeLimitType(SizeLimitType type) {
            config.sizeLimitType = type;
            return this;
        }

        public ImageStrategyConfig build() {
            return config;
        }
    }
}
