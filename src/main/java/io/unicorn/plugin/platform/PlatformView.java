package io.unicorn.plugin.platform;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.NonNull;

/** Represents a platform view. */
public interface PlatformView {
  /**
   * Returns the view that will be composited into the Flutter hierarchy.
   */
  View getView();

  /**
   * Releases resources that this object is retaining.
   */
  void dispose();

  /**
   * Called when the Flutter view is attached.
   *
   * @param flutterView the flutter view to which the {@link #getView composited view} will be attached.
   */
  @SuppressLint("NewApi")
  default void onFlutterViewAttached(@NonNull View flutterView) {}

  /**
   * Called when the Flutter view is detached.
   */
  @SuppressLint("NewApi")
  default void onFlutterViewDetached() {}

  /**
   * Called when the IME input connection is locked.
   */
  @SuppressLint("NewApi")
  default void onInputConnectionLocked() {}
  
  /**
   * Called when the IME input connection is unlocked.
   */
  @SuppressLint("NewApi")
  default void onInputConnectionUnlocked() {}
}
