// Stand-in for the code-scanner SDK's decode result (com.taobao.ma.common.result.MaResult): the code kind and its text.
package com.taobao.ma.common.result;

public class MaResult {
    private final MaType type;
    private final String text;

    public MaResult(MaType type, String text) {
        this.type = type;
        this.text = text;
    }

    public MaType getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return "MaResult(" + type + ", " + text + ")";
    }
}
