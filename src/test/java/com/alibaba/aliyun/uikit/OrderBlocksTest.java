package com.alibaba.aliyun.uikit;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.widget.ConfirmOrderBottomView;
import com.alibaba.aliyun.widget.loadingbutton.LoadingButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The order-confirm bar of the confirm-order screens and the loading button of the forms, as those screens use them.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderBlocksTest {

    @Test
    public void theConfirmBarShowsTheTotalsAndCommitsOnlyWhileEnabled() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        screen.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        ConfirmOrderBottomView bar = new ConfirmOrderBottomView(screen);
        final List<String> heard = new ArrayList<>();
        bar.setListener(new ConfirmOrderBottomView.ConfirmListener() {
            @Override
            public void onCommitOrder() {
                heard.add("commit");
            }

            @Override
            public void onProtocolClicked() {
                heard.add("protocol");
            }
        });

        TextView total = bar.findViewById(R.id.total_tv);
        bar.setDesc("¥10", "¥90", "new-user offer");
        assertEquals("Discount ¥10, to pay ¥90 (new-user offer)", total.getText().toString());
        bar.setDesc("¥10", "¥90", null);
        assertEquals("Discount ¥10, to pay ¥90", total.getText().toString());
        // No discount: only the offer line.
        bar.setDesc(null, "¥90", "none");
        assertEquals("Discount: none", total.getText().toString());

        bar.setMoney("");
        assertEquals("", ((TextView) bar.findViewById(R.id.money)).getText().toString());

        View commit = bar.findViewById(R.id.commit_button);
        commit.performClick();
        assertEquals("[commit]", heard.toString());
        // Disabled, the button takes no taps.
        bar.enableCommitOrder(false);
        assertFalse(commit.isEnabled());
    }

    @Test
    public void theLoadingButtonSpinsAndRefusesTapsUntilItStops() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingButton button = new LoadingButton(screen, null);
        View spinner = button.findViewById(R.id.loading_image);
        TextView text = button.findViewById(R.id.text);

        button.startLoading("Sending");
        assertTrue(button.isLoading());
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertFalse(button.isClickable());
        assertEquals("Sending", text.getText().toString());

        button.stopLoading("Send again");
        assertFalse(button.isLoading());
        assertEquals(View.INVISIBLE, spinner.getVisibility());
        assertTrue(button.isClickable());
        assertEquals("Send again", text.getText().toString());

        // Disabling also ends the loading.
        button.startLoading();
        button.setEnabled(false);
        assertFalse(button.isLoading());
    }
}
