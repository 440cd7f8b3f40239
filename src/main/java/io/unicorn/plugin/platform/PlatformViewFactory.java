package io.unicorn.plugin.platform;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.HashSet;

/** A factory for constructing {@link PlatformView} instances. */
public abstract class PlatformViewFactory {
  /**
   * Creates a new platform view instance.
   *
   * @param context A context for constructing the view.
   * @param viewId An identifier for the view.
   * @param args Implementation specific arguments.
   */
  public abstract PlatformView create(@NonNull Context context, int viewId, @Nullable String args);

  /**
   * Creates a new platform view instance.
   */
  public abstract PlatformView create(
    @NonNull Context context,
           int viewId,
           @Nullable String args,
           @Nullable HashMap<String, String> urlParams,
    @Nullable HashMap<String, Object> urlJsonParams,
    @Nullable HashSet<String> urlSet
  );
}
