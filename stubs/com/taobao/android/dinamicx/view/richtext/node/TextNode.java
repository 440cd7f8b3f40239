// Stand-in for DinamicX's rich-text text node: its text, its own size in px (0: the text's size) and colour (null: the
// text's colour).
package com.taobao.android.dinamicx.view.richtext.node;

public class TextNode extends RichTextNode {
    private final CharSequence text;
    private final int textSize;
    private final Integer textColor;

    public TextNode(CharSequence text, int textSize, Integer textColor) {
        this.text = text;
        this.textSize = textSize;
        this.textColor = textColor;
    }

    @Override
    public CharSequence getText() {
        return text;
    }

    public int getTextSize() {
        return textSize;
    }

    public Integer getTextColor() {
        return textColor;
    }
}
