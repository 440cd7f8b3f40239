/*
 * Keeps the views of enabled screens under continuous observation. One LayoutWatcher is kept per
 * activity, dialog or popup window; it attaches to the window's root view and runs an
 * accessibility-event visitor once when created and again on every global layout pass. Watching is
 * gated by the global AES switch and by AESAutoLog's per-class switch, and a dialog or popup needs
 * both its own class and its owning activity enabled. activityDialogs and activityPopups group
 * dialogs and popups under their activity, so removing an activity also stops their watchers.
 * Stopping is asynchronous: requestStop flags the watcher and posts it to the main-thread handler,
 * where it detaches and cleans up its visitor.
 */
package com.alibaba.aes.autolog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import com.alibaba.aes.AES;
import com.alibaba.aes.autolog.util.AESUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class AESAssistAutoLog extends AbstractAutoLogAPI {
  /**
   * A main-looper handler shared by all watchers, so every stop and detach runs on the UI thread.
   */
  public final Handler uiHandler = new Handler(Looper.getMainLooper());
  public final Map<Activity, LayoutWatcher> activityWatchers = new HashMap<>();
  /**
   * Maps each owning activity to the dialogs watched for it. It is used only to find which dialog
   * watchers to stop when that activity is removed.
   */
  public final Map<Activity, Set<Dialog>> activityDialogs = new HashMap<>();
  public final Map<Dialog, LayoutWatcher> dialogWatchers = new HashMap<>();
  public final Map<Activity, Set<PopupWindow>> activityPopups = new HashMap<>();
  public final Map<PopupWindow, LayoutWatcher> popupWatchers = new HashMap<>();

  public static AESAssistAutoLog instance() {
    return AESAssistAutoLog.AssistInstanceHolder.getInstance();
  }

  /**
   * Dispatches on the runtime type. An object that is none of the three kinds is ignored, and
   * remove does the same.
   */
  public void add(Object oldOne) {
    if (oldOne instanceof Activity) {
      addActivity((Activity) oldOne);
    } else if (oldOne instanceof Dialog) {
      addDialog((Dialog) oldOne);
    } else if (oldOne instanceof PopupWindow) {
      addPopupWindow((PopupWindow) oldOne);
    }
  }

  public void addActivity(Activity newOne) {
    if (!AES.isAutoLog()) {
      return;
    }

    // Activities are gated here, while watchDialog and watchPopupWindow gate themselves. Calling
    // watchActivity directly skips both checks.
    if (!AESAutoLog.instance().isAutoLog(newOne.getClass())) {
      return;
    }

    AESAssistAutoLog.this.watchActivity(newOne);
  }

  public final void watchActivity(Activity newOne) {
    synchronized (AESAssistAutoLog.this.activityWatchers) {
      // A second add for the same activity keeps the existing watcher, so no duplicate layout
      // listener is attached.
      if (!AESAssistAutoLog.this.activityWatchers.containsKey(newOne)) {
        View rootView = newOne.getWindow().getDecorView().getRootView();
        final AESViewVisitor.AddAccessibilityEventVisitor accessibilityDelegate = new AESViewVisitor.AddAccessibilityEventVisitor();
        // The constructor registers the layout listener and visits the tree at once, on the
        // calling thread.
        final LayoutWatcher visitor = new LayoutWatcher(rootView, accessibilityDelegate, AESAssistAutoLog.this.uiHandler);
        AESAssistAutoLog.this.activityWatchers.put(newOne, visitor);
      }
    }
  }

  public void addDialog(Dialog dialog) {
    AESAssistAutoLog.this.watchDialog(dialog);
  }

  public void addPopupWindow(PopupWindow popupWindow) {
    AESAssistAutoLog.this.watchPopupWindow(popupWindow);
  }

  public final void watchDialog(Dialog dialog) {
    if (!AES.isAutoLog()) {
      return;
    }

    if (dialog == null) {
      return;
    }

    Activity activity = AESUtil.getActivityFromContext(dialog.getContext(), null);
    // A dialog whose context gives no activity is never watched. removeDialogWatcher resolves the
    // activity the same way before it stops anything.
    if (activity == null) {
      return;
    }

    if (!AESAutoLog.instance().isAutoLog(activity.getClass())) {
      return;
    }

    if (!AESAutoLog.instance().isAutoLog(dialog.getClass())) {
      return;
    }


    // The dialog is grouped under its activity before its watcher exists, so
    // removeDialogsOfActivity can reach the watcher later. The set ignores repeats.
    synchronized (AESAssistAutoLog.this.activityDialogs) {
      if (!AESAssistAutoLog.this.activityDialogs.containsKey(activity)) {
        AESAssistAutoLog.this.activityDialogs.put(activity, new HashSet<>());
      }
      AESAssistAutoLog.this.activityDialogs.get(activity).add(dialog);
    }

    synchronized (AESAssistAutoLog.this.dialogWatchers) {
      if (!AESAssistAutoLog.this.dialogWatchers.containsKey(dialog)) {
        View rootView = dialog.getWindow().getDecorView().getRootView();
        final AESViewVisitor.AddAccessibilityEventVisitor accessibilityDelegate = new AESViewVisitor.AddAccessibilityEventVisitor();
        final LayoutWatcher visitor = new LayoutWatcher(rootView, accessibilityDelegate, AESAssistAutoLog.this.uiHandler);
        AESAssistAutoLog.this.dialogWatchers.put(dialog, visitor);
      }
    }
  }

  public final void watchPopupWindow(PopupWindow popupWindow) {
    if (!AES.isAutoLog()) {
      return;
    }

    if (popupWindow == null) {
      return;
    }

    // The owning activity is resolved from the content view's context, and
    // removePopupWindowWatcher resolves it the same way.
    Activity activity = AESUtil.getActivityFromContext(popupWindow.getContentView().getContext(), null);
    if (activity == null) {
      return;
    }

    if (!AESAutoLog.instance().isAutoLog(activity.getClass())) {
      return;
    }

    if (!AESAutoLog.instance().isAutoLog(popupWindow.getClass())) {
      return;
    }


    synchronized (AESAssistAutoLog.this.activityPopups) {
      if (!AESAssistAutoLog.this.activityPopups.containsKey(activity)) {
        AESAssistAutoLog.this.activityPopups.put(activity, new HashSet<>());
      }
      AESAssistAutoLog.this.activityPopups.get(activity).add(popupWindow);
    }

    synchronized (AESAssistAutoLog.this.popupWatchers) {
      if (!AESAssistAutoLog.this.popupWatchers.containsKey(popupWindow)) {
        // For a popup, the root of its content view is watched, unlike the decor view used for
        // activities and dialogs.
        View rootView = popupWindow.getContentView().getRootView();
        final AESViewVisitor.AddAccessibilityEventVisitor accessibilityDelegate = new AESViewVisitor.AddAccessibilityEventVisitor();
        final LayoutWatcher visitor = new LayoutWatcher(rootView, accessibilityDelegate, AESAssistAutoLog.this.uiHandler);
        AESAssistAutoLog.this.popupWatchers.put(popupWindow, visitor);
      }
    }
  }

  /**
   * Stops every watcher of all three kinds and forgets all groupings.
   */
  public void clearAutoLog() {
    clearActivityWatchers();
    clearDialogWatchers();
    clearPopupWatchers();
  }

  public final void clearActivityWatchers(){
    synchronized (AESAssistAutoLog.this.activityWatchers) {
      Iterator<Map.Entry<Activity, LayoutWatcher>> iter = AESAssistAutoLog.this.activityWatchers.entrySet().iterator();
      while (iter.hasNext()) {
        Map.Entry<Activity, LayoutWatcher> entry = iter.next();
        // Stops are only requested here. Each watcher detaches later on the main thread, after the
        // map has already been cleared.
        entry.getValue().requestStop();
      }

      AESAssistAutoLog.this.activityWatchers.clear();
    }
  }

  public void destroy(Activity oldOne) {
    removeActivity(oldOne);
    AESAssistAutoLog.this.activityWatchers.remove(oldOne);
  }

  public final void clearDialogWatchers() {

    // The grouping is dropped along with the watchers, since every dialog watcher is about to be
    // stopped.
    AESAssistAutoLog.this.activityDialogs.clear();

    synchronized (AESAssistAutoLog.this.dialogWatchers) {
      Iterator<Map.Entry<Dialog, LayoutWatcher>> iter =
          AESAssistAutoLog.this.dialogWatchers.entrySet().iterator();
      while (iter.hasNext()) {
        Map.Entry<Dialog, LayoutWatcher> entry = iter.next();
        entry.getValue().requestStop();
      }

      AESAssistAutoLog.this.dialogWatchers.clear();
    }
  }

  /**
   * Matching is by identity. The watchers of this activity's dialogs are stopped and removed, and
   * the activity's entry in activityDialogs is removed as well.
   */
  public final void removeDialogsOfActivity(Activity removeOne) {
    synchronized (AESAssistAutoLog.this.activityDialogs) {
      Iterator<Activity> iter = AESAssistAutoLog.this.activityDialogs.keySet().iterator();
      while (iter.hasNext()) {
        Activity entry = iter.next();
        // Matching is by identity. Entries are removed through their iterators, which keeps the
        // loops valid while the maps shrink.
        if (entry == removeOne) {
          Set<Dialog> dialogs = AESAssistAutoLog.this.activityDialogs.get(removeOne);
          if(dialogs == null){
            return;
          }
          Iterator<Dialog> dialogIterator = dialogs.iterator();
          while (dialogIterator.hasNext()) {
            Dialog dialog = dialogIterator.next();
            Iterator<Map.Entry<Dialog, LayoutWatcher>> watchDialogIter = AESAssistAutoLog.this.dialogWatchers.entrySet().iterator();
            while (watchDialogIter.hasNext()) {
              Map.Entry<Dialog, LayoutWatcher> watchDialogEntry = watchDialogIter.next();
              if (watchDialogEntry.getKey() == dialog) {
                watchDialogEntry.getValue().requestStop();
                watchDialogIter.remove();
              }
            }
          }
          iter.remove();
        }
      }
    }
  }

  /**
   * The popup counterpart of removeDialogsOfActivity. It stops the watcher of every popup grouped
   * under this activity, matched by identity, then drops the activity's entry.
   */
  public final void removePopupsOfActivity(Activity removeOne) {
    synchronized (AESAssistAutoLog.this.activityPopups) {
      Iterator<Activity> iter = AESAssistAutoLog.this.activityPopups.keySet().iterator();
      while (iter.hasNext()) {
        Activity entry = iter.next();
        if (entry == removeOne) {
          Set<PopupWindow> popupWindows = AESAssistAutoLog.this.activityPopups.get(removeOne);
          if (popupWindows == null) {
            return;
          }
          Iterator<PopupWindow> dialogIterator = popupWindows.iterator();
          while (dialogIterator.hasNext()) {
            PopupWindow popupWindow = dialogIterator.next();
            Iterator<Map.Entry<PopupWindow, LayoutWatcher>> watchIter = AESAssistAutoLog.this.popupWatchers.entrySet().iterator();
            while (watchIter.hasNext()) {
              Map.Entry<PopupWindow, LayoutWatcher> watchDialogEntry = watchIter.next();
              if (watchDialogEntry.getKey() == popupWindow) {
                watchDialogEntry.getValue().requestStop();
                watchIter.remove();
              }
            }
          }
          iter.remove();
        }
      }
    }
  }

  public final void clearPopupWatchers() {
    AESAssistAutoLog.this.activityPopups.clear();

    synchronized (AESAssistAutoLog.this.popupWatchers) {
      Iterator<Map.Entry<PopupWindow, LayoutWatcher>> iter =
          AESAssistAutoLog.this.popupWatchers.entrySet().iterator();
      while (iter.hasNext()) {
        Map.Entry<PopupWindow, LayoutWatcher> entry = iter.next();
        entry.getValue().requestStop();
      }

      AESAssistAutoLog.this.popupWatchers.clear();
    }
  }

  /**
   * Stops and forgets only the activity's own watcher. Its dialogs and popups are handled by the
   * other two steps of removeActivity.
   */
  public final void removeActivityWatcher(Activity removeOne) {
    synchronized (AESAssistAutoLog.this.activityWatchers) {
      LayoutWatcher layoutWatcher = AESAssistAutoLog.this.activityWatchers.get(removeOne);
      if (layoutWatcher != null) {
        layoutWatcher.requestStop();
        AESAssistAutoLog.this.activityWatchers.remove(removeOne);
      }
    }
  }

  public final void removeDialogWatcher(Dialog dialog) {
    if (dialog == null) {
      return;
    }

    Activity activity = AESUtil.getActivityFromContext(dialog.getContext(), null);
    if (activity == null) {
      return;
    }


    synchronized (AESAssistAutoLog.this.activityDialogs) {
      Iterator<Activity> iterator = AESAssistAutoLog.this.activityDialogs.keySet().iterator();
      while (iterator.hasNext()) {
        Activity entry = iterator.next();
        if(entry == activity){
          Set<Dialog> dialogs = AESAssistAutoLog.this.activityDialogs.get(activity);
          if(dialogs == null){
            return;
          }
          // Only the dialog leaves its activity's set. The activity's entry stays, possibly with
          // an empty set, until removeDialogsOfActivity or clearDialogWatchers runs.
          dialogs.remove(dialog);
        }
      }
    }

    synchronized (AESAssistAutoLog.this.dialogWatchers) {
      LayoutWatcher watcher = AESAssistAutoLog.this.dialogWatchers.get(dialog);
      if (watcher != null) {
        watcher.requestStop();
        AESAssistAutoLog.this.dialogWatchers.remove(dialog);
      }
    }
  }

  public final void removePopupWindowWatcher(PopupWindow page) {
    if (page == null) {
      return;
    }

    Activity activity = AESUtil.getActivityFromContext(page.getContentView().getContext(), null);
    if (activity == null) {
      return;
    }

    synchronized (AESAssistAutoLog.this.activityPopups) {
      Iterator<Activity> iterator = AESAssistAutoLog.this.activityPopups.keySet().iterator();
      while (iterator.hasNext()) {
        Activity entry = iterator.next();
        if(entry == activity){
          Set<PopupWindow> dialogs = AESAssistAutoLog.this.activityPopups.get(activity);
          if(dialogs == null){
            return;
          }
          // As with dialogs, only the popup leaves the set, and the activity's entry is kept.
          dialogs.remove(page);
        }
      }
    }

    synchronized (AESAssistAutoLog.this.popupWatchers) {
      LayoutWatcher watcher = AESAssistAutoLog.this.popupWatchers.get(page);
      if (watcher != null) {
        watcher.requestStop();
        AESAssistAutoLog.this.popupWatchers.remove(page);
      }
    }
  }

  public void remove(Object removeOne) {
    if (removeOne instanceof Activity) {
      removeActivity((Activity) removeOne);
    } else if (removeOne instanceof Dialog) {
      removeDialog((Dialog) removeOne);
    } else if (removeOne instanceof PopupWindow) {
      removePopupWindow((PopupWindow) removeOne);
    }
  }

  /**
   * Order: first the activity's own watcher, then its dialogs' watchers, then its popups'
   * watchers.
   */
  public void removeActivity(Activity removeOne) {
    removeActivityWatcher(removeOne);
    removeDialogsOfActivity(removeOne);
    removePopupsOfActivity(removeOne);
  }

  public void removeDialog(Dialog dialog) {
    removeDialogWatcher(dialog);
  }

  public void removePopupWindow(PopupWindow popupWindow) {
    removePopupWindowWatcher(popupWindow);
  }

  /**
   * Keeps one view tree visited for as long as it is laid out. The root is held through a
   * WeakReference, so the watcher does not keep a destroyed window's views alive; once that
   * reference is cleared, the next run stops watching.
   */
  public static class LayoutWatcher implements ViewTreeObserver.OnGlobalLayoutListener, Runnable {
    public final WeakReference<View> viewRef;
    public final AESViewVisitor visitor;
    public final Handler handler;
    /**
     * Set from any thread by requestStop, and volatile so that the main-thread run sees the
     * change. active is read and written by run and stopWatching.
     */
    public volatile boolean stopRequested;
    public boolean active;

    public LayoutWatcher(View viewRoot, AESViewVisitor edit, Handler uiThreadHandler) {
      this.visitor = edit;
      this.viewRef = new WeakReference<>(viewRoot);
      this.handler = uiThreadHandler;
      this.active = true;
      this.stopRequested = false;

      final ViewTreeObserver observer = viewRoot.getViewTreeObserver();
      if (observer.isAlive()) {
        observer.addOnGlobalLayoutListener(this);
      }

      // Visits once immediately, so views already present before the next layout pass are covered.
      this.run();
    }

    /**
     * Idempotent. Removing the listener and cleaning up the visitor happen only while active is
     * set, and active is cleared afterwards, so a second call does nothing.
     */
    public final void stopWatching() {
      if (this.active) {
        final View viewRoot = this.viewRef.get();
        if (viewRoot != null) {
          final ViewTreeObserver observer = viewRoot.getViewTreeObserver();
          if (observer.isAlive()) {
            observer.removeOnGlobalLayoutListener(this);
          }
        }
        this.visitor.cleanup();
      }
      this.active = false;
    }

    /**
     * Can be called from any thread. The flag is set now, and the actual detach happens when the
     * handler runs this watcher on the main thread.
     */
    public void requestStop() {
      this.stopRequested = true;
      this.handler.post(this);
    }

    @Override
    public void onGlobalLayout() {
      this.run();
    }

    @Override
    public void run() {
      if (!this.active) {
        // We've been cleaned up, and should have been detached.
        return;
      }

      final View viewRoot = viewRef.get();

      // A collected root and a pending stop both end watching. Otherwise each layout pass revisits
      // the whole tree.
      if (viewRoot == null || this.stopRequested) {
        this.stopWatching();
      } else {
        this.visitor.visit(viewRoot);
      }
    }
  }

  public static class AssistInstanceHolder {
    /**
     * The holder idiom gives one instance, created through JVM class initialization the first time
     * getInstance is called.
     */
    public static final AESAssistAutoLog INSTANCE =  new AESAssistAutoLog();

    public static AESAssistAutoLog getInstance() {
      return INSTANCE;
    }
  }
}
