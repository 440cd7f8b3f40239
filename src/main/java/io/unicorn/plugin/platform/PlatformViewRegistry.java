package io.unicorn.plugin.platform;

import androidx.annotation.NonNull;

/**
 * Both implementations return false for an already-registered viewTypeId.
 */
public interface PlatformViewRegistry {
  /**
   * Register a platform view factory for a particular string view type id.
   */
  boolean registerViewFactory(
      @NonNull String viewTypeId,
      @NonNull String libPath,
      @NonNull String libName,
      @NonNull PlatformViewFactory factory);
}
