/*
 * Draws an image as vertical bands: a stretched, optionally blurred copy of the source's top pixel
 * row, the whole source scaled into the middle, and a stretched copy of its bottom row followed by
 * a solid fill. When setImageDrawable receives a new bitmap, both edge rows are cut out and
 * blurred. The most frequent color of the bottom row becomes dominantColor and is sent to the
 * owning component as a "color" event with h, s and v. onDraw lays the bands out from the layout
 * params, tints the edge bands with dominantColor gradients and darkens everything but the middle
 * with translucent black.
 */
package com.alibaba.aliweex.adapter.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.taobao.phenix.bitmap.BitmapSupplier;
import com.taobao.phenix.compat.effects.BlurBitmapProcessor;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXImage;
import com.taobao.weex.ui.view.IRenderResult;
import com.taobao.weex.ui.view.IRenderStatus;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@SuppressLint("AppCompatCustomView")
public class WXBlueImageView extends ImageView implements IRenderStatus<WXBlueImage>, IRenderResult<WXBlueImage>, WXImage.Measurable {

    /**
     * Weak, so the view does not keep the component reachable. getComponent returns null once it
     * is gone or was never held.
     */
    public WeakReference<WXBlueImage> componentRef;

    /**
     * The edge strips are rebuilt together with sourceBitmap in setImageDrawable, so all three
     * change at once.
     */
    public Bitmap sourceBitmap;
    public Bitmap topEdgeBitmap;
    public Bitmap bottomEdgeBitmap;
    public BlurBitmapProcessor blurProcessor;


    public int topHeight = 0;
    public int bottomHeight = 0;
    /**
     * Always 30% of bottomHeight, set in setBottomHeight.
     */
    public int bottomOffset;
    /**
     * Stays black until a bottom strip yields a nonzero color.
     */
    public int dominantColor = Color.BLACK;
    /**
     * Hue in degrees, saturation 0–1, value 0–255, or null before the first successful color
     * extraction.
     */
    public float[] hsv;

    public WXBlueImageView(Context context) {
        super(context);
    }


    /**
     * Value keeps the scale of the inputs, so the 0–255 channels passed here give v up to 255.
     * When channels tie for the maximum, blue is tested first, then green. Example: (0, 255, 255)
     * takes the blue branch, 4 + (0 − 255)/255 = 3, and 3 × 60 = 180, so the result is {180, 1,
     * 255}.
     */
    public static float[] RGB2HSV(float red,float green,float blue){
        /**
         * rgb转化为hsv颜色空间数组
         */
        float cMax = Math.max(Math.max(red, green), blue);
        float cMin = Math.min(Math.min(red, green), blue);
        float hue = 0.0f;
        if (cMax == cMin) {
            hue = 0.0f;
        } else if (cMax == blue) {
            hue = (4.0f + (red - green) / (cMax - cMin));
        } else if (cMax == green) {
            hue = (2.0f + (blue - red) / (cMax - cMin));
        } else if (cMax == red) {
            hue = ((green - blue) / (cMax - cMin));
        }
        hue = hue * 60;
        // Only the red branch can go negative, when blue exceeds green. For (255, 0, 51), (0 −
        // 51)/255 = −0.2, times 60 is −12, which wraps to 348.
        if (hue < 0) {
            hue += 360;
        }
        // Black has cMax 0, so its saturation is set to 0 rather than divided by zero.
        float s = cMax == 0 ? 0.0f : (cMax - cMin) / cMax;
        float v = cMax;
        return new float[]{hue, s, v};
    }

    /**
     * The alpha byte is dropped. For 0xFF336699 the result is {51, 102, 153}.
     */
    public static int[] getRGBArr(int rgb) {
        /**
         * int形式的颜色转化为rgb数组
         */
        int[] arr = new int[3];
        arr[0] = (rgb & 0x00ff0000) >> 16;
        arr[1] = (rgb & 0x0000ff00) >> 8;
        arr[2] = (rgb & 0x000000ff);
        return arr;
    }

    /**
     * Counts each full ARGB pixel value, alpha included, and returns the most frequent one. A null
     * bitmap gives 0, which extractBottomEdge treats as no color found. The cost grows with width
     * × height, but callers here pass one-row strips.
     */
    public final int findDominantColor(Bitmap src) {

        if (src != null) {
            int width = src.getWidth();
            int height = src.getHeight();

            Map<Integer, Integer> colorMap = new HashMap<>();
            for (int y=0; y<height; y++) {
                for (int x=0; x<width; x++) {
                    int rgb = src.getPixel(x, y);
                    Integer counter = colorMap.get(rgb);
                    if (counter == null) {
                        counter = 0;
                    }
                    counter++;
                    colorMap.put(rgb, counter);
                }
            }

            return getMostCommonColour(colorMap);
        }

        return 0;
    }


    /**
     * Keeps the last pixel row as a strip one pixel high, blurring it when a processor is set. A
     * dominant color of 0 leaves dominantColor and hsv unchanged and fires no event.
     */
    public final Bitmap extractBottomEdge() {
        /**
         * java 图片取色 - Java 获取图片中最多色值
         */

        if (sourceBitmap != null) {
            Bitmap bottomEdge = Bitmap.createBitmap(sourceBitmap, 0, sourceBitmap.getHeight() - 1, sourceBitmap.getWidth(), 1);
            if (blurProcessor != null) {
                bottomEdge = blurProcessor.process("", new BitmapSupplier(), bottomEdge);
            }

            int color = findDominantColor(bottomEdge);
            if (color != 0) {
                dominantColor = color;

                int[] rgbArr = getRGBArr(color);
                hsv = RGB2HSV(rgbArr[0], rgbArr[1], rgbArr[2]);

                if (componentRef != null && hsv != null) {
                    WXComponent component = componentRef.get();
                    Map<String, Object> map = new HashMap<>();
                    map.put("h", hsv[0]);
                    map.put("s", hsv[1]);
                    map.put("v", hsv[2]);
                    // If the component has been collected, the event is dropped.
                    if (component != null) {
                        component.fireEvent("color", map);
                    }
                }

            }
            return bottomEdge;
        }

        return null;
    }
    /**
     * Like extractBottomEdge but for row 0, with no color analysis or event.
     */
    public final Bitmap extractTopEdge(){
        if (sourceBitmap != null) {
            Bitmap topEdge = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), 1);

            if (blurProcessor != null) {
                topEdge = blurProcessor.process("", new BitmapSupplier(), topEdge);
            }

            return topEdge;
        }
        return null;
    }

        /**
         * Sorts entries by count in ascending order and takes the last one. For example, {A: 3, B:
         * 5} returns B. The sort is stable, so among equal counts the winner is whichever comes
         * last in the map's iteration order.
         */
        public int getMostCommonColour(Map<Integer, Integer> map)
        {
            List list = new LinkedList(map.entrySet());
            Collections.sort(list, new Comparator(){
                public int compare(Object obj, Object obj1){
                    return ((Comparable)((Map.Entry)obj).getValue()).compareTo(((Map.Entry)obj1).getValue());
                }
            });
            Map.Entry entry = (Map.Entry)list.get(list.size()-1);
            return ((Integer)entry.getKey()).intValue();
        }


    @Override
    public WXBlueImage getComponent() {
        return componentRef != null ? componentRef.get() : null;
    }

    @Override
    public void holdComponent(WXBlueImage component) {
        componentRef = new WeakReference<>(component);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Passes the current drawable back through the override. The edges are only recomputed if
        // its bitmap differs from sourceBitmap.
        if (changed) {
            setImageDrawable(getDrawable());
        }
    }

    /**
     * super.onDraw is never called, so the image shows only through the bands drawn here. Nothing
     * is drawn without layout params or a source bitmap.
     */
    @Override
    public void onDraw(Canvas canvas) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null && sourceBitmap != null) {
            Rect src = null;
            Rect dst0 = new Rect(0, 0, params.width, topHeight);
            // Sizes come from the layout params, not the measured size. With height 400, topHeight
            // 50 and bottomHeight 100, bottomOffset is 30 and scaleHeight is 250. The bands are
            // then 0–50, 50–300, 300–330 and 330–400.
            int scaleHeight = params.height - topHeight - bottomHeight;
            Rect dst1 = new Rect(0, topHeight, params.width, topHeight + scaleHeight);
            Rect dst2 = new Rect(0, topHeight + scaleHeight, params.width, topHeight + scaleHeight + bottomOffset);
            Rect dst3 = new Rect(0, topHeight + scaleHeight + bottomOffset, params.width, params.height);

            // The edge bitmaps are assigned together with sourceBitmap, so they are present
            // whenever sourceBitmap is.
            src = new Rect(0, 0, topEdgeBitmap.getWidth(), topEdgeBitmap.getHeight());
            canvas.drawBitmap(topEdgeBitmap, src, dst0, null);
            src = new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
            canvas.drawBitmap(sourceBitmap, src, dst1, null);
            src = new Rect(0, 0, bottomEdgeBitmap.getWidth(), bottomEdgeBitmap.getHeight());
            canvas.drawBitmap(bottomEdgeBitmap, src, dst2, null);

            Paint paint = new Paint();
            // The top band fades from dominantColor at y 0 to transparent where the image begins.
            LinearGradient gradient = new LinearGradient(0, 0, 0, topHeight, dominantColor, Color.TRANSPARENT, Shader.TileMode.CLAMP);
            paint.setShader(gradient);
            canvas.drawRect(dst0, paint);

            // The bottom strip band fades the other way, reaching full dominantColor where the
            // solid fill starts, so the join is seamless.
            gradient = new LinearGradient(0, topHeight + scaleHeight, 0, topHeight + scaleHeight + bottomOffset, Color.TRANSPARENT, dominantColor, Shader.TileMode.CLAMP);
            paint.setShader(gradient);
            canvas.drawRect(dst2, paint);

            paint = new Paint();
            paint.setColor(dominantColor);
            canvas.drawRect(dst3, paint);


            int alpha = 0x4c;
            // hsv[2] is on the 0–255 scale, so almost any non-black color picks the lighter
            // overlay: 0x33 (about 20%) instead of 0x4c (about 30%).
            if (hsv != null && hsv[2] > 10) {
                alpha = 0x33;
            }
            // 画 overlay
             paint = new Paint();
            paint.setColor(Color.BLACK);
            paint.setAlpha(alpha);
            canvas.drawRect(dst0, paint);
            canvas.drawRect(dst2, paint);
            canvas.drawRect(dst3, paint);

        }
    }


    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        if (drawable != null) {
            // A non-null drawable must be a BitmapDrawable, or this cast throws.
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            // The identity check skips the pixel scan and blur when the same bitmap is set again,
            // as onLayout does.
            if (sourceBitmap != bitmapDrawable.getBitmap()) {
                sourceBitmap = bitmapDrawable.getBitmap();

                // The top strip is extracted first. The bottom extraction also updates
                // dominantColor and hsv and fires "color".
                topEdgeBitmap = extractTopEdge();
                bottomEdgeBitmap = extractBottomEdge();
            }
        }
        super.setImageDrawable(drawable);
    }


    /**
     * The natural size is the layout-param size, or 0 before params exist.
     */
    @Override
    public int getNaturalWidth() {
        ViewGroup.LayoutParams params = getLayoutParams();
        return params != null ? params.width : 0;
    }

    @Override
    public int getNaturalHeight() {
        ViewGroup.LayoutParams params = getLayoutParams();
        return params != null ? params.height : 0;
    }

    /**
     * Edges are only extracted when a new bitmap arrives, so the radius must be set before the
     * image loads to affect them. The float is truncated to int.
     */
    public void setBlurRadius(float radius){
        blurProcessor = new BlurBitmapProcessor(getContext(), (int)radius);
    }

    public void setTopHeight(int height) {
        if (height != topHeight) {
            topHeight = height;
            requestLayout();
            invalidate();
        }
    }

    public void setBottomHeight(int height) {
        if (height != bottomHeight) {
            bottomHeight = height;
            // For example, a height of 100 gives bottomOffset 30. Unchanged values skip the
            // relayout and redraw.
            bottomOffset = (int)(height * 0.3);
            requestLayout();
            invalidate();
        }
    }

}
