/*
 * Saves one id-to-path pair, then reads it back in both directions through a second, fresh
 * instance. This shows the saved pair outlives the instance that wrote it. Lookups that miss
 * return an empty string, not null.
 */
package com.alibaba.triver.inside;

import com.alibaba.triver.inside.impl.RVFileAbilityProviderImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The mini-app file ability's store: a local id saved for a path is found again both ways; unknown ones give "". */
@RunWith(RobolectricTestRunner.class)
public class FileAbilityStoreTest {

    @Test
    public void findsSavedIdsAndPaths() {
        RVFileAbilityProviderImpl store = new RVFileAbilityProviderImpl();
        assertTrue(store.saveIdWithPath("apFilePath://1", "/data/files/photo.jpg"));

        // A new instance still finds the pair, so the mapping is held outside any one instance.
        RVFileAbilityProviderImpl later = new RVFileAbilityProviderImpl();
        assertEquals("/data/files/photo.jpg", later.queryPathByLocalId("apFilePath://1"));
        assertEquals("apFilePath://1", later.queryLocalIdByPath("/data/files/photo.jpg"));
        // Unknown ids and unknown paths both give "", not null.
        assertEquals("", later.queryPathByLocalId("apFilePath://2"));
        assertEquals("", later.queryLocalIdByPath("/data/files/other.jpg"));
    }
}
