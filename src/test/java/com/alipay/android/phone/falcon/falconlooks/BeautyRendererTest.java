/*
 * Drives BeautyRenderer without a GPU and reads its results from the callback, which adds each
 * result code and bitmap to the told list in order. Material is written into a temporary folder as
 * a FalconPara.txt file of JSON entries, and the renderer is given the folder path. The tests
 * check what a valid entry, an empty path, a photo and an entry missing keys each report.
 */
package com.alipay.android.phone.falcon.falconlooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import com.alipay.android.phone.falcon.falconlooks.Util.FalconErrorCodes;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The beauty renderer's material and photo steps, told through its callback (no GPU: nothing is drawn). */
@RunWith(RobolectricTestRunner.class)
public class BeautyRendererTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Callback results in arrival order, Integer codes and Bitmaps mixed, so the tests index it by
     * position.
     */
    private final List<Object> told = new ArrayList<>();

    private BeautyRenderer renderer() {
        return new BeautyRenderer(RuntimeEnvironment.getApplication().getAssets(), new FalconCallback() {
            @Override
            public void onResult(int code) {
                told.add(code);
            }

            @Override
            public void onBitmapResult(Bitmap bitmap) {
                told.add(bitmap);
            }
        });
    }

    /**
     * Each call makes a new temporary folder, so material from one call never mixes with another.
     */
    private String material(String entries) throws Exception {
        File folder = dir.newFolder();
        Files.write(new File(folder, "FalconPara.txt").toPath(), entries.getBytes("UTF-8"));
        // The path is returned with a trailing slash; the renderer is given the folder, not the
        // file.
        return folder.getPath() + "/";
    }

    @Test
    public void faceStickerClearedIsToldRemovedAndAPlainPhotoComesBackAsGiven() throws Exception {
        BeautyRenderer renderer = renderer();
        // A complete type D entry with every key. Loading it reports nothing, as the next line
        // checks.
        renderer.setMaterialPath(material("[{\"type\":\"D\",\"resourceName\":\"ear\",\"width\":64,\"height\":64,"
                + "\"frameInterval\":1,\"alignX\":0,\"alignY\":0,\"frameCount\":1,\"loopCount\":0,\"scaleMode\":0,"
                + "\"offsetX\":0,\"offsetY\":0,\"facePoints\":\"1,2,3,4\"}]"));
        assertEquals(0, told.size());
        // An empty path clears the loaded material, and FACE_MATERIAL_REMOVED becomes the first
        // result.
        renderer.setMaterialPath("");
        assertEquals(FalconErrorCodes.FACE_MATERIAL_REMOVED, told.get(0));

        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // With nothing drawn, the photo comes back through onBitmapResult as the same object.
        renderer.setPhoto(photo);
        assertSame(photo, told.get(1));
    }

    @Test
    public void materialEntryMissingAKeyIsAMaterialError() throws Exception {
        // A type V entry with only type and resourceName. The missing keys make the load report
        // MATERIAL_ERROR.
        renderer().setMaterialPath(material("[{\"type\":\"V\",\"resourceName\":\"hat\"}]"));
        assertEquals(FalconErrorCodes.MATERIAL_ERROR, told.get(0));
    }
}
