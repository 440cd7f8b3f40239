/*
 * A HandlerThread registered under "FavoriteCache" on IpcMsgServer plays the main process. It logs
 * each request as "what scene", answers with a Bundle, and replies through IpcMsgServer.reply.
 * FavoriteCacheStub calls block until that reply comes back. The test then shows that a lookup
 * with an empty id and an add of an empty list are answered without reaching the handler.
 */
package com.alipay.mobile.aompfavorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.alipay.mobile.aompfavorite.base.cache.FavoriteCacheStub;
import com.alipay.mobile.aompfavorite.model.FavoriteModel;
import com.alipay.mobile.liteprocess.ipc.IpcMsgServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A lite process asks the main process's favourites cache through the IPC stub and gets its answer. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteCacheStubTest {

    @Test
    public void favouritesAreReadAndRemovedThroughTheMainProcess() {
        // A synchronized list, because the handler thread appends while the test thread reads.
        List<String> asked = Collections.synchronizedList(new ArrayList<>());
        HandlerThread main = new HandlerThread("main-cache");
        main.start();
        IpcMsgServer.registerReqBizHandler("FavoriteCache", new Handler(main.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Bundle request = msg.getData();
                asked.add(msg.what + " " + request.getString("scene"));
                Bundle reply = new Bundle();
                // 4098 is the code getAllFavorites sends, as the first logged request shows. It is
                // answered with a one-item list under "get_all_list", and any other request gets
                // success true.
                if (msg.what == 4098) {
                    FavoriteModel model = new FavoriteModel();
                    model.appId = "2021001";
                    ArrayList<FavoriteModel> list = new ArrayList<>();
                    list.add(model);
                    reply.putParcelableArrayList("get_all_list", list);
                } else {
                    reply.putBoolean("success", true);
                }
                Message answer = Message.obtain();
                answer.setData(reply);
                try {
                    Thread.sleep(20); // the stub hands a reply over only while its caller waits
                } catch (InterruptedException ignored) {
                }
                // The reply is sent under the same "FavoriteCache" name with a null first
                // argument.
                IpcMsgServer.reply(null, "FavoriteCache", answer);
            }
        });

        FavoriteCacheStub stub = FavoriteCacheStub.getInstance();
        List<FavoriteModel> all = stub.getAllFavorites("a3");
        assertEquals(1, all.size());
        assertEquals("2021001", all.get(0).appId);
        assertTrue(stub.removeFavorites(Collections.singletonList("2021001"), "a3"));
        assertEquals(2, asked.size());
        assertEquals("4098 a3", asked.get(0));

        // An empty app id gives null and an empty list gives false, and the request count stays at
        // 2, so neither call reached the handler.
        assertNull(stub.getFavorite("", "a3"));
        assertFalse(stub.addFavorites(new ArrayList<>(), "a3"));
        assertEquals(2, asked.size());
        // The handler thread is stopped so it does not outlive the test.
        main.quit();
    }
}
