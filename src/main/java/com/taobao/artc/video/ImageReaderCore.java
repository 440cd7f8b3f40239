/*
 * Captures RGBA frames written to an ImageReader surface and hands them, as tightly packed byte
 * arrays, to a listener on a separate looper thread. The image-available callback, run on the
 * given handler, copies each image into a pooled array and queues it. The worker thread polls that
 * queue, calls onRawData, and returns the array to the pool. A lock shared with release keeps the
 * callback from touching a closed reader.
 */
package com.taobao.artc.video;

import android.graphics.PixelFormat;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Surface;

import com.taobao.artc.utils.ThreadUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ImageReaderCore {
    /**
     * Upper bound on images the reader holds at once; each acquired image is closed right after
     * copying, which frees its slot.
     */
    private static final int MAX_IMAGES = 20;
    private static final String TAG = "ImageReaderEncodeCore";
    private static final boolean DEBUG = false;
    private ImageReader imageReader;
    private Surface inputSurface;
    private boolean released = false;
    private final int channelCount = 1;
    private ThreadUtils.LooperThread encoderThread;
    /**
     * Filled by the image callback and drained by the worker thread; both this list and the pool
     * are synchronized wrappers because two threads touch them.
     */
    private List<RawFrame> frameQueue;
    long pts = 0;
    /**
     * Arrays handed back by the worker after delivery, reused by obtainBuffer so a new array is
     * not allocated for every frame.
     */
    private List<byte[]> bufferPool;
    private Lock lock = new ReentrantLock();
    private OnImageReaderCoreListener listener = null;
    private Handler handler;


    public ImageReaderCore(int width,int height,OnImageReaderCoreListener listener, Handler handler){
        this.handler = handler;
        this.listener = listener;
        bufferPool = Collections.synchronizedList(new ArrayList<byte[]>());
        imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, MAX_IMAGES);
        frameQueue = Collections.synchronizedList(new ArrayList<RawFrame>());
        inputSurface = imageReader.getSurface();
        imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader reader) {
                // Every early return below must unlock first, since the lock is not released in a
                // finally block.
                lock.lock();
                if (released) {
                    lock.unlock();
                    return;
                }
                Image image = null;
                try {
                    // Any exception from acquiring is printed and leaves image null, which the
                    // next check turns into an early return.
                    image = reader.acquireNextImage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (image == null) {
                    lock.unlock();
                    return;
                }
                int i = 0;

                Image.Plane[] planes = image.getPlanes();
                byte[] data = null;
                int imageWidth = image.getWidth();
                int imageHeight = image.getHeight();
                int pixelStride = planes[0].getPixelStride();
                int rowStride = planes[0].getRowStride();
                // Packed size with no row padding, e.g. 640x480 at pixelStride 4 gives 1,228,800
                // bytes. A pooled array is reused without checking its length, so frame size must
                // stay constant.
                data = obtainBuffer(imageWidth*imageHeight*pixelStride);
                ByteBuffer buffer = planes[i].getBuffer();
                try {
                    // copy row by row, skipping the row padding of the plane
                    for(int row = 0; row <imageHeight ; row ++) {
                        // rowStride may exceed imageWidth*pixelStride; reading from row*rowStride
                        // skips the padding while the destination offset packs rows tightly. E.g.
                        // width 100, pixelStride 4, rowStride 448: row 2 reads from 896 and writes
                        // at 800.
                        int offset = row*rowStride;
                        ((Buffer) buffer).position(offset);
                        buffer.get(data, row * imageWidth * pixelStride, imageWidth * pixelStride);
                    }
                    frameQueue.add(new RawFrame(data, imageWidth, imageHeight, PixelFormat.RGBA_8888));
                }catch (IllegalStateException ise){
                    ise.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    // Closing here frees the image's slot in the reader even when copying failed.
                    image.close();
                    ((Buffer) buffer).clear();
                    buffer = null;
                }
                // Fires even when copying threw and no frame was queued.
                if (listener != null){
                    listener.onImageArrive();
                }
                lock.unlock();
            }
        },handler);
        encoderThread = new ThreadUtils.LooperThread("artc-encoder-thread");
        encoderThread.startThread(new Runnable() {
            @Override
            public void run() {
                // The loop ends once release sets imageReader to null; while the queue is empty it
                // polls every 10 ms.
                while(imageReader != null) {
                    if (frameQueue.isEmpty()) {
                        SystemClock.sleep(10);
                        continue;
                    }
                    RawFrame rawFrame = frameQueue.remove(0);
                    byte[] data = rawFrame.data;
                    if (null != listener){
                        listener.onRawData(data, rawFrame.width, rawFrame.height, rawFrame.format);
                    }
                    // The array goes back to the pool after onRawData returns, so a listener must
                    // not keep data past that call.
                    bufferPool.add(data);
                }
            }
        });
    }

    public void setImageReaderCoreListener(OnImageReaderCoreListener listener) {
        this.listener = listener;
    }

    public interface OnImageReaderCoreListener{
        void onRawData(byte[] data, int width, int height, int format);
        void onImageArrive();
    }

    /**
     * return Surface for producer to write
     */
    public Surface getInputSurface(){
        return inputSurface;
    }

    /**
     * 更新pts值
     * @param inPTS inPTS
     */
    public synchronized void updatePTS(long inPTS){
        pts = inPTS;
    }

    /**
     * Reuses the oldest pooled array if there is one, ignoring size, otherwise allocates size
     * bytes.
     */
    private byte[] obtainBuffer(int size){
        byte[] result;
        if (bufferPool.isEmpty()) {
            result = new byte[size];
        }else {
            result = bufferPool.remove(0);
        }
        return result;
    }

    /**
     * release all resources
     */
    public void release(){
        // Setting released under the lock lets a callback already running finish before the reader
        // closes, and later callbacks return early; nulling imageReader also ends the worker loop.
        try {
            lock.lock();
            released = true;
            if (null != imageReader) {
                imageReader.setOnImageAvailableListener(null,handler);
                imageReader.close();
                imageReader = null;
            }
            lock.unlock();
            encoderThread.stopThread(0);
            encoderThread = null;
            frameQueue.clear();
            bufferPool.clear();
            handler = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static class RawFrame{
        final byte[] data;
        final int width;
        final int height;
        final int format;
        RawFrame(byte[] data, int width, int height, int format){
            this.data = data;
            this.width = width;
            this.height = height;
            this.format = format;
        }
    }
}
