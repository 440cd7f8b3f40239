/*
 * Covers the mini-app audio bridges through their JS-facing methods, collecting each reply in a
 * small Answer context. Player tests check how a "tmp/" source resolves into the runtime's temp
 * folder and how a duration in milliseconds becomes whole seconds. Recorder tests check a refused
 * microphone, which is simulated by broadcasting a permission result, and the replies to stop and
 * cancel when nothing is recording. Pause, stop and cancel with nothing active are expected to
 * succeed, and only stopRecord reports a failure.
 */
package com.taobao.android.miniaudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.miniaudio.audioplayer.AudioPlayerBridge;
import com.taobao.android.miniaudio.audioplayer.ChattingPlayer;
import com.taobao.android.miniaudio.audioplayer.IPlayerListener;
import com.taobao.android.miniaudio.audiorecord.AudioRecordBridge;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.rt.file.FileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Map;

/** The mini-app audio bridges: a page's "tmp/" file is played, a refused microphone is reported, a stop with no recording fails. */
@RunWith(RobolectricTestRunner.class)
public class MiniAudioBridgesTest {
    /**
     * Stores a delivered result or error in the same field, so a test can tell that a reply came
     * but must read getStatus to learn which kind.
     */
    static class Answer extends JSInvokeContext<Object> {
        Map<String, Object> result;

        Answer() {
            super(null);
        }

        @Override
        protected void deliverResult(Map<String, Object> result) {
            this.result = result;
        }

        @Override
        protected void deliverError(Map<String, Object> error) {
            this.result = error;
        }
    }

    @Test
    public void aPagesTempFileIsPlayedFromTheRuntimesTempFolder() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Storage permissions are granted so the play path is not held up waiting on a permission
        // request.
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The file is created in FileManager.tempDir for the page, which is where a "tmp/" source
        // is expected to resolve.
        File voice = new File(FileManager.tempDir(page), "voice.aac");
        voice.createNewFile();
        AudioPlayerBridge bridge = new AudioPlayerBridge();
        JSONObject params = new JSONObject();
        params.put("src", "tmp/voice.aac");
        bridge.playVoice(params, new Answer().withContext(page));
        // The relative "tmp/voice.aac" must turn into the absolute path of the file created above.
        assertEquals(voice.getAbsolutePath(), bridge.mPathName);
    }

    @Test
    public void aPartSecondOfVoiceCountsAsAWholeSecond() {
        // The shadow player reports a 2500 ms duration for this path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/voice.aac"), new ShadowMediaPlayer.MediaInfo(2500, 0));
        int[] seconds = {0};
        ChattingPlayer player = new ChattingPlayer(RuntimeEnvironment.getApplication(), new IPlayerListener() {
            public void onPrepared() {}
            public void onPlay(int duration) { seconds[0] = duration; }
            public void onPause() {}
            public void onStop() {}
            public void onDestroy() {}
        });
        player.play("/sdcard/voice.aac");
        // Preparing and starting happen through looper callbacks, so the looper is idled before
        // onPlay's value is read.
        ShadowLooper.idleMainLooper();
        // 2500 ms is rounded up to 3 seconds rather than cut down to 2.
        assertEquals(3, seconds[0]);
    }

    @Test
    public void pausingOrStoppingWithNothingPlayingIsAnswered() {
        AudioPlayerBridge bridge = new AudioPlayerBridge();
        Answer paused = new Answer();
        Answer stopped = new Answer();
        bridge.pauseVoice(new JSONObject(), paused);
        bridge.stopVoice(new JSONObject(), stopped);
        // Pause and stop with no active player are still answered with SUCCESS.
        assertEquals("SUCCESS", String.valueOf(paused.getStatus()));
        assertEquals("SUCCESS", String.valueOf(stopped.getStatus()));
    }

    @Test
    public void aRefusedMicrophoneIsReportedToThePage() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        AudioRecordBridge bridge = new AudioRecordBridge();
        Answer answer = new Answer();
        // RECORD_AUDIO is not granted, so startRecord has to wait for a permission result.
        bridge.startRecord(new JSONObject(), answer.withContext(page));
        Intent result = new Intent("actionRequestPermissionsResult");
        // The result is delivered by local broadcast with request code 25, which the test relies
        // on the bridge listening for.
        result.putExtra("requestCode", 25);
        result.putExtra("permissions", new String[]{Manifest.permission.RECORD_AUDIO});
        result.putExtra("grantResults", new int[]{PackageManager.PERMISSION_DENIED});
        LocalBroadcastManager.getInstance(page).sendBroadcast(result);
        ShadowLooper.idleMainLooper();
        // A reply must arrive at all, and not just leave the call pending.
        assertNotNull(answer.result);
        assertEquals("NO_PERMISSION", String.valueOf(answer.getStatus()));
    }

    @Test
    public void stoppingWithNoRecordingFails() throws Exception {
        Answer answer = new Answer();
        new AudioRecordBridge().stopRecord(new JSONObject(), answer);
        // stopRecord with nothing recording is the one case here expected to answer FAILED.
        assertEquals("FAILED", String.valueOf(answer.getStatus()));
    }

    @Test
    public void cancellingWithNoRecordingIsAnswered() {
        Answer answer = new Answer();
        new AudioRecordBridge().cancelRecord(new JSONObject(), answer);
        assertEquals("SUCCESS", String.valueOf(answer.getStatus()));
    }
}
