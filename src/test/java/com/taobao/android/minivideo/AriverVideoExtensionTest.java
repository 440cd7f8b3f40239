/*
 * Calls chooseVideo the way the bridge does and plays the screens' part by capturing the started
 * intents and broadcasting their replies. An album pick within the page's limit is answered at
 * once. A longer one is sent to a trim screen, and the answer comes when the trim screen replies.
 * Each reply carries the sequence id that was taken from the intent it answers. With two sources
 * offered, a dialog is shown instead, and the tests press its button.
 */
package com.taobao.android.minivideo;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.minivideo.album.SelectVideoActivity;
import com.taobao.android.minivideo.video.VideoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video SDK's chooseVideo JS API, called as the bridge calls it: the album screen's video comes back to the page. */
@RunWith(RobolectricTestRunner.class)
public class AriverVideoExtensionTest {

    /**
     * Keeps only JSON responses; BridgeResponse replies are ignored, so json stays null until a
     * JSON answer arrives.
     */
    private static final class Answer implements BridgeCallback {
        JSONObject json;

        @Override
        public void sendBridgeResponse(BridgeResponse response) {
        }

        @Override
        public void sendJSONResponse(JSONObject response) {
            json = response;
        }
    }

    /**
     * Starts an album-only pick with a 30 second limit, checks that the album screen was started,
     * then replies as that screen would with a 1280 by 720 video of the given duration in seconds.
     */
    private static Intent pickFromAlbum(Activity activity, Answer answer, long duration) {
        new AriverVideoExtension().chooseVideo(new ApiContext("3000000002", null, activity, activity),
                new String[]{"album"}, false, 30, new org.json.JSONObject(), answer);
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectVideoActivity.class.getName(), album.getComponent().getClassName());
        VideoModel video = new VideoModel();
        video.apFilePath = "/sdcard/DCIM/clip.mp4";
        video.width = 1280;
        video.height = 720;
        video.duration = duration;
        // The reply echoes the VIDEO_SELECT_SEQ_ID from the album intent so the extension can
        // match it to its pending call.
        activity.sendBroadcast(new Intent("select_video_info")
                .putExtra("VIDEO_SELECT_SEQ_ID", album.getStringExtra("VIDEO_SELECT_SEQ_ID"))
                .putExtra("video_model", video));
        // The broadcast is handled on the main looper, so the looper is idled before the caller
        // reads the answer.
        shadowOf(Looper.getMainLooper()).idle();
        return album;
    }

    @Test
    public void theAlbumsVideoIsAnsweredAndOneOverTheLimitGoesToTheTrimScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);

        Answer picked = new Answer();
        pickFromAlbum(activity, picked, 12);
        assertTrue(picked.json.getString("apFilePath").startsWith("localfile://"));
        assertEquals("1280", picked.json.getString("width"));
        // Numbers come back as values that read as the strings "1280" and "12".
        assertEquals("12", picked.json.getString("duration"));

        // Longer than the page's 30 s: no answer yet; the video goes to the SDK's trim screen with the limit.
        Answer tooLong = new Answer();
        pickFromAlbum(activity, tooLong, 45);
        assertNull(tooLong.json);
        Intent trim = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.taobao.miniapp.video.videoactivity", trim.getAction());
        // The trim intent carries the page's 30 second limit and the picked video's 45 second
        // length.
        assertEquals(30, trim.getIntExtra("maxDuration", 0));
        assertEquals(45L, trim.getLongExtra("duration", 0));
    }

    @Test
    public void theTrimScreensVideoIsAnswered() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Answer answer = new Answer();
        // 45 seconds is over the limit, so this pick also goes to the trim screen first.
        pickFromAlbum(activity, answer, 45);
        Intent trim = shadowOf(activity).getNextStartedActivity();
        VideoModel trimmed = new VideoModel();
        trimmed.apFilePath = "/sdcard/DCIM/clip-trimmed.mp4";
        trimmed.duration = 30;
        // The trim screen's reply uses a different action and the VIDEO_SEQ_ID key, copied from
        // the trim intent.
        activity.sendBroadcast(new Intent("get_vedio_info_from_album_action")
                .putExtra("VIDEO_SEQ_ID", trim.getStringExtra("VIDEO_SEQ_ID"))
                .putExtra("video_model", trimmed));
        shadowOf(Looper.getMainLooper()).idle();
        // The trimmed 30 second video is what answers the original call.
        assertEquals("30", answer.json.getString("duration"));
    }

    @Test
    public void cancellingTheSourceDialogIsAnswered() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Answer answer = new Answer();
        // With both album and camera offered, a source dialog is shown instead of a screen being
        // started.
        new AriverVideoExtension().chooseVideo(new ApiContext("3000000002", null, activity, activity),
                new String[]{"album", "camera"}, false, 30, new org.json.JSONObject(), answer);
        // Pressing the dialog's positive button is expected to answer the call with the error
        // USER_CANCELED.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("USER_CANCELED", answer.json.getString("error"));
    }
}
