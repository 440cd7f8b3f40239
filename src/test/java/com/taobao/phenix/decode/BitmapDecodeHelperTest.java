/*
 * Checks that decoding a WebP source returns null when the source holds too few bytes for a
 * header, even though those bytes sit at the end of a larger buffer.
 */
package com.taobao.phenix.decode;

import static org.junit.Assert.assertNull;

import com.taobao.phenix.entity.DecodeSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapDecodeHelperTest {

    @Test
    public void aWebPSourceTooShortForAHeaderInsideALargerBufferGivesNoBitmap() throws Exception {
        byte[] buffer = new byte[64];
        // Offset 54 plus length 10 ends exactly at the end of the 64-byte buffer.
        DecodeSource source = new DecodeSource("tail", buffer, 54, 10);

        assertNull(BitmapDecodeHelper.decodeWebP(source));
    }
}
