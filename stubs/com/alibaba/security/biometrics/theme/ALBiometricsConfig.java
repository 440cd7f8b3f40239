// Stand-in for the face-liveness SDK's look-and-feel settings of a check: the detect circle's wave colours (colour
// texts); none are set here.
package com.alibaba.security.biometrics.theme;

public class ALBiometricsConfig {
    private String wavesColor;
    private String wavesBgColor;
    private String wavesDetectingColor;

    public String getWavesColor() {
        return wavesColor;
    }

    public String getWavesBgColor() {
        return wavesBgColor;
    }

    public String getWavesDetectingColor() {
        return wavesDetectingColor;
    }

    private String buttonTextColor;

    public String getButtonTextColor() {
        return buttonTextColor;
    }

    private String promptTextColor;
    private String tipTextColor;

    public String getPromptTextColor() {
        return promptTextColor;
    }

    public String getTipTextColor() {
        return tipTextColor;
    }
}
