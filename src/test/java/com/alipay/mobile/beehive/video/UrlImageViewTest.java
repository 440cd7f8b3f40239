/*
 * Registers an image service on the shared application context that records load requests for the
 * "beehive" business. It then sets a picture address before and after laying the view out at 80 by
 * 30 pixels and compares the requests.
 */
package com.alipay.mobile.beehive.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaImageService;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageLoadRequest;
import com.alipay.mobile.beehive.video.plugin.plugins.watermark.base.UrlImageView;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A watermark's picture by address: asked of the image service for "beehive", at the view's size once it is laid out. */
@RunWith(RobolectricTestRunner.class)
public class UrlImageViewTest {

    @Test
    public void imageIsAskedAtTheViewsSize() {
        List<APImageLoadRequest> asked = new ArrayList<>();
        // The recorded requests show that the view's load calls reach this registration under the
        // interface name.
        LauncherApplicationAgent.getInstance().getMicroApplicationContext().registerService(MultimediaImageService.class.getName(),
                new MultimediaImageService() {
                    @Override
                    public void loadImage(String path, ImageView imageView, Drawable defaultDrawable, String business) {
                    }

                    @Override
                    public void loadImage(APImageLoadRequest request, String business) {
                        // Requests for any other business are ignored, so the count below covers
                        // only calls made for "beehive".
                        if ("beehive".equals(business)) {
                            asked.add(request);
                        }
                    }
                });
        UrlImageView view = new UrlImageView(RuntimeEnvironment.getApplication());
        view.setImageUrl("https://img.example/mark.png");
        // Measuring and laying out exactly 80 by 30 gives the view the size that a later request
        // carries.
        view.measure(View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(30, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 80, 30);
        view.setImageUrl("https://img.example/mark2.png");

        assertEquals(2, asked.size());
        assertEquals("https://img.example/mark.png", asked.get(0).path);
        assertSame(view, asked.get(0).imageView);
        assertEquals("beehive", asked.get(0).businessId);
        // The first request comes before any layout and carries width 0; the second carries 80 by
        // 30.
        assertEquals(0, asked.get(0).width);
        assertEquals(80, asked.get(1).width);
        assertEquals(30, asked.get(1).height);
    }
}
