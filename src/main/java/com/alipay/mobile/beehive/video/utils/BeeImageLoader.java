/*
 * Produces cover bitmaps for videos and loads placeholder images into views through the multimedia
 * image service. loadBitmap and loadBitmapFromUps both end in realLoadBitmap. On an IO executor,
 * realLoadBitmap calls getVideoFrame, which checks the image cache under the load key, otherwise
 * decodes the first sync frame with MediaMetadataRetriever and saves it to the disk cache.
 * loadFrame asks the image service for an id and turns the drawable handed to its custom displayer
 * into a bitmap. Placeholder loading waits until the ImageView has a size. Results and errors
 * reach ILoadListener, often off the UI thread.
 */
package com.alipay.mobile.beehive.video.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaImageService;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.APDisplayer;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.APImageDownLoadCallback;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APCacheBitmapReq;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageDownloadRsp;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageLoadRequest;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.CacheImageOptions;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.load.DisplayImageOptions;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.utils.MicroServiceUtil;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.TaskScheduleService;

import java.util.HashMap;

public class BeeImageLoader {

    public interface ILoadListener {

        /**
         * 视频封面加载结果回调
         *
         * @param loadKey
         * @param bitmap
         */
        void onLoaded(String loadKey, Bitmap bitmap);

        /**
         * 视频封面加载失败回调
         *
         * @param error
         * @param e
         */
        void onError2(int error, Exception e);
    }

    /**
     * Sent with placeholder requests, both as the request's businessId and as the loadImage
     * argument.
     */
    private String businessId;
    protected MultimediaImageService imageService;

    /**
     * Resolves the image service up front, because loadFrame and getVideoFrame read the
     * imageService field directly rather than calling getImageService.
     */
    public BeeImageLoader(String businessId) {
        this.businessId = businessId;
        getImageService();
    }

    /**
     * 根据ups标识，请求ups资源id
     *
     * @param context context
     * @param bizId   ups业务id
     * @param bizKey  ups  key
     * @param listener  回调
     */
    public void loadBitmapFromUps(Context context, final String bizId, final String bizKey, final ILoadListener listener) {
        // The UPS request runs on an IO executor thread. When no scheduler service is available,
        // the listener gets -100 and no request is made.
        TaskScheduleService taskScheduleService = MicroServiceUtil.a(TaskScheduleService.class);
        if (taskScheduleService != null) {
            taskScheduleService.acquireExecutor(TaskScheduleService.ScheduleType.IO).execute(new Runnable() {
                @Override
                public void run() {
                    UpsUtils.requestUps(bizId, bizKey, 3, new UpsUtils.IRequestListener() {
                        @Override
                        public void onSuccess(final String videoId, final String videoUrl) {
                            //正常走视频封面加载流程
                            realLoadBitmap(videoUrl, videoId, listener);
                        }

                        @Override
                        public void onError(int error, Exception e) {
                            if (listener != null) {
                                listener.onError2(error, e);
                            }
                        }
                    });
                }
            });
        } else {
            if (listener != null) {
                listener.onError2(-100, null);
            }
        }
    }

    /**
     * 加载远程视频封面
     *
     * @param imageUrl
     * @param listener
     */
    public void loadBitmap(String imageUrl, ILoadListener listener) {
        // The URL doubles as the cache key, so repeat calls for the same URL reuse the cover that
        // getVideoFrame saved.
        realLoadBitmap(imageUrl, imageUrl, listener);
    }


    /**
     * 加载视频帧封面，可以是本地或者网络链接
     *
     * @param videoUrlOrLocalPath
     * @param loadKey
     */
    private void realLoadBitmap(final String videoUrlOrLocalPath, final String loadKey, final ILoadListener listener) {
        // Listener callbacks run on the IO executor thread. Error codes: -100 when no frame was
        // produced, -101 when an exception escapes getVideoFrame (for example from the cache
        // lookup), -102 when no scheduler exists.
        LogUtils.b("[VideoInfoPlugin]BeeImageLoader", "realLoadBitmapFromUrlOrLocalPath, key=" + loadKey + ", path=" + videoUrlOrLocalPath);
        TaskScheduleService taskScheduleService = MicroServiceUtil.a(TaskScheduleService.class);
        if (taskScheduleService != null) {
            taskScheduleService.acquireExecutor(TaskScheduleService.ScheduleType.IO).execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Time 0 combined with OPTION_PREVIOUS_SYNC gives the first sync frame of
                        // the video.
                        Bitmap videoCoverBmp = getVideoFrame(videoUrlOrLocalPath, loadKey, 0);
                        if (videoCoverBmp != null) {
                            LogUtils.b("[VideoInfoPlugin]BeeImageLoader", "loadBitmapFromUrlOrLocalPath, bitmap size=" + videoCoverBmp.getWidth() + "x" + videoCoverBmp.getHeight());
                            if (listener != null) {
                                listener.onLoaded(loadKey, videoCoverBmp);
                            }
                        } else {
                            if (listener != null) {
                                listener.onError2(-100, null);
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.a("[VideoInfoPlugin]BeeImageLoader", e);
                        if (listener != null) {
                            listener.onError2(-101, e);
                        }
                    }
                }
            });
        } else {
            LogUtils.d("[VideoInfoPlugin]BeeImageLoader", "loadBitmapFromUrlOrLocalPath failed, ts is null!");
            if (listener != null) {
                listener.onError2(-102, null);
            }
        }
    }

    /**
     * 加载精彩瞬间封面
     *
     * @param id
     * @param listener
     */
    public void loadFrame(final String id, final ILoadListener listener) {
        LogUtils.b("[VideoInfoPlugin]BeeImageLoader", "loadFrameFromJungleId, id=" + id);
        // The bitmap reaches the listener through this displayer, not through onSucc, which only
        // logs. The displayer is attached to the options passed to loadImage below.
        APDisplayer displayer = new APDisplayer() {

            @Override
            public void display(View view, Drawable drawable, String s) {
                LogUtils.d("[VideoInfoPlugin]BeeImageLoader", "loadFrameFromJungleId, in display");
                if (drawable != null) {
                    try {
                        int intrinsicWidth = drawable.getIntrinsicWidth();
                        int intrinsicHeight = drawable.getIntrinsicHeight();
                        LogUtils.d("[VideoInfoPlugin]BeeImageLoader", "loadFrameFromJungleId, in display, dimension=" + intrinsicWidth + "x" + intrinsicHeight);
                        // Drawables whose opacity is not PixelFormat.OPAQUE (-1) get ARGB_8888 to
                        // keep alpha; opaque ones use RGB_565, which takes half the bytes per
                        // pixel. A drawable with no intrinsic size reports -1, which makes
                        // createBitmap throw; the catch below turns that into onError2(-100).
                        Bitmap realBitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, (drawable
                                .getOpacity() != -1) ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
                        Canvas canvas = new Canvas(realBitmap);
                        // Setting bounds to the bitmap size makes the drawable fill the whole new
                        // bitmap when it draws.
                        drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
                        drawable.draw(canvas);
                        if (realBitmap != null) {
                            LogUtils.e("[VideoInfoPlugin]BeeImageLoader", "loadFrameFromJungleId, bitmap size=" + realBitmap.getWidth() + "x" + realBitmap.getHeight());
                            if (listener != null) {
                                listener.onLoaded(id, realBitmap);
                            }
                        } else {
                            if (listener != null) {
                                listener.onError2(-100, null);
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.a("[VideoInfoPlugin]BeeImageLoader", e);
                        if (listener != null) {
                            listener.onError2(-100, null);
                        }
                    }
                } else {
                    // With a null drawable, the listener gets neither onLoaded nor onError2.
                    LogUtils.d("[VideoInfoPlugin]BeeImageLoader", "loadFrameFromJungleId, drawable is null!!!");
                }
            }
        };

        DisplayImageOptions option = new DisplayImageOptions.Builder().displayer(displayer).build();
        LogUtils.b("[VideoInfoPlugin]BeeImageLoader", "loadFrameFromJungleId, call loadCustomImage");
        imageService.loadImage(id, null, option, new APImageDownLoadCallback() {
            @Override
            public void onSucc(APImageDownloadRsp apImageDownloadRsp) {
                LogUtils.b("[VideoInfoPlugin]BeeImageLoader", "loadFrameFromJungleId, loadCustomImage, onSuccess, rsp=" + apImageDownloadRsp);
            }

            @Override
            public void onProcess(String s, int i) {
                LogUtils.b("[VideoInfoPlugin]BeeImageLoader", "loadFrameFromJungleId, loadCustomImage, onProcess, path=" + s + ", percentage=" + i);
            }

            @Override
            public void onError(APImageDownloadRsp apImageDownloadRsp, Exception e) {
                LogUtils.b("[VideoInfoPlugin]BeeImageLoader", "loadFrameFromJungleId, loadCustomImage, onError");
                LogUtils.a("[VideoInfoPlugin]BeeImageLoader", e);
                if (listener != null) {
                    // The error code comes from the return message in the service's response, not
                    // from the local -10x codes.
                    listener.onError2(apImageDownloadRsp.getRetmsg().getCode().value(), e);
                }
            }
        }, "beevideo");
    }

    /**
     * 加载占位图(在View 可见时)
     *
     * @param imageView
     * @param placeHolderId
     * @param placeHolderDrawable
     */
    public void loadPlaceHolderWhenLaidOut(final ImageView imageView, final String placeHolderId, final Drawable placeHolderDrawable) {
        // A view that already has a size loads at once. Otherwise loading waits for the first
        // pre-draw, so the request can carry the view's real width and height.
        if (imageView.getWidth() > 0 && imageView.getHeight() > 0) {
            LogUtils.b("[VideoInfoPlugin]BeeImageLoader", "loadPlaceHolder, call loadPlaceHolder directly");
            loadPlaceHolderNow(imageView, placeHolderId, placeHolderDrawable);
        } else {
            LogUtils.b("[VideoInfoPlugin]BeeImageLoader", "loadPlaceHolder, add TreeObserver");
            imageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself first, so it fires only once even though
                    // pre-draw runs before every frame.
                    imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                    LogUtils.b("[VideoInfoPlugin]BeeImageLoader", "loadPlaceHolder, onPreDraw, call loadPlaceHolder now");
                    loadPlaceHolderNow(imageView, placeHolderId, placeHolderDrawable);
                    // Returning false cancels this draw pass, so the view draws again after the
                    // load request has been made.
                    return false;
                }
            });
        }
    }

    /**
     * 获取video 帧
     *
     * @param videoUrl
     * @param key
     * @param timeUs
     * @return
     */
    private Bitmap getVideoFrame(String videoUrl, String key, long timeUs) {
        // Runs on the IO thread. The cache lookup sits outside the try, so an exception from it
        // propagates to realLoadBitmap and is reported as -101.
        Bitmap result = null;
        //缓存已经存在，直接使用
        APCacheBitmapReq cacheBitmapReq = new APCacheBitmapReq(key);
        Bitmap cachedBitmap = imageService.loadCacheBitmap(cacheBitmapReq);
        if (cachedBitmap != null) {
            LogUtils.d("[VideoInfoPlugin]BeeImageLoader", "getVideoFrame, has cache for key=" + key);

            return cachedBitmap;
        }

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // The "http" prefix also matches "https". These go through the overload that takes a
            // headers map, here empty, and anything else is treated as a local path.
            if (videoUrl.startsWith("http")) {
                retriever.setDataSource(videoUrl, new HashMap<String, String>());
            } else {
                retriever.setDataSource(videoUrl);
            }
            result = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);
            if (result != null) {
                LogUtils.d("[VideoInfoPlugin]BeeImageLoader", "getVideoFrame, save bitmap to cache");
                //存入磁盘缓存
                CacheImageOptions cacheImageOptions = new CacheImageOptions();
                cacheImageOptions.setCacheInDisk(true);
                // The frame is saved to the disk cache under the same key, so the next call for
                // this key returns at the cache check above.
                imageService.saveImageCache(result, key, cacheImageOptions, "beevideo");
            }
        } catch (IllegalArgumentException ex) {
            LogUtils.a("[VideoInfoPlugin]BeeImageLoader", ex);
            result = null;
        } catch (Exception ex) {
            LogUtils.a("[VideoInfoPlugin]BeeImageLoader", ex);
            result = null;
        } finally {
            try {
                // Release runs in finally, so the retriever is freed on both success and failure.
                // An error from release is only logged and does not change the result.
                retriever.release();
            } catch (Throwable ex) {
                LogUtils.a("[VideoInfoPlugin]BeeImageLoader", ex);
            }
        }
        return result;
    }

    /**
     * 加载占位图
     *
     * @param imageView
     * @param placeHolderId
     * @param placeHolderDrawable
     */
    public void loadPlaceHolderNow(ImageView imageView, String placeHolderId, Drawable placeHolderDrawable) {
        LogUtils.b("[VideoInfoPlugin]BeeImageLoader", "loadPlaceHolder, placeHolderId=" + placeHolderId);
        APImageLoadRequest imageLoadRequest = new APImageLoadRequest();
        imageLoadRequest.imageView = imageView;
        // The size is set only when the view is already measured. Otherwise width and height keep
        // the request's defaults.
        if (imageView != null && imageView.getWidth() > 0 && imageView.getHeight() > 0) {
            LogUtils.b("[VideoInfoPlugin]BeeImageLoader", "loadPlaceHolder, view dimension=" + imageView.getWidth() + "x" + imageView.getHeight());
            imageLoadRequest.width = imageView.getWidth();
            imageLoadRequest.height = imageView.getHeight();
        }
        imageLoadRequest.path = placeHolderId;
        imageLoadRequest.defaultDrawable = placeHolderDrawable;
        imageLoadRequest.businessId = this.businessId;
        imageLoadRequest.setBizType("beehive");
        // These callbacks only log. The request carries the ImageView itself, so no listener is
        // involved.
        imageLoadRequest.callback = new APImageDownLoadCallback() {
            @Override
            public void onSucc(APImageDownloadRsp apImageDownloadRsp) {
                LogUtils.b("[VideoInfoPlugin]BeeImageLoader", "loadPlaceHolder, onSucc, rsp=" + apImageDownloadRsp);
            }

            @Override
            public void onProcess(String s, int i) {
                LogUtils.b("[VideoInfoPlugin]BeeImageLoader", "loadPlaceHolder, onProcess, i=" + i);
            }

            @Override
            public void onError(APImageDownloadRsp apImageDownloadRsp, Exception e) {
                LogUtils.a("[VideoInfoPlugin]BeeImageLoader", "loadPlaceHolder, onError, rsp=" + apImageDownloadRsp, e);
            }
        };
        getImageService().loadImage(imageLoadRequest, this.businessId);
    }

    /**
     * 获取service
     *
     * @return
     */
    private MultimediaImageService getImageService() {
        // Resolved lazily and then kept. If the service lookup returns null, the next call tries
        // again.
        if (imageService == null) {
            imageService = (MultimediaImageService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().getExtServiceByInterface(MultimediaImageService.class.getName());
        }
        return imageService;
    }
}
