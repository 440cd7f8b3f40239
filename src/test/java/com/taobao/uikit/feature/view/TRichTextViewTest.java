/*
 * Sets the same text on the rich text view twice. Before any smiley pictures are set, the text
 * gets only a link span. After one picture is set, the bracketed token becomes an image span and
 * the link span stays.
 */
package com.taobao.uikit.feature.view;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The UI kit's rich text view (part sdk-taobao): links in the text, smileys once their pictures are set. */
@RunWith(RobolectricTestRunner.class)
public class TRichTextViewTest {
    @Test
    public void linksAreMadeOnEachRichTextAndSmileysOnlyAfterTheirPicturesAreSet() {
        TRichTextView view = new TRichTextView(RuntimeEnvironment.getApplication());
        view.setRichText("see https://www.example.com [on]");
        Spanned text = (Spanned) view.getText();
        assertEquals("https://www.example.com", text.getSpans(0, text.length(), URLSpan.class)[0].getURL());
        // No pictures are set yet, so [on] stays plain text.
        assertEquals(0, text.getSpans(0, text.length(), ImageSpan.class).length);

        // With one picture set, the next setRichText turns [on] into an image.
        view.setSmileyResIds(new int[] {android.R.drawable.star_on});
        view.setRichText("see https://www.example.com [on]");
        text = (Spanned) view.getText();
        ImageSpan[] smileys = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(1, smileys.length);
        // The image span starts four characters from the end, where the four-character [on]
        // begins.
        assertEquals(text.length() - 4, text.getSpanStart(smileys[0]));
        assertEquals(1, text.getSpans(0, text.length(), URLSpan.class).length); // the link survives
    }
}
