// Stand-in for DinamicX's rich-text image node: a picture of a size, standing in the text as one object character;
// it keeps the vertical shift the renderer gives it. No picture is loaded or drawn.
package com.taobao.android.dinamicx.view.richtext.node;

public class ImageNode extends RichTextNode {
    private final int width;
    private final int height;
    private int appendTransY;

    public ImageNode(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public CharSequence getText() {
        return "\uFFFC";
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setAppendTransY(int appendTransY) {
        this.appendTransY = appendTransY;
    }

    public int getAppendTransY() {
        return appendTransY;
    }
}
