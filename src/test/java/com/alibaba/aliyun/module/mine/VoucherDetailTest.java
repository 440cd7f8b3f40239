/*
 * Checks that the older voucher detail page, opened for the cash-card type, shows what its intent
 * carries: the card as a JSON string under voucher_entity, plus a status number. No sign-in rule
 * is used, and each intent built here also readies the UI kit. One test reads the header and
 * fields of a card. The other checks a card with status 2 and an intent that carries no card.
 */
package com.alibaba.aliyun.module.mine;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.aliyun.module.mine.voucher.DetailActivity;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The older voucher/cash-card detail: what the list hands over, as its launch puts it in the intent. */
@RunWith(RobolectricTestRunner.class)
public class VoucherDetailTest {
    /**
     * Status 1 leaves the card background enabled and 2 disables it, as the tests below show;
     * passing null json puts a null extra.
     */
    private static Intent cardIntent(String json, long status) {
        Application app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        return new Intent(app, DetailActivity.class)
                .putExtra("voucher_entity", json)
                .putExtra("voucher_status", status)
                .putExtra("type", DetailActivity.TYPE_CARD);
    }

    private static String text(DetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheCashCardItWasHanded() {
        String card = "{\"couponNo\":\"CC-1001\",\"totalAmount\":\"100\",\"balanceAmount\":\"40\","
                + "\"product\":\"ECS\",\"scene\":\"Any order\",\"templateDesc\":\"Spring card\"}";
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, cardIntent(card, 1L)).setup().get();

        assertEquals("储值卡", ((AliyunHeader) activity.findViewById(R.id.common_header)).titleView.getText().toString());
        assertEquals("CC-1001", text(activity, R.id.voucher_code));
        // Amounts appear as given, with the fullwidth ￥ sign and no added decimals, so "100" shows
        // as ￥100.
        assertEquals("￥100", text(activity, R.id.total_amount));
        assertEquals("￥40", text(activity, R.id.balance_amount));
        assertEquals("ECS", text(activity, R.id.suitable_product));
        assertEquals("Spring card", text(activity, R.id.remarks));
        assertTrue(activity.findViewById(R.id.voucher_background).isEnabled());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aUsedCardShowsDisabledAndNoCardClosesTheScreen() {
        DetailActivity used = Robolectric.buildActivity(DetailActivity.class,
                cardIntent("{\"couponNo\":\"CC-2\"}", 2L)).setup().get();
        assertFalse(used.findViewById(R.id.voucher_background).isEnabled());

        // With no card JSON, the page finishes itself during setup instead of showing empty
        // fields.
        DetailActivity none = Robolectric.buildActivity(DetailActivity.class, cardIntent(null, 1L)).setup().get();
        assertTrue(none.isFinishing());
    }
}
