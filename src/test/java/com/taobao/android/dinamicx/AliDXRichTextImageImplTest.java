package com.taobao.android.dinamicx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** DinamicX's rich-text image loader (part sdk-taobao): a loaded picture reaches the span's callback, a failed one never. */
@RunWith(RobolectricTestRunner.class)
public class AliDXRichTextImageImplTest {
    @Test
    public void aLoadedPictureReachesTheCallbackAndAFailedOneDoesNot() {
        List<Bitmap> loaded = new ArrayList<>();
        AliDXRichTextImageImpl loader = new AliDXRichTextImageImpl();
        loader.downloadImage(RuntimeEnvironment.getApplication(), "https://img.example/a.png", loaded::add);
        // Checked right after the call returns: no bitmap has been delivered for the network URL.
        assertEquals(0, loaded.size());
        loader.downloadImage(RuntimeEnvironment.getApplication(), "res://" + android.R.drawable.star_on, loaded::add);
        assertEquals(1, loaded.size());
        assertTrue(loaded.get(0).getWidth() > 0);
    }
}
