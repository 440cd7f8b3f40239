/*
 * Keeps a process-wide map from group id (the session id) to a map of image path to numeric id,
 * where each id names an image stored through CanvasSessionResourceHelper. put assigns ids to
 * newly loaded bitmaps and stores them, while get, getById and getByKey turn a path or id back
 * into id and size data only while the stored resource can still be found. The methods are
 * synchronized on the single instance, so the counter and the maps change under one lock.
 */
package com.alibaba.mobile.tinycanvas.misc;

import android.text.TextUtils;

import com.alibaba.mobile.tinycanvas.plugin.TinyImageLoadResult;
import com.alibaba.mobile.tinycanvas.util.TinyCanvasUtil;
import com.alibaba.mobile.tinycanvas.util.TinyLogUtils;
import com.taobao.gcanvas.misc.CanvasImageResource;
import com.taobao.gcanvas.misc.CanvasSessionResourceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TinyImageCache {
  /**
   * Last id handed out; it starts at 10000, so the first generateId returns 10001 and ids start
   * above zero, which lets put treat id > 0 as already stored.
   */
  public int lastId;
  public Map<String, Map<String, Integer>> groups; // groups<groupId, group<path, id>>
  public static TinyImageCache instance;

  private TinyImageCache() {
    lastId = 10000;
    groups = new HashMap<String, Map<String, Integer>>();
  }

  /**
   * Lazily creates the one instance; synchronized so concurrent first calls cannot create two.
   */
  public static synchronized TinyImageCache getInstance() {
    if (instance == null) {
      instance = new TinyImageCache();
    }
    return instance;
  }

  public synchronized int generateId() {
    return ++lastId;
  }

  /**
   * An Integer goes straight to getById; anything else is stringified, and if
   * TinyCanvasUtil.isDigit accepts it, it is parsed as an id, e.g. "10003" looks up id 10003 while
   * "img/a.png" is looked up as a path.
   */
  public synchronized TinyImageCacheData get(String groupId, Object pathOrId) {
    if (pathOrId == null) {
      return null;
    }

    if (pathOrId instanceof Integer) {
      return getById(groupId, (int) pathOrId);
    }

    String what = TinyCanvasUtil.toStr(pathOrId);

    if (TinyCanvasUtil.isDigit(what)) {
      int id = Integer.valueOf(what);
      return getById(groupId, id);
    } else {
      return getByKey(groupId, what);
    }
  }

  /**
   * Scans the group for the path whose id matches; with no match the key stays empty, which
   * getByKey rejects with null.
   */
  public synchronized TinyImageCacheData getById(String groupId, int id) {
    if (TextUtils.isEmpty(groupId) || id < 0) {
      return null;
    }

    Map<String, Integer> group = groups.get(groupId);

    if (group == null) {
      return null;
    }

    String key = "";
    Set<String> keys = group.keySet();

    for (String cacheKey : keys) {
      int i = group.get(cacheKey);
      if (i == id) {
        key = cacheKey;
        break;
      }
    }

    return getByKey(groupId, key);
  }

  public synchronized TinyImageCacheData getByKey(String groupId, String key) {
    if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(key)) {
      return null;
    }

    Map<String, Integer> group = groups.get(groupId);

    if (group == null) {
      return null;
    }

    if (!group.containsKey(key)) {
      return null;
    }

    // The id, as a string, is the resource name in CanvasSessionResourceHelper; if the mapping
    // exists but the resource is no longer found, the result is null.
    int id = group.get(key);

    CanvasImageResource imageResource = CanvasSessionResourceHelper
        .getImage(groupId, String.valueOf(id), 0);
    if (imageResource != null) {
      TinyImageCacheData imageCacheData = new TinyImageCacheData(id,
          imageResource.getWidth(), imageResource.getHeight());
      return imageCacheData;
    }

    return null;
  }

  public synchronized void put(String groupId, List<TinyImageLoadResult> images) {
    Map<String, Integer> group = groups.get(groupId);

    if (group == null) {
      group = new HashMap<String, Integer>();
      groups.put(groupId, group);
    }

    TinyLogUtils.w("Canvas:Tiny", String.format("put: getGroup(%s)=%s", groupId, group));

    for (int i = 0; i < images.size(); i++) {
      TinyImageLoadResult img = images.get(i);

      // Skips results with no bitmap and results that already carry a positive id.
      if (img.bitmap == null || img.id > 0) {
        continue;
      }

      // A path already in the group reuses its id instead of storing the bitmap again.
      Integer id = group.get(img.path);

      if (id == null) {
        id = generateId();
        boolean success = CanvasSessionResourceHelper.putImage(groupId,
            new CanvasImageResource(String.valueOf(id), img.bitmap));
        TinyLogUtils.i("Canvas:Tiny",
            "put to ImageResource:" + groupId + ", " + id + "," + success);

        // Only a successful store records the path, so a failed path is tried again on the next
        // put; its result is marked with id -1.
        if (success) {
          group.put(img.path, id);
          img.id = id;
        } else {
          img.id = -1;
        }

      } else {
        img.id = id;
      }
    }
  }

  /**
   * Drops the group's path-to-id mapping, after which lookups for that group return null; an empty
   * or unknown group id does nothing.
   */
  public synchronized void removeGroup(String groupId) {
    if (TextUtils.isEmpty(groupId)) {
      return;
    }

    Map<String, Integer> group = groups.get(groupId);

    if (group != null) {
      TinyLogUtils.i("Canvas:Tiny", "TinyImageCache removeGroup:" + groupId);
      Object[] ids = group.values().toArray();
      int[] intIds = null;
      List<String> strIds = null;
      if (ids.length > 0) {
        intIds = new int[ids.length];
        strIds = new ArrayList<String>();
        for (int i = 0; i < ids.length; i++) {
          intIds[i] = ((Integer) ids[i]).intValue();
          strIds.add(String.valueOf(intIds[i]));
        }
      }

      groups.remove(groupId);
    }
  }
}
