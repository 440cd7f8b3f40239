/*
 * Under xxhdpi qualifiers the density sample is 3. The test records every GL10 call through a
 * dynamic proxy, then checks the viewport and projection set on a surface change and the first and
 * last calls of a drawn frame.
 */
package com.alipay.mobile.beehive.template;

import static org.junit.Assert.assertEquals;


import com.alipay.mobile.beehive.template.animation.heart.GLHeartRect;
import com.alipay.mobile.beehive.template.animation.heart.GLPraiseView;
import com.alipay.mobile.beehive.template.opengles.GLViewDimension;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/** The praise hearts' GL view: the projection is the surface in dp around its centre; praises before the surface are dropped. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class GLPraiseViewTest {

    @Test
    public void projectionInDpAroundTheCentre() {
        List<String> calls = new ArrayList<>();
        // The handler logs each call as its method name plus the formatted argument array, so
        // floats appear with a decimal point, and it returns null.
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
                (p, m, a) -> {
                    calls.add(m.getName() + (a == null ? "" : java.util.Arrays.toString(a)));
                    return null;
                });
        GLPraiseView view = new GLPraiseView(RuntimeEnvironment.getApplication());
        view.addPraise(10, 10);
        assertEquals(3f, GLViewDimension.SAMPLE, 0f);

        view.onSurfaceChanged(gl, 1080, 1920);
        // 1080 by 1920 pixels divided by the sample 3 gives a 360 by 640 dp area.
        assertEquals(360, GLHeartRect.WIDTH);
        assertEquals(640, GLHeartRect.HEIGHT);
        assertEquals(106, GLHeartRect.FADE_OUT_HEIGHT);
        assertEquals("glViewport[0, 0, 1080, 1920]", calls.get(0));
        // The fourth recorded call sets an orthographic projection reaching half the area on each
        // side, plus or minus 180 and 320, with depth from -10 to 10.
        assertEquals("glOrthof[-180.0, 180.0, -320.0, 320.0, -10.0, 10.0]", calls.get(3));

        view.onSurfaceCreated(gl, null);
        view.addPraise(10, 10);
        calls.clear();
        view.onDrawFrame(gl);
        assertEquals("glClear[" + GL10.GL_COLOR_BUFFER_BIT + "]", calls.get(0));
        assertEquals("glDisableClientState[" + GL10.GL_VERTEX_ARRAY + "]", calls.get(calls.size() - 1));
    }
}
