/*
 * Exercises three older gateway services against canned answers: answer writes a reply envelope
 * for each API into a temporary folder that setUp names in a system property. A success answer
 * yields the data fields, a failure code becomes an RpcException carrying its message, and a
 * missing answer makes registration and the token request fail.
 */
package com.ali.user.mobile.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ali.user.mobile.common.api.ApplyTokenLogin;
import com.ali.user.mobile.exception.RpcException;
import com.ali.user.mobile.register.service.impl.MtopRegisterServiceImpl;
import com.ali.user.mobile.rpc.login.model.MtopMLoginTokenServiceResponseData;
import com.ali.user.mobile.rpc.register.model.MtopRegisterCheckMobileResponseData;
import com.ali.user.mobile.sms.service.ClientSMSService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** The older sign-in generation's gateway services (part sdk-other): SMS sending, registration and the token request. */
@RunWith(RobolectricTestRunner.class)
public class OlderSignInServicesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File answers;

    @Before
    public void setUp() throws Exception {
        answers = folder.newFolder("answers");
        System.setProperty("mtop.answers", answers.getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty("mtop.answers");
    }

    private void answer(String api, String ret, String data) throws Exception {
        // The envelope holds the API name, version 1.0, a one-element ret array such as
        // SUCCESS::ok and the raw data JSON; the file is named after the API so the service call
        // can find it.
        String body = "{\"api\":\"" + api + "\",\"v\":\"1.0\",\"ret\":[\"" + ret + "\"],\"data\":" + data + "}";
        Files.write(new File(answers, api + ".json").toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The data fields code and returnValue come back just as the answer gives them.
     */
    @Test
    public void sendingTheSmsGivesTheGatewaysAnswer() throws Exception {
        answer("mtop.havana.register.sendcheckinfobysms", "SUCCESS::ok",
                "{\"code\":3000,\"message\":\"sent\",\"returnValue\":\"token-1\"}");

        MtopRegisterCheckMobileResponseData data = ClientSMSService.getInstance().sendSms("session", "86", "13800000000", "1");

        assertEquals(3000, data.code);
        assertEquals("token-1", data.returnValue);
    }

    @Test
    public void aRefusedSmsRequestThrowsWithTheGatewaysMessage() throws Exception {
        // The ret text after the code, try later, must appear in the exception message.
        answer("mtop.havana.register.sendcheckinfobysms", "FAIL_BIZ_TOO_OFTEN::try later", "{}");

        try {
            ClientSMSService.getInstance().sendSms("session", "86", "13800000000", "1");
            fail("expected the gateway's refusal");
        } catch (RpcException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("try later"));
        }
    }

    /**
     * No answer file exists for any API, so registering with a password fails on the missing key
     * with this exact message.
     */
    @Test
    public void registeringWithAPasswordNeedsTheGatewaysKey() {
        try {
            MtopRegisterServiceImpl.getInstance().register("session", "secret");
            fail("expected no key");
        } catch (RpcException e) {
            assertEquals("get RSA exception===> getRsaKeyResult is null", e.getMessage());
        }
    }

    @Test
    public void aFailedTokenRequestStillCallsBackWithNothing() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<MtopMLoginTokenServiceResponseData> result = new AtomicReference<>();
        // Starting from a non-null object means a null result proves the callback ran and passed
        // null, rather than never being called.
        result.set(new MtopMLoginTokenServiceResponseData());

        new ApplyTokenLogin().applyToken("sid", "1", null, r -> {
            result.set(r);
            done.countDown();
        });

        // The callback may arrive on another thread, so the test waits up to ten seconds on the
        // latch.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertNull(result.get());
    }
}
