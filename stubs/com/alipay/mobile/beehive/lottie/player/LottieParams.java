// Stand-in for the beehive lottie player's parameters: the animation JSON, its image assets and,
// when already parsed, the canvas frames with their size and frame rate (nothing here parses them: none).
package com.alipay.mobile.beehive.lottie.player;

import java.util.HashMap;
import java.util.List;

public class LottieParams {
    private String lottieJson;

    public String getLottieJson() { return lottieJson; }
    public void setLottieJson(String json) { lottieJson = json; }
    public HashMap<String, AbstractLottieAsset> getAssets() { return null; }
    public int getWidth() { return 0; }
    public int getHeight() { return 0; }
    public int getFps() { return 0; }
    public List<String> getFrames() { return null; }

}
