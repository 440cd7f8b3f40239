/*
 * A Surface over a SurfaceTexture that reports each available frame to native code. It passes the
 * render context, width and height held at that moment, so the setters should run before frames
 * arrive.
 */
package com.alipay.mobile.beehive.video.hwdec;

import android.graphics.SurfaceTexture;
import android.view.Surface;

public class SurfaceWrap extends Surface {

	private long mRenderCtx = 0L;

	private int mWidth;
	private int mHeight;

	public SurfaceWrap(SurfaceTexture surfaceTexture) {
		super(surfaceTexture);
		surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
			@Override
			public void onFrameAvailable(SurfaceTexture texture) {
				notifyFrameAvailable(mRenderCtx, mWidth, mHeight);
			}
		});
	}

	/**
	 * Widens the int into the same field SetRenderCtx writes, and the last call wins.
	 */
	public void SetData(int ctx) {
		mRenderCtx = ctx;
	}

	public void SetWidth(int width) {
		mWidth = width;
	}

	public void SetHeight(int height) {
		mHeight = height;
	}

	public void SetRenderCtx(long mRenderCtx) {
		this.mRenderCtx = mRenderCtx;
	}

	native void notifyFrameAvailable(long rendCtx, int width, int height);

}
