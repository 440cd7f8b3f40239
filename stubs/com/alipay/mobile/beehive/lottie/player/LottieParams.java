// Stand-in for the beehive lottie player's parameters: the animation JSON, its image assets and,
// when already parsed, the canvas frames with their size and frame rate.
package com.alipay.mobile.beehive.lottie.player;

import java.util.HashMap;
import java.util.List;

public class LottieParams {
    private String lottieJson;
    private HashMap<String, AbstractLottieAsset> assets;
    private int width;
    private int height;
    private int fps;
    private List<String> frames;

    public String getLottieJson() { return lottieJson; }
    public void setLottieJson(String json) { lottieJson = json; }
    public HashMap<String, AbstractLottieAsset> getAssets() { return assets; }
    public void setAssets(HashMap<String, AbstractLottieAsset> assets) { this.assets = assets; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public int getFps() { return fps; }
    public List<String> getFrames() { return frames; }

    public void setFrames(int width, int height, int fps, List<String> frames) {
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.frames = frames;
    }
}
