// Stand-in for DinamicX's rich-text node (the rich-text model is not in the tree): a piece of the text.
package com.taobao.android.dinamicx.view.richtext.node;

public abstract class RichTextNode {
    public abstract CharSequence getText();
}
