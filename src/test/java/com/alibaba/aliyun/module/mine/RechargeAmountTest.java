/*
 * Checks that the older recharge page's button follows its amount field. With a signed-in account
 * from the SignedIn rule and the UI kit, data source and Mercury set up, "5." enables the button.
 * Deleting the 5 so that only the point is left turns the button off again.
 */
package com.alibaba.aliyun.module.mine;

import android.app.Application;
import android.widget.EditText;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.DataSourceProvider;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.aliyun.launcher.AppBaseModuleInit;
import com.alibaba.aliyun.module.account.SignedIn;
import com.alibaba.aliyun.module.mine.activity.RechargeActivity;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.mercury.core.Container;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The older recharge page's amount field. */
@RunWith(RobolectricTestRunner.class)
public class RechargeAmountTest {
    @Rule
    public SignedIn signedIn = new SignedIn();

    @Test
    public void deletingTheWholeNumberBeforeThePointDisablesRecharge() {
        Application app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        DataSourceLauncher.init(app, new DataSourceProvider(app));
        // Mercury is set up only when nothing is registered under request 1 yet, so it isn't
        // registered twice in one run.
        if (Container.getRequest(1) == null) {
            AppBaseModuleInit.getInstance(app).initMercury();
        }
        RechargeActivity page = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        EditText money = page.findViewById(R.id.recharge_money_input);
        money.setText("5.");
        assertTrue(page.findViewById(R.id.recharge).isEnabled());
        // Deleting through the Editable fires the field's text watchers just as typing would, and
        // it leaves "." with no digits.
        money.getText().delete(0, 1);
        assertEquals(".", money.getText().toString());
        assertFalse(page.findViewById(R.id.recharge).isEnabled());
    }
}
