package com.alipay.mobile.aompfilemanager;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.filecache.DiskUtil;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5SecurityUtil;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebulacore.util.TinyAppParamUtils;

import java.io.File;

@Keep
public class ConversionPathTool {
  private static final String TAG = "ConversionPathTool";

  public static final String PATH_ROOT = "https://usr";
  /**
   * `PATH_ROOT` is 11 characters long, so `substring(PATH_ROOT_LENGTH)` leaves the part starting
   * at the "/" after "usr".
   */
  public static final int PATH_ROOT_LENGTH = PATH_ROOT.length();
  public static final String PATH_PREFIX = PATH_ROOT + "/";

  /**
   * 将https://usr协议的path转换为本地path，调用方判断返回值的空值及文件是否真实存在
   *
   * @param path     例如 https://usr/aaa.txt
   */
  public static String usrPathToLocalPath(String path, H5Event h5Event) {
    // Returns null for a null event instead of throwing.
    if(h5Event == null) return null;

    H5Page h5Page = h5Event.getH5page();
    return usrPathToLocalPath(path, h5Page);
  }

  public static String usrPathToLocalPath(String path, H5Page h5Page) {
    if(h5Page == null) return null;

    Bundle bundle = h5Page.getParams();
    return usrPathToLocalPath(path, bundle);
  }

  /**
   * 将https://usr协议的path转换为本地path，调用方判断返回值的空值及文件是否真实存在
   *
   * @param path     例如 https://usr/aaa.txt
   */
  public static String usrPathToLocalPath(
          String path, Bundle bundle) {
    if (TextUtils.isEmpty(path)) return null;
    int pathOriginLength = path.length();
    if (pathOriginLength < PATH_ROOT_LENGTH) return null;
    if (pathOriginLength == PATH_ROOT_LENGTH) {
      if (!path.equals(PATH_ROOT)) return null;
    } else {
      if (!path.startsWith(PATH_PREFIX)) return null;
      // 丢弃包含 ".." 路径段的路径，防止越过沙箱目录
      String relativePath = path.substring(PATH_ROOT_LENGTH);
      if (relativePath.contains("/../") || relativePath.endsWith("/..")) return null;
    }

    String appId = TinyAppParamUtils.getAppId(bundle);

    if (TextUtils.isEmpty(appId)) return null;

    String localFileId = LocalFileIdUtils.getId();
    if (TextUtils.isEmpty(localFileId)) return null;

    // https://usr/test.txt => usr/{md5}/test.txt
    String subRelativePath = "usr/" + H5SecurityUtil.getMD5(appId + localFileId);
    String subDir = DiskUtil.getSubDir(H5Utils.getContext(), subRelativePath);
    if (TextUtils.isEmpty(subDir)) return null;

    File subDirFile = new File(subDir);
    // Creates the app directory on first use so callers can write into it; the result of `mkdirs`
    // is not checked.
    if (!subDirFile.exists()) {
      subDirFile.mkdirs();
    }

    // The bare root maps to the app directory itself.
    if (pathOriginLength == PATH_ROOT_LENGTH) {
      return subDir;
    }

    String localPath = subDir + path.substring(PATH_ROOT_LENGTH);
    H5Log.d(TAG, localPath);
    return localPath;
  }

  /**
   * 将实际的本地文件路径转换成https://usr协议的path
   */
  public static String localPathToUsrPath(String path, H5Event h5Event) {
    if(h5Event == null) return null;

    H5Page h5Page = h5Event.getH5page();
    return localPathToUsrPath(path, h5Page);
  }

  public static String localPathToUsrPath(String path, H5Page h5Page) {
    if(h5Page == null) return null;

    Bundle bundle = h5Page.getParams();
    return localPathToUsrPath(path, bundle);
  }

  /**
   * 将实际的本地文件路径转换成https://usr协议的path
   */
  public static String localPathToUsrPath(
          String path, Bundle bundle) {
    // Unlike the other direction, a null bundle is rejected here before the appId lookup.
    if (bundle == null) return null;
    if (TextUtils.isEmpty(path)) return null;

    String appId = TinyAppParamUtils.getAppId(bundle);

    if (TextUtils.isEmpty(appId)) return null;

    String localFileId = LocalFileIdUtils.getId();
    if (TextUtils.isEmpty(localFileId)) return null;

    // https://usr/test.txt => usr/{md5}/test.txt
    String subRelativePath = "usr/" + H5SecurityUtil.getMD5(appId + localFileId);
    String subDir = DiskUtil.getSubDir(H5Utils.getContext(), subRelativePath);
    if (TextUtils.isEmpty(subDir)) return null;

    // The app directory itself maps back to the bare root.
    if (path.equals(subDir)) {
      return PATH_ROOT;
    }

    // Requiring the "/" after the directory keeps a sibling such as subDir + "x" from matching.
    if (!path.startsWith(subDir + "/")) return null;

    return PATH_ROOT + path.substring(subDir.length());
  }
}
