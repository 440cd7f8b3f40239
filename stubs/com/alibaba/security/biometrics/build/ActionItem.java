// Stand-in for the face-liveness SDK's action of the dialog screen: its prompt, text and background colours (colour
// texts), screen light (0 to 1), how long it shows (seconds) and when it was shown.
package com.alibaba.security.biometrics.build;

public class ActionItem extends ActionStep {
    private final String prompt;

    public ActionItem(String prompt, int imageResId, String textColor, String color, float screenLight, float duration) {
        super(imageResId, textColor, color, screenLight, duration);
        this.prompt = prompt;
    }

    public String getPrompt() {
        return prompt;
    }
}
