// Stand-in for the beehive lottie player view, with what its canvas core calls: the scene, source
// and render scene it was given, and the fall-backs it takes (a placeholder instead of the
// animation; an error), which it keeps.
package com.alipay.mobile.beehive.lottie.player;

import android.content.Context;
import android.widget.FrameLayout;

public class LottiePlayer extends FrameLayout {
    private final String source;
    private final String currentScene;
    private final String lottieSource;
    private boolean placeholder;
    private String error;

    public LottiePlayer(Context context, String source, String currentScene, String lottieSource) {
        super(context);
        this.source = source;
        this.currentScene = currentScene;
        this.lottieSource = lottieSource;
    }

    public String getSource() {
        return source;
    }

    public String getCurrentScene() {
        return currentScene;
    }

    public String getLottieSource() {
        return lottieSource;
    }

    public String getCanvasRenderScene() {
        return null;
    }

    public void downgradeToPlaceholder() {
        placeholder = true;
    }

    public boolean isPlaceholderShown() {
        return placeholder;
    }

    public void processError(String message) {
        error = message;
    }

    public String getError() {
        return error;
    }
}
