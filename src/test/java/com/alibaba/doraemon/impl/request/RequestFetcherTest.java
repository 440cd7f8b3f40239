/*
 * Boots the runtime kit under Robolectric and sets up a request fetcher. It then checks three
 * things: the shared byte-array pool exists as a generic pool, the pool hands out buffers at least
 * as large as asked for, and each fetch builds a distinct service object.
 */
package com.alibaba.doraemon.impl.request;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.memory.GenericByteArrayPool;
import com.alibaba.doraemon.utils.ByteArrayPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** The runtime kit's request fetcher: setting it up makes the kit's shared byte-array pool; each fetch is a new request service. */
@RunWith(RobolectricTestRunner.class)
public class RequestFetcherTest {

    @Test
    public void setsUpTheSharedPoolAndFetchesFreshServices() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Gives the app's package info an empty meta-data bundle, so the application info carries
        // a non-null bundle when Doraemon.init runs on the next line.
        org.robolectric.Shadows.shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = new android.os.Bundle();
        Doraemon.init(app);
        VollyRequestFetcher fetcher = new VollyRequestFetcher();
        fetcher.init(RuntimeEnvironment.getApplication());

        // The pool is looked up with a null argument; the check expects the generic pool that the
        // fetcher's setup created.
        assertTrue(ByteArrayPool.getCommonByteArrayPool(null) instanceof GenericByteArrayPool);
        // A pooled buffer may be bigger than requested, so only the lower bound of 2048 bytes is
        // checked.
        assertTrue(ByteArrayPool.getBuf(2048).length >= 2048);
        // Two fetches in a row must not return the same object.
        assertNotSame(fetcher.getArtifact(), fetcher.getArtifact());
    }
}
