/*
 * Exercises two groups of static helpers. The elder center keeps its strategy, mode check and
 * whitelist in static fields. The update config center reads values put into the update group of
 * the config centre. The @After clears the elder center's three fields so that no test sees
 * another test's strategy or list.
 */
package com.taobao.sdkpieces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.taobao.android.dinamicx.DXElderCenter;
import com.taobao.android.dinamicx.DXElderStrategy;
import com.taobao.android.dinamicx.IDXElderInterface;
import com.taobao.android.dinamicx.IDXElderTextSizeStrategy;
import com.taobao.orange.OrangeConfig;
import com.taobao.update.datasource.UpdateConstant;
import com.taobao.update.datasource.orange.UpdateConfigcenter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Small SDK pieces of part sdk-taobao: DinamicX's large-text rules and the update SDK's remote settings. */
@RunWith(RobolectricTestRunner.class)
public class SdkConfigPiecesTest {
    @After
    public void tearDown() {
        DXElderCenter.elderInterface = null;
        DXElderCenter.elderStrategy = null;
        DXElderCenter.whitelistUsers = null;
    }

    @Test
    public void textGrowsOnlyInElderModeAndEachSizeIsWorkedOutOnce() {
        // An array, so the anonymous strategy can count its calls. The count proves that two
        // requests for the same size cost only one conversion.
        final int[] calls = {0};
        DXElderCenter.elderStrategy = new DXElderStrategy(new IDXElderTextSizeStrategy() {
            @Override
            public float convertTextSize(float textSize) {
                calls[0]++;
                return textSize * 1.5f;
            }
        });
        // With no elder interface set, the size comes back unchanged and the strategy is not
        // called at all.
        assertEquals(12f, DXElderCenter.adjustedConvertTextSize(12f), 0f);
        DXElderCenter.elderInterface = new IDXElderInterface() {
            @Override
            public boolean isElder() {
                return true;
            }
        };
        // In elder mode 12 is multiplied by 1.5, giving 18.
        assertEquals(18f, DXElderCenter.adjustedConvertTextSize(12f), 0f);
        // The same input again gives 18 without a second strategy call, so converted sizes are
        // kept per input.
        assertEquals(18f, DXElderCenter.adjustedConvertTextSize(12f), 0f);
        assertEquals(1, calls[0]);
    }

    @Test
    public void onlyListedUsersAreWhitelisted() {
        // While the list is null, a user counts as not whitelisted instead of causing a failure.
        assertFalse(DXElderCenter.isInWhitelistUsers("u1"));
        DXElderCenter.whitelistUsers = new ArrayList<>();
        DXElderCenter.whitelistUsers.add("u1");
        assertTrue(DXElderCenter.isInWhitelistUsers("u1"));
        assertFalse(DXElderCenter.isInWhitelistUsers("u2"));
    }

    @Test
    public void theUpdateSettingsAreReadFromTheirConfigGroup() {
        // init runs before any getConfig call.
        UpdateConfigcenter.init();
        // A key with no value yields null.
        assertNull(UpdateConfigcenter.getConfig("bundle_update_min_free_size_unset"));
        // These values are put after init and getConfig still returns them, so it reads the group
        // at the time it is asked.
        OrangeConfig.getInstance().putConfig(UpdateConstant.UPDATE_CONFIG_GROUP, "bundle_update_min_free_size", "20");
        OrangeConfig.getInstance().putConfig(UpdateConstant.UPDATE_CONFIG_GROUP, UpdateConstant.UPDATE_FREQUENCY, "9");
        assertEquals("20", UpdateConfigcenter.getConfig("bundle_update_min_free_size"));
        assertEquals("9", UpdateConfigcenter.getConfig(UpdateConstant.UPDATE_FREQUENCY));
    }
}
