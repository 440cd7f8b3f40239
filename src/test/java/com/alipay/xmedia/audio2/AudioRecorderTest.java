/*
 * Exercises the recorder's start, capture-status and cancel flow, and the MP3 encoder's open
 * failure, in a setting where the native encoder libraries are absent. Each listener call is
 * logged as a string of the method name and its arguments, so every test checks the exact order
 * and error codes the recorder reports. The shared capture service is stopped after each test.
 */
package com.alipay.xmedia.audio2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alipay.xmedia.audio2.record.api.APMAudioRecordConfig;
import com.alipay.xmedia.audio2.record.api.APMAudioRecordListener;
import com.alipay.xmedia.audio2.record.api.APMConfigCheckRule;
import com.alipay.xmedia.audio2.record.biz.AudioRecorder;
import com.alipay.xmedia.audioencoder.api.APMAudioEncoderConfig;
import com.alipay.xmedia.audioencoder.api.APMEncoderListener;
import com.alipay.xmedia.audioencoder.api.EncodeResult;
import com.alipay.xmedia.audioencoder.encoder.mp3.MP3Encoder;
import com.alipay.xmedia.capture.api.APMAudioConfig;
import com.alipay.xmedia.capture.biz.audio.AudioCaptureService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The audio recorder starts the capture, opens its encoder when the capture starts, and reports what fails. */
@RunWith(RobolectricTestRunner.class)
public class AudioRecorderTest {

    /**
     * Call log filled by listener(); a test that needs a second, separate log passes its own list
     * to listener(List).
     */
    private final List<String> heard = new ArrayList<>();

    private APMAudioRecordListener listener() {
        return listener(heard);
    }

    /**
     * Builds the listener as a dynamic proxy, so every interface method is logged without writing
     * each one out; the handler returns null, which suits methods that return void or an object.
     */
    private APMAudioRecordListener listener(List<String> heard) {
        return (APMAudioRecordListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {APMAudioRecordListener.class}, (p, m, a) -> {
                    // A call with no arguments is logged by name alone, e.g. onRecordCancel; a
                    // call with arguments adds them in Arrays.toString form, e.g.
                    // onRecordError[-4,  audio record is using].
                    heard.add(m.getName() + (a == null ? "" : Arrays.toString(a)));
                    return null;
                });
    }

    @After
    public void stopCapture() {
        // INS is a single shared instance, so stopping it here keeps a capture started by one test
        // from carrying into the next.
        AudioCaptureService.INS.stop();
    }

    @Test
    public void withoutTheNativeEncodersTheStartedRecordFails() {
        AudioRecorder recorder = new AudioRecorder();
        APMAudioRecordConfig config = new APMAudioRecordConfig();
        // A default config comes back from startRecord with recordPath set to a .mp3 file, and the
        // recorder counts as recording before any capture status arrives.
        recorder.startRecord(config, listener());
        assertTrue(recorder.isRecording());
        assertTrue(config.recordPath.endsWith(".mp3"));

        // While the first record runs, a second start is refused with code -4.
        recorder.startRecord(new APMAudioRecordConfig(), listener());
        assertEquals("onRecordError[-4,  audio record is using]", heard.get(0));

        // Capture status 2 makes the recorder open its encoder; that open fails with -1, which is
        // reported as code -5, and the recorder stops counting as recording.
        recorder.onAudioCaptureStatus(2);
        assertEquals("onRecordError[-5,  erMsg> open audio encoder error,errCode = -1]", heard.get(1));
        assertFalse(recorder.isRecording());

        // Cancelling after the failure is still reported to the listener as onRecordCancel.
        recorder.cancelRecord();
        assertEquals("onRecordCancel", heard.get(2));

        // The same config object is reused with the aac format to show that this encoder fails to
        // open in the same way.
        config.encoderFormat = "aac";
        recorder.startRecord(config, listener());
        recorder.onAudioCaptureStatus(2);
        assertEquals("onRecordError[-5,  erMsg> open audio encoder error,errCode = -1]", heard.get(3));
    }

    @Test
    public void theEncoderSdksMp3EncoderCannotOpenWithoutItsLibrary() {
        // The MP3 encoder on its own: open returns -106 without its library, and cancel still
        // reaches onEncoderCancel.
        MP3Encoder encoder = new MP3Encoder();
        // A one-element array lets the anonymous listener set a flag that the test can read
        // afterwards.
        boolean[] cancelled = new boolean[1];
        encoder.setAudioEncoderListener(new APMEncoderListener() {
            @Override
            public void onEncodeFinished(EncodeResult result) {
            }

            @Override
            public void onEncodeError(int code, String msg) {
            }

            @Override
            public void onEncoderCancel() {
                cancelled[0] = true;
            }
        });
        assertEquals(-106, encoder.open(APMAudioConfig.newInstance(APMAudioConfig.CaptureDataType.SHORT).build(), new APMAudioEncoderConfig()));
        encoder.cancel();
        assertTrue(cancelled[0]);
    }

    @Test
    public void aConfigItsRuleRefusesIsReportedToTheCaller() {
        APMAudioRecordConfig config = new APMAudioRecordConfig();
        // A rule that throws makes startRecord report code -3 with the exception's message, and
        // the listener hears nothing else.
        config.checkRule = new APMConfigCheckRule() {
            @Override
            public void checkConfig(APMAudioRecordConfig c) {
                throw new IllegalArgumentException("no sample rate");
            }
        };
        new AudioRecorder().startRecord(config, listener());
        assertEquals(List.of("onRecordError[-3, no sample rate]"), heard);
    }

    @Test
    public void aSecondStartIsRefusedToItsCallerAndTheRunningRecordGoesOn() {
        AudioRecorder recorder = new AudioRecorder();
        List<String> first = new ArrayList<>();
        // The list first stays empty: the refusal goes only to the second caller's listener, and
        // the running record is left as it was.
        recorder.startRecord(new APMAudioRecordConfig(), listener(first));
        recorder.startRecord(new APMAudioRecordConfig(), listener());
        assertEquals(List.of("onRecordError[-4,  audio record is using]"), heard);
        assertEquals(List.of(), first);
        assertTrue(recorder.isRecording());
    }

    @Test
    public void aRefusedConfigGivenWhileRecordingLeavesTheRunningRecordToItsCaller() {
        AudioRecorder recorder = new AudioRecorder();
        List<String> first = new ArrayList<>();
        recorder.startRecord(new APMAudioRecordConfig(), listener(first));
        APMAudioRecordConfig refused = new APMAudioRecordConfig();
        refused.checkRule = new APMConfigCheckRule() {
            @Override
            public void checkConfig(APMAudioRecordConfig c) {
                throw new IllegalArgumentException("no sample rate");
            }
        };
        // A refused config given while recording gets exactly one error on its own listener and
        // does not stop the first record; the later cancel still reaches the first caller's
        // listener.
        recorder.startRecord(refused, listener());
        assertEquals(1, heard.size());
        assertTrue(recorder.isRecording());

        recorder.cancelRecord();
        assertEquals(List.of("onRecordCancel"), first);
    }
}
