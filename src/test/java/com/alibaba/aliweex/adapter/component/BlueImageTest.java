/*
 * Builds a WXBlueImage on a real WXSDKInstance, sets a bitmap on its host view and collects the
 * "color" events the page receives for ref b1. Setting the drawable is what produces the event;
 * each test expects exactly one, with h, s and v taken from the bitmap's bottom row.
 */
package com.alibaba.aliweex.adapter.component;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import androidx.fragment.app.FragmentActivity;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** The Weex blurred-edge image: its bottom edge's most common colour goes to the page as a "color" event in HSV; sizes come in Weex width units. */
@RunWith(RobolectricTestRunner.class)
public class BlueImageTest {

    @Test
    public void bottomEdgeColourReachesThePage() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WXSDKInstance page = new WXSDKInstance(host);
        List<Map<String, Object>> colors = new ArrayList<>();
        page.addEventListener((ref, type, data) -> {
            if ("b1".equals(ref) && "color".equals(type)) colors.add(data);
        });
        WXBlueImage image = new WXBlueImage(page, null, new BasicComponentData("b1", "blue-image", null));
        WXBlueImageView view = (WXBlueImageView) image.getHostView();

        // The last row: three pixels of 0x336699 and one white one.
        Bitmap bitmap = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        // The top row is red, so any colour other than the bottom row's would show up in the
        // asserts.
        bitmap.eraseColor(Color.RED);
        for (int x = 0; x < 3; x++) bitmap.setPixel(x, 1, 0xFF336699);
        bitmap.setPixel(3, 1, Color.WHITE);
        view.setImageDrawable(new BitmapDrawable(host.getResources(), bitmap));

        assertEquals(1, colors.size());
        // Worked: 0x336699 is R 51, G 102, B 153. v is the maximum, 153, on the 0–255 scale; s is
        // (153 − 51) / 153 = 102/153; blue is largest, so h = 240 + 60 × (51 − 102) / 102 = 210.
        assertEquals(210f, (Float) colors.get(0).get("h"), 0.01f);
        assertEquals(102f / 153f, (Float) colors.get(0).get("s"), 0.01f);
        assertEquals(153f, (Float) colors.get(0).get("v"), 0.01f);
        // Three of the four bottom pixels outvote the single white one.
        assertEquals(0xFF336699, view.dominantColor);

        image.setProperty("topHeight", "750");
        // A topHeight of 750 width units comes out as the full screen width in pixels.
        assertEquals(Resources.getSystem().getDisplayMetrics().widthPixels, view.topHeight);
    }

    @Test
    public void aWhiteBottomEdgeReachesThePageWithHueAndSaturationZero() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WXSDKInstance page = new WXSDKInstance(host);
        List<Map<String, Object>> colors = new ArrayList<>();
        page.addEventListener((ref, type, data) -> {
            if ("b1".equals(ref) && "color".equals(type)) colors.add(data);
        });
        WXBlueImage image = new WXBlueImage(page, null, new BasicComponentData("b1", "blue-image", null));
        WXBlueImageView view = (WXBlueImageView) image.getHostView();

        Bitmap bitmap = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        view.setImageDrawable(new BitmapDrawable(host.getResources(), bitmap));

        assertEquals(1, colors.size());
        // For white, maximum and minimum are both 255, so s is 0 and h is reported as 0, while v
        // is 255.
        assertEquals(0f, (Float) colors.get(0).get("h"), 0.01f);
        assertEquals(0f, (Float) colors.get(0).get("s"), 0.01f);
        assertEquals(255f, (Float) colors.get(0).get("v"), 0.01f);
    }
}
