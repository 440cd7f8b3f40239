/*
 * Runs AppPrepareChecker by hand around a setup step and an update step for a trial-scene app,
 * then checks what it writes back. The config proxy is replaced by one with no configs and is
 * cleared after the test. Results appear in two places: the update mode on the PrepareContext, and
 * flags plus an AppPerformance record in the scene bundle given to the context.
 */
package com.alibaba.triver.resource;

import android.os.Bundle;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.ariver.resource.api.prepare.PrepareContext;
import com.alibaba.ariver.resource.api.prepare.StepType;
import com.alibaba.ariver.resource.api.prepare.UpdateMode;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The prepare steps' checker as the resource layer runs it around an app's setup and update steps. */
@RunWith(RobolectricTestRunner.class)
public class AppPrepareCheckerTest {

    @After
    public void unregister() {
        RVProxy.set(IConfigProxy.class, null);
    }

    @Test
    public void aTrialAppWithNoStoredInfoLoadsItsInfoFirstAndIsDeletedOnExit() {
        // The stub returns an empty map and null for every lookup, so no config value changes the
        // outcome.
        RVProxy.set(IConfigProxy.class, new IConfigProxy() {
            @Override
            public Map<String, String> getConfigsByGroup(String group) {
                return Collections.emptyMap();
            }

            @Override
            public String getConfigsByGroupAndName(String group, String name) {
                return null;
            }
        });
        Bundle scene = new Bundle();
        // The TRIAL scene and the absence of any stored info for this id are what lead to the
        // forced synchronous load checked below.
        PrepareContext context = new PrepareContext("3000000021",
                AppInfoQuery.make("3000000021").version("1.0.0").scene(AppInfoScene.TRIAL), scene);
        AppPrepareChecker checker = new AppPrepareChecker();
        // init must come before any before/after call, since it binds the context that later calls
        // write into.
        checker.init(context, null);

        // A step is passed as a lambda that only reports its StepType, so the checker acts on the
        // type alone.
        assertFalse(checker.before(() -> StepType.SETUP, null));
        assertFalse(checker.after(() -> StepType.SETUP, null));
        // The return value for UPDATE is not checked; its effects are read from the context and
        // the scene bundle below.
        checker.after(() -> StepType.UPDATE, null);

        assertSame(UpdateMode.SYNC_FORCE, context.updateMode);
        assertTrue(scene.getBoolean("deleteFileWhenExit"));
        assertFalse(scene.getBoolean("forceCloseKeepAliveWhenExit"));
        // The record comes back as a Parcelable. "syncLoad" means the main info was loaded before
        // anything else.
        AppPrepareChecker.AppPerformance performance = scene.getParcelable("appInfoPerformance");
        assertEquals("syncLoad", performance.mainInfoStrategy);
    }
}
