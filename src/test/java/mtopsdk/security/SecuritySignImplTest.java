/*
 * Tests SecuritySignImpl before and after init. Without init it gives no common sign and no
 * appkey. After init the appkey comes from the sign context. The body-data hook set by the host is
 * called only when the appkey is not blank, and its answer is returned as given.
 */
package mtopsdk.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The gateway's request signer on the security guard stand-in (which holds no keys and signs nothing). */
@RunWith(RobolectricTestRunner.class)
public class SecuritySignImplTest {
    @Test
    public void aSignerNotSetUpSignsNothingAndTheHostsBodyHookAnswersForNonBlankInput() {
        SecuritySignImpl signer = new SecuritySignImpl();
        HashMap<String, String> params = new HashMap<>();
        params.put("api", "mtop.test");
        // Without init the signer returns null instead of a signature.
        assertNull(signer.getMtopApiCommonSign(params, "appkey1"));

        signer.init(RuntimeEnvironment.getApplication(), 0);
        ISign.SignCtx given = new ISign.SignCtx();
        given.appkey = "appkey1";
        assertEquals("appkey1", signer.getAppkey(given));
        // A context with no appkey set gives null.
        assertNull(signer.getAppkey(new ISign.SignCtx()));

        final List<String> asked = new ArrayList<>();
        signer.setSecurityBodyDataEx((async, appkey, type) -> {
            asked.add(async + "/" + appkey + "/" + type);
            return "body:" + async;
        });
        assertEquals("body:t1", signer.getSecBodyDataEx("t1", "appkey1", 2));
        // A blank appkey gets null back without calling the hook, so the hook records only the
        // first call.
        assertNull(signer.getSecBodyDataEx("t1", " ", 2));
        assertEquals("[t1/appkey1/2]", asked.toString());
    }

    @Test
    public void aSignerNotSetUpLooksUpNoAppkey() {
        // Reading the appkey without init gives null rather than throwing.
        assertNull(new SecuritySignImpl().getAppkey(new ISign.SignCtx()));
    }
}
