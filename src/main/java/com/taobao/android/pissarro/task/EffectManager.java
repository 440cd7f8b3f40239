/*
 * Renders each edit page into one final bitmap, stores it, and hands back Image paths in page
 * order. handle queues one pool task per page, and each task calls captureBitmap. captureBitmap
 * layers the filtered GPU capture, the mosaic overlay, graffiti paths and scaled stickers onto one
 * canvas. Each task then saves the result and adds an Image to a list shared under a lock. When
 * the list holds one entry per page, it is sorted and passed to the listener through the Handler.
 */
package com.taobao.android.pissarro.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Handler;
import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.taobao.android.pissarro.album.fragment.ImageMultipleEditFragment;
import com.taobao.android.pissarro.external.Image;
import com.taobao.android.pissarro.storage.BitmapStorage;
import com.taobao.android.pissarro.util.CollectionUtils2;
import com.taobao.android.pissarro.util.GPUImageFilterTools;
import com.taobao.android.pissarro.util.UsageStats;
import com.taobao.android.pissarro.view.FeatureGPUImageView;
import com.taobao.android.pissarro.view.SinglePointTouchView;
import com.taobao.android.pissarro.view.feature.impl.GraffitiFeature;
import com.taobao.android.pissarro.view.feature.impl.MosaicFeature;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class EffectManager {
    /**
     * With the unbounded queue, at most four threads run and further pages wait in the queue.
     */
    final static ExecutorService executor=new ThreadPoolExecutor(4,200,0, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(),new NamedThreadFactory("pissarro-effectmanger-pool"));

    private Object lock=new Object();
    private Context context;
    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that constructs
     * this manager, and the listener runs there.
     */
    private Handler handler=new Handler();

    public EffectManager(Context context){
        this.context=context;
    }

    /**
     * An empty page list queues nothing and the listener is never called.
     */
    public void handle(final List<ImageMultipleEditFragment.PageItem> pages, final OnCompleteListener listener){
        final List<Image> results=new ArrayList<>();
        for (int i=0;i<pages.size();i++){
            final ImageMultipleEditFragment.PageItem item=pages.get(i);
            final Image image=new Image();
            // Sequence is the page index, and the sort before notifying restores page order
            // because tasks finish in any order.
            image.setSequence(i);

            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap=captureBitmap(item);

                    // The key adds the millisecond time to the Runnable's hash code to separate
                    // pages saved in the same millisecond.
                    String key = String.valueOf(System.currentTimeMillis() + hashCode());
                    image.setPath(BitmapStorage.syncStoreBitmap(context, bitmap, key));

                    synchronized (lock){
                        results.add(image);

                        // The size check runs inside the lock, so only the task that adds the last
                        // page sorts the list and notifies.
                        if (results.size() == pages.size()){
                            Collections.sort(results);
                            notifyComplete(results,listener);
                        }

                    }

                }
            });
        }

    }

    /**
     * Draw order is capture, then mosaic composite, then graffiti segments, then stickers. Usage
     * flags are set for a non-NORMAL filter, drawn graffiti and any sticker. Any Exception or
     * OutOfMemoryError during compositing is printed, and gpuImageView.getBitmap() is returned
     * instead.
     */
    public static Bitmap captureBitmap(ImageMultipleEditFragment.PageItem item) {
        GPUImageFilterTools.FilterType filterType = item.filterType;
        FeatureGPUImageView gpuImageView = item.getGPUImageView();
        Bitmap mBitmap = null;
        try {
            if (filterType != GPUImageFilterTools.FilterType.NORMAL) {
                //绑定使用过滤器
                UsageStats.instance.setIsUsageFilter(true);
            }
            mBitmap = gpuImageView.capture();
            Bitmap bitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            Canvas canvas = new Canvas(bitmap);
            MosaicFeature     mosaicFeature     = gpuImageView.getMosaicFeature();
            //绘制马赛克图片到原图上
            if (mosaicFeature != null) {
                Bitmap compositeBitmap = mosaicFeature.getCompositeBitmap();
                if (compositeBitmap != null) {
                    canvas.drawBitmap(compositeBitmap, 0, 0, null);
                }
            }
            GraffitiFeature graffitiFeature = gpuImageView.getGraffitiFeature();
            //绘制涂鸦到原图上
            if (graffitiFeature != null) {
                List<GraffitiFeature.GraffitiSegment> segments = graffitiFeature.getSegments();
                // Graffiti is counted as used only when at least one segment exists to draw.
                if (!CollectionUtils2.isEmpty(segments)) {
                    for (GraffitiFeature.GraffitiSegment segment : segments) {
                        canvas.drawPath(segment.getPath(), segment.getPaint());
                    }
                    //绑定使用涂鸦
                    UsageStats.instance.setIsUsageGraffiti(true);
                }

            }
            List<Sticker> stickers = collectStickers(gpuImageView);
            // With no stickers, the bitmap is returned with only the mosaic and graffiti applied.
            if (stickers.isEmpty()) {
                return bitmap;
            }
            //绑定使用贴纸
            UsageStats.instance.setIsUsageSticker(true);
            float widthScale = bitmap.getWidth()*1.0f/gpuImageView.getWidth();
            float heightScale = bitmap.getHeight()*1.0f/gpuImageView.getHeight();
            //缩放比， 由边长较大的一边决定
            float scale = Math.max(widthScale, heightScale);
            for (Sticker sticker : stickers) {
                Bitmap    stickerBitmap = sticker.bitmap;
                Matrix    matrix        = sticker.matrix;
                matrix.postScale(scale, scale);
                try {
                    stickerBitmap = Bitmap.createBitmap(stickerBitmap, 0, 0, stickerBitmap.getWidth(), stickerBitmap.getHeight(), matrix, true);
                }catch (IllegalArgumentException e){
                    ThrowableExtension.printStackTrace(e);
                }catch (OutOfMemoryError e){
                    ThrowableExtension.printStackTrace(e);
                }
                canvas.drawBitmap(stickerBitmap, (int) (sticker.leftTopPoint.x * scale), (int) (sticker.leftTopPoint.y * scale), null);
            }
            return bitmap;
        }catch (Exception e){
            ThrowableExtension.printStackTrace(e);
        }catch (OutOfMemoryError e){
            ThrowableExtension.printStackTrace(e);
        }
        return gpuImageView.getBitmap();
    }

    private void notifyComplete(final List<Image> images,final OnCompleteListener listener){
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(images);
            }
        });
    }

    public interface OnCompleteListener{
        void onComplete(List<Image> images);
    }

    /**
     * Snapshot of one sticker view: its image, its transform matrix and its top-left point.
     */
    public static class Sticker{
        public Matrix matrix;
        public Bitmap bitmap;
        /**
         * 贴纸左上角坐标
         * */
        public Point  leftTopPoint;
    }

    private static List<Sticker> collectStickers(FeatureGPUImageView gpuImageView) {
        List<Sticker> result = new ArrayList<>();
        int childCount = gpuImageView.getChildCount();
        // Only direct children that are SinglePointTouchView count. They are kept in child order,
        // so later children are drawn over earlier ones.
        for (int i = 0; i < childCount; i++) {
            View   childView = gpuImageView.getChildAt(i);
            if (childView instanceof SinglePointTouchView) {
                SinglePointTouchView stickerView = (SinglePointTouchView) childView;
                Sticker sticker = new Sticker();
                sticker.matrix = stickerView.getImageMatrix();
                sticker.bitmap = stickerView.getImageBitmap();
                sticker.leftTopPoint = stickerView.getLeftTopCoordinate();
                result.add(sticker);
            }
        }
        return result;
    }
}
