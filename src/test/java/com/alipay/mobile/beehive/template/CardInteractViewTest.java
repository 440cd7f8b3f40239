/*
 * Fills the row from a list of three interactions and reads each child's text through its
 * interact_text view. It then checks the children, their dividers and icons, a tap, an in-place
 * text update and a rebuild from a shorter list.
 */
package com.alipay.mobile.beehive.template;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.mobile.beehive.R;
import com.alipay.mobile.beehive.template.view.CardInteractView;
import com.alipay.mobile.beehive.template.view.CardInteractView.Interaction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** A card's interaction row: one item a entry, dividers between them, taps report the entry, a shorter list drops items. */
@RunWith(RobolectricTestRunner.class)
public class CardInteractViewTest {

    private static String text(View item) {
        return ((TextView) item.findViewById(R.id.interact_text)).getText().toString();
    }

    @Test
    public void itemsFollowTheInteractions() {
        CardInteractView row = new CardInteractView(RuntimeEnvironment.getApplication());
        // One-element arrays let the click lambda store the tapped entry and its index, because
        // captured locals must be effectively final.
        Interaction[] tapped = new Interaction[1];
        int[] position = new int[1];
        row.setOnItemClickListener((view, interaction, index) -> {
            tapped[0] = interaction;
            position[0] = index;
        });
        // Only this entry carries a drawable, so only the first child shows its icon; the other
        // two use the two-argument form without one.
        Interaction like = new Interaction(new ColorDrawable(0xFF0000FF), "Like 3", "app://like", "like");
        Interaction comment = new Interaction("Comment", "app://comment");
        Interaction share = new Interaction("Share", "app://share");
        row.setInteractions(Arrays.asList(like, comment, share));

        assertEquals(3, row.getChildCount());
        assertEquals("Like 3", text(row.getChildAt(0)));
        // The first item has no divider before it, while a later item shows one.
        assertEquals(View.GONE, row.getChildAt(0).findViewById(R.id.interact_line).getVisibility());
        assertEquals(View.VISIBLE, row.getChildAt(1).findViewById(R.id.interact_line).getVisibility());
        assertEquals(View.VISIBLE, row.getChildAt(0).findViewById(R.id.interact_icon).getVisibility());
        assertEquals(View.GONE, ((ImageView) row.getChildAt(1).findViewById(R.id.interact_icon)).getVisibility());

        // Clicking the third child reports the share entry and its index 2 to the listener.
        row.getChildAt(2).performClick();
        assertEquals(share, tapped[0]);
        assertEquals(2, position[0]);

        row.updateInteraction(0, "Like 4");
        assertEquals("Like 4", text(row.getChildAt(0)));
        // Setting a list of two entries leaves two children, with the comment entry now first.
        row.setInteractions(Arrays.asList(comment, share));
        assertEquals(2, row.getChildCount());
        assertEquals("Comment", text(row.getChildAt(0)));
    }
}
