/*
 * Saves the same account to the search history twice, with a load between the saves, and expects
 * one entry. The history is cleared first so entries from earlier tests do not count.
 */
package com.alibaba.aliyun.module.security;

import com.alibaba.aliyun.module.account.SignedIn;
import com.alibaba.aliyun.module.security.otp.MfaHistorySearchUtils;
import com.alibaba.aliyun.module.security.service.entity.OtpAccount;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** The authenticator's search history, kept per signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class MfaSearchHistoryTest {
    @Rule
    public final SignedIn signedIn = new SignedIn();

    @Test
    public void anAccountPickedAgainAfterTheHistoryLoadsIsListedOnce() {
        MfaHistorySearchUtils.cleanSearchHistory();
        OtpAccount dev = OtpAccount.create("dev@example", "JBSWY3DPEHPK3PXP", 1L);
        MfaHistorySearchUtils.saveHistory(dev);
        // The load between the two saves is the case under test. The second save must not add a
        // duplicate.
        MfaHistorySearchUtils.loadSearchHistory();
        MfaHistorySearchUtils.saveHistory(dev);
        List<OtpAccount> history = MfaHistorySearchUtils.loadSearchHistory();
        assertEquals(1, history.size());
        assertEquals("dev@example", history.get(0).accountName);
    }
}
