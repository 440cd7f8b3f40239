/*
 * Checks that BottomPreviewAdapter.add reports each new image to registered observers as an
 * inserted range that starts at the image's own index, and that the image is counted.
 */
package com.taobao.android.pissarro.album.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.android.pissarro.album.entities.MediaImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The strip of checked thumbnails under the image picker's preview. */
@RunWith(RobolectricTestRunner.class)
public class BottomPreviewAdapterTest {
    @Test
    public void anAddedImageIsReportedAtTheIndexItTakes() {
        BottomPreviewAdapter adapter = new BottomPreviewAdapter(RuntimeEnvironment.getApplication());
        // A one-element array, so the anonymous observer can store the last insert position.
        final int[] inserted = {-1};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] = positionStart;
            }
        });
        adapter.add(new MediaImage());
        adapter.add(new MediaImage());
        // The second add lands at index 1, after the first at 0, and the count becomes 2.
        assertEquals(1, inserted[0]);
        assertEquals(2, adapter.getItemCount());
    }
}
