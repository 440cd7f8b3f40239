/*
 * Runs a speech-recognition screen on the NLS client. onCreate checks the microphone permission,
 * and only once it is held does initViews build the layout, load the tts_id and tts_key
 * credentials, create the NlsRequest and NlsClient, and wire the record button. The button toggles
 * the client and authorizes the request with the credentials before each start. Results arrive
 * through nlsListener, which writes text into resultView or shows a toast, while stageListener
 * logs the recording stages. A write-settings check may send the user to system settings, and a
 * non-OK return from there closes the activity.
 */
package com.alibaba.aliyun.component.smartet;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.idst.nls.NlsClient;
import com.alibaba.idst.nls.NlsListener;
import com.alibaba.idst.nls.StageListener;
import com.alibaba.idst.nls.internal.protocol.NlsRequest;
import com.alibaba.idst.nls.internal.protocol.NlsRequestProto;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 语音识别
 */

@Route(path = "/public/tts")
public class PublicTtsActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    static public final int RC_PERM_RECORD = 257;
    static public final String TAG = "PublicTtsActivity";
    public static String appKey = "YOUR_NLS_APP_KEY";
    public TextView resultView;
    public Button recordButton;
    public static final int REQUEST_CODE = 16;
    public NlsClient nlsClient;
    public String ttsId;
    public String ttsKey;
    public Context context;
    public CommonDialog commonDialog;
    public NlsRequest nlsRequest;
    /**
     * Static accessors that the anonymous listener classes below use to reach this activity's
     * fields through PublicTtsActivity.this.
     */
    static public NlsClient getNlsClient(PublicTtsActivity activity) {
        return activity.nlsClient;
    }

    static public String getTtsId(PublicTtsActivity activity) {
        return activity.ttsId;
    }
    static public String getTtsKey(PublicTtsActivity activity) {
        return activity.ttsKey;
    }
    static public NlsRequest getNlsRequest(PublicTtsActivity activity) {
        return activity.nlsRequest;
    }
    static public TextView getResultView(PublicTtsActivity activity) {
        return activity.resultView;
    }
    /**
     * Field initializers run in declaration order when the activity is constructed, before
     * onCreate, so bufferSize is computed before audioTrack uses it; the track streams 16-bit PCM
     * at 8000 Hz and is released in onDestroy.
     */
    public int bufferSize = AudioTrack.getMinBufferSize(8000, 3, AudioFormat.ENCODING_PCM_16BIT);
    public AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, 3, AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
    public final void initViews() {
        setContentView(R.layout.tts_public_activity);
        checkSettingPermission();
        inputText = (TextView) findViewById(R.id.UserContent_tts);
        resultView = (TextView) findViewById(R.id.result);
        recordButton = (Button) findViewById(R.id.send_tts);
        // context must be set before createNlsRequest, which passes it to NlsRequestProto.
        context = this.getApplicationContext();
        // If the SecurityGuard lookup throws, the exception is ignored and any id or key not yet
        // read stays null; the button handler later authorizes with whatever values are here.
        try {
            ttsId = SecurityGuardManager.getInstance(context).getStaticDataStoreComp().getExtraData("tts_id");
            ttsKey = SecurityGuardManager.getInstance(context).getStaticDataStoreComp().getExtraData("tts_key");
        } catch (Exception e) {
        }
        nlsRequest = createNlsRequest();
        nlsRequest.setApp_key(appKey);
        NlsClient.configure(context);
        // The listener fields are initialized at construction, so both are already non-null when
        // the client is built around them and the prepared request.
        nlsClient = NlsClient.newInstance(this, nlsListener, stageListener, nlsRequest);
        setRecordButtonListener();
    }

    public final NlsRequest createNlsRequest() {
        NlsRequestProto nlsRequestProto = new NlsRequestProto(context);
        nlsRequestProto.setApp_user_id("AliyunAppAndroid");
        NlsRequest nlsRequest = new NlsRequest(nlsRequestProto);
        return nlsRequest;
    }

    public final void startRecognition() {
        nlsClient.start();
    }
    public final void setRecordButtonListener() {
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A running client is stopped; otherwise the request is authorized with the
                // current ttsId and ttsKey right before starting, so each start uses the stored
                // credentials.
                if (getNlsClient(PublicTtsActivity.this).isStarted()) {
                    getNlsClient(PublicTtsActivity.this).stop();
                } else {
                    getNlsRequest(PublicTtsActivity.this).authorize(getTtsId(PublicTtsActivity.this), getTtsKey(PublicTtsActivity.this));
                    getNlsClient(PublicTtsActivity.this).start();
                }

            }
        });
    }

    public NlsListener nlsListener = new NlsListener() {

        @Override
    public void onRecognizingResult(int status, RecognizedResult result) {
            // Status 0 carries recognized text in asr_out and replaces the result view's text;
            // statuses 1, 2 and 4 only show a toast, and any other status is ignored.
            switch (status) {
                case 1:
                    Toast.makeText(PublicTtsActivity.this, "recognizer error",Toast.LENGTH_LONG).show();
                    break;
                case 4:
                    Toast.makeText(PublicTtsActivity.this, "nothing", Toast.LENGTH_LONG).show();
                    break;
                case 0:
                    Log.e("asr", "[demo]  callback onRecognizResult " + result.asr_out);
                    getResultView(PublicTtsActivity.this).setText(result.asr_out);
                    break;
                case 2:
                    Toast.makeText(PublicTtsActivity.this, "recording error", Toast.LENGTH_LONG).show();
                    break;
            }
        }

        @Override
        public void onTtsResult(int status, byte[] bytesAudio) {
        }
    };

    public StageListener stageListener = new StageListener() {
        @Override
        public void onStartRecognizing(NlsClient asrClient) {
            super.onStartRecognizing(asrClient);
            Logger.error(TAG, "onStartRecognizing");
        }

        @Override
        public void onStartRecording(NlsClient asrClient) {
            super.onStartRecording(asrClient);
            Logger.error(TAG, "onStartRecording");
            // Each new recording replaces the previous result with an in-progress label.
            getResultView(PublicTtsActivity.this).setText("录音中...");
        }

        @Override
        public void onStopRecognizing(NlsClient asrClient) {
            super.onStopRecognizing(asrClient);
            Logger.error(TAG, "onStopRecognizing");
        }

        @Override
        public void onStopRecording(byte[] audioData) {
            super.onStopRecording(audioData);
            Logger.error(TAG, "onStopRecording");
        }

        @Override
        public void onVoiceData(short[] pcmBuffer, int len) {
            super.onVoiceData(pcmBuffer, len);
            Logger.error(TAG, "onVoiceData" + pcmBuffer);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the write-settings request is handled here: any result other than RESULT_OK closes
        // the activity.
        if (requestCode == REQUEST_CODE) {
            if (resultCode != RESULT_OK) {
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1. 检查麦克风权限
        checkRecordPermission();
    }

    @Override
    public void onDestroy() {
        // nlsClient is null when the permission was never granted and initViews did not run, hence
        // the null check before stopping a running client.
        audioTrack.release();
        if (nlsClient != null && nlsClient.isStarted()) {
            nlsClient.stop();
        }
        super.onDestroy();
    }

    /**
     * When RECORD_AUDIO is missing, it is requested with a rationale message under RC_PERM_RECORD;
     * only when it is already held does initViews run. The annotation marks this method for
     * EasyPermissions to run again after that request is granted.
     */
    @AfterPermissionGranted(RC_PERM_RECORD)
    private void checkRecordPermission() {
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
            EasyPermissions.requestPermissions(this, "请允许获取手机录音权限，否则智能语音服务无法食用",
                    RC_PERM_RECORD, Manifest.permission.RECORD_AUDIO);
        } else {
            initViews();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The screen cannot work without the microphone, so a denial closes it; initViews has not
        // run, so nlsClient is still null.
        finish();
    }
    public TextView inputText;
    /**
     * Settings.System.canWrite exists from API 23, hence the annotation. Without write access, a
     * dialog offers cancel or a button that opens this package's write-settings page, whose result
     * returns to onActivityResult under REQUEST_CODE.
     */
    @TargetApi(23)
    public final void checkSettingPermission() {
        if (!Settings.System.canWrite(PublicTtsActivity.this)) {
            Logger.debug("Mine", "no setting priviledge");
            commonDialog = CommonDialog.create(this, commonDialog, "", "智能语音服务需要修改设置项，若要继续访问，请在设置中允许", "取消", null, "去设置", new CommonDialog.DialogListener() {
                @Override
                public void buttonRClick() {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                            Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, REQUEST_CODE);
                }
            });
            if (commonDialog != null) commonDialog.show();
        } else {
            Logger.debug("Mine", "already have setting priviledge");
        }
    }
}
