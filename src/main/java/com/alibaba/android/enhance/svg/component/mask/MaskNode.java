/*
 * Applies a luminance mask to what is already drawn on a canvas. clipBoundingBox clips to the mask
 * region, and renderMask draws the mask content through nested layers so the canvas keeps pixels
 * only where the mask is bright and opaque. maskUnits decides how x, y, width and height are read.
 * contentUnits decides whether the drawer gets box-relative bounds. Paints are created on first
 * use and reused across calls.
 */
package com.alibaba.android.enhance.svg.component.mask;

import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class MaskNode {

    private float maskX;
    private float maskY;
    private float maskWidth;
    private float maskHeight;
    private Units maskUnits = Units.OBJECT_BOUNDING_BOX;
    private Units contentUnits = Units.USER_SPACE_ON_USE;

    private final MaskContentDrawer contentDrawer;

    /**
     * Zeroes RGB and writes luminance into alpha, ignoring source alpha: opaque white gives
     * (0.2125+0.7154+0.0721)*255 = 255, pure red about 54.
     */
    private static final ColorMatrix luminanceMatrix = new ColorMatrix(
            new float[]{0, 0, 0, 0, 0,
                    0, 0, 0, 0, 0,
                    0, 0, 0, 0, 0,
                    0.2125f, 0.7154f, 0.0721f, 0, 0});
    private PorterDuffXfermode maskXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    private PorterDuffXfermode contentXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    private Paint maskPaint;
    private Paint luminancePaint;
    private Paint contentPaint;

    public enum Units {
        OBJECT_BOUNDING_BOX(0),
        USER_SPACE_ON_USE(1);
        final int nativeInt;

        Units(int ni) {
            nativeInt = ni;
        }
    }

    /**
     * Runs twice per renderMask, once per layer, so it must draw the same content both times;
     * maskBounds is null for user-space content units.
     */
    interface MaskContentDrawer {
        void drawMaskContent(Canvas canvas, Paint paint, @Nullable RectF maskBounds);
    }

    MaskNode(float x, float y, float width, float height, @NonNull MaskContentDrawer contentDrawer) {
        this.contentDrawer = contentDrawer;
        this.maskX = x;
        this.maskY = y;
        this.maskWidth = width;
        this.maskHeight = height;
    }

    public void clipBoundingBox(@NonNull Canvas canvas, @NonNull RectF boundingBox, float logicScale) {
        // A zero or negative mask size returns before clipping, so the canvas is left unclipped.
        if (maskWidth <= 0 || maskHeight <= 0) return;
        float maskRegionWidth;
        float maskRegionHeight;
        float maskRegionX;
        float maskRegionY;
        if (maskUnits == Units.USER_SPACE_ON_USE) {
            maskRegionWidth = maskWidth * logicScale;
            maskRegionHeight = maskHeight * logicScale;
            maskRegionX = maskX * logicScale;
            maskRegionY = maskY * logicScale;
        } else {
            // Bounding-box units are fractions of the box: a 100x200 box at (10,20) with x -0.1
            // and width 1.2 gives x 100*-0.1+10 = 0 and width 120.
            maskRegionWidth = boundingBox.width() * maskWidth;
            maskRegionHeight = boundingBox.height() * maskHeight;
            maskRegionX = boundingBox.width()* maskX;
            maskRegionY = boundingBox.height() * maskY;
        }
        // Object-bounding-box values are offset by the box origin; user-space values are absolute.
        if (maskUnits != Units.USER_SPACE_ON_USE) {
            maskRegionX += boundingBox.left;
            maskRegionY += boundingBox.top;
        }

        canvas.clipRect(maskRegionX, maskRegionY, maskRegionX + maskRegionWidth, maskRegionY + maskRegionHeight);
    }

    public void renderMask(@NonNull Canvas canvas, @NonNull Paint paint, @NonNull RectF boundingBox, float logicScale) {

        RectF localMaskBounds;
        if (contentUnits == Units.USER_SPACE_ON_USE) {
            localMaskBounds = null;
        } else {
            localMaskBounds = new RectF(0, 0, boundingBox.width(), boundingBox.height());
        }

        // Outer layer with DST_IN: restoring it last keeps the underlying drawing only where the
        // finished mask has alpha.
        maskPaint = ensurePaint(maskPaint);
        maskPaint.setXfermode(maskXfermode);
        final int saveMaskLayer = canvas.saveLayer(null, maskPaint, Canvas.MATRIX_SAVE_FLAG
                | Canvas.CLIP_SAVE_FLAG
                | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                | Canvas.CLIP_TO_LAYER_SAVE_FLAG
        );
        // The colour filter turns this layer's content into luminance-as-alpha when restored, so
        // it must be restored before the content layer opens.
        luminancePaint = ensurePaint(luminancePaint);
        luminancePaint.setColorFilter(new ColorMatrixColorFilter(luminanceMatrix));
        final int saveLuminanceLayer = canvas.saveLayer(null, luminancePaint, Canvas.MATRIX_SAVE_FLAG
                | Canvas.CLIP_SAVE_FLAG
                | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                | Canvas.CLIP_TO_LAYER_SAVE_FLAG
        );
        contentDrawer.drawMaskContent(canvas, paint, localMaskBounds);
        canvas.restoreToCount(saveLuminanceLayer);
        // The second pass multiplies the luminance alpha by the content's own alpha, so bright but
        // transparent areas do not unmask.
        contentPaint = ensurePaint(contentPaint);
        contentPaint.setXfermode(contentXfermode);
        final int saveContentLayer = canvas.saveLayer(null, contentPaint, Canvas.MATRIX_SAVE_FLAG
                | Canvas.CLIP_SAVE_FLAG
                | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        contentDrawer.drawMaskContent(canvas, paint, localMaskBounds);
        canvas.restoreToCount(saveContentLayer);
        // Must come last: this restore composites the combined mask onto the canvas.
        canvas.restoreToCount(saveMaskLayer);
    }

    private Paint ensurePaint(Paint target) {
        return null == target ? new Paint(Paint.ANTI_ALIAS_FLAG) : target;
    }

    void setMaskUnits(Units units) {
        maskUnits = units;
    }

    void setContentUnits(Units units) {
        contentUnits =  units;
    }

}
