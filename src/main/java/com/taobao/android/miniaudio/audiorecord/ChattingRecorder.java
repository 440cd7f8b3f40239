/*
 * Wraps MediaRecorder to record microphone audio as AAC in an ADTS stream to a file set
 * beforehand, and samples the peak amplitude every 100 ms on a Handler to report it in decibels.
 * Callers set the file and listeners, then call startRecorder. MediaRecorder's max-duration info
 * event triggers the end listener, and stop, recycle and stopListenerVolume tear the recording
 * down. The recording flag becomes true only after start succeeds, and it gates getAmplitude and
 * recycle.
 */
package com.taobao.android.miniaudio.audiorecord;

import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.IOException;

public class ChattingRecorder {

    private MediaRecorder recorder;
    private File audioFile;
    private boolean recording = false;
    OnRecorderEndListener recordEndListener;
    public OnVolumeChangeListener onVolumeChangeListener;
    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * builds this object, and polls run on that thread.
     */
    private final Handler handler = new Handler();
    private Runnable volumeRunnable = new Runnable() {
        @Override
        public void run() {
            pollVolume();
        }
    };
    /**
     * With a divisor of 1, the decibel value is relative to an amplitude of 1.
     */
    private int amplitudeDivisor = 1;
    private int volumeIntervalMs = 100;

    public ChattingRecorder() {
        init();
    }

    public void setAudioFile(File audioFile) {
        this.audioFile = audioFile;
    }

    private void init() {

    }

    public void setOnRecorderEndListener(OnRecorderEndListener recordEndListener) {
        this.recordEndListener = recordEndListener;
    }


    /**
     * maxDuration is in seconds. Without an audio file the method returns silently and nothing is
     * recorded.
     */
    public void startRecorder(int maxDuration) {
        if (audioFile == null) {
            return;
        }

        try {
            if (recorder == null) {
                recorder = new MediaRecorder();
            }
            // MediaRecorder requires this order: source, then format, then encoder and output
            // settings, then prepare, and start after that.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                recorder.setAudioSamplingRate(8000);
                recorder.setAudioEncodingBitRate(67000);
            }
            recorder.setOutputFile(audioFile.getAbsolutePath());
            // Converted to milliseconds, so 60 becomes 60000.
            recorder.setMaxDuration(maxDuration * 1000);
            recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    // Every info event is printed, but only the max-duration event ends the
                    // recording.
                    System.out.println("-------->播放结束了");
                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED && recordEndListener != null) {
                        recordEndListener.onRecordEnd();
                    }
                }
            });
            recorder.prepare();
        } catch (IllegalStateException e) {
            // Each setup failure releases and drops the recorder and returns with recording still
            // false. No listener is told.
            if (recorder != null) {
                recorder.reset();
                recorder.release();
                recorder = null;
            }
            ThrowableExtension.printStackTrace(e);
            return;
        } catch (IOException e) {
            if (recorder != null) {
                recorder.reset();
                recorder.release();
                recorder = null;
            }
            ThrowableExtension.printStackTrace(e);
            return;
        } catch (RuntimeException e) {
            // reset or release can throw at this point too, so those errors are swallowed.
            try {
                if (recorder != null) {
                    recorder.reset();
                    recorder.release();
                }
            } catch (RuntimeException e1) {
                // ignore
            }
            recorder = null;
            ThrowableExtension.printStackTrace(e);
            return;
        }
        try {
            if (recorder != null) {
                recorder.start();
                // Takes the first sample right after start; the poll then reschedules itself.
                pollVolume();
            }
        } catch (RuntimeException e) {
            try {
                if (recorder != null) {
                    recorder.reset();
                    recorder.release();
                }
            } catch (RuntimeException e1) {
                // ignore
            }
            recorder = null;
            return;
        }
        recording = true;
    }


    /**
     * Releases and nulls the recorder, so a later recycle call does nothing.
     */
    public void stop() {
        if (recorder != null) {
            recorder.stop();
            recorder.release();
            recorder = null;
        }
        recording = false;
    }

    public void recycle() {
        if (recorder != null) {
            // Only a recorder that is recording gets stopped and released; otherwise the reference
            // is just dropped.
            if (recording) {
                recorder.stop();
                recorder.release();
            }
            recorder = null;
        }
    }

    public File getAudioFile() {
        return audioFile;
    }

    public int getAmplitude() {
        if (!recording || recorder == null) {
            return 0;
        } else {
            return recorder.getMaxAmplitude();
        }
    }

    public boolean isStart() {
        return recording;
    }

    public interface OnRecorderEndListener {
        void onRecordEnd();
    }

    public interface OnVolumeChangeListener {
        void onVolumeChange(double volume);
    }

    private void pollVolume() {
        if (recorder != null) {
            try {
                // getMaxAmplitude returns the peak since the previous call. With divisor 1, a peak
                // of 1000 gives 20·log10(1000) = 60 dB.
                double ratio = (double) recorder.getMaxAmplitude() / amplitudeDivisor;
                double db = 0;

                // Peaks of 0 or 1 give a ratio not above 1, so that sample is not reported, but
                // polling continues.
                if (ratio > 1) {
                    db = 20 * Math.log10(ratio);
                    if (onVolumeChangeListener != null) {
                        onVolumeChangeListener.onVolumeChange(db);
                    }
                }

                // Polling goes on while a recorder is set. Once stop or recycle nulls it, the next
                // run neither reports nor reschedules.
                handler.postDelayed(volumeRunnable, volumeIntervalMs);
            } catch (Exception e) {
                // An exception ends polling without rescheduling.
                ThrowableExtension.printStackTrace(e);
                return;
            }
        }
    }

    public void setOnVolumeChangeListener(OnVolumeChangeListener onVolumeChangeListener) {
        this.onVolumeChangeListener = onVolumeChangeListener;
    }

    public void stopListenerVolume() {
        // Cancels the queued poll, if any.
        handler.removeCallbacks(volumeRunnable);
    }
}
