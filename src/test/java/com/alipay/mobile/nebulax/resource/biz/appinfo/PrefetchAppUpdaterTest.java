/*
 * Checks that a prefetch started by triggerPrefetch is consumed by the updateApp calls that follow
 * it. Callbacks record their outcomes as strings in plain lists. updateApp is called twice, and
 * only the first list is expected to receive the prefetched outcome.
 */
package com.alipay.mobile.nebulax.resource.biz.appinfo;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.alibaba.ariver.resource.api.appinfo.UpdateAppCallback;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppException;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppParam;
import com.alibaba.ariver.resource.api.models.AppModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A prefetched app update is made once and its outcome handed to the first caller that asks. */
@RunWith(RobolectricTestRunner.class)
public class PrefetchAppUpdaterTest {

    /**
     * Records "success" or "error:" plus the exception's code, so a whole list can be compared as
     * one string.
     */
    private UpdateAppCallback recorder(List<String> outcomes) {
        return new UpdateAppCallback() {
            @Override
            public void onSuccess(List<AppModel> list) {
                outcomes.add("success");
            }

            @Override
            public void onError(UpdateAppException e) {
                outcomes.add("error:" + e.getCode());
            }
        };
    }

    @Test
    public void thePrefetchedOutcomeGoesToTheFirstCallerOnly() {
        PrefetchAppUpdater updater = new PrefetchAppUpdater("2021001", new Bundle());
        updater.triggerPrefetch();

        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();
        // Runs after triggerPrefetch, so this first call receives the stored failure.
        updater.updateApp(new UpdateAppParam("2021001", "*"), recorder(first));
        updater.updateApp(new UpdateAppParam("2021001", "*"), recorder(second));

        // There is no app-info server here, so the prefetch failed.
        assertEquals("[error:NO_SERVER]", first.toString());
        // By the time updateApp returns, nothing has reached the second callback, not even a
        // result of its own.
        assertEquals("[]", second.toString());
    }
}
