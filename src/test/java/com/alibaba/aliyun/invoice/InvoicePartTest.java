package com.alibaba.aliyun.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The invoice jobs that need no signed-in account: the result page after applying or sending. */
@RunWith(RobolectricTestRunner.class)
public class InvoicePartTest {
    /** Its screens' routes need a signed-in user. */
    @org.junit.Rule
    public final com.alibaba.aliyun.module.account.SignedIn signedIn = new com.alibaba.aliyun.module.account.SignedIn();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        ARouter.init(app);
    }

    private static List<TextView> texts(View view) {
        List<TextView> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }

    private static TextView find(Activity activity, String text) {
        for (TextView view : texts(activity.getWindow().getDecorView())) {
            if (view.getText().toString().contains(text)) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void sendingNamesTheMailboxTheInvoiceWentTo() {
        Intent intent = new Intent(app, InvoiceSuccessActivity.class).putExtra("param_invoice_email", "ops@example.com");
        Activity page = Robolectric.buildActivity(InvoiceSuccessActivity.class, intent).setup().get();
        assertTrue(find(page, "ops@example.com") != null);
        assertTrue(find(page, page.getString(com.alibaba.aliyun.R.string.invoice_send_result_success)) != null);
        assertTrue(find(page, page.getString(com.alibaba.aliyun.R.string.invoice_view_details)) == null);
    }

    @Test
    public void applyingOffersTheInvoiceHistoryByItsRoute() {
        Activity page = Robolectric.buildActivity(InvoiceSuccessActivity.class, new Intent(app, InvoiceSuccessActivity.class)).setup().get();
        assertTrue(find(page, "@") == null);
        TextView history = find(page, page.getString(com.alibaba.aliyun.R.string.invoice_view_details));
        history.performClick();
        ShadowLooper.idleMainLooper();
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(InvoiceHistoryActivity.class.getName(), started.getComponent().getClassName());

        TextView known = find(page, page.getString(com.alibaba.aliyun.R.string.invoice_known));
        known.performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void theNewAddressPageOpensEmpty() {
        Activity page = Robolectric.buildActivity(InvoiceAddressEditActivity.class, new Intent(app, InvoiceAddressEditActivity.class)).setup().get();
        assertFalse(page.isFinishing());
    }
}
