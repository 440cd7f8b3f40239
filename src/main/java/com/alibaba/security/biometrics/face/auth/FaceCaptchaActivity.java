/*
 * Runs a face capture check: it fills a request Bundle from intent extras, auth params and camera
 * facts, sends each camera preview frame to FaceCaptchaService, and turns the service's callbacks
 * into on-screen tips, a success sound and a response returned through the base activity. onCreate
 * wires the views, the session, the state and the service. onResume checks the environment and
 * shows a start dialog whose OK button starts the captcha. Once the preview runs, fitPreviewLayout
 * sizes the surface, shifts it at random behind the circle mask and gives the service the matching
 * square in preview coordinates. captchaSession and captchaState are shared with the service, and
 * onSuccess or onFailed ends the activity.
 */
package com.alibaba.security.biometrics.face.auth;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.security.biometrics.auth.processor.FaceCaptchaProcessor;
import com.alibaba.security.biometrics.resource.ResourceIds;
import com.alibaba.security.biometrics.log.Logger;
import com.alibaba.security.biometrics.face.auth.camera.CameraMgr;
import com.alibaba.security.biometrics.face.auth.model.captcha.CaptchaSession;
import com.alibaba.security.biometrics.face.auth.model.captcha.CaptchaState;
import com.alibaba.security.biometrics.face.auth.service.captcha.FaceCaptchaService;
import com.alibaba.security.biometrics.face.auth.service.enviroment.EnvironmentChecker;
import com.alibaba.security.biometrics.face.auth.service.enviroment.Inspector;
import com.alibaba.security.biometrics.face.auth.service.media.IMediaService;
import com.alibaba.security.biometrics.face.auth.service.media.MediaServiceImpl;
import com.alibaba.security.biometrics.face.auth.util.DisplayUtil;
import com.alibaba.security.biometrics.face.auth.widget.CameraSurfaceView;
import com.alibaba.security.biometrics.face.auth.widget.CircleMaskFrameLayout;
import com.taobao.verify.Verifier;

import java.util.Random;

/**
 * FaceCaptchaActivity
 * Face Captcha Verification
 *
 */
public class FaceCaptchaActivity extends FaceBaseActivity implements
        FaceCaptchaService.FaceCaptchaServiceCallback {

    protected RelativeLayout previewLayout;

    protected ImageView logoView;

    protected ImageView scanLine;

    protected ImageView scanRectBlue;

    protected ImageView scanRectGreen;

    private Animation scanLineAnimation;

    private Animation alphaAnimation;

    protected CaptchaSession captchaSession;

    protected CaptchaState captchaState;

    protected FaceCaptchaService captchaService;

    protected IMediaService mediaService;

    protected TextView titleText;

    protected FaceCaptchaProcessor processor;

    //Camera Preview Layouts
    protected CircleMaskFrameLayout circleMaskLayout;

    protected CameraSurfaceView cameraSurfaceView;

    /**
     * Fraction of the surface view's width that the circle mask shows. The surface is sized to
     * maskWidth / 0.8, so the mask covers its middle 80%.
     */
    protected float previewRatio = 0.8f;

    /**
     * String id of the tip shown last. It starts at 0, so the first positive tip id always differs
     * from it and is shown.
     */
    private int currentTip;

    /**
     * Static, so it carries over to later instances in the same process. -1 means no earlier
     * value: any nextFloat in [0,1) is then at least 1 away and is accepted on the first draw.
     */
    protected static float lastRandomRatio = -1f;

    public FaceCaptchaActivity() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // keep the screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // set view content

        setContentView(ResourceIds.layout.face_auth_activity);

        //Load media service
        mediaService = new MediaServiceImpl(this);

        //InitTitle and Audio View
        initTitleBarAndSound();

        // Camera Content
        previewLayout = (RelativeLayout) findViewById(ResourceIds.id.face_auth_preview_layout);
        titleText = (TextView) findViewById(ResourceIds.id.face_captcha_title_textview);
        logoView = (ImageView) findViewById(ResourceIds.id.face_logo);
        scanLine = (ImageView) findViewById(ResourceIds.id.face_auth_scan_line);
        scanRectBlue = (ImageView) findViewById(ResourceIds.id.face_auth_scan_rect_blue);
        scanRectGreen = (ImageView) findViewById(ResourceIds.id.face_auth_scan_rect_green);

        /**
         * Captcha Session and State Init
         */
        captchaSession = new CaptchaSession();
        // put request params
        if (getIntent().getExtras() != null) {
            // Intent extras go in first. Auth params are added next and overwrite any key they
            // share with the extras.
            captchaSession.getReqeust().putAll(getIntent().getExtras());
        }
        if (authContext != null) {
            captchaSession.getReqeust().putAll(authContext.getAuthParams());
        }

        // Set last, so it replaces any SDK_TYPE value that came from the extras or the auth
        // params.
        captchaSession.getReqeust().putInt("SDK_TYPE", 1);

        captchaState = new CaptchaState();

        //Face captcha verification service
        captchaService = new FaceCaptchaService(this, captchaSession, captchaState);
        captchaService.setCallback(this);

        //circle mask view
        circleMaskLayout = (CircleMaskFrameLayout) findViewById(ResourceIds.id.face_circle_mask_framelayout);
        //camera surface view
        cameraSurfaceView = (CameraSurfaceView) findViewById(ResourceIds.id.face_circle_surfaceview);
        //camera callbacks
        cameraSurfaceView.setSurfaceViewListener(new CameraSurfaceView.Listener() {
            {
                if (Boolean.FALSE) {
                    String.valueOf(Verifier.class);
                }
            }

            @Override
            public void onSurfaceError(int errorCode) {

            }

            @Override
            public void surfaceCreated() {

            }

            @Override
            public void surfaceChanged() {
                Logger.d("=surfaceChanged");
            }

            @Override
            public void surfaceDestroyed() {
                // Detection stops with the surface, so no captcha keeps running without a preview
                // behind it.
                if (captchaService != null) {
                    captchaService.stopCaptcha();
                }
            }

            @Override
            public void onStartPreviewed() {

                Logger.d("=surfaceChanged");

                // Runs only after the preview has started, because the layout math needs the
                // preview size from CameraMgr. fitPreviewLayout does nothing while that width is 0
                // or less.
                fitPreviewLayout();
                putCameraParams();

                scanRectBlue.setVisibility(View.VISIBLE);
                scanRectGreen.setVisibility(View.INVISIBLE);
                titleText.setTextColor(getResources().getColor(ResourceIds.color.faceCaptchaTip));

            }

            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                if (captchaService != null) {
                    // Every preview frame goes to detection. Frames are dropped only if the
                    // service is null.
                    captchaService.doDetect(data, camera);
                }
            }

        });

        alphaAnimation = AnimationUtils.loadAnimation(this, ResourceIds.anim.anim_face_alpha_repeater);
        // The animation plays once and then repeats twice, three times in all for each new tip.
        alphaAnimation.setRepeatCount(2);

        scanLineAnimation = AnimationUtils.loadAnimation(this, ResourceIds.anim.anim_face_scan_line_trans);

    }

    /**
     * on resume first need to check env inspector
     */
    @Override
    protected void onResume() {

        super.onResume();

        boolean checkInspector = false;

        Inspector inspector = new EnvironmentChecker(this);
        checkInspector = inspector.checkEnvironment(getAuthParams());

        if (!checkInspector) {
            // error callback
            sendResponseError(inspector.getErrorCode(), captchaSession.getResponse());
            // On a failed check the error code comes from the inspector, and the start dialog is
            // never shown.
            finishActivity();

        } else {

            // The surface is made visible again only on this one device model, and only while the
            // captcha has not reached the finish phase.
            if(captchaState.getCurrentPhase() < CaptchaState.PHASE_FINISH){
                if("M040".equals(Build.MODEL)){
                    cameraSurfaceView.setVisibility(View.VISIBLE);
                }
            }

            // Shown on every resume that passes the check, including a return from the background.
            showBeginDialog();

        }
    }

    //Show begin dialog, the user start action after ok
    protected void showBeginDialog() {

        String title = getResources().getString(ResourceIds.string.face_detect_auth_begin_title);
        String content = getResources().getString(ResourceIds.string.face_detect_auth_begin_text);

        String cancel = getResources().getString(ResourceIds.string.face_detect_auth_begin_cancel);
        String ok = getResources().getString(ResourceIds.string.face_detect_auth_begin_ok);

        // OK starts the captcha, or closes the activity if there is no service. Cancel always
        // closes it.
        showIconConfirmDialog(-1, title, content, ok,
                new DialogInterface.OnClickListener() {
                    {
                        if (Boolean.FALSE) {
                            String.valueOf(Verifier.class);
                        }
                    }

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (captchaService != null) {
                            captchaService.startCaptcha();
                        }else{
                            finishActivity();
                        }
                    }
                }, cancel, new DialogInterface.OnClickListener() {
                    {
                        if (Boolean.FALSE) {
                            String.valueOf(Verifier.class);
                        }
                    }

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishActivity();
                    }
                }, false);

    }

    // InitTitleBarAndSound
    private void initTitleBarAndSound() {

        RelativeLayout backLayout = (RelativeLayout) findViewById(ResourceIds.id.face_nav_title_bar_back_layout);
        backLayout.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    String.valueOf(Verifier.class);
                }
            }

            @Override
            public void onClick(View v) {

                // errorCallBack
                FaceCaptchaActivity.this.sendResponseError(
                        159, captchaSession.getResponse());

                finishActivity();
            }
        });

        final Button soundBtn = (Button) findViewById(ResourceIds.id.face_nav_title_bar_sound_button);
        // The initial icon shows the mute state the media service already holds.
        if (!mediaService.isMute()) {
            soundBtn.setBackgroundResource(ResourceIds.drawable.face_top_sound_on);
        } else {
            soundBtn.setBackgroundResource(ResourceIds.drawable.face_top_sound_off);
        }

        soundBtn.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    String.valueOf(Verifier.class);
                }
            }

            @Override
            public void onClick(View v) {
                if (v instanceof Button) {
                    Button soundBtn = (Button) v;

                    // Toggles the mute state and swaps the icon to match, so the two stay in step.
                    if (mediaService.isMute()) {
                        mediaService.setMute(false);
                        soundBtn.setBackgroundResource(ResourceIds.drawable.face_top_sound_on);
                    } else {
                        mediaService.setMute(true);
                        soundBtn.setBackgroundResource(ResourceIds.drawable.face_top_sound_off);
                    }

                }
            }
        });
    }

    private void putCameraParams() {
        // Records the rotation angle and preview size in the request. It is called after the
        // preview starts, when CameraMgr can report real sizes.
        int angle = DisplayUtil.getRotationAngle();
        captchaSession.getReqeust().putInt("K_ANGLE", angle);

        captchaSession.getReqeust().putInt("K_PREVIEW_WIDTH",
                CameraMgr.getInstance().getPreviewWidth());
        captchaSession.getReqeust().putInt("K_PREVIEW_HEIGHT",
                CameraMgr.getInstance().getPreviewHeight());

    }

    /**
     * fitPreviewLayout During onStartPreview
     */
    @SuppressWarnings("deprecation")
    private void fitPreviewLayout() {

        Logger.d("==fitInView");

        // Without a valid preview size it returns before any layout change. Then no animation
        // starts and no display rect reaches the service.
        if (circleMaskLayout == null || cameraSurfaceView == null
                || CameraMgr.getInstance() == null
                || CameraMgr.getInstance().getPreviewWidth() <= 0) {
            return;
        }

        // adjust the mask frame layout and it's child view.
        Display display = ((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Logger.d("screen, w=" + display.getWidth() + ",h=" + display.getHeight());

        int screenH = display.getHeight();

        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams)previewLayout.getLayoutParams();

        // Margins scale with screen height against a 1280-pixel reference. Multiplying before
        // dividing keeps integer precision: for screenH 1920 this gives 180*1920/1280 = 270, and
        // the title margin on the next line becomes 570.
        rl.topMargin = 180 * screenH/1280;
        previewLayout.setLayoutParams(rl);

        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)titleText.getLayoutParams();

        rlp.topMargin = 380 * screenH/1280;
        titleText.setLayoutParams(rlp);

        scanLine.startAnimation(scanLineAnimation);

        Logger.d("circleMaskFrameLayout, w=" + circleMaskLayout.getWidth()
                + ",h=" + circleMaskLayout.getHeight() + ",topMargin=" + circleMaskLayout.getTop()
                + ",leftMargin=" + circleMaskLayout.getBottom());

        int ph = CameraMgr.getInstance().getPreviewHeight();
        int pw = CameraMgr.getInstance().getPreviewWidth();

        int cw = circleMaskLayout.getWidth();
        FrameLayout.LayoutParams cameraSurfaceViewParam = (FrameLayout.LayoutParams) cameraSurfaceView.getLayoutParams();

        // Width and height take the preview's aspect with the preview width running vertically.
        // For example, cw 640 gives width 640/0.8 = 800, and with a 640x480 preview the height is
        // 800*640/480 = 1066.
        cameraSurfaceViewParam.width = (int) (cw / previewRatio);
        cameraSurfaceViewParam.height = cameraSurfaceViewParam.width * pw/ph;

        // Half the surface width that lies outside the mask. For width 800 this is about 800*0.2/2
        // + 0.5, which truncates to 80. A negative left margin of that size centres the 640-wide
        // mask over the 800-wide surface.
        int leftMargin = (int) (cameraSurfaceViewParam.width * (1 - previewRatio) / 2 + 0.5f);
        cameraSurfaceViewParam.leftMargin = leftMargin * -1;

        int top = leftMargin * -1;
        // The range for the vertical offset. top -80 puts the surface's top 80 px above the mask.
        // bottom -(1066-640-80) = -346 puts its bottom 80 px below the mask's lower edge, so the
        // mask stays inside the surface at both ends.
        int bottom = ((cameraSurfaceViewParam.height - cw - leftMargin)) * -1;

        // pick a random vertical offset that differs enough from the previous one
        Random ra = new Random();
        float randomRatio = ra.nextFloat();


        // Up to 50 redraws until the ratio differs from the last one by at least 0.45. If every
        // check fails, the final redraw is used unchecked and lastRandomRatio keeps its old value.
        for(int i=0; i <50; i++){
            if (Math.abs(randomRatio - lastRandomRatio) < 0.45f){
                randomRatio = ra.nextFloat();
            } else {
                lastRandomRatio = randomRatio;
                break;
            }
        }

        Logger.d("randomRadio=" + randomRatio);

        // Linear blend between the two ends. Ratio 0 gives -80 and ratio 1 gives -346. Ratio 0.5
        // gives (int)(-266*0.5) + (-80) = -213.
        cameraSurfaceViewParam.topMargin = (int) ((bottom - top) * randomRatio) + top;

        cameraSurfaceView.setLayoutParams(cameraSurfaceViewParam);

        Logger.d("cameraSurfaceViewParam, w=" + cameraSurfaceViewParam.width + ",h="
                + cameraSurfaceViewParam.height + ",topMargin=" + cameraSurfaceViewParam.topMargin
                + ",leftMargin=" + cameraSurfaceViewParam.leftMargin);

        /**
         * SetDisplayRect to FaceCaptchaService
         */
        Rect displayRect = new Rect();
        // The same framing expressed in preview pixels, with x across ph and y along pw. For a
        // 640x480 preview: w = 384, left = 48, right = 432, distance = 640-384-96 = 160. With
        // ratio 0.5, top = 128 and bottom = 512, giving a square of side w that uses the same
        // random ratio as the on-screen offset.
        int w = (int) (ph * previewRatio + 0.5f);
        int left = (ph - w)/2;
        displayRect.left = left;
        displayRect.right  = ph - displayRect.left;
        int distance = pw  - w - left -left;
        displayRect.top = (int) (distance * randomRatio) + left;
        displayRect.bottom = displayRect.top + displayRect.width();
        Logger.d("displayRect=" + displayRect);
        captchaService.setDisplayRect(displayRect);

    }

    /**
     * clear the scan animation before finishing
     */
    protected void finishActivity() {

        if (scanLine != null) {
            // The looping scan-line animation is cleared before the activity finishes.
            scanLine.clearAnimation();
        }

        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;

        Logger.i("KEYCODE" + keyCode);

        // Only the back key is marked as handled. Every other key goes to the superclass
        // unchanged.
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:

            Logger.i("KeyEvent.KEYCODE_BACK");
            handled = true;

            break;
        }

        // back is only consumed once the captcha is finished
        if (handled && captchaState.getCurrentPhase() != CaptchaState.PHASE_FINISH) {
            return super.onKeyDown(keyCode, event);
        }

        // Back is consumed here by returning true. Other keys fall through to the superclass.
        return handled || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSuccess(CaptchaSession captchaSession) {

        // The green frame replaces the blue one and the tip turns to the success colour before the
        // response is sent.
        titleText.setText(ResourceIds.string.face_detect_auth_pass);
        titleText.setTextColor(getResources().getColor(ResourceIds.color.faceCaptchaTipSuccess));
        scanRectGreen.setVisibility(View.VISIBLE);
        scanRectBlue.setVisibility(View.INVISIBLE);

        if (mediaService != null) {
            mediaService.play(ResourceIds.raw.face_ding);
        }

        sendResponseSuccess(captchaSession.getResponse());

        finishActivity();
    }

    @Override
    public void onError(int errorCode) {

    }

    @Override
    public void onFailed(int code, CaptchaSession captchaSession) {
        Logger.e("onFailed:" + code);
        // The service's code is mapped through ResultCodes.toResultCode before it is reported.
        sendResponseError(ResultCodes.toResultCode(code), captchaSession.getResponse());
        finishActivity();
    }

    @Override
    public void onMessage(int code) {

        // -1 means no tip. Any code other than 1002, 1007 or 1008 leaves it at -1, so the title is
        // not changed.
        int tipStringId = -1;

        // too close / too far
        if (code == 1007) {
            tipStringId = ResourceIds.string.face_detect_toast_too_close;
        } else if (code == 1008) {
            tipStringId = ResourceIds.string.face_detect_toast_too_far;
        }

        // move into the circle
        if (code == 1002) {
            tipStringId = ResourceIds.string.face_detect_action_movein_circle;
        }

        // When the same message repeats, neither the text nor the fade animation restarts. Only a
        // different tip replaces the shown one.
        if (tipStringId > 0 && currentTip != tipStringId) {
            currentTip = tipStringId;
            titleText.setText(tipStringId);
            titleText.startAnimation(alphaAnimation);
        }
    }

}
