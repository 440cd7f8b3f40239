/*
 * Measures rich text built from text and image nodes, with the renderer set to one line, an
 * ellipsis at the end and a centred baseline. The tests read the fields a measure leaves behind:
 * the full line count, the text actually shown, and the layout. Native graphics mode is used so
 * that text gets real measured widths.
 */
package com.taobao.android.dinamicx.view.richtext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View.MeasureSpec;

import com.taobao.android.dinamicx.view.richtext.node.ImageNode;
import com.taobao.android.dinamicx.view.richtext.node.RichText;
import com.taobao.android.dinamicx.view.richtext.node.TextNode;
import com.taobao.android.dinamicx.view.richtext.span.VerticalCenterSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** DinamicX's rich-text renderer (part sdk-taobao): measuring cuts overflowing text to its lines with an ellipsis. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RichTextRenderTest {
    /**
     * Shared setup: each test measures at most one line, ending in an ellipsis, with the centred
     * baseline.
     */
    private static RichTextRender render(RichText text) {
        RichTextRender render = new RichTextRender();
        render.setText(text);
        render.setMaxLines(1);
        render.setLineBreakMode(RichTextRender.DXRichTextLineBreakMode.ELLIPSIZE_END);
        render.setBaseLine(RichTextRender.DXRichTextBaseLine.CENTER);
        return render;
    }

    @Test
    public void overflowingTextEndsInAnEllipsisColouredLikeItsLastTextNode() {
        RichText text = new RichText();
        text.add(new TextNode("Hello ", 0, null));
        // A 20 by 20 image between two text nodes.
        text.add(new ImageNode(20, 20));
        // The last text node is red, and the ellipsis must take on that colour.
        text.add(new TextNode(" a long tail of words that must wrap", 0, Color.RED));
        RichTextRender render = render(text);
        // The width is at most 200 and the height at most 1000; this text is wider than 200, so
        // the measured width is the full 200.
        RichTextRender.MeasureResult size = render.measure(
                MeasureSpec.makeMeasureSpec(200, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST));

        // calculatedLineCount counts the lines the full text would need, more than 1, even though
        // only one line is shown.
        assertTrue(render.calculatedLineCount > 1);
        Spanned shown = (Spanned) render.renderedText;
        assertTrue(shown.toString(), shown.toString().startsWith("Hello ") && shown.toString().endsWith("\u2026"));
        // These are the spans over the last character, the ellipsis; the last of them must be red.
        ForegroundColorSpan[] colours = shown.getSpans(shown.length() - 1, shown.length(), ForegroundColorSpan.class);
        assertEquals(Color.RED, colours[colours.length - 1].getForegroundColor());
        // The centred baseline puts VerticalCenterSpan on the shown text.
        assertTrue(shown.getSpans(0, shown.length(), VerticalCenterSpan.class).length > 0);
        assertEquals(200, size.getWidth());
        assertTrue(size.getHeight() > 0);
    }

    @Test
    public void textThatFitsIsShownWhole() {
        RichText text = new RichText();
        text.add(new TextNode("Hi", 0, null));
        RichTextRender render = render(text);
        RichTextRender.MeasureResult size = render.measure(
                MeasureSpec.makeMeasureSpec(200, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST));
        assertEquals("Hi", render.renderedText.toString());
        // AT_MOST lets short text measure narrower than the limit.
        assertTrue(size.getWidth() < 200);
    }

    @Test
    public void longerTextSetAfterAMeasureIsLaidOutInPlaceOfTheOld() {
        RichText first = new RichText();
        first.add(new TextNode("Hi", 0, null));
        RichTextRender render = render(first);
        // The first text is measured twice, so any state kept from an earlier measure is in place
        // before the text changes.
        for (int i = 0; i < 2; i++) {
            render.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST));
        }

        RichText second = new RichText();
        second.add(new TextNode("Hello", 0, null));
        render.setText(second);
        render.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST));
        // The layout must hold the new, longer text rather than a layout reused from Hi.
        assertEquals("Hello", render.layout.getText().toString());
    }
}
