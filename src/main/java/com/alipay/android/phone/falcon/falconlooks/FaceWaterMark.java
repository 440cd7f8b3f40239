/*
 * Runs face tracking in the background on camera buffers or bitmaps and publishes each face's four
 * corner points as coordinates normalized around the frame centre. renderFrame or processBitmap
 * copies 34 tracking parameters into the shared trackParams, builds a task whose constructor
 * resets the ready flags on the caller thread, and hands it to the NORMAL executor. The task calls
 * the native tracker, stores faceResult and fills normFacePoint and lastFrameFacePoint. Callers
 * pair renderFrame with waitForRender (renderLock, frameDone) and processBitmap with
 * waitForFaceTrack (faceLock, frameReady), then read the public arrays or getFaceNum. Both task
 * kinds write the same fields without holding a lock.
 */
package com.alipay.android.phone.falcon.falconlooks;

import android.graphics.Bitmap;

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;
import com.alipay.android.phone.falcon.falconlooks.Util.ConfigUtil;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.TaskScheduleService;

public class FaceWaterMark
{
  /**
   * Looked up once in the constructor; both renderFrame and processBitmap submit their tasks to
   * it.
   */
  TaskScheduleService             taskScheduler;
  private Object                  renderLock           = new Object();
  private Object                  faceLock             = new Object();
  /**
   * 1 after the native init succeeded, -1 otherwise; every public entry point checks it, and only
   * renderFrame retries the init.
   */
  public int                      initState            = -1;
  /**
   * Reset to 0 when a task is built and set to 1 when a task has written its points;
   * FrameTrackTask sets it only when the tracker returned a result.
   */
  public int                      frameReady           = 0;
  /**
   * Cleared by FrameTrackTask's constructor and set under renderLock at the end of its run,
   * whatever the tracker returned.
   */
  private boolean                 frameDone            = false;
  public boolean                  pendingRender        = false;
  /**
   * Raw tracker output: up to three faces, each as four (x, y) points packed x0,y0,...,x3,y3.
   */
  float[][]                       facePoint            = new float[3][1 * 2 * 4];
  public float[][]                subFacePoint         = new float[3][1 * 2 * 4];
  /**
   * Main output: each coordinate mapped to roughly -1..1 around the frame centre; FrameTrackTask
   * zeroes the rows of faces not found.
   */
  public float[][]                normFacePoint        = new float[3][1 * 2 * 4];

  /**
   * Points kept from the last camera frame; BitmapTrackTask falls back to them when it finds fewer
   * faces.
   */
  public float[][]                lastFrameFacePoint   = new float[3][1 * 2 * 4];
  float[][]                       subFacePointBK       = new float[3][1 * 2 * 4];
  float[][]                       faceTrackParams      = new float[3][2 + 2 * 16];
  float[]                         lastTrackParams      = new float[2 + 2 * 16];
  /**
   * 34 tracking parameters converted from the caller's ints; shared by both tasks and passed to
   * the native tracker.
   */
  public float[]                  trackParams          = new float[2 + 2 * 16];
  public faceData                 faceResult;
  /**
   * Face count of the last camera frame; only FrameTrackTask updates it.
   */
  public int                      lastFaceNum          = 0;
  public int                      totalFace            = 5;
  public int                      index;
  public int[][]                  facedetectSize       = new int[totalFace][102];
  public float[][]                facedetectMatrix     = new float[3][2 + 2 * 16];
  public static int               defaultSize          = 51;

  /**
   * A failed init is not fatal, since renderFrame retries it; srcWidth and srcHeight are only
   * logged.
   */
  public FaceWaterMark(int srcWidth, int srcHeight) {
    initState = FaceInitSingleton.getInstance(ConfigUtil.level).init() ? 1 : -1;
    if (initState == 1) {
      pendingRender = false;
    }
    taskScheduler = (TaskScheduleService) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
        .findServiceByInterface(TaskScheduleService.class.getName());
    falconLog.a("result:" + initState + ", width:" + srcWidth + ", height:" + srcHeight);
  }

  /**
   * Returns -1 when native init still fails, else 0, including when submission threw, because that
   * exception is only logged. para needs at least 34 entries. Points arrive asynchronously, so
   * call waitForRender before reading them.
   */
  public int renderFrame(String type, byte[] buffer, int width, int height, int deviceOrientation, int[] para,
      int escale, int detectRegion) {

    if (initState != 1) {
      initState = FaceInitSingleton.getInstance(ConfigUtil.level).init() ? 1 : -1;
    }
    if (initState != 1) {
      falconLog.a("render: not init yet, skip frame");
      return -1;
    }

    for (int i = 0; i < 2 + 2 * 16; i++) {
      trackParams[i] = para[i];
    }
    try {
      // The task constructor runs here on the caller thread, resetting frameReady and frameDone
      // before the executor picks it up, so a following waitForRender waits for this frame rather
      // than the previous one.
      this.taskScheduler.acquireExecutor(TaskScheduleService.ScheduleType.NORMAL)
          .execute(new FrameTrackTask(type, buffer, width, height, deviceOrientation, escale, detectRegion));
    } catch (Exception ex) {
      falconLog.b("faceWaterThreadPool:" + ex.getMessage());
    }
    return 0;
  }

  /**
   * Returns once the frame task has run or after 100 ms, whichever comes first. The caller cannot
   * tell which one happened.
   */
  public void waitForRender() {
    if (initState != 1) {
      return;
    }
    synchronized (renderLock) {
      try {
        falconLog.c("taoyuan render wait render begin in thread :" + Thread.currentThread().getId());
        // frameDone is read and set under the same lock, so a task that finished before this
        // thread took the lock is seen here and no wait happens.
        if (!frameDone) {
          renderLock.wait(100); // 100ms
        }
      } catch (Exception e) {
        falconLog.b("taoyuan render wait ex" + e);
      }
    }
  }

  /**
   * Tracks one camera buffer: picks mode and rotation from the orientation code, runs the native
   * tracker, normalizes the points, then wakes waiters on renderLock.
   */
  class FrameTrackTask implements Runnable
  {
    private byte[] data        = null;
    private String type        = null;
    private int    width       = 0;
    private int    height      = 0;
    private int    deviceOrien = 0;
    private int    escale      = 0;
    private int    detectRegion;

    public FrameTrackTask(String type, byte[] data, int width, int height, int deviceOrientation, int escale,
        int detectRegion) {
      this.type = type;
      this.data = data;
      this.width = width;
      this.height = height;
      this.deviceOrien = deviceOrientation;
      this.escale = escale;
      this.detectRegion = detectRegion;
      frameReady = 0;
      frameDone = false;
    }

    public void run() {
      falconLog.c("taoyuan FaceWaterMarkRunnable run thread id:" + Thread.currentThread().getId());

      // tracking mode (2000, 2001 or 2002) and rotation for the device orientation
      int rotate = 0;
      int orientation = 2000;
      // Codes 1001-1004 use mode 2000, or mode 2002 with a different rotation on the one model
      // checked; 1005-1008 use mode 2001; any other code gets mode 2000 with no rotation. E.g.
      // 1002 on that model gives mode 2002, rotate 270.
      switch (deviceOrien) {
        case 1001:
          orientation = 2000;
          rotate = 270;
          if (Build.getMODEL().contains("Nexus 6")) {
            orientation = 2002;
            rotate = 90;
          }
          break;
        case 1002:
          orientation = 2000;
          rotate = 90;
          if (Build.getMODEL().contains("Nexus 6")) {
            orientation = 2002;
            rotate = 270;
          }
          break;
        case 1003:
          orientation = 2000;
          rotate = 0;
          if (Build.getMODEL().contains("Nexus 6")) {
            orientation = 2002;
            rotate = 180;
          }
          break;
        case 1004:
          orientation = 2000;
          rotate = 180;
          if (Build.getMODEL().contains("Nexus 6")) {
            orientation = 2002;
            rotate = 0;
          }
          break;
        case 1005:
          orientation = 2001;
          rotate = 90;
          break;
        case 1006:
          orientation = 2001;
          rotate = 270;
          break;
        case 1007:
          orientation = 2001;
          rotate = 0;
          break;
        case 1008:
          orientation = 2001;
          rotate = 180;
          break;
        default:
          orientation = 2000;
          rotate = 0;
          break;
      }

      faceResult = FaceWaterMarkJNI.algo_faceTrackNew(data, width, height, rotate, orientation,
          trackParams, escale, detectRegion);
      if (faceResult != null) {
        falconLog.c("face track facenum:" + faceResult.nFace);
        // Halving is integer division before the cast: a width of 641 gives midW 320.0.
        float midW = (float) (width / 2);
        float midH = (float) (height / 2);
        lastFaceNum = faceResult.nFace;
        for (int i = 0; i < faceResult.nFace; i++) {
          for (int j = 0; j < 8; j++) {
            facePoint[i][j] = faceResult.facepoint[i][j];
          }
          falconLog.c("face track facePoint:" + facePoint[i][0] + "," + facePoint[i][1] + "," + facePoint[i][2] + ","
              + facePoint[i][3] + "," + facePoint[i][4] + "," + facePoint[i][5] + "," + facePoint[i][6] + ","
              + facePoint[i][7]);

          // Even indices are scaled by half the height and odd ones by half the width; with height
          // 480, x 360 gives (360-240)/240 = 0.5, negated to -0.5 in this mode.
          if (orientation == 2002) {
            for (int j = 0; j < 4; j++) {
              normFacePoint[i][j * 2 + 0] = (-1) * ((facePoint[i][j * 2 + 0] - midH) / midH);
              normFacePoint[i][j * 2 + 1] = (-1) * ((facePoint[i][j * 2 + 1] - midW) / midW);

            }
            falconLog.c("face track facePoint:" + normFacePoint[i][0] + "," + normFacePoint[i][1] + ","
                + normFacePoint[i][2] + "," + normFacePoint[i][3] + "," + normFacePoint[i][4] + ","
                + normFacePoint[i][5] + "," + normFacePoint[i][6] + "," + normFacePoint[i][7]);

            // subFacePoint negates only x here, so it differs from normFacePoint in the sign of y.
            for (int j = 0; j < 4; j++) {
              subFacePoint[i][j * 2 + 0] = (-1) * ((facePoint[i][j * 2 + 0] - midH) / midH);
              subFacePoint[i][j * 2 + 1] = ((facePoint[i][j * 2 + 1] - midW) / midW);
            }

            // lastFrameFacePoint takes the points in the order 2, 3, 0, 1, putting the third and
            // fourth corners first.
            lastFrameFacePoint[i][0] = subFacePoint[i][4];
            lastFrameFacePoint[i][1] = subFacePoint[i][5];
            lastFrameFacePoint[i][2] = subFacePoint[i][6];
            lastFrameFacePoint[i][3] = subFacePoint[i][7];
            lastFrameFacePoint[i][4] = subFacePoint[i][0];
            lastFrameFacePoint[i][5] = subFacePoint[i][1];
            lastFrameFacePoint[i][6] = subFacePoint[i][2];
            lastFrameFacePoint[i][7] = subFacePoint[i][3];
          }

          // Unlike mode 2002, normFacePoint keeps both signs and subFacePoint negates y instead of
          // x; the reordering into lastFrameFacePoint is the same.
          if (orientation == 2000) {
            for (int j = 0; j < 4; j++) {
              normFacePoint[i][j * 2 + 0] = ((facePoint[i][j * 2 + 0] - midH) / midH);
              normFacePoint[i][j * 2 + 1] = ((facePoint[i][j * 2 + 1] - midW) / midW);

            }

            for (int j = 0; j < 4; j++) {
              subFacePoint[i][j * 2 + 0] = ((facePoint[i][j * 2 + 0] - midH) / midH);
              subFacePoint[i][j * 2 + 1] = (-1) * ((facePoint[i][j * 2 + 1] - midW) / midW);
            }

            lastFrameFacePoint[i][0] = subFacePoint[i][4];
            lastFrameFacePoint[i][1] = subFacePoint[i][5];
            lastFrameFacePoint[i][2] = subFacePoint[i][6];
            lastFrameFacePoint[i][3] = subFacePoint[i][7];
            lastFrameFacePoint[i][4] = subFacePoint[i][0];
            lastFrameFacePoint[i][5] = subFacePoint[i][1];
            lastFrameFacePoint[i][6] = subFacePoint[i][2];
            lastFrameFacePoint[i][7] = subFacePoint[i][3];
          }

          // Negates y only and copies normFacePoint into lastFrameFacePoint without reordering;
          // subFacePoint is not written.
          if (orientation == 2001) {
            for (int j = 0; j < 4; j++) {
              normFacePoint[i][j * 2 + 0] = ((facePoint[i][j * 2 + 0] - midH) / midH);
              normFacePoint[i][j * 2 + 1] = (-1) * ((facePoint[i][j * 2 + 1] - midW) / midW);
              lastFrameFacePoint[i][j * 2 + 0] = normFacePoint[i][j * 2 + 0];
              lastFrameFacePoint[i][j * 2 + 1] = normFacePoint[i][j * 2 + 1];
            }
          }

        }
        // Zeroes rows for undetected faces so points from an earlier frame are not read;
        // subFacePoint rows keep their old values.
        for (int i = faceResult.nFace; i < 3; i++) {
          falconLog.c("未检测到3个人脸，其他facePoint赋值为0");
          for (int j = 0; j < 4; j++) {
            normFacePoint[i][j * 2 + 0] = 0;
            normFacePoint[i][j * 2 + 1] = 0;
            lastFrameFacePoint[i][j * 2 + 0] = 0;
            lastFrameFacePoint[i][j * 2 + 1] = 0;
          }
        }
        // Reached only with a tracker result; on null, frameReady stays 0 while frameDone still
        // becomes true below.
        frameReady = 1;
      }

      // Runs even when tracking returned null, so waitForRender is woken for every submitted
      // frame.
      synchronized (renderLock) {
        try {
          falconLog.a("taoyuan FaceWaterMarkRunnable notify in thread:" + Thread.currentThread().getId());
          frameDone = true;
          renderLock.notifyAll();
        } catch (Exception e) {
          falconLog.b("taoyuan FaceWaterMarkRunnable run notify ex" + e);
        }
      }

    }
  }

  /**
   * Unlike renderFrame, neither retries init nor catches executor exceptions. para needs 34
   * entries; results are awaited with waitForFaceTrack.
   */
  public void processBitmap(Bitmap src, int deviceOrien, int[] para, int escale, int detectRegion) {
    if (initState != 1) {
      falconLog.a("bitmapProcess: not init yet, skip");
      return;
    }
    this.taskScheduler.acquireExecutor(TaskScheduleService.ScheduleType.NORMAL)
        .execute(new BitmapTrackTask(src, deviceOrien, para, escale, detectRegion));
  }

  /**
   * Tracks a still bitmap: gets a buffer from GL2JNILib.getResizeYData, runs the tracker in mode
   * 2003, writes normFacePoint and wakes waiters on faceLock.
   */
  class BitmapTrackTask implements Runnable
  {
    int    deviceOrien = 0;
    int    escale      = 0;
    int    detectRegion;
    Bitmap bit;
    int    width;
    int    height;

    /**
     * Overwrites the shared trackParams on the caller thread, before the task runs.
     */
    public BitmapTrackTask(Bitmap src, int deviceOrien, int[] detect, int escale, int detectRegion) {
      for (int i = 0; i < 2 + 2 * 16; i++) {
        trackParams[i] = detect[i];
      }
      this.bit = src;
      this.width = bit.getWidth();
      this.height = bit.getHeight();
      this.deviceOrien = deviceOrien;
      this.escale = escale;
      this.detectRegion = detectRegion;
      frameReady = 0;
    }

    public void run() {
      long start = System.currentTimeMillis();
      byte[] buffer = GL2JNILib.getResizeYData(bit);
      falconLog.c("face track getResizeYData:" + (System.currentTimeMillis() - start));
      int rotate = 0;
      // the Nexus 6 checks fall through to the shared rotation of each case
      switch (deviceOrien) {
        case 1002:
          Build.getMODEL().contains("Nexus 6");
        case 1006:
          rotate = 180;
          break;
        case 1003:
          Build.getMODEL().contains("Nexus 6");
        case 1007:
          rotate = 270;
          break;
        case 1004:
          Build.getMODEL().contains("Nexus 6");
        case 1008:
          rotate = 90;
          break;
        case 1001:
          Build.getMODEL().contains("Nexus 6");
        default:
          rotate = 0;
          break;
      }

      faceResult = FaceWaterMarkJNI.algo_faceTrackNew(buffer, width, height, rotate,
          2003, trackParams, escale, detectRegion);
      float midW = 0;
      float midH = 0;

      // midW is always half the longer side and midH half the shorter, so 640x480 and 480x640 both
      // give midW 320, midH 240.
      if (width > height) {
        midW = (float) (width / 2);
        midH = (float) (height / 2);
      }
      else {
        midW = (float) (height / 2);
        midH = (float) (width / 2);
      }
      // On a null result or fewer faces than lastFaceNum, all three rows are restored from
      // lastFrameFacePoint; e.g. lastFaceNum 2 and nFace 1 takes this path. lastFaceNum is not
      // updated here, so with no prior camera frame it is 0 and only a null result falls back.
      if (faceResult == null || (faceResult != null && faceResult.nFace < lastFaceNum)) {
        for (int i = 0; i < 3; i++) {
          for (int j = 0; j < 4; j++) {

            falconLog.c("lastFrameFacePoint[i*2+0]" + lastFrameFacePoint[i][j * 2 + 0]);
            falconLog.c("lastFrameFacePoint[i*2+1]" + lastFrameFacePoint[i][j * 2 + 1]);
          }
          normFacePoint[i][0] = lastFrameFacePoint[i][0];
          normFacePoint[i][1] = lastFrameFacePoint[i][1];
          normFacePoint[i][2] = lastFrameFacePoint[i][2];
          normFacePoint[i][3] = lastFrameFacePoint[i][3];
          normFacePoint[i][4] = lastFrameFacePoint[i][4];
          normFacePoint[i][5] = lastFrameFacePoint[i][5];
          normFacePoint[i][6] = lastFrameFacePoint[i][6];
          normFacePoint[i][7] = lastFrameFacePoint[i][7];
        }
      }
      else {
        // Rows past nFace keep whatever an earlier task wrote.
        for (int i = 0; i < faceResult.nFace; i++) {
          for (int j = 0; j < 8; j++) {
            facePoint[i][j] = faceResult.facepoint[i][j];
          }

          for (int j = 0; j < 4; j++) {
            normFacePoint[i][j * 2 + 0] = ((facePoint[i][j * 2 + 0] - midH) / midH);
            normFacePoint[i][j * 2 + 1] = ((facePoint[i][j * 2 + 1] - midW) / midW);
          }

        }
      }
      // Set on the fallback path too, so waitForFaceTrack gets a result for every bitmap.
      frameReady = 1;
      synchronized (faceLock) {
        try {
          falconLog.c("taoyuan FaceWaterMarkRunnable notify in thread:" + Thread.currentThread().getId());
          faceLock.notifyAll();
        } catch (Exception e) {
          falconLog.b("taoyuan FaceWaterMarkRunnable run notify ex" + e);
        }
      }
    }
  }

  /**
   * Waits up to 15 s and returns at once if frameReady is already 1; the caller cannot tell a
   * timeout from a result. frameReady is shared with FrameTrackTask, so a finished camera frame
   * also satisfies the check.
   */
  public void waitForFaceTrack() {
    if (initState != 1) {
      return;
    }
    synchronized (faceLock) {
      try {
        falconLog.c("taoyuan render wait render begin in thread :" + Thread.currentThread().getId());
        if (frameReady != 1) {
          faceLock.wait(15000); // 15s
        }
      } catch (Exception e) {
        falconLog.b("taoyuan render wait ex" + e);
      }
    }
  }

  public int getFaceNum() {
    // Reads the field once so the null check and nFace come from the same object even if a task
    // replaces faceResult meanwhile.
    faceData res = faceResult;
    if (res == null) {
      falconLog.b("getFaceNum res null");
      return 0;
    }

    return res.nFace;
  }

}
