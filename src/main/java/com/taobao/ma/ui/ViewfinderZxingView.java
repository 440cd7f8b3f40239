/*
 * Draws a scanner viewfinder: a fixed-size square centred using the display's pixel size, white
 * L-shaped corner marks, and a red line across its middle whose alpha pulses. Each onDraw advances
 * alphaIndex through laserAlphas and schedules a redraw of the frame plus a 6-pixel margin, so the
 * view keeps animating itself. displayMetrics is refreshed on attach and nulled on detach. Checked
 * throwables from the helpers are rethrown unchecked through sneakyThrow.
 */
package com.taobao.ma.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * 扫描界面取景器
 * 
 * 
 */
public final class ViewfinderZxingView extends View {

	public final Paint paint;
	public int alphaIndex;
	public static final int LASER_PULSE_STEPS = 6;
	/**
	 * Eight alpha steps, rising from transparent to opaque and back, with one step used per frame.
	 */
	public static final int[] laserAlphas = { 0x00, 0x40, 0x80, 0xC0, 0xFF,
			0xC0, 0x80, 0x40 };
	public Context context;
	public long ANIMATION_DELAY = 90l;
	public int VIEWFINDER_WIDTH = 660;
	public int VIEWFINDER_HEIGHT = 660;
	public int VIEWFINDER_CORNER_HEIGHT = 16;
	public int VIEWFINDER_CORNER_WIDTH = 8;

	public int VIEWFINDER_MIDDLE_LINE_WIDTH = 5;
	public int VIEWFINDER_MIDDLE_LINE_PADDING = 15;
	public int laserColor = Color.parseColor("#ffcc0000");

	public boolean cornersScaled = false;

	public DisplayMetrics displayMetrics;

	public ViewfinderZxingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		alphaIndex = 0;
		displayMetrics = this.context.getResources().getDisplayMetrics();
	}

	private Point getScreenSize() throws Throwable {
		return new Point(
				com.alibaba.wireless.security.aopsdk.replace.android.util.DisplayMetrics
						.getwidthPixels(displayMetrics),
				com.alibaba.wireless.security.aopsdk.replace.android.util.DisplayMetrics
						.getheightPixels(displayMetrics));
	}

	/**
	 * For example, a 1080x1920 display gives left (1080-660)/2 = 210 and top (1920-660)/2 = 630,
	 * so the rect is (210, 630, 870, 1290).
	 */
	private Rect getViewFinderRect() throws Throwable {
		Point screenResolution = getScreenSize();

		int width = VIEWFINDER_WIDTH;
		int height = VIEWFINDER_HEIGHT;

		int leftOffset = (com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point
				.getx(screenResolution) - width) / 2;
		int topOffset = (com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point
				.gety(screenResolution) - height) / 2;

		return new Rect(leftOffset, topOffset, leftOffset + width, topOffset
				+ height);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		context = getContext();
		// Re-fetched here because onDetachedFromWindow nulls it.
		displayMetrics = context.getResources().getDisplayMetrics();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		context = null;
		displayMetrics = null;
	}

	@Override
	public void onDraw(Canvas canvas) {
		try {
			Rect frame = getViewFinderRect();
			if (frame == null) {
				return;
			}

			// Scales the corner length by density only once, so repeated draws do not compound it;
			// for example, 16 at density 3.0 becomes 48. Thickness stays unscaled.
			if (!cornersScaled) {
				cornersScaled = true;
				VIEWFINDER_CORNER_HEIGHT = (int) (VIEWFINDER_CORNER_HEIGHT * displayMetrics.density);
			}
			// topleft
			paint.setColor(Color.WHITE);
			// Each corner is two overlapping bars: one horizontal bar CORNER_HEIGHT long and
			// CORNER_WIDTH thick, and one vertical bar with those sizes swapped.
			canvas.drawRect(frame.left, frame.top, frame.left
					+ VIEWFINDER_CORNER_HEIGHT, frame.top
					+ VIEWFINDER_CORNER_WIDTH, paint);
			canvas.drawRect(frame.left, frame.top, frame.left
					+ VIEWFINDER_CORNER_WIDTH, frame.top
					+ VIEWFINDER_CORNER_HEIGHT, paint);
			// topright
			canvas.drawRect(frame.right - VIEWFINDER_CORNER_HEIGHT, frame.top,
					frame.right, frame.top + VIEWFINDER_CORNER_WIDTH, paint);
			canvas.drawRect(frame.right - VIEWFINDER_CORNER_WIDTH, frame.top,
					frame.right, frame.top + VIEWFINDER_CORNER_HEIGHT, paint);
			// bottomleft
			canvas.drawRect(frame.left, frame.bottom
					- VIEWFINDER_CORNER_WIDTH, frame.left
					+ VIEWFINDER_CORNER_HEIGHT, frame.bottom, paint);
			canvas.drawRect(frame.left, frame.bottom
					- VIEWFINDER_CORNER_HEIGHT, frame.left
					+ VIEWFINDER_CORNER_WIDTH, frame.bottom, paint);
			// bottomright
			canvas.drawRect(frame.right - VIEWFINDER_CORNER_HEIGHT, frame.bottom
					- VIEWFINDER_CORNER_WIDTH, frame.right, frame.bottom, paint);
			canvas.drawRect(frame.right - VIEWFINDER_CORNER_WIDTH, frame.bottom
					- VIEWFINDER_CORNER_HEIGHT, frame.right, frame.bottom,
					paint);

			// Draw a red "laser scanner" line through the middle to show
			// decoding is active

			paint.setColor(laserColor);
			// Alpha is set after setColor, because setColor also replaces the paint's alpha. The
			// index wraps modulo 8.
			paint.setAlpha(laserAlphas[alphaIndex]);
			alphaIndex = (alphaIndex + 1) % laserAlphas.length;
			int middle = com.alibaba.wireless.security.aopsdk.replace.android.graphics.Rect
					.height(frame) / 2 + frame.top;
			canvas.drawRect(frame.left + 2, middle - 1, frame.right - 1,
					middle + 2, paint);

			// Invalidates only the frame and its margin, so the pulse repeats about every 90 ms
			// without redrawing the whole view.
			postInvalidateDelayed(ANIMATION_DELAY, frame.left - 6, frame.top
					- 6, frame.right + 6, frame.bottom + 6);
		} catch (Throwable e) {
			// onDraw cannot declare checked throwables, so they leave it unchanged.
			throw sneakyThrow(e);
		}
	}

	// Rethrows any throwable unchanged without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is erased, so the original throwable propagates. The return type only lets
		// callers write throw.
		throw (T) thrown;
	}
}
