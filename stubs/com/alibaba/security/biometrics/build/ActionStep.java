// Stand-in for the face-liveness SDK's action step of a check: its guide picture, text and background colours (colour
// texts), screen light (0 to 1), how long it shows (seconds) and when it was shown.
package com.alibaba.security.biometrics.build;

public class ActionStep {
    private final int imageResId;
    private final String textColor;
    private final String color;
    private final float screenLight;
    private final float duration;
    private long timeInterval;

    public ActionStep(int imageResId, String textColor, String color, float screenLight, float duration) {
        this.imageResId = imageResId;
        this.textColor = textColor;
        this.color = color;
        this.screenLight = screenLight;
        this.duration = duration;
    }

    public int getImageResId() {
        return imageResId;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getColor() {
        return color;
    }

    public float getScreenLight() {
        return screenLight;
    }

    public float getDuration() {
        return duration;
    }

    public void setTimeInterval(long timeInterval) {
        this.timeInterval = timeInterval;
    }
}
