/*
 * Hosts a Flutter-style view for the unicorn engine, choosing between a cached engine and a new
 * one, and supplies its own splash screen. Before the base fragment attaches, an engine id that is
 * missing from FlutterEngineCache is dropped from the arguments, and an image provider is
 * installed once if none is set. The splash is a white full-screen layer with a centered spinner
 * that hands over without any animation.
 */
package com.alibaba.aliweex.bundle;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.unicorn.embedding.android.FlutterFragment;
import io.unicorn.embedding.android.SplashScreen;
import io.unicorn.embedding.engine.FlutterEngineCache;
import io.unicorn.plugin.image.ExternalAdapterImage;

public class WXUnicornFragment extends FlutterFragment {

    public static final String FRAGMENT_TAG = "unicorn";

    @Override
    public void onAttach(@NonNull Context context) {
        String id = getCachedEngineId();
        // If no engine is cached under this id, drop the id so a new engine is used
        if (!id.isEmpty()) {
            if (FlutterEngineCache.getInstance().get(id) == null) {
                // This runs before super.onAttach(context), so that call sees arguments without
                // the stale id.
                getArguments().remove("cached_engine_id");
            }
        }

        super.onAttach(context);

        // Only installs when no provider is set, so an existing provider is kept and later
        // attaches do not replace it.
        if (ExternalAdapterImage.instance().getProvider() == null) {
            ExternalAdapterImage.instance().installProvider(new AlicdnImageProvider());
        }
    }

    @Override
    public @Nullable SplashScreen provideSplashScreen() {
        return new SplashScreen() {
            @Nullable
            @Override
            public View createSplashView(@NonNull Context context, @Nullable Bundle savedInstanceState) {
                FrameLayout frameLayout = new FrameLayout(context);
                frameLayout.setBackgroundColor(Color.WHITE);
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

                ProgressBar progressBar = new ProgressBar(context);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                progressBar.setLayoutParams(layoutParams);
                frameLayout.addView(progressBar);
                return frameLayout;
            }

            @Override
            public void transitionToFlutter(@NonNull Runnable onTransitionComplete) {
                // Completes at once, so the splash is removed with no fade.
                onTransitionComplete.run();
            }

            @Override
            public boolean doesSplashViewRememberItsTransition() {
                // No splash state is kept, so saveSplashScreenState has nothing to save and
                // returns null.
                return false;
            }

            @Nullable
            @Override
            public Bundle saveSplashScreenState() {
                return null;
            }
        };
    }


}
