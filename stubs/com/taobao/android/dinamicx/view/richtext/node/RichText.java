// Stand-in for DinamicX's rich text: its nodes in order. The original text is the nodes' texts joined; the rendered text
// is the same with each text node's own size and colour as spans.
package com.taobao.android.dinamicx.view.richtext.node;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import java.util.LinkedList;

public class RichText extends LinkedList<RichTextNode> {
    public String originText() {
        StringBuilder sb = new StringBuilder();
        for (RichTextNode node : this) {
            sb.append(node.getText());
        }
        return sb.toString();
    }

    public CharSequence renderText() {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        for (RichTextNode node : this) {
            int start = sb.length();
            sb.append(node.getText());
            if (node instanceof TextNode) {
                TextNode t = (TextNode) node;
                if (t.getTextSize() > 0) {
                    sb.setSpan(new AbsoluteSizeSpan(t.getTextSize()), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (t.getTextColor() != null) {
                    sb.setSpan(new ForegroundColorSpan(t.getTextColor()), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return sb;
    }
}
