/*
 * Scans QR and other codes from the live camera preview or from a gallery image, then routes the
 * decoded text. Setup waits for camera permission: initOnCreate binds the views, builds the camera
 * manager with a 236dp framing rect and picks the scan-login address. After that, onResume opens
 * the camera and registers the result parsers, and onPause closes the camera and removes them. A
 * preview frame is decoded on a background task only while no decode is running and no dialog is
 * showing, and a hit returns to the UI thread. A hit, or a decoded gallery image, goes to
 * processQrResult, which returns the text to the caller, opens or dispatches links, or hands plain
 * text to a distributor.
 */
package com.alibaba.aliyun.component.qrcode;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.base.event.bus.EventBus;
import com.alibaba.aliyun.base.event.bus.EventReceiver;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.account.service.CookiesUpdateListener;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.toast.ToastUtil;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.weex.utils.LinkUtils;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.distributor.launcher.Distributor;
import com.alibaba.android.galaxy.facade.ICallback;
import com.alibaba.android.mercury.task.BackgroundTask;
import com.alibaba.android.utils.app.AppLogger;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.display.DisplayUtils;
import com.alibaba.android.utils.viper.ViperUtils;
import com.alibaba.android.utils.network.AliyunUriUtils;
import com.alibaba.android.utils.network.CommonUriUtils;
import com.taobao.ma.analyze.api.CodeAnalyzer;
import com.taobao.ma.camera.CameraManager;
import com.taobao.ma.code.parser.CodeResultParser;
import com.taobao.ma.common.result.MaResult;
import com.taobao.ma.common.result.MaType;
import com.taobao.ma.decode.DecodeEngine;
import com.taobao.ma.general.parser.ExtraResultParser;
import com.taobao.ma.general.parser.GeneralResultParser;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

@Route(
        path = "/app/scan/qr",
        name = "二维码扫描页面"
)
@SPM("a2c3c.10416217")
public class ScanQrActivity extends AliyunBaseActivity
        implements Camera.PreviewCallback, SurfaceHolder.Callback, View.OnClickListener,
        EasyPermissions.PermissionCallbacks {
    private static final String TAG = ScanQrActivity.class.getName();
    /**
     * Request code for the gallery pick started in onClick; onActivityResult handles only this
     * code.
     */
    private static final int SELECT_PIC = 0x10;
    View mViewfinderView; // 取景窗口
    ImageView mChoosePhoto; // 从相册中选取二维码图片
    ImageView mFlashMode; // 打开or关闭闪光灯
    ImageView mLeftBtn; // 左上角返回按钮
    TextView mScanTips; // 底部二维码扫描提示
    ImageView mBarScanNet; // 二维码扫描网格
    SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    /**
     * True from surfaceCreated until surfaceDestroyed or onPause; onResume uses it to choose
     * between opening the camera at once and waiting for the surface callback.
     */
    private boolean hasSurface;
    /**
     * Set only at the end of initOnCreate. Until then onResume and onPause do nothing, because the
     * views and camera manager are still null while the permission request is pending.
     */
    private boolean hasInitialized = false;
    private Camera mCamera;
    private CameraManager mCameraManager;
    private Camera.AutoFocusCallback mAutoFocusCallback; // 自动对焦
    /**
     * Holds the last dialog opened by processQrResult; while it is showing, onPreviewFrame drops
     * every frame so no new result can arrive behind it.
     */
    private CommonDialog mCommonDialog = null;
    private Animation scanAnimationBegin;
    /**
     * Last decoded text, kept so the "login_success_finish" receiver from initBus can distribute
     * it after a login.
     */
    private String scanUrl = null;//扫描普属于的具体内容
    /**
     * Compared case-insensitively with a scanned URL's host plus path, so it carries no scheme; it
     * comes from the "aliyun_scan_url" remote config entry, or from ALIYUN_SCAN_LOGIN_URL when
     * that entry is missing.
     */
    private String scanLoginUrl = null;// 登录地址

    /**
     * Used twice: as the EasyPermissions request code and as the request code launchForResult
     * passes to the caller.
     */
    public static final int RC_PERM_CAMERA = 0x101;
    public static final int SCAN_FOR_LOGIN_SUCCESS = 6;
    private final static String ALIYUN_SCAN_LOGIN_URL ="account.aliyun.com/login/uni_qr_login.htm";
    /**
     * When true, processQrResult only hands the decoded text back as the "SCAN_RESULT" extra and
     * finishes, without opening anything.
     */
    @Autowired
    boolean resultOnly;

    /**
     * Written by the background decode task and read on the camera callback, hence volatile; while
     * it is true, incoming preview frames are dropped, so frames are not queued behind a running
     * decode.
     */
    public volatile boolean beginProcess = false;

    /**
     * 从其它页面点过来扫描二维码
     */
	public static void launchForResult(Activity activity) {
		// The caller gets this screen's result in onActivityResult under RC_PERM_CAMERA.
		ARouter.getInstance().build("/app/scan/qr", "app").navigation(activity, RC_PERM_CAMERA);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup is deferred; if the permission is missing, @AfterPermissionGranted reruns
        // checkPermissionsAndInit once it is granted.
        checkPermissionsAndInit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver that initBus registered under the same class-name key.
        EventBus.getInstance().unregist(this, ScanQrActivity.class.getName());
    }

    private void initOnCreate() {
        setContentView(R.layout.activity_qr_scan);
        mSurfaceView = (SurfaceView) findViewById(R.id.surface_view);
        mViewfinderView = findViewById(R.id.viewfinder_view);
        mChoosePhoto = (ImageView) findViewById(R.id.choose_photo);
        mFlashMode = (ImageView) findViewById(R.id.flash_mode);
        mLeftBtn = (ImageView) findViewById(R.id.left_btn);
        mScanTips = (TextView) findViewById(R.id.scan_tips);
        mBarScanNet = (ImageView) findViewById(R.id.bar_scan_net);
        // The decode engine is initialised before any CodeAnalyzer.decode call in this class.
        DecodeEngine.init();
        mSurfaceHolder = mSurfaceView.getHolder();
        mCameraManager = new CameraManager(this);

        // Restricts framing to a 236dp square, which sits inside the 266dp box that
        // initScanTipsParam places the tip text under.
        mCameraManager.setManualFramingRect(DisplayUtils.dp2px(this, 236),
                DisplayUtils.dp2px(this, 236));
        // The first autofocus waits 1000 ms after the camera opens.
        mCameraManager.setFirstFocusDelay(1000);
        initViews();
        this.initScanTipsParam();
        //get login for safe scan
        Map<String, String> loginConfigMap = ViperUtils.getValueMap("app_login");
        // A missing map and a missing key are handled the same way and both fall back to the
        // built-in address.
        if (loginConfigMap != null && loginConfigMap.get("aliyun_scan_url") != null) {
            scanLoginUrl = loginConfigMap.get("aliyun_scan_url");
        } else {
            scanLoginUrl = ALIYUN_SCAN_LOGIN_URL;
        }
        // Set last so the lifecycle methods never touch a half-built state.
        hasInitialized = true;
    }

    /**
     * 检测是否有相机权限，没有则考虑退出或者重新获取
     */
    @AfterPermissionGranted(RC_PERM_CAMERA)
    private void checkPermissionsAndInit() {
        // Runs once from onCreate and, after a grant, again through @AfterPermissionGranted; the
        // second call takes this branch.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            //相机权限检测
            TrackUtils.count("App", "Scan");
            initOnCreate();
        } else {
            // Shows the permission_camera_tips rationale; the answer comes back through
            // onRequestPermissionsResult.
            EasyPermissions.requestPermissions(this,getString(R.string.permission_camera_tips),
                    RC_PERM_CAMERA,Manifest.permission.CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the raw result into onPermissionsGranted or onPermissionsDenied
        // and also invokes the @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode,permissions,grantResults,this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only logs, because setup after a grant happens in checkPermissionsAndInit.
        AppLogger.debug(TAG,"onPermissionsGranted:"+requestCode+":"+perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        AppLogger.debug(TAG,"onPermissionsDenied:"+requestCode+":"+perms.size());
        ToastUtil.showToast("没有相机权限，扫码无法使用");
        // Without the camera the screen closes, and hasInitialized stays false.
        finish();
    }

    //注册解析器
    private void registerParser() {
        // Registered on every onResume and removed in onPause, so the parsers don't pile up across
        // resumes.
        CodeAnalyzer.registerResultParser(new GeneralResultParser());
        CodeAnalyzer.registerResultParser(new CodeResultParser());
        CodeAnalyzer.registerResultParser(new ExtraResultParser());
    }

    //设置扫描提示参数
    private void initScanTipsParam() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mScanTips.getLayoutParams();

        // The tip text sits 24dp below the bottom edge of a 266dp box centred on the screen, since
        // (H + 266dp) / 2 equals H / 2 + 133dp. For example, with H = 1920 px at density 3, 266dp
        // is 798 px, (1920 + 798) / 2 = 1359, and adding 72 px gives a top margin of 1431 px. The
        // integer division truncates.
        int screenHeight = DisplayUtils.getDisplayHeight(this);
        int margin = (screenHeight + DisplayUtils.dp2px(this, 266)) / 2;
        margin += DisplayUtils.dp2px(this, 24);
        layoutParams.topMargin = margin;
        mScanTips.setLayoutParams(layoutParams);
    }


    // 初始化UI
    private void initViews() {
        // 设置点击事件
        mFlashMode.setOnClickListener(this);
        mChoosePhoto.setOnClickListener(this);
        mLeftBtn.setOnClickListener(this);
        // 初始化分发
        initBus();
    }

    /**
     * Called on the UI thread after the preview has been detached, both from a preview hit and
     * from a gallery image.
     */
    private void processQrResult(MaResult qrCode) {
        scanUrl = qrCode.getText();
        // Result-only mode skips all routing: the raw text goes back to the caller and the screen
        // closes.
        if(resultOnly) {
            setResult(RESULT_OK, new Intent() {
                {
                    putExtra("SCAN_RESULT", scanUrl);
                }
            });
            finish();
        } else {
            // Aliyun short links are tried first with ACTION_VIEW; if no activity can handle one,
            // the error is only logged and the screen stays open.
            if (AliyunUriUtils.isAliyunLink(scanUrl)) { /* 是否是阿里云短链接 */
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(scanUrl)));
                    finish();
                } catch (ActivityNotFoundException e) {
                    AppLogger.error(TAG, "ActivityNotFoundException: content=" + scanUrl);
                }
            } else if (CommonUriUtils.isUrl(scanUrl)) { /* 是否是链接 */
                // Only URLs that pass isSafeLink are dispatched or checked for login; the rest go
                // to the dialog from LinkUtils.openLinkSafely.
                if (AliyunUriUtils.isSafeLink(scanUrl)) {//判断URL是否是安全的
                    Uri uri = CommonUriUtils.parse(scanUrl);
                    String uriOnly = uri.getHost() + uri.getPath();//缺少scheme

                    if (scanLoginUrl.equalsIgnoreCase(uriOnly)) {/*PC端向移动端彤讯扫描登录*/
                        final AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
                        // A logged-in user gets a cookie refresh before the login URL is
                        // dispatched. Otherwise login() is started, and the initBus receiver
                        // dispatches scanUrl when "login_success_finish" arrives. If the service
                        // is missing, nothing happens.
                        if (accountService != null && accountService.isLogin()) {
                            accountService.updateCookies(new CookiesUpdateListener() {
                                @Override
                                public void onSuccess() {/*Cookies更新成功后*/
                                    distribute(scanUrl);
                                }
                                @Override
                                public void onFail() {
                                    // On a failed cookie refresh only a toast appears, and the
                                    // screen stays open.
                                    ToastUtil.showNewToast(getString(R.string.check_user_ticket_error),2);
                                }
                            });
                        } else if (accountService != null) {
                            accountService.login();
                        }
                    } else {
                        distribute(scanUrl);
                    }
                } else {/* 通过白名单进行链接验证未通过的*/
                    // The returned dialog is stored so onPreviewFrame ignores frames while it is
                    // showing.
                    mCommonDialog = LinkUtils.openLinkSafely(this, scanUrl);
                }
            } else {/*非URL*/
                // Non-URL text goes to the "qrTest" distributor under the "content" key. Success
                // closes the screen; failure shows a dialog that offers to copy the text.
                Bundle paramsBundle = new Bundle();
                paramsBundle.putString("content", scanUrl);
                Distributor qrTestDistributor = Distributor.getInstance();
                qrTestDistributor.process(this, "qrTest", paramsBundle, new ICallback() {
                    @Override
                    public void onSuccess(Object params) {
                        finish();
                    }
                    @Override
                    public void onFail(Object params) {
                        mCommonDialog = CameraUtil.showCopyContentDialog(ScanQrActivity.this, scanUrl);
                    }
                });
            }
        }
    }

    /**
     * Dispatches a URL through the "qrScan" distributor under the "url" key. When no handler
     * succeeds, the URL opens in WindvaneActivity, and either way the screen finishes.
     */
    private void distribute(final String url) {
        //扫描到的链接，分发处理
        Bundle paramsBundle = new Bundle();
        paramsBundle.putString("url", url);
        Distributor qrScanDistributor = Distributor.getInstance();
        qrScanDistributor.process(this, "qrScan", paramsBundle, new ICallback() {
            @Override
            public void onSuccess(Object params) {
                finish();
            }
            @Override
            public void onFail(Object params) {
                WindvaneActivity.launch(ScanQrActivity.this, url, ""); // 跳转到web
                finish();
            }
        });
    }

    // 从本地二维码图片中获取扫描结果
    private void decodeQrImageFromPath(String picPath) {
        // On a null result only a toast appears, and the live preview keeps scanning.
        MaResult qrCode = CodeAnalyzer.decode(picPath);
        if (qrCode == null) {
            ToastUtil.showNewToast("未识别到二维码", 2);
            return;
        }
        if (mCameraManager != null) {
            // Same steps as a successful preview decode: detach the preview callback and stop the
            // grid animation before routing.
            mCameraManager.requestPreviewFrame(null);
        }
        closePreviewAnimation();
        processQrResult(qrCode);
    }

    // 初始化分发
    private void initBus() {
        // The receiver is keyed by the class name that onDestroy uses to unregister it.
        EventBus.getInstance().regist(this, "login_success_finish",
                new EventReceiver(ScanQrActivity.class.getName()) {
                    @Override
                    public void onReceiver(Map<String, Object> eventInfo, Bundle bundle) {
                        // Does nothing if no code has been scanned yet.
                        if (!TextUtils.isEmpty(scanUrl)) {
                            distribute(scanUrl);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SELECT_PIC:
                // A cancelled pick, a missing intent or a null URI leaves the scanner as it was.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        // Asks MediaStore for the DATA column to get a file path, which
                        // decodeQrImageFromPath needs.
                        String[] proj = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            // The finally block closes the cursor even if decoding throws; the
                            // else-if below closes a cursor that had no rows.
                            String imagePath = "";
                            try {
                                int columnIndex = cursor.getColumnIndex(proj[0]);
                                imagePath = cursor.getString(columnIndex);
                                decodeQrImageFromPath(imagePath);
                            } catch (Exception e) {
                                // Any failure while reading the row or decoding is only logged.
                                AppLogger.error(TAG, "decode qr error" + e.getMessage());
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        } else if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasInitialized) {
            // If the surface survived the pause, surfaceCreated won't fire again, so the camera is
            // opened here.
            if (hasSurface) {
                // The activity was paused but not stopped, so the surface still exists.
                // Therefore surfaceCreated() won't be called, so init the camera here.
                openCamera(mSurfaceHolder);
            } else {
                // Install the callback and wait for surfaceCreated() to init the camera.
                mSurfaceHolder.addCallback(this);
                mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                if (mCamera == null) { // Camera maybe is opened by the other handler.
                    openCamera(mSurfaceHolder);
                }
            }
            // Parsers are registered on each resume to match their removal in onPause.
            registerParser();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (hasInitialized) {
            // Detaches the callback, stops the preview and releases the camera before the surface
            // state is reset.
            closeCamera();
            // 打开or关闭闪光灯
            mFlashMode.setImageResource(R.drawable.icon_scan_flash);
            if (hasSurface) {
                // Clearing the flag and the callback sends the next onResume through the
                // addCallback branch.
                hasSurface = false;
                mSurfaceHolder.removeCallback(this);
            }
            // Drops the parsers that onResume registered.
            CodeAnalyzer.removeAllResultParser();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        AppLogger.debug(TAG, "surfaceCreated");
        // Opens the camera only on the first surfaceCreated since the flag was last cleared.
        if (!hasSurface) {
            hasSurface = true;
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        AppLogger.debug(TAG, "surfaceDestroyed");
        hasSurface = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Drops frames while a decode is running, when the data is empty, or while a dialog is
        // showing.
        if (beginProcess || data == null || data.length == 0
                || (mCommonDialog != null && mCommonDialog.isShowing())) {
            return;
        }

        PreviewDecodeTask task = new PreviewDecodeTask();
        task.previewData = data;
        // The parameters are read now on the callback thread, so the background task needs no
        // camera call for size and format.
        task.parameters = camera.getParameters();
        // Set before submitting, so frames that arrive before the task starts are already dropped.
        beginProcess = true;
        new BackgroundTask(task).submit();

    }


    /**
     * Decodes one captured preview frame off the UI thread and posts a hit back to it.
     */
    private class PreviewDecodeTask implements Runnable {
        /**
         * Camera data
         */
        public byte[] previewData;
        /**
         * Camera Parameters
         */
        public Camera.Parameters parameters;

        @Override
        public void run() {
            beginProcess = true;
            AppLogger.debug(TAG, "begin handle...");
            Camera.Size previewSize = parameters.getPreviewSize();
            // Wraps the raw frame with its preview size and format; null strides let YuvImage use
            // its defaults.
            final YuvImage image = new YuvImage(previewData, parameters.getPreviewFormat(),
                    previewSize.width, previewSize.height, null);
            // 构建二维码解码区域
            CameraUtil.buildDefaultDecodeRegion(ScanQrActivity.this, mViewfinderView,
                    image.getWidth(), image.getHeight());

            // Looks only for the QR, PRODUCT, EXPRESS and MEDICINE code types.
            final MaResult result = CodeAnalyzer.decode(image, null, MaType.QR,
                    MaType.PRODUCT, MaType.EXPRESS, MaType.MEDICINE);
            // Cleared whether or not a code was found, so the next frame can be decoded.
            beginProcess = false;
            if (result != null) {
                // Activity and view work runs on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 停止预览
                        if (mCameraManager != null) {
                            mCameraManager.requestPreviewFrame(null);
                        }
                        closePreviewAnimation();
                        processQrResult(result);
                    }
                });
            }
        }
    }

    // 打卡Camera
    private synchronized void openCamera(SurfaceHolder surfaceHolder) {
        // Synchronized with closeCamera, so an open and a close never interleave. Does nothing
        // before initOnCreate has created the manager.
        if (mCameraManager != null) {
            try {
                mCameraManager.openDriver(surfaceHolder);
                mCamera = mCameraManager.getCamera();
                // The orientation is applied only when getDisplayOrientation returns something
                // other than Integer.MAX_VALUE.
                if (CameraUtil.getDisplayOrientation(this) != Integer.MAX_VALUE) {
                    // 横竖屏镜头自动调整
                    mCamera.setDisplayOrientation(CameraUtil.getDisplayOrientation(this));
                }
                mCameraManager.startPreview();
                // Registers this activity as the target for preview frames, which feeds
                // onPreviewFrame.
                mCameraManager.requestPreviewFrame(this);
                startPreviewAnimation();
            } catch (IOException e) {
                AppLogger.error(TAG, "openCamera error: " + e.getMessage());
            } catch (OutOfMemoryError e) {
                AppLogger.error(TAG, "oom");
                ToastUtil.showNewToast("当前内存不足，扫码无法使用", 2);
                System.gc();
                finish();
            } catch (Exception e) {
                AppLogger.error(TAG, e.getMessage());
                ToastUtil.showNewToast("相机没有权限或者不可用，扫码暂时无法使用", 2, 0);
                finish();
            }
        }
    }

    // 关闭Camera
    private synchronized void closeCamera() {
        // The steps run in this order: detach the callback, stop the preview, release the driver.
        if (mCameraManager != null) {
            try {
                // 关闭预览回调，否则下次打开会导致，预览效果打不开效果
                mCameraManager.requestPreviewFrame(null);
                // 关闭预览
                mCameraManager.stopPreview();
                // 释放Camera资源
                mCameraManager.closeDriver();
                // With no camera held, toggleFlashMode does nothing and onResume's else branch
                // opens a new camera.
                mCamera = null;
            } catch (Exception e) {
                AppLogger.error(TAG, "[closeCamera] " + e.getMessage());
            }
        }
    }

    /**
     * 开启二维码扫描网格动画
     */
    private void startPreviewAnimation() {
        // Built only once. It slides the grid from one full height above its place down to its
        // place over 1500 ms, repeating without end.
        if (scanAnimationBegin == null) {
            scanAnimationBegin = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, -1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f
            );
            scanAnimationBegin.setDuration(1500);
            scanAnimationBegin.setFillAfter(false);
            scanAnimationBegin.setRepeatCount(Animation.INFINITE);
            scanAnimationBegin.setRepeatMode(Animation.INFINITE);
            scanAnimationBegin.setInterpolator(new AccelerateDecelerateInterpolator());
            mBarScanNet.setAnimation(scanAnimationBegin);
            scanAnimationBegin.startNow();
        }
    }

    /**
     * 关闭二维码扫描网格动画
     */
    private void closePreviewAnimation() {
        // Null before initOnCreate has bound the views.
        if (mBarScanNet != null) {
            mBarScanNet.clearAnimation();
        }
    }

    /**
     * 打开or关闭闪光灯
     */
    private void toggleFlashMode() {
        Camera mCamera = this.mCamera;

        try {
            if (mCamera != null) {
                Camera.Parameters mParameters = this.mCamera.getParameters();
                // Any mode other than torch, including null, switches the torch on; torch switches
                // it off.
                if (!Camera.Parameters.FLASH_MODE_TORCH.equals(mParameters.getFlashMode())) {
                    mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    mFlashMode.setImageResource(R.drawable.icon_scan_flash_on);
                } else {
                    mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    mFlashMode.setImageResource(R.drawable.icon_scan_flash);
                }
                this.mCamera.setParameters(mParameters);
            }
        } catch (Throwable e) {
            AppLogger.error(TAG, "[toggleFlashMode]: ex: " + e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_photo:
                TrackUtils.count("Scan", "FromPhoto");
                //相册中选取二维码图片
                CameraUtil.openImageAlbum(this, SELECT_PIC);
                break;
            case R.id.flash_mode:
                toggleFlashMode();
                break;
            case R.id.left_btn:
                finish();
                break;
        }
    }
}
