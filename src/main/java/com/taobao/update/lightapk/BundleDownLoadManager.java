/*
 * Installs on-demand bundles in two ways. alert can ask the user before installing the bundle
 * behind an intent and then open that intent. fetchRemoteBundle can instead download and install
 * any named remote bundle for a caller, with no UI. The constructors look up bundle metadata for
 * each name. alert shows a BundleDialog whose confirm button calls startInstall, an AsyncTask that
 * runs BundleInstallFlowController off the main thread, feeds progress into the dialog and, on
 * success, launches the stored intent through goDestination. fetchRemoteBundle goes through
 * MultiBundleInstallFlowController and reports through RequestListener. alert, startInstall and
 * goDestination need the intent and bundle set by the public constructors, which obtain does not
 * set.
 */
package com.taobao.update.lightapk;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.taobao.atlas.bundleInfo.AtlasBundleInfoManager;
import android.taobao.atlas.bundleInfo.BundleListing;
import android.taobao.atlas.framework.Framework;
import android.taobao.atlas.runtime.ActivityTaskMgr;
import android.taobao.atlas.runtime.RuntimeVariables;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.taobao.update.framework.UpdateResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BundleDownLoadManager {
  private Intent intent;
  /**
   * In the varargs constructor this ends up as the info of the last name given; alert and
   * startInstall use only this one.
   */
  private BundleListing.BundleInfo bundleInfo;
  private List<BundleListing.BundleInfo> bundleInfos = new ArrayList<BundleListing.BundleInfo>();
  /**
   * Set once alert shows the dialog and never reset, so the install callbacks touch the dialog
   * only when alert created it.
   */
  private boolean dialogShowing = false;
  private BundleDialog dialog;
  private List<String> bundleNames = new ArrayList<String>();

  private BundleDownLoadManager() {
  }

  public BundleDownLoadManager(Intent intent, String bundleName) {
    this.intent = intent;
    this.bundleInfo = AtlasBundleInfoManager.instance().getBundleInfo(bundleName);
    bundleInfos.add(bundleInfo);
    bundleNames.add(bundleName);
  }

  public BundleDownLoadManager(Intent intent, String... bundleNames) {
    this.intent = intent;
    for (String bundleName : bundleNames) {
      this.bundleNames.add(bundleName);
      this.bundleInfo = AtlasBundleInfoManager.instance().getBundleInfo(bundleName);
      bundleInfos.add(bundleInfo);
    }
  }

  /**
   * Returns a new instance on each call; nothing is cached.
   */
  public  static  BundleDownLoadManager obtain(){
    return new BundleDownLoadManager();
  }

  /**
   * With no live top activity, the dialog is skipped and the install starts directly, so on
   * success the intent is started from the application context.
   */
  public void alert(String alertInfo) {
    final Activity activity = ActivityTaskMgr.getInstance().peekTopActivity();
    if (activity == null || activity.isFinishing()) {
      startInstall();
      return ;
    }
    String data = intent.getDataString();
    if (!TextUtils.isEmpty(data) && data.startsWith("http")) {
    }
    // The title and size describe bundleInfo alone, even when several names were given.
    String title = TextUtils.isEmpty(bundleInfo.getName()) ? "资源包" : "资源包:" + bundleInfo.getName();
    dialog = new BundleDialog(activity);
    dialog.setTitle(title);
    long totalSzie = totalSize(bundleInfos);

    // Converts bytes to megabytes rounded to two decimals. 5767168 bytes gives 5.5; 1500000 bytes
    // gives 1.4305, which rounds to 1.43.
    float size = (float) bundleInfo.getSize() / (1024 * 1024);
    size = (float) Math.round(size * 100) / 100;

    dialog.setSubTitle("体积:" + String.valueOf(size) + "M");

    // A null or empty alertInfo falls back to the built-in description.
    String body = TextUtils.isEmpty(alertInfo) ? "资源包是减小整包大小而制作的手淘客户端的扩展，仅会在首次使用时从手淘服务端下载。" : alertInfo;
    dialog.setBody(body);
    dialog.setPositiveButtonText("我要使用");
    dialog.setNegativeButtonText("取消");
    dialog.setOnPositiveClicked(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Disabling the button keeps a second tap from starting another install task.
        v.setClickable(false);
        dialog.startDownload();
        startInstall();
      }
    });

    dialog.setOnNegativeClicked(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
    dialogShowing = true;
    dialog.show();

  }

  /**
   * Sums the size field of each listed bundle; an empty list gives 0.
   */
  private long totalSize(List<BundleListing.BundleInfo> infos) {
    long totalSize = 0;
    for (BundleListing.BundleInfo bundle : infos) {
      totalSize += bundle.size;
    }
    return totalSize;
  }

  /**
   * Returns false both for an unknown name, which is logged, and for a known bundle with no
   * installed copy matching its unique tag.
   */
  public boolean isRemoteBundleInstalled(String bundleName) {
    BundleListing.BundleInfo bundleInfo = AtlasBundleInfoManager.instance().getBundleInfo(bundleName);
    if (bundleInfo == null) {
      Log.e("BundleDownloadManager", "invalid bundleName : " + bundleName);
      return false;
    }

    return Framework.getInstalledBundle(bundleName, bundleInfo.getUnique_tag()) != null;
  }

	/*
	 * 远程下载bundle，如果不是native bundle 且没安装，就下载安装
	 */

  public void fetchRemoteBundle(final String bundleName, final RequestListener listener) {
    // An unknown name fails at once with "invalid bundlename". Internal or already installed
    // bundles report onSuccess at once and start no task. listener may be null, in which case
    // nothing is reported.
    BundleListing.BundleInfo bundleInfo = AtlasBundleInfoManager.instance().getBundleInfo(bundleName);
    if (bundleInfo == null) {
      if (listener != null) {
        listener.onFailure("invalid bundlename");
      }
      return;
    }

    // 过滤内置包
    if (bundleInfo.isInternal() || isRemoteBundleInstalled(bundleName)) {
      if (listener != null) {
        listener.onSuccess();
      }
      return;
    }

    // execute() passes no parameters. The download ignores its arguments and uses the captured
    // bundleName, wrapped in a one-element list.
    new AsyncTask<String, Integer, UpdateResult>() {
      @Override
      protected void onPostExecute(UpdateResult result) {
        handleDownloadResult(result);
      }

      @Override
      protected void onProgressUpdate(Integer... progress) {
        publishDownloadProgress(progress);
      }

      @Override
      protected UpdateResult doInBackground(String... strings) {
        return download(strings);
      }

      protected UpdateResult download(String... bundlenames) {
        MultiBundleInstallFlowController controller = new MultiBundleInstallFlowController();
        return controller.execute(new ArrayList<String>(Collections.singletonList(bundleName)), new BundleInstallFlowController.ProgressListener() {
          @Override
          public void onProgress(int progress) {
            // publishProgress hands each value to onProgressUpdate on the main thread, which
            // passes progress[0] to the listener.
            publishProgress(progress);
          }
        });
      }


      // A null result is reported as a failure naming the bundle; for example, bundleName "shop"
      // gives "unknown error :shop".
      protected void handleDownloadResult(UpdateResult result) {
        if (result != null) {
          if (result.success) {
            if (listener != null) {
              listener.onSuccess();
            }
          } else {
            if (listener != null) {
              listener.onFailure(result.errorMsg);
            }
          }
        } else {
          if (listener != null) {
            listener.onFailure("unknown error :" + bundleName);
          }
        }
      }


      protected void publishDownloadProgress(Integer... progress) {
        if (listener != null) {
          listener.onProgressUpdate(progress[0]);
        }
      }
    }.execute();
  }


  /**
   * Installs bundleInfo's package name through BundleInstallFlowController; progress reaches the
   * dialog only if alert showed it.
   */
  private void startInstall() {

    new AsyncTask<String, Integer, UpdateResult>() {
      @Override
      protected void onPostExecute(UpdateResult result) {
        handleInstallResult(result);
      }

      @Override
      protected void onProgressUpdate(Integer... progress) {
        updateInstallProgress(progress);
      }

      @Override
      protected UpdateResult doInBackground(String... strings) {
        return runInstall(strings);
      }

      protected UpdateResult runInstall(String... strings) {
        BundleInstallFlowController controller = new BundleInstallFlowController();
        return controller.execute(bundleInfo.getPkgName(), new BundleInstallFlowController.ProgressListener() {
          @Override
          public void onProgress(int progress) {
            publishProgress(progress);
          }
        });
      }


      // Dismisses the dialog first. A failure then shows errorMsg as a short toast, success opens
      // the intent, and a null result does nothing more.
      protected void handleInstallResult(UpdateResult result) {
        if (dialogShowing) {
          dialog.dismiss();
        }
        if (result != null) {
          if (!result.success) {
            Toast.makeText(RuntimeVariables.androidApplication, result.errorMsg, Toast.LENGTH_SHORT).show();
          } else {
            goDestination();
          }
        }
      }


      protected void updateInstallProgress(Integer... progress) {
        if (dialogShowing) {
          dialog.publishProgress(progress[0]);
        }
      }
    }.execute();
  }

  /**
   * When no top activity is alive, the intent is started from the application context with
   * FLAG_ACTIVITY_NEW_TASK, which Android requires outside an activity context. setFlags replaces
   * any flags the intent already had.
   */
  public void goDestination() {
    final Activity activity = ActivityTaskMgr.getInstance().peekTopActivity();
    if (activity == null || activity.isFinishing()) {
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      RuntimeVariables.androidApplication.startActivity(intent);
      return;
    } else {
      activity.startActivity(intent);
    }
  }

  /**
   * fetchRemoteBundle calls these on the main thread; onProgressUpdate receives the values
   * reported by the install flow.
   */
  public interface RequestListener {
    public abstract void onSuccess();

    public abstract void onFailure(String msg);

    public abstract void onProgressUpdate(Integer progress);
  }
}
