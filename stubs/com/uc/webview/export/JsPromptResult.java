// Stand-in for the UC web engine's prompt dialog result: the system prompt result it wraps.
package com.uc.webview.export;

public class JsPromptResult extends JsResult {
    private final android.webkit.JsPromptResult prompt;

    public JsPromptResult(android.webkit.JsPromptResult base) {
        super(base);
        this.prompt = base;
    }

    public void confirm(String value) {
        if (prompt != null) {
            prompt.confirm(value);
        }
    }
}
