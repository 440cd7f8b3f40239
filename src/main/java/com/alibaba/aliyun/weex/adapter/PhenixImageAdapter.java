/*
 * Loads Weex image URLs into Android ImageViews through Phenix, with all view work done on the UI
 * thread. setImage cancels any earlier request held in the view's tag and hands URLs ending in
 * "gif" to AliyunImageView. Any other URL is rewritten by quality, sharpening and view size
 * through ImageStrategyDecider, then fetched with an optional placeholder and two listeners, and
 * the new ticket is stored back in the tag. On the first failure, FailPhenixListener refreshes
 * login cookies and refetches with the same creator. A later failure reports to the strategy's
 * listener and falls back to a plain HTTP GET through Mercury, decoded with BitmapFactory, while
 * SuccPhenixListener reports success and shows the result as an animated drawable, a tiled
 * drawable or a bitmap.
 */
package com.alibaba.aliyun.weex.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.aliyun.base.component.datasource.paramset.HttpParamSet;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.account.service.CookiesUpdateListener;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.aliyun.weex.component.ALYWXImageStrategy;
import com.alibaba.aliyun.weex.component.ALYWXImageView;
import com.alibaba.aliyun.weex.utils.ImageUtils;
import com.alibaba.aliyun.windvane.cookie.AliyunCookieManager;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.network.AliyunUriUtils;
import com.taobao.phenix.animate.AnimatedImageDrawable;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.PhenixTicket;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.tao.image.ImageStrategyConfig;
import com.taobao.tao.util.ImageStrategyDecider;
import com.taobao.tao.util.TaobaoImageUrlStrategy;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * IWXImgLoaderAdapter的基于注入了新图片库的实现
 */
public class PhenixImageAdapter implements IWXImgLoaderAdapter {
    /**
     * Holds the config built by the latest decideUrl call; each call overwrites it, so it reflects
     * only the most recent image request made through this adapter.
     */
    public ImageStrategyConfig strategyConfig;

    public PhenixImageAdapter() {
    }

    /**
     * Maps Weex quality to a strategy quality: null or NORMAL gives q75, LOW q50, HIGH q90,
     * ORIGINAL non, and any other value keeps q75. Sharpened content uses the "weappsharpen"
     * config name and everything else "weapp"; both pass 70 to the builder.
     */
    public final ImageStrategyConfig buildStrategyConfig(boolean isContentSharpen, WXImageQuality imageQuality) {
        TaobaoImageUrlStrategy.ImageQuality strategyQuality = TaobaoImageUrlStrategy.ImageQuality.q75;
        if (imageQuality != null && imageQuality != WXImageQuality.NORMAL) {
            if (imageQuality == WXImageQuality.LOW) {
                strategyQuality = TaobaoImageUrlStrategy.ImageQuality.q50;
            } else if (imageQuality == WXImageQuality.HIGH) {
                strategyQuality = TaobaoImageUrlStrategy.ImageQuality.q90;
            } else if (imageQuality == WXImageQuality.ORIGINAL) {
                strategyQuality = TaobaoImageUrlStrategy.ImageQuality.non;
            }
        }

        if (isContentSharpen) {
            return ImageStrategyConfig.newBuilderWithName("weappsharpen", 70).setFinalImageQuality(strategyQuality)
                    .build();
        } else {
            return ImageStrategyConfig.newBuilderWithName("weapp", 70).setFinalImageQuality(strategyQuality).build();
        }

    }

    /**
     * Builds and stores a fresh config, then lets ImageStrategyDecider rewrite the URL for the
     * view's size. Size comes from layout params whenever they exist, even when they hold the
     * negative MATCH_PARENT or WRAP_CONTENT values; only views without params fall back to their
     * measured height and width.
     */
    public String decideUrl(ImageView imageView, String url, boolean isContentSharpen,
                               WXImageQuality imageQuality) {
        this.strategyConfig = this.buildStrategyConfig(isContentSharpen, imageQuality);
        if (this.strategyConfig == null) {
            return url;
        } else {
            int contentLength;
            int contentWidth;
            if (imageView.getLayoutParams() != null) {
                contentLength = imageView.getLayoutParams().height;
                contentWidth = imageView.getLayoutParams().width;
            } else {
                contentLength = imageView.getHeight();
                contentWidth = imageView.getWidth();
            }

            // Width is passed before height here, the reverse of the order in which the two were
            // read above.
            return ImageStrategyDecider.decideUrl(url, contentWidth, contentLength, this.strategyConfig);
        }
    }

    /**
     * Returns the URL unchanged for a null view, an empty URL or ORIGINAL quality; otherwise
     * rewrites it through decideUrl. The strategy must be non-null on the rewrite path because its
     * isSharpen flag is read.
     */
    public String getImageRealURL(ImageView view, String url, WXImageQuality quality, WXImageStrategy strategy) {
        if (view != null && !TextUtils.isEmpty(url) && quality != WXImageQuality.ORIGINAL) {
            return this.decideUrl(view, url, strategy.isSharpen, quality);
        } else {
            return url;
        }
    }

    @Override
    public void setImage(final String url, final ImageView imageView, final WXImageQuality quality,
                         final WXImageStrategy strategy) {

        // All view work is posted to the UI thread with zero delay, so setImage returns before
        // anything is cancelled or loaded.
        WXSDKManager.getInstance().postOnUiThread(new Runnable() {
            public void run() {
                if (imageView == null) {
                    return;
                }

                // The tag holds the ticket of the previous fetch for this view; cancelling it
                // keeps that earlier request from landing after this one.
                if (imageView.getTag() instanceof PhenixTicket) {
                    Phenix.instance().cancel((PhenixTicket) imageView.getTag());
                }

                // The match is case-sensitive and on the suffix only, so "a.gif" takes this path
                // but "a.GIF" does not. This path skips the strategy, placeholder and image
                // listener, and casts the view to AliyunImageView.
                if (!TextUtils.isEmpty(url) && url.endsWith("gif")) {
                    AliyunImageView v = (AliyunImageView) imageView;
                    v.setSkipAutoSize(true);
                    v.setImageUrl(url);
                    return;
                }

                // Loads only with a strategy and at least a URL or a placeholder; with neither,
                // control falls through and the view is cleared.
                if (strategy != null && (!TextUtils.isEmpty(url) || !TextUtils.isEmpty(strategy.placeHolder))) {
                    String realUrl = PhenixImageAdapter.this.getImageRealURL(imageView, url, quality, strategy);
                    boolean hasPlaceHolder = false;
                    if (!TextUtils.isEmpty(strategy.placeHolder)) {
                        // A "native" placeholder names a drawable resource by its host and is
                        // shown at once, where resID 0 means no match and leaves the view as is.
                        // Any other scheme is prefetched and later set as the secondary image.
                        Uri uri = Uri.parse(strategy.placeHolder);
                        if (!TextUtils.equals("native", uri.getScheme())) {
                            hasPlaceHolder = true;
                            Phenix.instance().load(strategy.placeHolder).fetch();
                        } else {
                            int resID = ImageUtils.getNativeDrawable(imageView.getContext(), uri.getHost());
                            if (resID != 0) {
                                imageView.setImageResource(resID);
                            }
                        }
                    }

                    try {
                        // The extras tag the request with bundle code "70" and ask the loader to
                        // send cookies.
                        PhenixCreator creator = Phenix.instance().load(realUrl).addLoaderExtra("bundle_biz_code",
                                "70").addLoaderExtra("needCookies", "true");
                        // Limiting the decode size to the view is skipped for URLs containing
                        // "workorder" or "devexp-connect", and also for a null URL.
                        if (url != null && !url.contains("workorder") && !url.contains("devexp-connect")) {
                            creator.limitSize(imageView);
                        }

                        if (hasPlaceHolder) {
                            creator.secondary(strategy.placeHolder);
                        }

                        // Both listeners receive the original url rather than realUrl, so load
                        // results name the URL the component asked for.
                        creator.succListener(new SuccPhenixListener(strategy, imageView, url));
                        creator.failListener(new FailPhenixListener(creator, strategy, imageView, url));
                        // The returned ticket goes in the tag so the next setImage call on this
                        // view can cancel it.
                        imageView.setTag(creator.fetch());
                    } catch (Exception e) {
                        // Any exception while building or starting the request is reported as a
                        // failed load, with no retry.
                        if (strategy.getImageListener() != null) {
                            strategy.getImageListener().onImageFinish(url, imageView, false, null);
                        }
                    }
                    return;
                }
                // Reached only when strategy is null or both the URL and the placeholder are
                // empty.
                imageView.setImageDrawable(null);
            }
        }, 0L);
    }

    /**
     * cookieFailFlag starts true, so the first failure event triggers the cookie retry and every
     * later one takes the reporting and direct-download path.
     */
    public static class FailPhenixListener implements IPhenixListener<FailPhenixEvent> {
        public PhenixCreator creator;
        public WXImageStrategy strategy;
        public ImageView view;
        public String url;
        public boolean cookieFailFlag;

        public FailPhenixListener(PhenixCreator creator, WXImageStrategy strategy, ImageView view, String url) {
            this.creator = creator;
            this.strategy = strategy;
            this.view = view;
            this.url = url;
            this.cookieFailFlag = true;
        }

        /**
         * Downloads the URL as a GET through Mercury and decodes the stream straight into a
         * bitmap. The Cookie header is added only when AliyunUriUtils.isSafeLink accepts the URL;
         * decode errors and null bitmaps leave the view untouched, and request failures only reach
         * the superclass callbacks.
         */
        public void fetchWithCookies(String url, final ImageView imageView) {
            UrlParamSet paramSet = new UrlParamSet(url);
            Map<String, String> headers = new HashMap();
            if (AliyunUriUtils.isSafeLink(url)) {
                headers.put("Cookie", AliyunCookieManager.getCookies());
            }
            paramSet.setHeaders(headers);
            Mercury.getInstance().fetchData(paramSet, Conditions.make(false, false, false),
                    new GenericsCallback<InputStream>() {
                        public void onSuccess(InputStream data) {
                            super.onSuccess(data);
                            try {
                                Bitmap bitmap = BitmapFactory.decodeStream(data);
                                if (bitmap != null) {
                                    imageView.setImageBitmap(bitmap);
                                }
                            } catch (Exception e) {
                            }

                        }

                        public void onException(HandlerException ex) {
                            super.onException(ex);
                        }

                        public void onFail(Object response) {
                            super.onFail(response);
                        }
                    });
        }

        /**
         * Reports a failed load to the strategy's listener, if one is set.
         */
        private void notifyFail() {
            if (this.strategy.getImageListener() != null) {
                this.strategy.getImageListener().onImageFinish(this.url, this.view, false, null);
            }
        }

        // Refreshes the login cookies and retries the request
        public final void retryWithRefreshedCookies() {
            AccountService service = ARouter.getInstance().navigation(AccountService.class);
            // Three cases: a logged-in main account refreshes cookies and then refetches,
            // reporting failure if the refresh fails; a subuser refetches at once with current
            // cookies, whether or not isLogin holds; a missing service or a logged-out user
            // reports failure without retrying.
            if (service != null && service.isLogin() && !service.isSubuser()) {
                service.updateCookies(new CookiesUpdateListener() {
                    public void onSuccess() {
                        // Each refetch stores its new ticket in the tag, replacing the failed one,
                        // so a later setImage can still cancel it.
                        view.setTag(creator.fetch());
                    }

                    public void onFail() {
                        notifyFail();
                    }
                });
            } else if (service != null && service.isSubuser()) {
                this.view.setTag(this.creator.fetch());
            } else {
                notifyFail();
            }
        }

        /**
         * First failure retries with cookies and clears the flag. Later failures report the
         * failure and download directly, but only when a listener is set; without one nothing
         * further happens. Returns false in every case.
         */
        public boolean onHappen(FailPhenixEvent event) {
            if (this.cookieFailFlag) {
                this.retryWithRefreshedCookies();
                this.cookieFailFlag = false;
            } else if (this.strategy.getImageListener() != null) {
                this.strategy.getImageListener().onImageFinish(this.url, this.view, false, null);
                this.fetchWithCookies(this.url, this.view);
            }

            return false;
        }
    }

    /**
     * Applies a successful fetch to the view; events carrying a null drawable change nothing.
     */
    public static class SuccPhenixListener implements IPhenixListener<SuccPhenixEvent> {
        public WXImageStrategy strategy;
        public ImageView view;
        public String url;

        public SuccPhenixListener(WXImageStrategy strategy, ImageView view, String url) {
            this.strategy = strategy;
            this.view = view;
            this.url = url;
        }

        public boolean onHappen(SuccPhenixEvent event) {
            BitmapDrawable drawable = event.getDrawable();
            if (drawable != null) {
                // Intermediate results update the view but are not reported; only the final result
                // fires the listener.
                if (!event.isIntermediate() && this.strategy.getImageListener() != null) {
                    this.strategy.getImageListener().onImageFinish(this.url, this.view, true, null);
                }

                // Animated drawables go through ALYWXImageView's two-argument setImageDrawable; on
                // any other view they fall to the branches below.
                if (this.view instanceof ALYWXImageView && drawable instanceof AnimatedImageDrawable) {
                    ((ALYWXImageView) this.view).setImageDrawable(drawable, true);
                } else {
                    // Tiled strategies repeat the drawable in both directions with dithering;
                    // everything else is shown as the plain bitmap taken from the drawable.
                    if (this.strategy instanceof ALYWXImageStrategy && ((ALYWXImageStrategy) this.strategy).isTiled) {
                        drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                        drawable.setDither(true);
                        this.view.setImageDrawable(drawable);
                    } else {
                        this.view.setImageBitmap(drawable.getBitmap());
                    }
                }
            }

            return false;
        }
    }

    /**
     * Describes a GET request whose id is its URL, so requests for the same URL share an id.
     */
    public static class UrlParamSet extends HttpParamSet {
        public String url;

        public UrlParamSet(String url) {
            this.url = url;
        }

        @Override
        public String getId() {
            return this.getUrl();
        }

        public UrlParamSet.Type getType() {
            return UrlParamSet.Type.GET;
        }

        public String getUrl() {
            return this.url;
        }
    }
}
