/*
 * Stores a byte array under the pair msg_cache and page_home, checks that it exists and loads back
 * equal, then deletes it. After the delete the entry is reported missing.
 */
package com.taobao.persistentstore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

/** The persistent store: entries stored under a name are found, loaded and deleted by that name. */
@RunWith(RobolectricTestRunner.class)
public class PersistentStoreTest {
    @Test
    public void aStoredEntryIsFoundByItsNameAndDeletedByIt() {
        // The store is obtained with the application context, and every later call addresses the
        // entry by the same two names.
        PersistentStore store = PersistentStore.getInstance(RuntimeEnvironment.getApplication());
        byte[] contents = "cached page".getBytes(StandardCharsets.UTF_8);
        // store, isExist and delete each return true on success here.
        assertTrue(store.store("msg_cache", "page_home", contents));
        assertTrue(store.isExist("msg_cache", "page_home"));
        assertArrayEquals(contents, store.load("msg_cache", "page_home"));

        assertTrue(store.delete("msg_cache", "page_home"));
        assertFalse(store.isExist("msg_cache", "page_home"));
        // Once deleted, load gives null rather than an empty array.
        assertNull(store.load("msg_cache", "page_home"));
    }
}
