/*
 * Paints a view-sized rounded rectangle in one fill color, optionally outlined with a stroke
 * border. The constructor fixes the view and the fill color. Corner radius, border color and
 * border width come from setters that must be called before drawing. draw rebuilds its Paint from
 * these fields on each call.
 */
package com.tmall.stylekit.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

public class CustomColorDrawable extends ColorDrawable {

	public final View view;
	public int backgroundColor;
	public float cornerRadius;
	public float scaledBorderWidth;
	public int borderColor;
	public Paint paint = null;

	public CustomColorDrawable(View view, int backgroundColor) {
		this.view = view;
		this.backgroundColor = backgroundColor;
	}

	public final void initPaint() {
		paint = new Paint();
		paint.setColor(backgroundColor);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setXfermode(null);
	}

	@Override
	public void draw(Canvas canvas) {
		if (view == null || canvas == null) {
			return;
		}
		// A fresh Paint on each draw means no color or stroke style carries over from the previous
		// border pass.
		initPaint();
		// The size comes from the view, not from the drawable's bounds, so the shape spans the
		// whole view.
		float width = 0 + view.getWidth(), height = 0 + view.getHeight();
		Path path = new Path();
		RectF rect = new RectF(0, 0, width, height);
		path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CCW);
		path.setFillType(Path.FillType.WINDING);

		/** start to draw shape corner */
		canvas.drawPath(path, paint);

		/** start draw border */
		if (scaledBorderWidth > 0) {
			// The same Paint switches to stroke style after the fill, so the border is drawn over
			// the filled shape.
			paint.setColor(borderColor);
			paint.setStrokeWidth(scaledBorderWidth);
			paint.setStyle(Paint.Style.STROKE);
			// A stroke is centered on its path, so insetting by half the width keeps it inside the
			// view: a width of 4 gives an offset of 2 and a stroke covering 0 to 4 at each edge.
			float borderOffset = scaledBorderWidth / 2.0f;

			RectF borderRect = new RectF(0 + borderOffset, 0 + borderOffset, width - borderOffset, height - borderOffset);
			canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, paint);
		}
		paint.reset();
	}

	@Override
	public void setAlpha(int alpha) {

	}

	@Override
	public void setColorFilter(ColorFilter cf) {

	}

	@Override
	public int getOpacity() {
		return 0;
	}

	public void setBorderColor(int color) {
		borderColor = color;
	}

	public void setCornerRadius(float radius) {
		cornerRadius = radius;
	}

	public void setScaledBorderWidth(float width) {
		scaledBorderWidth = width;
	}
}
