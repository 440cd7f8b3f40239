/*
 * Fills a caller's paint with a repeating bitmap shader. setupPaint sizes one tile from the
 * pattern units and has the PatternDrawer draw it into a new bitmap. It then sets a local matrix
 * that offsets the tile and applies any pattern matrix. Units and the pattern matrix take effect
 * only if set before setupPaint, and the offscreen Canvas is kept and retargeted on later calls.
 */
package com.alibaba.android.enhance.svg.component.pattern;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.android.enhance.svg.Brush;

class PatternBrush extends Brush {
    private final Paint paint = new Paint();
    private BrushUnits patternUnits;
    private BrushUnits contentUnits;
    private Matrix patternMatrix;
    private float patternX;
    private float patternY;
    private float patternWidth;
    private float patternHeight;
    private Canvas canvas;

    @NonNull
    private final PatternDrawer patternDrawer;

    interface PatternDrawer {
        void drawPattern(Canvas canvas, Paint paint, @Nullable RectF maskBounds);
    }

    PatternBrush(float x, float y, float width, float height, @NonNull PatternDrawer patternDrawer) {
        this.patternX = x;
        this.patternY = y;
        this.patternWidth = width;
        this.patternHeight = height;
        this.patternDrawer = patternDrawer;
    }

    void setPatternUnits(BrushUnits units) {
        patternUnits = units;
    }

    void setContentUnits(BrushUnits units) {
        contentUnits = units;
    }

    @Override
    public void setupPaint(Paint paint, RectF boundingBox, float scale, float opacity) {
        // Without area or a bounding box no shader is set, so the paint keeps any shader it had.
        if (patternWidth <= 0 || patternHeight <= 0 || boundingBox == null)
            return;
        Matrix m = new Matrix();
        int tileWidth;
        int tileHeight;
        int tileX;
        int tileY;

        if (patternUnits == BrushUnits.USER_SPACE_ON_USE) {
            tileWidth = (int) (patternWidth * scale);
            tileHeight = (int) (patternHeight * scale);
            tileX = (int) (patternX * scale);
            tileY = (int) (patternY * scale);
        } else {
            // Sizes truncate to whole pixels: a 150-wide box with width 0.25 gives a 37-pixel
            // tile, and a result of 0 returns below.
            tileWidth = (int) (boundingBox.width() * patternWidth);
            tileHeight = (int) (boundingBox.height() * patternHeight);
            tileX = (int) (boundingBox.width() * patternX);
            tileY = (int) (boundingBox.height() * patternY);
            m.preTranslate(boundingBox.left, boundingBox.top);
        }
        if (tileWidth <= 0 || tileHeight <= 0)
            return;
        m.preTranslate(tileX, tileY);

        RectF localMaskBounds;
        if (contentUnits == BrushUnits.USER_SPACE_ON_USE) {
            localMaskBounds = null;
        } else {
            localMaskBounds = new RectF(0, 0, boundingBox.width(), boundingBox.height());
        }

        Bitmap bitmap = Bitmap.createBitmap(tileWidth, tileHeight, Bitmap.Config.ARGB_8888);

        if (canvas == null) {
            canvas = new Canvas(bitmap);
        } else {
            canvas.setBitmap(bitmap);
        }
        if (this.patternMatrix != null) {
            // postConcat maps points through the tile offset first, then through the pattern
            // matrix.
            m.postConcat(this.patternMatrix);
        }
        // Save and restore stop the drawer's transforms and clips from lingering on the reused
        // canvas.
        canvas.save();
        patternDrawer.drawPattern(canvas, this.paint, localMaskBounds);
        canvas.restore();

        // The shader goes on the paint parameter, which shadows the field; the field paint is only
        // handed to the drawer.
        Shader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        shader.setLocalMatrix(m);
        paint.setShader(shader);
    }

    void setPatternMatrix(@NonNull Matrix matrix) {
        patternMatrix = matrix;
    }
}
