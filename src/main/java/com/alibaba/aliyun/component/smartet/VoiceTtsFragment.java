/*
 * Shows a bottom-docked dialog that records speech with the NLS client, streams recognized text
 * into a scrolling view, and reports the outcome to a VoiceResultListener when dismissed. onStart
 * lays out the window and runs checkRecordPermission, which, once RECORD_AUDIO is held, checks
 * write-settings access, stops any current recording, binds the views and credentials, builds a
 * new client and starts recording. The record button toggles recording, while confirm and cancel
 * stop it and set resultStatus before dismissing. onDismiss maps resultStatus to onResult,
 * onCancel or onError, and onError also covers every dismissal through onRecordError.
 */
package com.alibaba.aliyun.component.smartet;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.aliyun.utils.AnimUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.idst.nls.NlsClient;
import com.alibaba.idst.nls.NlsListener;
import com.alibaba.idst.nls.internal.protocol.NlsRequest;
import com.alibaba.idst.nls.internal.protocol.NlsRequestASR;
import com.alibaba.idst.nls.internal.protocol.NlsRequestProto;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class VoiceTtsFragment extends DialogFragment implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    private static final String TAG = "VoiceAsrFragment";
    private static String appkey = "YOUR_NLS_APP_KEY";
    private String id1;
    private String key1;
    private View mView;
    private Context mActivity;
    private TextView cancel, confirm, mResult;

    private ImageView recordBtn, recordAnim;
    private Animation animation;

    private static final int RC_PERM_RECORD = 258;
    private static final int REQUEST_CODE = 16;
    private ScrollView mScrollView;
    private VoiceResultListener mVoiceResultListener;
    /**
     * Private codes for resultStatus; it starts as RESULT_ERROR, so any dismissal that does not
     * come through confirm or cancel is reported as an error.
     */
    private static final int RESULT_OK = 513;
    private static final int RESULT_CANCEL = 514;
    private static final int RESULT_ERROR = 515;
    private int resultStatus = RESULT_ERROR;
    private boolean isConfirm = false;
    /**
     * Tracks whether this fragment started the client, so startRecord and stopRecord act only on a
     * change of state and repeated calls do nothing.
     */
    private boolean isRecording = false;
    private CommonDialog mCommonDialog;

    // Asr service
    private NlsClient mNlsClient;
    private NlsRequest mNlsRequest;
    /**
     * Called from onStart, so it runs each time the dialog becomes visible. Without RECORD_AUDIO
     * it asks the host activity for it. Otherwise initViews must run before initRecord, because it
     * loads the id1 and key1 credentials that initRecord uses to authorize the request.
     */
    @AfterPermissionGranted(RC_PERM_RECORD)
    private void checkRecordPermission() {
        if (!EasyPermissions.hasPermissions(mActivity, Manifest.permission.RECORD_AUDIO)) {
            EasyPermissions.requestPermissions(((Activity) mActivity), "请允许获取手机录音权限，否则智能语音服务无法食用",
                    RC_PERM_RECORD, Manifest.permission.RECORD_AUDIO);
        } else {
            judgeSettingPerm();
            // Stopping first keeps an earlier client from being left running once initRecord
            // replaces mNlsClient; it does nothing when nothing is recording.
            stopRecord();
            initViews();
            initRecord();
            startRecord();
        }
    }

    /**
     * Builds the request with the app key, the asr_sc value, streaming response mode and TTS
     * support, authorizes it, then creates the client with mNlsListener and no stage listener. Any
     * exception dismisses the dialog through onRecordError, which the listener sees as onError.
     */
    private void initRecord() {
        try {
            NlsRequestProto nlsRequestProto = new NlsRequestProto(mActivity);
            nlsRequestProto.setApp_user_id("AliyunAppAndroid");
            mNlsRequest = new NlsRequest(nlsRequestProto);

            mNlsRequest.setApp_key(appkey);
            mNlsRequest.setAsr_sc("opu");
            mNlsRequest.setAsrResposeMode(NlsRequestASR.mode.STREAMING);

            //使用TTS请添加initTts()
            mNlsRequest.initTts();
            mNlsRequest.authorize(id1, key1);

            //打开调试日志：
            NlsClient.openLog(true);

            NlsClient.configure(mActivity.getApplicationContext());
            mNlsClient = NlsClient.newInstance(mActivity, mNlsListener, null, mNlsRequest);
            // Auto-stop is disabled, so recording continues until stopRecord is called by a
            // button, by checkRecordPermission or by onDismiss.
            mNlsClient.setRecordAutoStop(false).setMinRecordTime(500).setMaxRecordTime(60000).setMaxStallTime(1000).setMinVoiceValueInterval(200);
        } catch (Exception e) {
            onRecordError("initRecord: " + e.getMessage());
        }
    }

    /**
     * Needs mView from onCreateView. Binds confirm, cancel and the record button to onClick, makes
     * the result text scrollable, and prepares the ring animation that startRecord reuses; a
     * failure reading the credentials dismisses the dialog.
     */
    private void initViews() {
        confirm = (TextView) mView.findViewById(R.id.confirm);
        confirm.setOnClickListener(this);

        cancel = (TextView) mView.findViewById(R.id.cancel);
        cancel.setOnClickListener(this);

        mResult = (TextView) mView.findViewById(R.id.result);
        mResult.setMovementMethod(ScrollingMovementMethod.getInstance());

        mScrollView = (ScrollView) mView.findViewById(R.id.result_ly);

        recordBtn = (ImageView) mView.findViewById(R.id.record_btn);
        recordBtn.setOnClickListener(this);

        recordAnim = (ImageView) mView.findViewById(R.id.record_anim);
        animation = AnimationUtils.loadAnimation(mActivity, R.anim.ring_scale);
        recordAnim.setAnimation(animation);

        try {
            id1 = SecurityGuardManager.getInstance(mActivity).getStaticDataStoreComp().getExtraData("tts_id");
            key1 = SecurityGuardManager.getInstance(mActivity).getStaticDataStoreComp().getExtraData("tts_key");
        } catch (Exception e) {
            onRecordError("initViews: " + e.getMessage());
        }
    }

    /**
     * Settings.System.canWrite needs API 23. Without write access, a dialog offers to open this
     * package's write-settings page; the result comes back to onActivityResult under REQUEST_CODE.
     */
    @TargetApi(23)
    private void judgeSettingPerm() {
        if (!Settings.System.canWrite(mActivity)) {
            Logger.debug(TAG, "no setting priviledge");
            mCommonDialog = CommonDialog.create(mActivity, mCommonDialog, "", "智能语音服务需要修改设置项，若要继续访问，请在设置中允许", "取消", null, "去设置", new CommonDialog.DialogListener() {
                @Override
                public void buttonRClick() {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                            Uri.parse("package:" + getContext().getPackageName()));
                    startActivityForResult(intent, REQUEST_CODE);
                }
            });

            if (mCommonDialog != null) mCommonDialog.show();
        } else {
            Logger.debug(TAG, "already have setting priviledge");
        }
    }

    public static VoiceTtsFragment newInstance() {

        Bundle args = new Bundle();
        VoiceTtsFragment fragment = new VoiceTtsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * resultStatus is left unchanged, so unless confirm or cancel has already set it, the
     * dismissal is reported as onError.
     */
    private void onRecordError(String msg) {
        Logger.error(TAG, "onRecordError: " + msg);
        dismiss();
    }

    private void startAnimation() {
        Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.ring_scale);
        recordAnim.setAnimation(animation);
        animation.start();
    }

    private NlsListener mNlsListener = new NlsListener() {

        @Override
        public void onServiceStatChanged(boolean a, boolean b) {
            super.onServiceStatChanged(a, b);
            Logger.error(TAG, "onServiceStatChanged: " + a + b);
        }

        @Override
        public void onTtsResult(int status, byte[] bytesAudio) {
            super.onTtsResult(status, bytesAudio);

        }

        @Override
        public void onRecognizingResult(int status, RecognizedResult result) {
            super.onRecognizingResult(status, result);
            // An empty or null result returns early only for a successful status.
            if (status == 0 && (result == null || TextUtils.isEmpty(result.asr_out))) return;
            switch (status) {
                // Recognition (1) and recording (2) errors end the dialog as errors; any other
                // status is ignored.
                case 1:
                    Logger.error(TAG, "NlsClient.ErrorCode.RECOGNIZE_ERROR");
                    onRecordError("RECOGNIZE_ERROR");
                    break;
                case 0:
                    // asr_out is parsed as a JSON object and its result field replaces the shown
                    // text, so {"result":"hello"} shows hello; scrolling to FOCUS_DOWN keeps the
                    // latest text in view.
                    JSONObject resultJson = JSON.parseObject(result.asr_out);
                    final String text = resultJson.getString("result");
                    mResult.setText(text);

                    mScrollView.fullScroll(View.FOCUS_DOWN);

                    break;
                case 2:
                    Logger.error(TAG, "NlsClient.ErrorCode.RECORDING_ERROR");
                    onRecordError("RECORDING_ERROR");
                    break;
            }
        }
    };

    /**
     * The client is started, the button switches to its stop image, and the ring animation
     * appears. The flag is set only after start returns, so if start throws, isRecording stays
     * false and the dialog is dismissed.
     */
    private void startRecord() {
        try {
            if (!isRecording) {
                mNlsClient.start();

                recordBtn.setImageResource(R.drawable.voice_record_stop);
                recordAnim.setVisibility(View.VISIBLE);
                recordAnim.setAnimation(animation);
                animation.start();

                isRecording = true;
            }
        } catch (Exception e) {
            onRecordError("startRecord: " + e.getMessage());
        }
    }

    /**
     * The reverse of startRecord: stops the client, restores the record image, cancels and hides
     * the animation, and clears the flag. It is called from several places and relies on that flag
     * to make extra calls harmless.
     */
    private void stopRecord() {
        try {
            if (isRecording) {
                mNlsClient.stop();

                recordBtn.setImageResource(R.drawable.voice_record_ing);
                animation.cancel();
                recordAnim.setAnimation(null);
                recordAnim.setVisibility(View.GONE);

                isRecording = false;
            }
        } catch (Exception e) {
            onRecordError("stopRecord:" + e.getMessage());
        }
    }

    /**
     * On return from the write-settings page, the result code is ignored and canWrite is checked
     * again; the dialog is dismissed only if access is still missing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            if (!Settings.System.canWrite(mActivity)) {
                dismiss();
            } else {
                return;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm:
                stopRecord();
                resultStatus = RESULT_OK;
                dismiss();
                break;
            case R.id.cancel:
                stopRecord();
                resultStatus = RESULT_CANCEL;
                dismiss();
                break;
            case R.id.record_btn:
                if (isRecording) {
                    stopRecord();
                } else {
                    startRecord();
                }
                break;
        }
    }

    /**
     * Removes the dialog title, inflates the layout and keeps the host activity in mActivity;
     * onStart later runs checkRecordPermission, which depends on both mView and mActivity being
     * set here.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        mView = inflater.inflate(R.layout.voice_tts_fragment, container, false);
        mActivity = getActivity();
        AnimUtils.slideToUp(mView);
        return mView;
    }

    /**
     * Recording is stopped first, then one callback fires: RESULT_OK passes the shown text, or an
     * empty string if it is null; RESULT_CANCEL calls onCancel; anything else, including the
     * initial RESULT_ERROR, calls onError. With no listener set, nothing is reported.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        stopRecord();
        if (mVoiceResultListener != null) {
            Logger.error(TAG, "resultStatus: " + resultStatus);
            switch (resultStatus) {
                case RESULT_OK:
                    CharSequence text = mResult.getText();
                    mVoiceResultListener.onResult(text == null ? "" : text.toString());
                    break;
                case RESULT_CANCEL:
                    mVoiceResultListener.onCancel();
                    break;
                default:
                    mVoiceResultListener.onError();
                    break;
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    /**
     * A denied microphone permission dismisses the dialog, which the listener sees as onError.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        dismiss();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Docks the dialog at the bottom at full width with a transparent background, then checks the
     * permission; because onStart can run more than once, each visible start rebinds the views and
     * builds a new client.
     */
    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;

        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        checkRecordPermission();
    }

    public void setVoiceResultListener(VoiceResultListener i) {
        mVoiceResultListener = i;
    }

    /**
     * Callbacks are delivered from onDismiss; when a listener is set, exactly one of them fires
     * per dismissal.
     */
    public interface VoiceResultListener {
        void onResult(String text);
        void onCancel();
        void onError();
    }
}
