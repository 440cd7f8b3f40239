package com.alibaba.aliyun.component;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.test.KTestUIActivity;
import com.alibaba.aliyun.component.test.TestLauncher;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The developers' test menu (/test/launcher): its Kotlin UI case opens the UI sample screen. */
@RunWith(RobolectricTestRunner.class)
public class TestMenuTest {

    private static Button find(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theKotlinCaseOpensTheSampleScreenWhoseStepperWalksItsList() {
        // The toasts' context, as the app's init sets it once the privacy statement is accepted.
        AliyunUI.init(RuntimeEnvironment.getApplication());
        TestLauncher menu = Robolectric.buildActivity(TestLauncher.class).setup().get();
        Button kotlinCase = find(menu.caseContainer, "Kotlin 测试入口");
        assertNotNull("the menu lists the case", kotlinCase);
        kotlinCase.performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(KTestUIActivity.class.getName(), next.getComponent().getClassName());

        KTestUIActivity screen = Robolectric.buildActivity(KTestUIActivity.class, next).setup().get();
        ViewGroup stepper = screen.findViewById(R.id.test_add_sub);
        TextView value = (TextView) stepper.getChildAt(1);
        stepper.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("月", value.getText().toString());
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.content);
        assertEquals("onNumberChange: 1 ，月", toast.getText().toString());
        // Back past the first item stays on it.
        stepper.getChildAt(0).performClick();
        stepper.getChildAt(0).performClick();
        assertEquals("年", value.getText().toString());
    }
}
