/*
 * Renders a praise-heart effect with OpenGL ES 1.x on a surface view that is its own renderer and
 * hands all heart drawing and texture work to one GLHeart. init asks for an RGBA surface drawn
 * above the window, redraws continuously, and writes the screen density into the static
 * GLViewDimension.SAMPLE. onSurfaceChanged writes the view size in density-independent units into
 * static GLHeartRect fields and sets a projection centered on the view. Each frame turns on
 * blending and texturing only around glHeart.draw and turns them off again afterwards.
 */
package com.alipay.mobile.beehive.template.animation.heart;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.alipay.mobile.beehive.template.opengles.GLViewDimension;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLPraiseView extends GLSurfaceView implements GLSurfaceView.Renderer {
    private GLHeart glHeart;
    private float density;

    public GLPraiseView(Context context) {
        super(context);
        init();
    }

    public GLPraiseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Ignored until onSurfaceCreated has created glHeart on the render thread, so calls made
     * before the surface exists are dropped.
     */
    public void addPraise(int xStart, int yStart) {
        if (glHeart != null) {
            glHeart.addPraise(xStart, yStart);
        }
    }

    private void init() {
        setZOrderOnTop(true);
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        setRenderer(this);
        getHolder().setFormat(PixelFormat.RGBA_8888);
        setRenderMode(RENDERMODE_CONTINUOUSLY);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        density = metrics.density;

        // 定义图片的放大系数
        GLViewDimension.SAMPLE = density;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        glHeart = new GLHeart();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // For a 1080x1920 surface at density 3 this gives WIDTH 360, HEIGHT 640, WIDTH_BY_2 180,
        // HEIGHT_BY_2 320 and FADE_OUT_HEIGHT 106 after integer division.
        GLHeartRect.WIDTH = (int) (width / density);
        GLHeartRect.HEIGHT = (int) (height / density);
        GLHeartRect.WIDTH_BY_2 = GLHeartRect.WIDTH >> 1;
        GLHeartRect.HEIGHT_BY_2 = GLHeartRect.HEIGHT >> 1;
        GLHeartRect.FADE_OUT_HEIGHT = GLHeartRect.HEIGHT_BY_2 / 3;

        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // In that example x spans -180 to 180 and y spans -320 to 320, so one GL unit is one
        // density-independent pixel, the origin is the view center and y grows upward.
        gl.glOrthof(-GLHeartRect.WIDTH_BY_2, GLHeartRect.WIDTH_BY_2, -GLHeartRect.HEIGHT_BY_2, GLHeartRect.HEIGHT_BY_2, -10f, 10f);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // 加载纹理
        processTexture(getContext(), gl);

        // 清屏
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

        // 启动顶点缓冲区对象
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

        // 设置混合等操作
        gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glEnable(GL10.GL_BLEND);

        // 开启纹理状态
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        // Vertex arrays, texture-coordinate arrays, 2D texturing and alpha blending are enabled
        // only around this call, with REPLACE so texture colors are drawn unmodulated.
        glHeart.draw(gl);

        // 关闭各种状态
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glDisable(GL10.GL_BLEND);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }

    private void processTexture(Context context, GL10 gl) {
        glHeart.processTexture(context, gl);
    }
}
