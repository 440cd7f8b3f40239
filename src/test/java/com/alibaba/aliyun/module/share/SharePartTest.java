/*
 * Drives the share service end to end under Robolectric. The service is looked up by its router
 * path and asked to open a share with a listener. The activity it starts is built from the
 * captured intent, so its board dialog can be searched by label text and tapped. Each test then
 * reads the outcome from a listener that records only the callback it cares about. The main looper
 * is idled after opening and after each click, so posted work runs before the asserts.
 */
package com.alibaba.aliyun.module.share;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.module.share.activity.ShareBaseActivity;
import com.alibaba.aliyun.module.share.service.ShareService;
import com.alibaba.aliyun.module.share.service.callback.ShareResultListener;
import com.alibaba.aliyun.module.share.service.entity.SharePlatform;
import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing a page through the share service: the board, a picked target, and what the listener hears. */
@RunWith(RobolectricTestRunner.class)
public class SharePartTest {

    /**
     * Searches depth first from root, children in index order, for the first TextView whose text
     * equals the given string, and returns null when none matches; contentEquals compares against
     * the CharSequence, so styled text matches too.
     */
    private static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Opens the board for a fixed title, link and image with the given listener, and returns the
     * share activity after setup. The started intent must target ShareBaseActivity, and building
     * the activity from that same intent gives it whatever the service put in it.
     */
    private ShareBaseActivity openBoard(ShareResultListener listener) {
        Application app = RuntimeEnvironment.getApplication();
        ShareService service = (ShareService) ARouter.getInstance().build("/share/service").navigation();
        service.open("Cloud news", "", "https://example.com/news?id=7", "https://example.com/n.png", listener);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareBaseActivity.class.getName(), started.getComponent().getClassName());
        ShareBaseActivity activity = Robolectric.buildActivity(ShareBaseActivity.class, started).setup().get();
        // Runs anything setup posted to the main thread before the caller inspects the board.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void aPickedTargetWithoutItsAppIsReportedAsAnError() {
        // Picks the row labelled for the WEIXIN platform. Robolectric has no such app installed,
        // so the test expects exactly one onError for that platform and the share activity to be
        // finishing.
        final List<SharePlatform> errors = new ArrayList<>();
        ShareBaseActivity activity = openBoard(new Recorder() {
            @Override
            public void onError(SharePlatform platform, Throwable t) {
                errors.add(platform);
            }
        });
        assertTrue(activity.shareBoardDialog.isShowing());
        View board = activity.shareBoardDialog.getWindow().getDecorView();
        // The board must also carry the copy-link row before a platform is picked.
        assertNotNull(findText(board, "Copy link"));
        // The click goes to the label's parent, the row that holds it, not to the text view
        // itself.
        View weChat = findText(board, "WeChat");
        ((View) weChat.getParent()).performClick();
        // Lets the click's posted work reach the listener before the errors are counted.
        ShadowLooper.idleMainLooper();
        assertEquals(1, errors.size());
        assertEquals(SharePlatform.WEIXIN, errors.get(0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void copyLinkHandsTheLinkToTheListener() {
        // Only onClickFunction is recorded, each call stored as the key, a space and the link, so
        // the first entry starts with "copy" followed by the opened link.
        final List<String> functions = new ArrayList<>();
        ShareBaseActivity activity = openBoard(new Recorder() {
            @Override
            public void onClickFunction(String key, String url) {
                functions.add(key + " " + url);
            }
        });
        View board = activity.shareBoardDialog.getWindow().getDecorView();
        ((View) findText(board, "Copy link").getParent()).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, functions.size());
        // startsWith rather than equals accepts anything the share code appends after the link;
        // the message argument shows the recorded string if the assert fails.
        assertTrue(functions.get(0), functions.get(0).startsWith("copy https://example.com/news?id=7"));
    }

    /**
     * Listener whose callbacks are all empty, so each test overrides only the one it records.
     */
    private static class Recorder implements ShareResultListener {
        @Override
        public void onResult(SharePlatform platform) {
        }

        @Override
        public void onError(SharePlatform platform, Throwable t) {
        }

        @Override
        public void onCancel(SharePlatform platform) {
        }

        @Override
        public void onClickFunction(String key, String url) {
        }

        @Override
        public void onClickExtensions(int index, String title, String url) {
        }
    }
}
