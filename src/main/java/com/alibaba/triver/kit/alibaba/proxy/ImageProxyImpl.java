/*
 * Loads images through Phenix, either into an ImageView or for a caller's listener. setImageUrl
 * cancels any earlier fetch kept in the view tag, rewrites the URL for the view size and an image
 * strategy, applies either a blur or a round-corner processor, and stores the new ticket back in
 * the tag. Results come back through listeners that hold the view weakly, so once the view is
 * collected the result is dropped. loadImage skips the URL rewriting and view handling and passes
 * the drawable straight to the caller's listener.
 */
package com.alibaba.triver.kit.alibaba.proxy;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.triver.kit.alibaba.utils.BlurTool;
import com.alibaba.triver.kit.api.proxy.IImageProxy;
import com.taobao.phenix.compat.effects.BlurBitmapProcessor;
import com.taobao.phenix.compat.effects.RoundedCornersBitmapProcessor;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixTicket;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.PhenixEvent;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.tao.util.ImageStrategyDecider;
import com.taobao.tao.image.ImageStrategyConfig;

import java.lang.ref.WeakReference;

public class ImageProxyImpl implements IImageProxy {
    @Override
    public void setImageUrl(ImageView view, String realUrl, ImageOptions imageOptions) {
        if (view == null) {
            return;
        }
        // The tag holds the ticket returned by the previous fetch for this view. It is cancelled
        // before a new load starts or the view is cleared.
        if (view.getTag() instanceof PhenixTicket) {
            ((PhenixTicket) view.getTag()).cancel();
        }
        // Just null url to clear the view.
        if (TextUtils.isEmpty(realUrl)) {
            view.setImageDrawable(null);
            return;
        }
        // Only this path rewrites the URL; loadImage hands its URL to Phenix unchanged.
        String imageRealURL = getImageRealURL(view, realUrl, imageOptions);
        PhenixCreator creator = Phenix.instance().load(imageRealURL).limitSize(view).releasableDrawable(true);

        // Blur takes precedence: when blurRadius is positive, roundCornerRadius is ignored and
        // only one processor is set.
        if (imageOptions != null && imageOptions.blurRadius > 0) {
            // The blur processor gets the application context from RVEnvironmentService, not the
            // view's context.
            BlurBitmapProcessor blurBitmapProcessor = new BlurBitmapProcessor(RVProxy.get(RVEnvironmentService.class).getApplicationContext(),
                    imageOptions.blurRadius);
            creator.bitmapProcessors(blurBitmapProcessor);
        } else if (imageOptions != null && imageOptions.roundCornerRadius > 0) {
            RoundedCornersBitmapProcessor processor = new RoundedCornersBitmapProcessor(imageOptions.roundCornerRadius, 0);
            creator.bitmapProcessors(processor);
        }

        // Both listeners receive the rewritten URL, not realUrl.
        creator.succListener(new ImageLoadSuccessListener(imageOptions, view, imageRealURL));
        creator.failListener(new ImageLoadFailListener(imageOptions, view, imageRealURL));
        PhenixTicket ticket = creator.fetch();
        // Stored so that the next setImageUrl on this view can cancel this fetch if it is still
        // pending.
        view.setTag(ticket);
    }

    /**
     * 根据原始图片链接和图片参数构建最终的图片链接
     */
    public String getImageRealURL(ImageView view, String imageURL, ImageOptions options) {
        // A null view or empty URL is returned as is, with no strategy applied.
        if (view == null || TextUtils.isEmpty(imageURL)) {
            return imageURL;
        }
        return decideUrl(view, imageURL, options);
    }

    /**
     * 根据小程序指定的裁切策略和图片尺寸，生成裁切后的图片链接
     */
    public String decideUrl(ImageView imageView, String imageURL, ImageOptions options) {
        String optimizedUrl = imageURL;

        ImageStrategyConfig imageStrategyConfig = buildStrategyConfig(options);
        // buildStrategyConfig never returns null, so the URL always goes through decideUrl.
        if (imageStrategyConfig != null) {
            int height;
            int width;
            // Layout params win over the measured size, so a view declared with MATCH_PARENT or
            // WRAP_CONTENT passes those negative constants (-1 or -2) as width and height rather
            // than pixels. Without params, the measured size is used, which is 0 before layout.
            if (imageView.getLayoutParams() != null) {
                height = imageView.getLayoutParams().height;
                width = imageView.getLayoutParams().width;
            } else {
                height = imageView.getHeight();
                width = imageView.getWidth();
            }

            optimizedUrl = ImageStrategyDecider.decideUrl(imageURL, width, height, imageStrategyConfig);
        }

        return optimizedUrl;
    }

    private ImageStrategyConfig buildStrategyConfig(ImageOptions options) {
        ImageStrategyConfig.Builder strategyBuilder;
        // isSharpen selects the strategy name "weappsharpen", otherwise "weapp". Both pass 70 as
        // the second builder argument.
        if (options != null && options.isSharpen) {
            strategyBuilder = ImageStrategyConfig.newBuilderWithName("weappsharpen", 70);
        } else {
            strategyBuilder = ImageStrategyConfig.newBuilderWithName("weapp", 70);
        }
        if (options != null && !TextUtils.isEmpty(options.sizeLimitType)) {
            // valueOf needs the exact name of a SizeLimitType constant; any other non-empty string
            // throws IllegalArgumentException, which nothing in this class catches.
            ImageStrategyConfig.SizeLimitType sizeLimitType = ImageStrategyConfig.SizeLimitType.valueOf(options.sizeLimitType);
            strategyBuilder.setSizeLimitType(sizeLimitType);
        }
        return strategyBuilder.build();
    }

    /**
     * 图片加载成功回调
     *
     */
    static class ImageLoadSuccessListener implements IPhenixListener {
        private static final String DRAWABLE_TYPE = "drawable";
        /**
         * Held weakly so that a pending load does not keep the view alive; onSuccess discards the
         * result once the view is gone.
         */
        private WeakReference<ImageView> viewRef;
        private IImageProxy.ImageOptions options;
        private String imageUrl;

        ImageLoadSuccessListener(IImageProxy.ImageOptions options, ImageView view, String imageUrl) {
            this.options = options;
            this.viewRef = new WeakReference<>(view);
            this.imageUrl = imageUrl;
        }

        @Override
        public boolean onHappen(PhenixEvent event) {
            // The cast relies on this listener being registered only as a success listener, as it
            // is in setImageUrl.
            return onSuccess((SuccPhenixEvent) event);
        }

        public boolean onSuccess(SuccPhenixEvent dwse) {
            final Drawable drawable = dwse.getDrawable();
            final ImageView view = viewRef.get();
            if (view == null || drawable == null) {
                return false;
            }

            // 是否需要模糊处理
            if (options != null && options.blurRadius > 0) {
                // With a bitmap present, a blurred copy is made asynchronously and shown when it
                // is ready; without one, the unblurred drawable is shown at once.
                if (((BitmapDrawable) drawable).getBitmap() != null) {
                    BlurTool.asyncBlur(((BitmapDrawable) drawable).getBitmap(), options.blurRadius, new BlurTool.OnBlurCompleteListener() {
                        @Override
                        public void onBlurComplete(@NonNull Bitmap blurredBitmap) {
                            try {
                                // The callback captures the strong view reference taken above, so
                                // the view stays reachable until blurring finishes. If building or
                                // setting the blurred drawable throws, the original drawable is
                                // shown instead.
                                view.setImageDrawable(new BitmapDrawable(view.getContext().getResources(), blurredBitmap));
                            } catch (Exception e) {
                                try {
                                    Log.e(e.getMessage(), "", e);
                                    view.setImageDrawable(drawable);
                                } catch (Exception e1) {
                                    Log.e(e1.getMessage(), "", e);
                                }
                            }
                        }
                    });
                } else {
                    try {
                        view.setImageDrawable(drawable);
                    } catch (Exception e) {
                        Log.e(e.getMessage(), "", e);
                    }
                }
            } else {
                view.setImageDrawable(drawable);
            }

            // Every branch returns false, including those that set a drawable, and including the
            // deferred blur path.
            return false;
        }

    }

    /**
     * 图片加载失败回调
     *
     */
    static class ImageLoadFailListener implements IPhenixListener {
        private WeakReference<ImageView> viewRef;
        private IImageProxy.ImageOptions options;
        private String imageUrl;

        ImageLoadFailListener(IImageProxy.ImageOptions options, ImageView view, String imageUrl) {
            this.options = options;
            this.viewRef = new WeakReference<>(view);
            this.imageUrl = imageUrl;
        }

        @Override
        public boolean onHappen(PhenixEvent event) {
            return onFailure((FailPhenixEvent) event);
        }

        public boolean onFailure(FailPhenixEvent failEvent) {
            // A failure leaves the view as it was; the method returns false whether or not the
            // view is still alive.
            ImageView view = viewRef.get();
            if (view == null) {
                return false;
            }

            return false;
        }
    }

    @Override
    public void loadImage(String url, final ImageOptions options, final ImageListener listener) {
        // Unlike setImageUrl, the URL is used as given, with no size limit and no ticket kept. No
        // failure listener is registered, so a failed load never reaches the caller's listener.
        PhenixCreator creator = Phenix.instance().load(url);
        // Same precedence as setImageUrl: blur when blurRadius is positive, otherwise round
        // corners when that radius is positive, otherwise no processor.
        if (options != null && options.blurRadius > 0) {
            BlurBitmapProcessor blurBitmapProcessor = new BlurBitmapProcessor(RVProxy.get(RVEnvironmentService.class).getApplicationContext(),
                    options.blurRadius);
            creator.bitmapProcessors(blurBitmapProcessor);
        } else if (options != null && options.roundCornerRadius > 0) {
            RoundedCornersBitmapProcessor processor = new RoundedCornersBitmapProcessor(options.roundCornerRadius, 0);
            creator.bitmapProcessors(processor);
        }
        creator.succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent dwse) {
                return onImageLoaded(dwse);
            }

            public boolean onImageLoaded(SuccPhenixEvent dwse) {
                BitmapDrawable drawable = dwse.getDrawable();
                // A null drawable or a null listener means onImageFinish is not called at all.
                if (drawable != null && listener != null) {
                    listener.onImageFinish(drawable);
                }
                return false;
            }
        });
        creator.fetch();
    }

}
