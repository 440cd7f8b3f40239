/*
 * Calls TriverVideoBridgeExtension.chooseVideo with the album as the only source, which is
 * expected to start SelectVideoActivity directly. The test then plays the album's part by
 * broadcasting a VideoModel tagged with the sequence id taken from that started intent. A video
 * within the limit gives a JSON result followed by a second answer with a complete key. A longer
 * one gives a single error. With both album and camera offered, a source dialog appears, and
 * pressing its positive button is expected to be answered with error 11.
 */
package com.alibaba.triver.embed;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.PageContext;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.embed.video.TriverVideoBridgeExtension;
import com.alibaba.triver.embed.video.album.SelectVideoActivity;
import com.alibaba.triver.embed.video.video.VideoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mini-app chooseVideo JS API, called as the bridge calls it: the album screen's video comes back to the page. */
@RunWith(RobolectricTestRunner.class)
public class VideoBridgeTest {

    /**
     * Keeps every response in arrival order, so a test can check the result, the follow-up and how
     * many came.
     */
    private static final class Answers implements BridgeCallback {
        final List<Object> all = new ArrayList<>();

        @Override
        public void sendBridgeResponse(BridgeResponse response) {
            all.add(response);
        }

        @Override
        public void sendJSONResponse(JSONObject response) {
            all.add(response);
        }
    }

    /**
     * Builds a page around the activity and asks for album only, with 30 as the duration limit; it
     * returns the intent of the album screen that was started.
     */
    private static Intent pickFromAlbum(Activity activity, Answers answers) {
        PageContext context = () -> activity;
        Page page = new Page() {
            @Override public Render getRender() { return null; }
            @Override public PageContext getPageContext() { return context; }
        };
        new TriverVideoBridgeExtension().chooseVideo(new String[]{"album"}, false, 30, page, answers);
        // getNextStartedActivity removes the intent, so each call sees only the album screen it
        // just started.
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectVideoActivity.class.getName(), album.getComponent().getClassName());
        return album;
    }

    private static void albumPicks(Activity activity, Intent album, long duration) {
        VideoModel video = new VideoModel();
        video.apFilePath = "/sdcard/DCIM/clip.mp4";
        video.width = 1280;
        video.height = 720;
        video.duration = duration;
        video.size = 2048;
        // The sequence id is copied from the album intent so the broadcast answers that call; the
        // video goes under the "vedio_model" extra key exactly as spelled.
        activity.sendBroadcast(new Intent("select_video_info")
                .putExtra("VIDEO_SELECT_SEQ_ID", album.getStringExtra("VIDEO_SELECT_SEQ_ID"))
                .putExtra("vedio_model", video));
        // Idling the main looper lets the broadcast receiver run and answer before the test reads
        // the list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theAlbumsVideoIsAnsweredAndOneOverTheLimitIsRefused() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);

        Answers answers = new Answers();
        albumPicks(activity, pickFromAlbum(activity, answers), 12);
        JSONObject picked = (JSONObject) answers.all.get(0);
        assertTrue(picked.getString("tempFilePath").startsWith("localfile://"));
        assertEquals(1280, picked.getIntValue("width"));
        assertEquals(12, picked.getIntValue("duration"));
        // The second answer carries an empty complete string, after the result.
        assertEquals("", ((JSONObject) answers.all.get(1)).getString("complete"));

        // Longer than the page's 30 s: refused with the video's duration, and no complete follows.
        Answers tooLong = new Answers();
        albumPicks(activity, pickFromAlbum(activity, tooLong), 45);
        // A size of 1 shows that no complete answer follows the refusal.
        assertEquals(1, tooLong.all.size());
        assertEquals(-1, ((BridgeResponse.Error) tooLong.all.get(0)).getErrorCode());
        // The refusal carries the video's duration as text: 45 exceeds the limit of 30, so the
        // message is "45" and the code is -1.
        assertEquals("45", ((BridgeResponse.Error) tooLong.all.get(0)).getErrorMessage());
    }

    @Test
    public void cancellingTheSourceDialogIsAnswered() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Page page = new Page() {
            @Override public Render getRender() { return null; }
            @Override public PageContext getPageContext() { return () -> activity; }
        };
        Answers answers = new Answers();
        new TriverVideoBridgeExtension().chooseVideo(new String[]{"album", "camera"}, false, 30, page, answers);
        // With two sources the call shows a choice dialog instead of starting a screen; the
        // positive button is clicked and the looper is idled so the answer posts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(11, ((BridgeResponse.Error) answers.all.get(0)).getErrorCode());
    }
}
