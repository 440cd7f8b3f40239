/*
 * Stores the two opt-out lists used by click auto logging: disabled screen classes, kept as class
 * hash codes, and ignored view types. Both lists are created lazily on first write, and reads
 * treat a missing list as empty. isAutoLog answers the per-class question that AESAssistAutoLog
 * asks before watching a window. isViewIgnored matches a view type against the ignored types,
 * subclasses included.
 */
package com.alibaba.aes.autolog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AESAutoLog extends AbstractAutoLogAPI {

  public static AESAutoLog instance() {
    return AutoLogInstanceHolder.getInstance();
  }

  public void enableAutoLog(Class<?> cls) {
    if (cls == null) {
      return;
    }

    if (disabledPageHashes == null) {
      disabledPageHashes = new ArrayList<>();
    }

    try {
      int pageHash = cls.hashCode();
      // clearAutoLog never adds a hash twice, so removing the first match fully re-enables the
      // class. A class that was never disabled is a no-op.
      if (disabledPageHashes.size() <= 0) {
        return;
      }
      Iterator<Integer> iterator = disabledPageHashes.iterator();
      while (iterator.hasNext()) {
        int bindInt = iterator.next();
        if (bindInt == pageHash){
          iterator.remove();
          return;
        }
      }
    } catch (Exception e) {

    }
  }

  public void clearAutoLog(Class<?> cls) {
    if (cls == null) {
      return;
    }

    if (disabledPageHashes == null) {
      disabledPageHashes = new ArrayList<>();
    }

    try {
      int pageHash = cls.hashCode();
      if (!disabledPageHashes.contains(pageHash)) {
        disabledPageHashes.add(pageHash);
      }
    } catch (Exception e) {

    }
  }

  public void clearAutoLog(List<Class<?>> clsList) {
    if (clsList == null || clsList.size() == 0 ){
      return;
    }

    if (disabledPageHashes == null) {
      disabledPageHashes = new ArrayList<>();
    }

    for (Class<?> cls : clsList) {
      if (cls == null) {
        continue;
      }

      int pageHash = cls.hashCode();
      if (!disabledPageHashes.contains(pageHash)) {
        disabledPageHashes.add(pageHash);
      }
    }
  }

  public boolean isAutoLog(Class<?> activity) {
    if(activity == null) {
      return false;
    }

    if (disabledPageHashes != null && disabledPageHashes.contains(activity.hashCode())) {
      return false;
    }

    // A class is also off when it carries the AESIgnoreTrackAppClick annotation, and enableAutoLog
    // cannot override that.
    Object ignoreAnnotation = activity.getAnnotation(AESIgnoreTrackAppClick.class);
    if(ignoreAnnotation != null) {
      return false;
    }

    return true;
  }

  /**
   * Returns the stored list itself, so anything added through it changes what isViewIgnored
   * checks.
   */
  public List<Class> getIgnoredViewTypeList() {
    if (ignoredViewTypes == null) {
      ignoredViewTypes = new ArrayList<>();
    }
    return ignoredViewTypes;
  }

  public void ignoreViewType(Class viewType) {
    if (viewType == null) {
      return;
    }

    if (ignoredViewTypes == null) {
      ignoredViewTypes = new ArrayList<>();
    }

    if (!AESAutoLog.this.ignoredViewTypes.contains(viewType)){
      AESAutoLog.this.ignoredViewTypes.add(viewType);
    }
  }

  /**
   * A null type, or any exception thrown while checking, counts as ignored, so a failed check
   * suppresses logging for that view.
   */
  public boolean isViewIgnored(Class viewType) {
    if (viewType == null) {
      return true;
    }
    try {
      List<Class> ignoredViewTypeList = getIgnoredViewTypeList();
      if (ignoredViewTypeList.isEmpty()) {
        return false;
      }

      Iterator<Class> iterator = ignoredViewTypeList.iterator();
      while (iterator.hasNext()) {
        Class cls = iterator.next();
        // Subclasses match too. For example, ignoring TextView also ignores Button, since Button
        // extends TextView.
        if (cls.isAssignableFrom(viewType)) {
          return true;
        }
      }

      return false;
    } catch (Exception e) {
      return true;
    }
  }

  public static class AutoLogInstanceHolder {
    public static final AESAutoLog INSTANCE =  new AESAutoLog();

    public static AESAutoLog getInstance() {
      return INSTANCE;
    }
  }
}
