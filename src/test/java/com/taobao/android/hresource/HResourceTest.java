/*
 * Exercises the hardware-resource agent, which picks a vendor interactor from the device maker,
 * and the gate that stops it after repeated failures or when switched off. The agent's singleton,
 * failure counter, failure limit and switches are static, so every test resets them before running
 * and restores them afterwards. One test also drives the resource manager's scene handling, whose
 * open flag and current scene are shared state as well.
 */
package com.taobao.android.hresource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taobao.android.hresource.interactors.AgentResourceInteractor;
import com.taobao.android.hresource.interactors.ErrorCodeMsg;
import com.taobao.android.hresource.interactors.MiResourceInteractor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.Locale;

/** The hardware-resource SDK (part sdk-taobao): the vendor interactor chosen and its failure gate. */
@RunWith(RobolectricTestRunner.class)
public class HResourceTest {
    /**
     * Clears the cached singleton so getInstance chooses its interactor again from the maker each
     * test sets, and fixes the failure limit at 3; async is off because the tests read doSubmit's
     * result directly.
     */
    @Before
    public void setUp() {
        AgentResourceInteractor.instance = null;
        AgentResourceInteractor.failedCount.set(0);
        AgentResourceInteractor.maxFailedCount = 3;
        AgentResourceInteractor.enabled.set(true);
        AgentResourceInteractor.async.set(false);
    }

    /**
     * Puts the static agent and manager state back, so a test that changed the maker, the switches
     * or the scene cannot affect the next one.
     */
    @After
    public void tearDown() {
        AgentResourceInteractor.instance = null;
        AgentResourceInteractor.failedCount.set(0);
        AgentResourceInteractor.enabled.set(false);
        AgentResourceInteractor.async.set(true);
        HResourceManager.getInstance().openStatus.set(false);
        HResourceManager.getInstance().currentSceneId.set(HResourceManager.NO_SCENE);
    }

    @Test
    public void aDeviceOfThatMakerGetsItsBoosterWhichRefusesWithoutTheService() {
        // Robolectric's ShadowBuild fakes the device maker that getInstance reads.
        ShadowBuild.setManufacturer("Xiaomi");

        AgentResourceInteractor agent = AgentResourceInteractor.getInstance();
        ErrorCodeMsg result = agent.doSubmit(1, "launch", "app", "onCreate");

        assertTrue(agent.interactor instanceof MiResourceInteractor);
        // Without the vendor service on the test host, the submit is expected to fail with error
        // code -23.
        assertEquals(-23, result.errorCode);
    }

    @Test
    public void theMakerIsRecognisedUnderATurkishLocale() {
        ShadowBuild.setManufacturer("Xiaomi");
        Locale before = Locale.getDefault();
        // A Turkish default locale maps 'i' and 'I' differently when case is changed with the
        // default locale, so a maker match must still succeed under it.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            assertTrue(AgentResourceInteractor.getInstance().interactor instanceof MiResourceInteractor);
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void threeFailedSubmitsInARowCloseTheGate() {
        // An unrecognised maker yields an interactor whose submits all fail.
        ShadowBuild.setManufacturer("unknown");
        AgentResourceInteractor agent = AgentResourceInteractor.getInstance();

        // Three consecutive failures equal maxFailedCount, so the third one closes the gate.
        for (int i = 0; i < 3; i++) {
            assertFalse(agent.doSubmit(1, "launch", "app", "onCreate").isSuccess());
        }

        assertFalse(agent.canUse());
        // Once the gate is closed, doSubmit answers -4 instead of calling the interactor.
        assertEquals(-4, agent.doSubmit(1, "launch", "app", "onCreate").errorCode);
    }

    @Test
    public void aSwitchedOffAgentDoesNotReachTheInteractor() {
        // With the switch off, the -4 refusal must not count as a failure, so failedCount stays 0.
        AgentResourceInteractor.enabled.set(false);

        assertEquals(-4, AgentResourceInteractor.getInstance().doSubmit(1, "launch", "app", "onCreate").errorCode);
        assertEquals(0, AgentResourceInteractor.failedCount.get());
    }

    @Test
    public void aSceneLeftForAPageOffTheListIsEnteredAgainOnReturn() {
        HResourceManager manager = HResourceManager.getInstance();
        manager.initWithContext(RuntimeEnvironment.getApplication(), true);
        // The manager only acts on scenes while openStatus is true.
        manager.openStatus.set(true);

        assertTrue(manager.enterScene(18));
        manager.enterPage("com.example.OffTheListActivity", 0);
        // After a page that is not on the list is entered, scene 18 can be entered again.
        assertTrue(manager.enterScene(18));
    }
}
