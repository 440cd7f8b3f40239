/*
 * Runs a camera QR-code scanning screen on top of MPaasScanService and routes each decoded text to
 * a destination. onCreate builds the scan service, its camera handler and a ScanHandler, asks for
 * camera permission or opens the camera, then shows a SurfaceView or texture view for preview.
 * Camera events in bqcScanCallback are posted to the UI thread to attach the display and set the
 * scan region. A decoded code locks scanning and goes to the top view, and text reaches
 * handleScanResult through topViewCallback.maResult, which checks a cached, remotely refreshed
 * domain blacklist before returning the text, opening a route, login or web page, or offering a
 * copy dialog. resumeState, scanLocked and albumRecognized are shared flags that gate callbacks
 * and the re-enabling of scanning across pause, resume and album picks.
 */
package com.alibaba.aliyun.component.qrcode;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.component.qrcode.scan.camera.ScanHandler;
import com.alibaba.aliyun.component.qrcode.scan.executor.ScanExecutor;
import com.alibaba.aliyun.component.qrcode.scan.util.AutoZoomOperator;
import com.alibaba.aliyun.component.qrcode.scan.widget.APTextureView;
import com.alibaba.aliyun.component.qrcode.scan.widget.ScanType;
import com.alibaba.aliyun.component.qrcode.scan.widget.ma.BaseScanTopView;
import com.alibaba.aliyun.component.qrcode.scan.widget.ma.ToolScanTopView;
import com.alibaba.aliyun.component.test.DinamicXActivity;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.account.service.CookiesUpdateListener;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.toast.NotifyToast;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.toolkit.StatusBarTool;
import com.alibaba.aliyun.weex.utils.LinkUtils;
import com.alibaba.aliyun.windvane.WvUtil;
import com.alibaba.aliyun.windvane.activity.TWindvaneActivity;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.aliyun.windvane.uc.AliYunLoginIntercept;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.distributor.launcher.Distributor;
import com.alibaba.android.galaxy.facade.ICallback;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.android.utils.network.AliyunUriUtils;
import com.alibaba.android.utils.network.CommonUriUtils;
import com.alibaba.android.utils.router.RouterHelper;
import com.alibaba.android.utils.slsLog.LogParams;
import com.alibaba.android.utils.slsLog.SLSLog;
import com.alibaba.android.utils.viper.ViperConfigUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.TypeReference;
import com.alipay.ma.common.result.ScanDeviceInfo;
import com.alipay.mobile.bqcscanservice.BQCCameraParam;
import com.alipay.mobile.bqcscanservice.BQCScanCallback;
import com.alipay.mobile.bqcscanservice.BQCScanEngine;
import com.alipay.mobile.bqcscanservice.BQCScanError;
import com.alipay.mobile.bqcscanservice.BQCScanResult;
import com.alipay.mobile.bqcscanservice.CameraHandler;
import com.alipay.mobile.bqcscanservice.MPaasLogger;
import com.alipay.mobile.bqcscanservice.MPaasScanService;
import com.alipay.mobile.bqcscanservice.impl.MPaasScanServiceImpl;
import com.alipay.mobile.mascanengine.IOnMaSDKDecodeInfo;
import com.alipay.mobile.mascanengine.MaScanCallback;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MultiMaScanResult;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(
    name = "二维码扫描页面",
    path = "/app/scan/qr")
@SPM("a2c3c.10416217.0.0")
public class AlipayScanQrActivity extends AliyunBaseActivity implements
    ScanHandler.ScanResultCallbackProducer {
  /**
   * Shared by the album permission request, the image picker launch and onActivityResult;
   * showPermissionError also maps this code to the storage-permission message.
   */
  public static final int ALBUM_REQUEST_CODE = 2;

  /**
   * 指南针扫码SCHEME
   */
  public static String compassScheme = "compass://";
  private static final String logTag = "ToolsCaptureActivity";

  /**
   * Request code that launchForResult passes to the caller's navigation; it is separate from
   * CAMERA_PERMISSION_REQUEST_CODE, which is used for the runtime camera permission.
   */
  public static final int RC_PERM_CAMERA = 0x101;
  public static final int SCAN_FOR_LOGIN_SUCCESS = 6;

  /**
   * Injected from the resultOnly extra; when true, handleScanResult returns the decoded text to
   * the caller under SCAN_RESULT instead of navigating, but only after the blacklist check.
   */
  @Autowired
  public boolean resultOnly = false;
  /**
   * Injected from the types extra; it stays null when that extra is absent.
   */
  @Autowired
  public ArrayList<String> types;
  /**
   * Parameter id reported by onParametersSetted; it stays -1 until then and is passed to
   * cameraHandler.release on pause and after a camera result.
   */
  private long cameraParamId = -1L;
  /**
   * Set on the UI thread once camera parameters are confirmed; updateSurface does nothing until it
   * is true.
   */
  private boolean cameraReady;
  /**
   * Measured in onCreate and handed to the V2 top view when the scan rectangle is computed.
   */
  private int statusBarHeight = 0;
  /**
   * Holds the last dialog shown for a blacklisted, unchecked or unhandled result;
   * CommonDialog.create receives it again, and onDestroy dismisses it if it is still showing.
   */
  private CommonDialog dialog;

  /**
   * Plain navigation with no extras, so resultOnly keeps its default of false and scanned text is
   * routed rather than returned.
   */
  public static void launch(final Context context) {
    ARouter.getInstance()
        .build("/app/scan/qr", "app")
        .navigation(context);
  }

  /**
   * Sets resultOnly so the decoded text comes back to the caller's onActivityResult under
   * SCAN_RESULT with the given request code.
   */
  public static void launchForCodeResult(final Activity context,
      final ArrayList<String> types, final int requestCode) {
    ARouter.getInstance()
        .build("/app/scan/qr", "app")
        .withBoolean("resultOnly", true)
        .withStringArrayList("type", types)
        .navigation(context, requestCode);
  }

  public static void launchForResult(final Activity context) {
    ARouter.getInstance()
        .build("/app/scan/qr", "app")
        .navigation(context, RC_PERM_CAMERA);
  }

  /**
   * System property read by useSkiaGl; only an exact match with SKIA_RENDER_TYPE_VALUE counts as
   * the Skia GL renderer.
   */
  private static final String SKIA_RENDER_TYPE_KEY = "debug.hwui.renderer";
  private static final String SKIA_RENDER_TYPE_VALUE = "skiagl";

  // 从json读取黑名单
  private List<String> blackList = new ArrayList<>();

  /**
   * Camera and engine events from the scan service. Most are no-ops, and the handled ones check
   * resumeState and isFinishing before touching views, posting UI work with runOnUiThread.
   */
  private BQCScanCallback bqcScanCallback =
      new BQCScanCallback() {
        @Override
        public String getBizToken() {
          return null;
        }

        @Override
        public void onCameraReady() {

        }

        @Override
        public void onCameraClose() {

        }

        @Override
        public void onEngineLoadSuccess() {

        }

        @Override
        public void onCameraFrameRecognized(
            final boolean isTextureView,
            final long timeStamp) {

        }

        @Override
        public void onFirstFrameRecognized() {

        }

        @Override
        public void onFrameRecognized(final byte[] ints, final int baseScanType) {

        }

        // Each shown preview frame recomputes the scan and focus regions on the UI thread, except
        // while paused or finishing; updateScanRegion reuses the rectangle after its first
        // computation.
        @Override
        public void onPreviewFrameShow() {
          // -1：页面已暂停
          if (resumeState == -1) {
            return;
          }
          if (AlipayScanQrActivity.this.isFinishing()) {
            return;
          }
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              updateScanRegion();
            }
          });
        }

        @Override
        public void onParametersConfirmed() {

        }

        @Override
        public void onOperateCameraException(
            BQCScanError.OperateCameraException OperateCameraException) {

        }

        @Override
        public void onSetEnable() {

        }

        @Override
        public void onStartingPreview() {

        }

        @Override
        public void onPreOpenCamera() {

        }

        @Override
        public void onCameraOpened() {
        }

        @Override
        public void onCameraErrorResult(final int i) {

        }

        @Override
        public void onCameraParametersSetFailed() {

        }

        // Records the parameter id, marks the camera ready and calls updateSurface on the UI
        // thread, so the display is attached once both the camera and the preview view are ready,
        // whichever comes last.
        @Override
        public void onParametersSetted(final long l) {
          if (AlipayScanQrActivity.this.isFinishing()) {
            return;
          }
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              cameraParamId = l;
              cameraReady = true;
              updateSurface();
            }
          });
        }

        @Override
        public void onCameraAutoFocus(final boolean b) {

        }

        @Override
        public void onCameraManualFocusResult(final boolean b) {

        }

        @Override
        public void onOuterEnvDetected(final boolean b) {

        }

        @Override
        public void onSurfaceUpdated() {

        }

        // The error is logged, with its type and message as the method-name suffix, before the
        // pause check, so failures are recorded even when no dialog is shown.
        @Override
        public void onError(final BQCScanError bqcScanError) {
          final String errorInfo =
              bqcScanError.type.toString() + bqcScanError.msg;
          logScanResultDetail(true, errorInfo);
          if (resumeState == -1) {
            return;
          }
          if (AlipayScanQrActivity.this.isFinishing()) {
            return;
          }
          // Only this exact message gets the dialog that offers a retry through startScan(1);
          // every other error gets a dialog whose single button finishes the activity.
          if (TextUtils.equals(bqcScanError.msg, "Requested camera does not exist")) {
            runOnUiThread(new Runnable() {
              @Override
              public void run() {
                showCameraErrorDialog(
                    getString(R.string.scan_camera_back_error_msg));
              }
            });
          } else {
            runOnUiThread(new Runnable() {
              @Override
              public void run() {
                showErrorDialog(getString(R.string.msg_camera_open_error));
              }
            });
          }
        }

        // Forwards surface availability to the camera handler unless the page is paused.
        @Override
        public void onSurfaceAvaliable() {
          if (resumeState == -1) {
            return;
          }
          if (scanService != null) {
            cameraHandler.onSurfaceViewAvailable();
          }
        }
      };

  /**
   * Logs a scan outcome under the plain method name, with no suffix.
   */
  private void logScanResult(
      boolean emptyResult) {
    logScanResultDetail(
        emptyResult,
        null);
  }

  /**
   * Picks between SurfaceView and texture view preview. Below API 26 it returns false; otherwise
   * it calls the hidden SystemProperties.get through reflection. A reflection failure is logged
   * and leaves renderType null, which gives false. Example: a property value of skiagl gives true,
   * while an empty or other value gives false.
   */
  public static boolean useSkiaGl() {
    if (Build.VERSION.SDK_INT < 26) {
      return false;
    }

    String renderType = null;
    try {
      Class<?> systemClazz = Class.forName("android.os.SystemProperties");

      Method getMethod =
          systemClazz.getMethod("get", String.class);

      renderType = (String) getMethod.invoke(null, SKIA_RENDER_TYPE_KEY);
    } catch (IllegalAccessException e) {
      Log.e("skiaGlUsedDetect", "IllegalAccessException error");
    } catch (InvocationTargetException e) {
      Log.e("skiaGlUsedDetect", "InvocationTargetException error");
    } catch (ClassNotFoundException e) {
      Log.e("skiaGlUsedDetect", "ClassNotFoundException error");
    } catch (NoSuchMethodException e) {
      Log.e("skiaGlUsedDetect", "NoSuchMethodException error");
    }

    return
        !TextUtils.isEmpty(renderType) && TextUtils.equals(renderType, SKIA_RENDER_TYPE_VALUE);
  }

  /**
   * Set once in onCreate from useSkiaGl; it selects the SurfaceView path in initViews,
   * updateSurface and updateScanRegion, and is sent to the scan service as scan_use_new_surface.
   */
  private boolean useNewSurface = false;

  /**
   * Restores the list written by saveBlackList; a missing cache entry becomes an empty list, so
   * isBlacklistedUrl can iterate without a null check.
   */
  private void loadBlackList() {
    blackList = (List<String>) CacheUtils.app.
        getObject("aliyun_scan_black_list", new TypeReference<ArrayList<String>>() {
        }.getType());
    if (blackList == null) {
      blackList = new ArrayList<>();
    }
  }

  /**
   * Keys and the shared value that buildCameraParams puts into the camera configuration map.
   */
  private static class AlipayCameraParam {
    public static final String SUPPORT_PICTURE_SIZE = "support_picture_size";
    public static final String ENABLE_COMPATIBLE = "enable_compatible";
    public static final String MERGE_CAMERA_PARAM = "merge_camera_param";

    private static final String NO = "no";
  }

  /**
   * Created in onCreate: cameraHandler comes from scanService, and scanHandler wraps the same
   * service for engine registration and for enabling or disabling scanning.
   */
  private MPaasScanService scanService;
  private CameraHandler cameraHandler;
  private ScanHandler scanHandler;

  /**
   * textureView相关
   */
  private APTextureView textureView;
  private SurfaceView surfaceView;
  private SurfaceHolder surfaceHolder;

  private BaseScanTopView topView;
  private Rect scanRect;
  private NotifyToast permissionToast;
  /**
   * Created in onCreate, used by startContinueZoom and released through clearActivity in
   * onDestroy.
   */
  private AutoZoomOperator autoZoom;

  /**
   * scanStarted is true while the camera has been started since the last pause; autoScanEnabled
   * records that camera permission was granted, and it gates stopScanning in onPause and the
   * restart in onResume.
   */
  private boolean scanStarted = false;
  private boolean autoScanEnabled = false;

  /**
   * 0 before the first resume, 1 after onResume and -1 after onPause; camera callbacks return
   * early on -1.
   */
  private int resumeState = 0;

  /**
   * 如果当前已经有识别结果，则结束扫描，锁住scan。
   */
  private boolean scanLocked = false;

  /**
   * 标记相册回来后，是否已经扫描成功.
   */
  private boolean albumRecognized;

  /**
   * Current engine mode; updateSurface reapplies it through setScanType each time the display is
   * attached.
   */
  private ScanType scanType = ScanType.SCAN_MA;

  /**
   * MA码的引擎类型：Alipay or Mpaas。
   */
  private BQCCameraParam.MaEngineType maEngineType = BQCCameraParam.MaEngineType.DEFAULT;


  /**
   * Installs a logger whose methods do nothing or return false or null, so trace calls routed to
   * it have no effect.
   */
  private void initTraceLogger() {
    if (scanService != null) {
      scanService.setTraceLogger(new MPaasLogger.BqcLogger() {
        @Override
        public boolean isDebuggable() {
          return false;
        }

        @Override
        public boolean isAppInside() {
          return false;
        }

        @Override
        public void updateAll() {

        }

        @Override
        public boolean checkStringBuilderValid(StringBuilder sb) {
          return false;
        }

        @Override
        public StringBuilder getLocalStringBuilder() {
          return null;
        }

        @Override
        public void v(String tag, StringBuilder msg) {

        }

        @Override
        public void d(String tag, StringBuilder msg) {

        }

        @Override
        public void i(String tag, StringBuilder msg) {

        }

        @Override
        public void w(String tag, StringBuilder msg) {

        }

        @Override
        public void e(String tag, StringBuilder msg) {

        }

        @Override
        public void e(String tag, StringBuilder msg, Throwable t) {

        }
      });
    }
  }

  /**
   * Actions the top view asks of the activity: delivering results, picking an album image,
   * toggling the torch, and starting or stopping the preview.
   */
  private ToolScanTopView.TopViewCallback topViewCallback =
      new ToolScanTopView.TopViewCallback() {
        @Override
        public void turnEnvDetection(boolean open) {

        }


        @Override
        public void maResult(final MaScanResult result) {
          AlipayScanQrActivity.this.handleScanResult(result);
        }

        // An album result locks scanning and clears albumRecognized before passing the result to
        // the top view with the album flag true; the camera path in onResultMa passes false.
        @Override
        public void onAlbumResult(final MaScanResult result) {
          scanLocked = true;
          albumRecognized = false;
          if (scanHandler != null) {
            scanHandler.disableScan();
          }
          if (topView != null) {
            topView.onResultMa(result, true);
          }
        }

        @Override
        public void scanSuccess() {
          scanLocked = true;
        }

        // Picks the image permission by API level: READ_MEDIA_IMAGES from 33,
        // READ_EXTERNAL_STORAGE below that.
        @Override
        public void selectPic() {
          final String permission =
              Build.VERSION.SDK_INT >= 33
                  ? Manifest.permission.READ_MEDIA_IMAGES
                  : Manifest.permission.READ_EXTERNAL_STORAGE;
          // Without the permission it requests it and shows an explanation toast;
          // onRequestPermissionsResult calls selectPic again on a grant, and the picker opens
          // then.
          if (PermissionChecker.checkSelfPermission(AlipayScanQrActivity.this, permission) !=
              PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                AlipayScanQrActivity.this, new String[] {permission}, ALBUM_REQUEST_CODE);
            permissionToast = new NotifyToast(AlipayScanQrActivity.this);
            permissionToast.setTitle(
                AlipayScanQrActivity.this.getString(R.string.permission_album_title));
            permissionToast.setContent(
                AlipayScanQrActivity.this.getString(R.string.permission_album_tip));
            permissionToast.show();
          } else {
            // The picked image comes back to onActivityResult under ALBUM_REQUEST_CODE.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, ALBUM_REQUEST_CODE);
          }
        }

        @Override
        public void setOnAlbumRecognized(final boolean isRecognized) {
          albumRecognized = isRecognized;
        }

        // Flips the torch and then reads the state back, so the return value is what the service
        // reports, not the requested state.
        @Override
        public boolean turnTorch() {
          if (scanService != null) {
            boolean isOpen = scanService.isTorchOn();
            scanService.setTorch(!isOpen);
            isOpen = scanService.isTorchOn();
            return isOpen;
          }
          return false;
        }

        @Override
        public void clearSurface() {

        }

        // The clearSurface flag is ignored; this always closes the camera and disables scanning.
        @Override
        public void stopPreview(boolean clearSurface) {
          stopScanning();
        }

        // Recreates the handler if it is missing, then opens the camera only when no camera is
        // open, so repeated calls do not reopen an active camera.
        @Override
        public void startPreview() {
          if (scanHandler == null) {
            scanHandler = new ScanHandler();
            scanHandler.setBqcScanService(scanService);
          }
          if (scanService != null) {
            if (scanService.getCamera() == null) {
              startCamera();
            }
          }
        }
      };

  /**
   * Set to true here; it selects top_view_v2, the V2 scan-rectangle computation and the camera
   * shutdown after a camera result.
   */
  private boolean useTopViewV2 = true;
  /**
   * Makes only the chosen preview view visible and attaches it, binds the chosen top view to this
   * activity and its callback, and starts loading the URL blacklist. It runs after onCreate has
   * started the camera.
   */
  private void initViews() {
    StringBuilder sb = new StringBuilder(128);
    sb.append("mUseNewSurface= ").append(useNewSurface);
    if (useNewSurface) {
      surfaceView = findViewById(R.id.surfaceView);
      surfaceView.setVisibility(View.VISIBLE);
      // The holder exists only between surfaceCreated and surfaceDestroyed; updateSurface checks
      // it for null on this path.
      surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
          surfaceHolder = holder;
          updateSurface();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
          surfaceHolder = null;
        }
      });
    } else {
      textureView = findViewById(R.id.textureView);
      textureView.setVisibility(View.VISIBLE);
    }
    // Attaches the texture path right away if the camera is already ready; on the SurfaceView path
    // it returns early until surfaceCreated supplies the holder.
    updateSurface();

    if(!useTopViewV2) {
      topView = findViewById(R.id.top_view);
    } else {
      topView = findViewById(R.id.top_view_v2);
    }
    topView.setVisibility(View.VISIBLE);
    topView.setTopViewCallback(topViewCallback);
    topView.attachActivity(this);
    loadUrlBanList();
  }

  /**
   * Attaches the preview view to the scan service, notifies the camera handler, re-registers the
   * engines and reapplies the scan type with enableScan true. It is called from initViews,
   * surfaceCreated and onParametersSetted, and acts only once the camera is ready and the texture
   * view or surface holder exists, so whichever event comes last does the work.
   */
  private void updateSurface() {
    if (!useNewSurface) {

      // Returns early until onParametersSetted has set cameraReady.
      if (textureView == null || !cameraReady) {
        return;
      }

      scanService.setDisplay(textureView);
      cameraHandler.onSurfaceViewAvailable();
      if (scanHandler == null) {
        scanHandler = new ScanHandler();
        scanHandler.setBqcScanService(scanService);
      }
      // 重新设置一次。
      scanHandler.registerAllEngine(false);
      // 设置为MA码识别模式。
      setScanType(scanType, maEngineType, true);
    } else {
      if (cameraReady && surfaceHolder != null) {

        if (scanHandler == null) {
          scanHandler = new ScanHandler();
          scanHandler.setBqcScanService(scanService);
        }
        scanService.setDisplay(surfaceView);
        cameraHandler.onSurfaceViewAvailable();
        scanHandler.registerAllEngine(false);
        setScanType(scanType, maEngineType, true);
      }
    }
  }

  /**
   * Only URL content is checked. Each entry is matched as a substring of the host, or of the whole
   * text when the URL has no host. Example: an entry of foo matches the host cdn.foo.test because
   * the host contains it, while non-URL text never matches.
   */
  private boolean isBlacklistedUrl(String content) {
    if (CommonUriUtils.isUrl(content)) {
      String host = Uri.parse(content).getHost();
      for (String blackDomain : blackList) {
        if (TextUtils.isEmpty(host)) {
          if (content.contains(blackDomain)) {
            return true;
          }
        } else {
          if (host.contains(blackDomain)) {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * True when the text begins with compassScheme.
   */
  private boolean isCompassScheme(String content) {
    return !content.isEmpty() && content.startsWith(compassScheme);
  }

  private String scanLoginUrl = null;

  /**
   * Offers the URL to the Distributor under qrScan first, and a success just finishes. On failure
   * it chooses a web view by URL pattern: the evaluating page uses TWindvaneActivity, a template
   * preview opens DinamicXActivity with the key taken from previewParam, login URLs open their
   * target URL, and the rest open in WindvaneActivity. Both outcomes finish the scanner.
   */
  private void openResultUrl(final String url) {
    Bundle extras = new Bundle();
    extras.putString("url", url);
    Distributor.getInstance().process(this, "qrScan", extras, new ICallback() {
      @Override
      public void onFail(Object o) {
        if (url.contains("mobile-record.example")) {
          // 特殊体验
          if (url.contains("https://mobile-record.example/#/evaluating")) {
            TWindvaneActivity.launch(AlipayScanQrActivity.this, url, "");
          } else {
            WindvaneActivity.launch(AlipayScanQrActivity.this, url, "");
          }
        } else if (url.contains("m.shop.example/homepage/preview.htm?previewParam=templateMock")) {
          Uri uri = Uri.parse(url);

          String key = uri.getQueryParameter("previewParam");

          // The first 13 characters of previewParam are dropped and the rest becomes the key; a
          // shorter value falls back to the web view. Example: a 20-character value yields a
          // 7-character key.
          if (key != null && key.length() >= 13) {
            key = key.substring(13);

            DinamicXActivity.launch(AlipayScanQrActivity.this, key);
          } else {
            WindvaneActivity.launch(AlipayScanQrActivity.this, url, "");
          }
        } else if (AliYunLoginIntercept.isLoginUrl(url)) {
          // An empty target means the login URL itself is opened; otherwise the target opens with
          // the same extra flags that openLoginUrl uses.
          String scanUrl = AliYunLoginIntercept.getTargetUrl(url);
          if (TextUtils.isEmpty(scanUrl)) {
            WindvaneActivity.launch(AlipayScanQrActivity.this, url, "");
          } else {
            WindvaneActivity.launch(AlipayScanQrActivity.this, scanUrl, null, false,
                true);
          }
        } else {
          WindvaneActivity.launch(AlipayScanQrActivity.this, url, "");
        }
        finish();
      }

      @Override
      public void onSuccess(Object o) {
        finish();
      }
    });

  }

  /**
   * Sends one log entry whose status is 0 for an empty result or an error and 1 otherwise. A
   * non-empty suffix is appended to the method name, so errors log as getScanResult followed by
   * the error type and message.
   */
  private void logScanResultDetail(
      boolean emptyResult,
      @Nullable String logSuffix) {
    LogParams logParams = new LogParams();
    logParams.setBizName("Scan");
    logParams.setClassName("AlipayScanQrActivity");
    logParams.setMethodName("getScanResult");
    if (!TextUtils.isEmpty(logSuffix)) {
      logParams.setMethodName("getScanResult" + logSuffix);
    }

    logParams.setStatus(emptyResult ? "0" : "1");
    SLSLog.addLog(logParams);
  }

  /**
   * Builds a new map on each call, so the key that startPreview adds does not carry over; the
   * merged parameter value goes to the camera handler as written.
   */
  private Map<String, Object> buildCameraParams() {
    Map<String, Object> cameraParams = new HashMap<>();

    // 兼容性配置，先兼容起来再说
    cameraParams.put(AlipayCameraParam.SUPPORT_PICTURE_SIZE,
        AlipayCameraParam.NO);
    cameraParams.put(AlipayCameraParam.ENABLE_COMPATIBLE,
        AlipayCameraParam.NO);
    cameraParams.put(AlipayCameraParam.MERGE_CAMERA_PARAM,
        "," + "," + "," + "," + "yes" + "," + "," + "yes" + "," + "c_picture" + "," + "," + "");
    return cameraParams;
  }

  /**
   * Always opens in mode 0; only the camera error dialog retries with mode 1.
   */
  private void startCamera() {
    startScan(0);
  }

  /**
   * Reads the preview size and rotation from the service, treating a missing value as 0, together
   * with the current view size. The scan rectangle is computed once and kept in scanRect, and
   * later calls reuse it, while the focus area is taken from the top view on every call.
   */
  private void updateScanRegion() {
    int viewWidthPx;
    int viewHeightPx;
    if (!useNewSurface) {
      viewWidthPx = textureView.getWidth();
      viewHeightPx = textureView.getHeight();
    } else {
      viewWidthPx = surfaceView.getWidth();
      viewHeightPx = surfaceView.getHeight();
    }
    Integer width = (Integer) scanService.getCameraParam("Preview_Width");
    Integer height = (Integer) scanService.getCameraParam("Preview_Height");
    Integer orientation = (Integer) scanService.getCameraParam("Camera_Rotate_Orientation");
    topView.onStartScan();
    // The V1 top view computes from the camera object; V2 computes from the preview size, view
    // size, status bar height and rotation.
    if (scanRect == null) {
      if(!useTopViewV2) {
        scanRect = topView.getScanRect(scanService.getCamera(), viewWidthPx, viewHeightPx);
      } else {
        scanRect = topView.getScanRect(width == null ? 0 : width, height == null ? 0 : height,
            viewWidthPx, viewHeightPx, statusBarHeight, orientation == null ? 0 : orientation);
      }
    }
    scanService.setScanRegion(scanRect);
    Rect region = topView.getScanRegion();
    scanService.setFocusArea(region);
  }

  /**
   * Sub-users get an error toast. Otherwise a login URL built from the scanned one opens in a web
   * view, or an error toast appears when none can be built. The scanner finishes in every case.
   */
  private void openLoginUrl(String url) {
    final AccountService accountService =
        ARouter.getInstance().navigation(AccountService.class);
    if (accountService.isSubuser()) {
      AliyunUI.showToast(getString(R.string.scan_url_sub_user_login_error));
    } else {
      final String loginUrl = AliYunLoginIntercept.buildLoginUrl(url);
      if (TextUtils.isEmpty(loginUrl)) {
        AliyunUI.showToast(getString(R.string.scan_url_login_error));
      } else {
        WindvaneActivity.launch(AlipayScanQrActivity.this, loginUrl, null, false,
            true);
      }
    }
    finish();
  }

  /**
   * Routes decoded text through ordered checks, each of which ends the method: blacklist dialog,
   * result-only return, in-app route, URL handling, scheme launch, and finally a Distributor
   * attempt with a copy-content dialog when nothing accepts it. The blacklist check runs before
   * resultOnly, so callers asking for raw text never receive a blacklisted URL.
   */
  private void handleScanResult(final MaScanResult result) {
    if (result == null) {
      return;
    }

    String scanURL = result.text;

    Logger.debug(logTag, "scanURL:" + scanURL);
    // Logs status 0 when the text is empty and 1 otherwise.
    logScanResult(TextUtils.isEmpty(scanURL));
    // 黑名单
    if (isBlacklistedUrl(scanURL)) {
      dialog = CommonDialog.create(this, dialog, null,
          getString(R.string.scan_url_invalid), null,
          getString(R.string.action_get_it), null,
          new CommonDialog.DialogListener() {
            @Override
            public void buttonMClick() {
              AlipayScanQrActivity.this.finish();
            }
          });
      dialog.show();
      return;
    }

    // Returns the text under the SCAN_RESULT extra with RESULT_OK.
    if (resultOnly) {
      final String content = scanURL;
      setResult(Activity.RESULT_OK,
          new Intent() {{
            putExtra("SCAN_RESULT", content);
          }}
      );
      finish();
      return;
    }
    // If routing throws ActivityNotFoundException, the error is logged and the scanner stays open.
    if ((AliyunUriUtils.isAliyunLink(scanURL))) {
      try {
        RouterHelper.commonNavigator(this, scanURL, null);
        finish();
      } catch (ActivityNotFoundException e) {
        Logger.error(logTag, "ActivityNotFoundException: content=" + scanURL);
      }
    } else if (CommonUriUtils.isUrl(scanURL)) {
      // Links that fail isSafeLink go to LinkUtils.openLinkSafely and the scanner stays open; its
      // dialog is kept so onDestroy can dismiss it.
      if (!AliyunUriUtils.isSafeLink(scanURL)) {
        dialog = LinkUtils.openLinkSafely(this, scanURL);
        return;
      }

      if (AliYunLoginIntercept.isScanLoginUrl(scanURL)) {
        //针对扫安全中心的登陆地址的特殊处理，当用户已经登录的情况下，直接刷新登陆态后跳转
        //用户没有登陆，直接打开登陆地址；
        AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
        // Logged-in main accounts refresh their cookies first: success opens the URL as a normal
        // result, and failure falls back to the login flow. Sub-users are turned away, and users
        // who are not logged in go straight to the login flow.
        if (accountService != null && accountService.isLogin()) {
          if (accountService.isSubuser()) {
            AliyunUI.showToast(getString(R.string.scan_url_sub_user_login_error));
            finish();
          } else {
            accountService.updateCookies(new CookiesUpdateListener() {
              @Override
              public void onFail() {
                // 二维码登录分支
                openLoginUrl(scanURL);
              }

              @Override
              public void onSuccess() {
                openResultUrl(scanURL);
              }
            });
          }
        } else {
          openLoginUrl(scanURL);
        }
      } else {
        openResultUrl(scanURL);
      }

      return;
    } else if (WvUtil.isAliScheme(scanURL)) {
      // Any launch failure, including no activity for the scheme, is swallowed, and the scanner
      // finishes anyway.
      try {
        Uri uri = Uri.parse(scanURL);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        this.startActivity(intent);
      } catch (Exception e) {
      }

      finish();
      return;
    }

    if (isCompassScheme(scanURL)) {
      // TODO 处理指南针Scheme
    }

    // Text that is neither a link nor a handled scheme is offered under qrTest; when no handler
    // takes it, a dialog to copy the text appears and the scanner stays open.
    Bundle extras = new Bundle();
    extras.putString("content", scanURL);
    Distributor.getInstance().
        process(this, "qrTest", extras, new ICallback() {
          @Override
          public void onFail(Object o) {
            dialog = CameraUtil.showCopyContentDialog(AlipayScanQrActivity.this, scanURL);
          }

          @Override
          public void onSuccess(Object o) {
            finish();
          }
        });
  }

  /**
   * Initializes the camera handler with bqcScanCallback, binds this activity to the scan handler
   * and opens the camera; parameter confirmation arrives later through onParametersSetted.
   */
  private void startScan(final int openMode) {
    // 从相机错误对话框重试时传 1
    if (openMode == 1) {
      // The flag is static, so once a retry sets it, it stays true for the rest of the process;
      // nothing in this class resets it.
      CameraHandler.mConsiderContext = true;
    }

    cameraHandler.init(this, bqcScanCallback);

    scanHandler.setContext(this,
        AlipayScanQrActivity.this);
    startPreview();
  }

  /**
   * Re-enables scanning and clears scanLocked only when a handler exists; albumRecognized is left
   * unchanged.
   */
  public void restartScan() {
    if (scanHandler != null) {
      scanHandler.enableScan();
      scanLocked = false;
    }
  }

  /**
   * Closes the camera and disables scanning; it uses both handlers without a null check, so it
   * needs onCreate to have created them.
   */
  private void stopScanning() {
    cameraHandler.closeCamera();
    scanHandler.disableScan();
  }

  private void saveBlackList() {
    CacheUtils.app
        .saveObject("aliyun_scan_black_list", blackList);
  }

  /**
   * Loads the cached list first, so checks have data before the remote config answers, then asks
   * for the app_url_ban_list namespace.
   */
  private void loadUrlBanList() {
    loadBlackList();
    final String key = "app_url_ban_list";
    ViperConfigUtils.getViperV2ItemByNamespace(key,
        new ViperConfigUtils.ViperNamespaceListener() {
          @Override
          public void onSuccess(final String namespace,
                                final String targetUrl) {
            if (TextUtils.isEmpty(namespace) || TextUtils.isEmpty(targetUrl)) {
              return;
            }
            try {
              JSONArray domains = JSON.parseArray(targetUrl);
              // An empty namespace or value, an empty array or a parse error keeps the cached
              // list. Only a non-empty array replaces it, non-string items are skipped, and the
              // new list is saved.
              if (domains == null || domains.isEmpty()) {
                return;
              }
              blackList.clear();
              for (Object domain : domains) {
                if (domain instanceof String) {
                  blackList.add((String) domain);
                }
              }
              saveBlackList();
            } catch (Exception e) {
            }
          }

          @Override
          public void onFail(final String error) {
          }
        });
  }

  /**
   * Used for camera and permission errors; its only button finishes the activity.
   */
  private void showErrorDialog(
      final String msgCode) {
    final AlertDialog.Builder builder =
        new AlertDialog.Builder(this);
    builder.setMessage(msgCode)
        .setPositiveButton(getString(R.string.action_ok),
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(
                  final DialogInterface dialog, final int which) {
                finish();
              }
            });
    builder.show();
  }

  /**
   * Cancel finishes the activity; the positive button retries startScan in mode 1.
   */
  private void showCameraErrorDialog(
      final String msgCode) {
    final AlertDialog.Builder builder =
        new AlertDialog.Builder(this);
    builder.setMessage(msgCode).setNegativeButton(getString(R.string.action_cancel),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(
              final DialogInterface dialog,
              final int which) {
            finish();
          }
        })
        .setPositiveButton(getString(R.string.scan_camera_error_to_front),
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(
                  final DialogInterface dialog,
                  final int which) {
                startScan(1);
              }
            });
    builder.show();
  }

  /**
   * Runtime camera permission code; it differs from ALBUM_REQUEST_CODE so
   * onRequestPermissionsResult and showPermissionError can tell the two requests apart.
   */
  private static final int CAMERA_PERMISSION_REQUEST_CODE = 1;

  /**
   * Only the camera and album codes map to dialogs; other codes, or an activity that is finishing,
   * do nothing.
   */
  public void showPermissionError(int permRequestCode) {
    if (isFinishing()) {
      return;
    }
    if (permRequestCode == CAMERA_PERMISSION_REQUEST_CODE) {
      showErrorDialog(getString(R.string.msg_camera_no_permission));
    } else if (permRequestCode == ALBUM_REQUEST_CODE) {
      showErrorDialog(getString(R.string.msg_read_no_permission));
    }
  }

  public boolean isTorchOn() {
    return scanService != null
        ? scanService.isTorchOn() : false;
  }

  @Override
  protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Null data, as from a cancelled pick, ends here before any request code is checked.
    if (data == null) {
      return;
    }
    switch (requestCode) {
      case ALBUM_REQUEST_CODE:
        Uri uri = data.getData();
        if (topView != null) {
          topView.onPictureSelected(uri);
        }
        break;
      default:
        break;
    }
  }

  @Override
  public BQCScanEngine.EngineCallback makeScanResultCallback(ScanType scanType) {
    // Only SCAN_MA gets a callback; every other type receives null.
    switch (scanType) {
      case SCAN_MA:
        return new MaScanCallbackWithDecodeInfoSupport() {

          @Override
          public boolean isFocusAreaChange() {
            return false;
          }

          @Override
          public void onGetOverExposurePosition(int i, int i1, int i2) {
            // 过曝
          }

          @Override
          public void onGetMaPosition(int x, int y, int width) {
          }

          @Override
          public void onLostMaPosition() {
          }

          @Override
          public void updateDeviceInfo(ScanDeviceInfo scanDeviceInfo) {
          }

          @Override
          public void onResultMa(MultiMaScanResult result) {
            // The first decoded frame locks scanning, so setScanType will not re-enable it, and
            // plays the sound. With the V2 top view it also stops and releases the camera before
            // passing the multi-result to the top view.
            scanLocked = true;
            if (scanHandler != null) {
              scanHandler.disableScan();
              scanHandler.shootSound();
            }
            if (AlipayScanQrActivity.this != null && !isFinishing()) {
              if (useTopViewV2) {
                stopScanning();
                if (scanService != null) {
                  cameraHandler.release(cameraParamId);
                }
              }
              if (topView != null) {
                topView.onResultMa(result, false);
              }
            }
          }

          @Override
          public int getCodeStatus(String podData) {
            return 0;
          }

          @Override
          public String getCurrentActivity() {
            return null;
          }

          @Override
          public String getSourceId() {
            return null;
          }

          @Override
          public void onGetDiagnosedScanScene(Map<String, String> resultDict) {
          }

          @Override
          public void onGetRecognizeStage(final int stage) {
          }

          // Forwards only the grayscale value; the exposure compensation is dropped.
          @Override
          public void onGetAvgGray(int grayscale, int exposureCompensation) {
            if (topView != null) {
              topView.onGetAvgGray(grayscale);
            }
          }

          @Override
          public void onGetWhetherFrameBlur(
              float modeFocusing, float modeDelta, boolean lightAdjustment) {
          }

          @Override
          public void onGetWhetherFrameBlurSVM(final boolean isBlur, final long timestamp, final long cameraParamId) {
          }

          @Override
          public void onGetMaProportionAndSource(float proportion, int totalSucCount, boolean maDetected) {
            if (topView != null) {
              topView.onGetMaProportionAndSource(proportion, totalSucCount, maDetected);
            }
          }

          @Override
          public boolean onMaCodeInterceptor(final BQCScanResult result) {
            return false;
          }

          @Override
          public MaScanCallback.ScanRecognizeState onScanRecognizeState() {
            return null;
          }

          @Override
          public void onScanResultType(int i, MultiMaScanResult multiMaScanResult) {
          }
        };
      default:
        return null;
    }
  }

  @Override
  public void onRequestPermissionsResult(
      final int requestCode, final String[] permissions, final int[] grantResults) {
    // Only the first CAMERA entry that has a matching grant result decides: a denial shows the
    // error dialog, and a grant sets both scan flags and opens the camera. The explanation toast
    // is dismissed either way.
    if (requestCode == CAMERA_PERMISSION_REQUEST_CODE && permissions != null && grantResults != null) {
      for (int i = 0; i < permissions.length; i++) {
        if (i < grantResults.length) {
          if (TextUtils.equals(permissions[i], Manifest.permission.CAMERA)) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
              showPermissionError(requestCode);
            } else {
              autoScanEnabled = true;
              scanStarted = true;
              try {
                startCamera();
              } catch (Exception e) {
                Log.e(logTag, "autoStartScan: Exception " + e.getMessage());
              }
            }
            if (permissionToast != null && permissionToast.isShowing()) {
              permissionToast.dismiss();
            }
            break;
          }
        }

      }
    } else if (requestCode == ALBUM_REQUEST_CODE && permissions != null && grantResults != null) {
      for (int i = 0; i < permissions.length; i++) {
        if (i < grantResults.length) {
          // The permission name must match the one selectPic requested for this API level; on a
          // grant selectPic runs again and now opens the picker.
          String permission = Build.VERSION.SDK_INT >= 33
              ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
          if (TextUtils.equals(permissions[i], permission)) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
              showPermissionError(requestCode);
            } else {
              topViewCallback.selectPic();
            }
            if (permissionToast != null && permissionToast.isShowing()) {
              permissionToast.dismiss();
            }
            break;
          }
        }
      }
    }
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  /**
   * Joins the scan callback and the decode-info callback so one anonymous object can serve both
   * for SCAN_MA.
   */
  public interface MaScanCallbackWithDecodeInfoSupport extends
      MaScanCallback, IOnMaSDKDecodeInfo {
  }

  /**
   * Skips the change when enableScan is false and the type is unchanged, or when there is no
   * service. Otherwise it disables scanning, stores and applies the new type and engine, then
   * re-enables scanning only if no result lock and no album recognition is pending. Example: after
   * onResultMa sets scanLocked, a later updateSurface reapplies the type but scanning stays off
   * until restartScan.
   */
  public void setScanType(ScanType scanType,
                          BQCCameraParam.MaEngineType maEngineType,
                          boolean enableScan) {
    if (!enableScan && this.scanType == scanType) {
      return;
    }
    if (scanService == null) {
      return;
    }
    this.scanHandler.disableScan();
    this.scanType = scanType;
    this.maEngineType = maEngineType;
    this.scanHandler.setScanType(scanType, maEngineType);

    if (!albumRecognized && !scanLocked) {
      scanHandler.enableScan();
    }
  }

  public void revertZoom() {
    if (scanService != null) {
      scanService.setZoom(Integer.MIN_VALUE);
    }
  }

  public void setZoom(int zoom) {
    if (scanService != null) {
      scanService.setZoom(zoom);
    }
  }

  /**
   * The second argument to the service is always true; isAnim is passed through.
   */
  public void setActualZoomRatio(float zoom, boolean isAnim) {
    if (scanService != null) {
      scanService.setActualZoomRatio(zoom, true, isAnim);
    }
  }

  /**
   * Starts auto zoom with the given type and a second argument of 0; it does nothing before
   * onCreate creates autoZoom.
   */
  public void startContinueZoom(int zoomType) {
    if (autoZoom != null) {
      autoZoom.startAutoZoom(zoomType, 0);
    }
  }

  /**
   * Opens the camera with the base parameters plus frame-callback support, then enables scanning
   * unless albumRecognized is set.
   */
  public void startPreview() {
    Map<String, Object> cameraParams = buildCameraParams();
    cameraParams.put("key_support_frame_callback", "yes");
    cameraHandler.configAndOpenCamera(cameraParams);
    if (!albumRecognized) {
      scanService.setScanEnable(true);
    }
  }

  /**
   * Order matters here: the surface mode is chosen before the service parameters are set, and the
   * service, camera handler and scan handler exist before startCamera runs. Without camera
   * permission it only makes the request, and the grant path in onRequestPermissionsResult opens
   * the camera.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Turns the screen on and keeps it on while the scanner is shown.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    overridePendingTransition(0, 0);

    TrackUtils.count("App", "Scan");

    setContentView(R.layout.activity_aliyun_scan_qr);
    statusBarHeight = StatusBarTool.Companion.getStatusBarHeight(this);
    useNewSurface = useSkiaGl();
    // Paired with ScanExecutor.close in onDestroy.
    ScanExecutor.open();
    autoZoom = new AutoZoomOperator(this);
    scanService = new MPaasScanServiceImpl();
    scanService.serviceInit(null);

    final Map<String, String> scanServiceParam = new HashMap<>();
    scanServiceParam.put("scan_use_new_surface", useNewSurface ? "yes" : "no");
    scanService.setServiceParameters(scanServiceParam);

    cameraHandler = scanService.getCameraHandler();
    scanHandler = new ScanHandler();
    scanHandler.setBqcScanService(scanService);
    initTraceLogger();

    if (PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA)
        != PackageManager.PERMISSION_GRANTED) {
      ActivityCompat.requestPermissions(this,
          new String[] {Manifest.permission.CAMERA},
          CAMERA_PERMISSION_REQUEST_CODE);
      permissionToast = new NotifyToast(this);
      permissionToast.setTitle(getString(R.string.permission_camera_title));
      permissionToast.setContent(getString(R.string.permission_camera_tip));
      permissionToast.show();
    } else {
      // Set here when the permission was already granted at creation, or after a runtime grant.
      // onPause and onResume stop and restart the camera only in that case.
      autoScanEnabled = true;
      scanStarted = true;
      try {
        startCamera();
      } catch (Exception e) {
        Log.e(logTag, "autoStartScan: Exception " + e.getMessage());
      }
    }


    // Views are set up after the camera has started; updateSurface copes with either order.
    initViews();
    scanLoginUrl = AliYunLoginIntercept.getScanLoginUrl();
  }

  /**
   * Shuts down the scan service, detaches the handler, top view and zoom helper from this
   * activity, dismisses any dialog still showing, and closes the executor opened in onCreate.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (scanService != null) {
      scanService.serviceOut(null);
    }

    // 释放scanHandler
    if (scanHandler != null) {
      scanHandler.removeContext();
      scanHandler.destroy();
    }
    if (topView != null) {
      topView.detachActivity();
    }
    if (autoZoom != null) {
      autoZoom.clearActivity();
    }

    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }

    ScanExecutor.close();
  }

  /**
   * Marks the page paused so camera callbacks stop, and clears scanStarted so onResume will
   * restart. The camera is stopped only when permission had enabled auto scanning; parameters are
   * released and the handler reset in any case.
   */
  @Override
  protected void onPause() {
    super.onPause();

    // 修改状态
    resumeState = -1;
    scanStarted = false;
    if (autoScanEnabled) {
      stopScanning();
    }
    if (scanService != null && cameraHandler != null) {
      cameraHandler.release(cameraParamId);
    }
    if (scanHandler != null) {
      scanHandler.reset();
    }
  }

  /**
   * Restarts the camera only after a pause has cleared scanStarted, with no result lock, the top
   * view present and permission granted. Example: a first launch with permission sets scanStarted
   * in onCreate, so the first resume does not reopen the camera, but a resume after a pause does.
   */
  @Override
  protected void onResume() {
    super.onResume();
    resumeState = 1;
    if (scanHandler == null) {
      scanHandler = new ScanHandler();
      scanHandler.setBqcScanService(scanService);
    }

    if (!scanStarted && !scanLocked) {
      if ((topView != null && autoScanEnabled)) {
        try {
          startCamera();
        } catch (Exception e) {
          Log.e(logTag, "autoStartScan: Exception " + e.getMessage());
        }
      }
    }
  }

  /**
   * The top view may consume the back press; otherwise the scanner finishes.
   */
  @Override
  public void onBackPressed() {
    if (topView != null && topView.onBackPressed()) {
      return;
    }
    finish();
  }

}
