/*
 * Builds a view through the image view service, applies an image option, and reads the resulting
 * fields of the URL image view. The loaded-picture callback arrives on the main looper, so the
 * looper is idled before the result list is checked. A second view checks what happens with the
 * URL setting turned off and no module given.
 */
package com.taobao.android.dinamicx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import com.taobao.android.AliUrlImageView;
import com.taobao.android.dinamicx.widget.DXImageWidgetNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** DinamicX's image view service (part sdk-taobao): a node's options become the URL image view's settings. */
@RunWith(RobolectricTestRunner.class)
public class AliDXImageViewImplTest {
    @Test
    public void optionsBecomeViewSettingsAndTheLoadedPictureReachesTheNodesListener() {
        AliDXImageViewImpl service = new AliDXImageViewImpl();
        ImageView view = service.buildView(RuntimeEnvironment.getApplication());
        DXImageWidgetNode.ImageOption option = new DXImageWidgetNode.ImageOption();
        option.animated = true;
        option.needClipRadius = true;
        option.cornerRadii = new int[] {1, 2, 3, 4};
        option.module = "home";
        option.moduleId = 7;
        option.needLimitSize = true;
        option.sizeType = "heightLimit";
        List<DXImageWidgetNode.ImageResult> results = new ArrayList<>();
        option.listener = result -> results.add(result);
        service.setImage(view, "res://" + android.R.drawable.star_on, option);
        shadowOf(Looper.getMainLooper()).idle(); // the load ends after the listener is set

        AliUrlImageView urlView = (AliUrlImageView) view;
        // With these options the view is set to skip its automatic sizing.
        assertTrue(urlView.skipAutoSize);
        // The corner radii are stored in a different order: the option's {1, 2, 3, 4} becomes {1,
        // 2, 4, 3}, with the last two swapped.
        assertArrayEquals(new int[] {1, 2, 4, 3}, urlView.cornerRadius);
        // With clipping asked for, the view's shape is 1.
        assertEquals(1, urlView.shape);
        // The strategy string joins module, module id and size type with #, and heightLimit
        // becomes HEIGHT_LIMIT, giving home#7#HEIGHT_LIMIT.
        assertEquals("home#7#HEIGHT_LIMIT", urlView.strategyConfig);
        assertEquals(1, results.size());
        assertNotNull(results.get(0).drawable);

        DXImageWidgetNode.ImageOption noUrl = new DXImageWidgetNode.ImageOption();
        // With the URL setting off, the view's imageUrl stays null even though a URL is passed.
        noUrl.setNeedSetImageUrl(false);
        ImageView other = service.buildView(RuntimeEnvironment.getApplication());
        service.setImage(other, "https://img.example/a.png", noUrl);
        assertNull(((AliUrlImageView) other).imageUrl);
        assertEquals("null#-1", ((AliUrlImageView) other).strategyConfig); // no module given
    }
}
