/*
 * Checks how the device-risk check turns found apps into a safe flag and two JSON reports, how the
 * account manager stores, obscures and defaults a risk judgement, and how the account lookup joins
 * gateway detections. Each test starts from fresh singletons and from a temporary folder for
 * gateway answers, which setUp names in a system property and tearDown removes.
 */
package com.ali.money.shield.mssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ali.money.shield.mssdk.account.api.TaobaoAccountImpl;
import com.ali.money.shield.mssdk.account.api.TaobaoAccountManager;
import com.ali.money.shield.mssdk.account.bean.TaobaoAccountRequest;
import com.ali.money.shield.mssdk.app.api.AppsRiskInfo;
import com.ali.money.shield.mssdk.app.api.ResultInfo;
import com.ali.money.shield.mssdk.app.impl.AppCheckImpl;
import com.ali.money.shield.mssdk.util.CommonUtil;
import com.alibaba.wlc.service.judge.bean.JudgeResult;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

/** The device-security SDK (part sdk-other): its device-risk report and its account-risk store and query. */
@RunWith(RobolectricTestRunner.class)
public class MoneyShieldTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File answers;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        answers = folder.newFolder("answers");
        // Gateway replies come from files written into this folder, one per API name, as the
        // detection test below does; with no file the lookup gives nothing.
        System.setProperty("mtop.answers", answers.getPath());
        // These singletons are static; nulling them makes getInstance build new ones with this
        // test's context instead of reusing an earlier test's.
        TaobaoAccountManager.instance = null;
        TaobaoAccountImpl.instance = null;
        AppCheckImpl.instance = null;
    }

    @After
    public void tearDown() {
        // Clears the property so later tests do not read a folder the rule has already deleted.
        System.clearProperty("mtop.answers");
    }

    /**
     * A level-2 risk is enough to mark the device unsafe; the short sync report leaves out the ext
     * section, while the origin report carries each app's package as pn and a non-empty dig value.
     */
    @Test
    public void aHighLevelRiskMakesTheDeviceUnsafeAndOnlyTheFullReportListsTheApp() throws Exception {
        AppsRiskInfo risk = new AppsRiskInfo();
        risk.appName = "Fake Bank";
        risk.pkgName = "com.example.fakebank";
        risk.virusName = "Trojan.Fake";
        risk.virusType = 4;
        risk.virusLevel = 2;
        StringBuilder sync = new StringBuilder();
        StringBuilder origin = new StringBuilder();

        // The two builders act as outputs: the sync JSON is read from the first and the full JSON
        // from the second.
        ResultInfo info = AppCheckImpl.getInstance(context)
                .buildResultInfo(context, Collections.singletonList(risk), 0, null, sync, origin);

        assertFalse(info.isSafe);
        assertFalse(new JSONObject(sync.toString()).has("ext"));
        JSONObject app = new JSONObject(origin.toString()).getJSONObject("ext").getJSONArray("apps").getJSONObject(0);
        assertEquals("com.example.fakebank", app.getString("pn"));
        assertTrue(app.getString("dig").length() > 0);
    }

    /**
     * Level 3, unlike level 2 above, does not make the device unsafe.
     */
    @Test
    public void aLowLevelRiskKeepsTheDeviceSafe() {
        AppsRiskInfo risk = new AppsRiskInfo();
        risk.pkgName = "com.example.adware";
        risk.virusLevel = 3;

        ResultInfo info = AppCheckImpl.getInstance(context).buildResultInfo(context,
                Collections.singletonList(risk), 0, null, new StringBuilder(), new StringBuilder());

        assertTrue(info.isSafe);
    }

    /**
     * Round-trips a judgement through the manager's preferences; the message comes back intact
     * while the raw stored string differs from it, so it is transformed on write and reversed on
     * read.
     */
    @Test
    public void aSavedJudgementIsReadBackAndItsMessageIsNotStoredInPlainText() {
        TaobaoAccountManager manager = TaobaoAccountManager.getInstance(context);
        JudgeResult saved = new JudgeResult();
        saved.msg = "account at risk";
        saved.result = 1;
        saved.score = 40;

        manager.saveJudgeResult(saved);
        JudgeResult read = manager.getJudgeResult();

        assertEquals("account at risk", read.msg);
        assertEquals(40, read.score);
        assertEquals(1, read.result);
        String stored = context.getSharedPreferences("mssdk_kgb_config", Context.MODE_PRIVATE)
                .getString("taobao_accout_msg", null);
        assertNotEquals("account at risk", stored);
    }

    /**
     * With fresh singletons and empty preferences, reading falls back to the manager's
     * DEFAULT_SCORE and DEFAULT_RESULT constants.
     */
    @Test
    public void withNothingStoredTheJudgementIsTheDefault() {
        JudgeResult read = TaobaoAccountManager.getInstance(context).getJudgeResult();

        assertEquals(TaobaoAccountManager.DEFAULT_SCORE, read.score);
        assertEquals(TaobaoAccountManager.DEFAULT_RESULT, read.result);
    }

    @Test
    public void theAccountStateJoinsTheDetectionsWhoseStatusIsOne() throws Exception {
        // Three detections with statuses 1, 0 and 1: only pwd and device qualify, joined in list
        // order with a comma and no trailing separator, giving pwd,device.
        String body = "{\"api\":\"mtop.taobao.aq.detection.result.get\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                + "\"data\":{\"detectionList\":[{\"identifier\":\"pwd\",\"status\":\"1\"},"
                + "{\"identifier\":\"sms\",\"status\":\"0\"},{\"identifier\":\"device\",\"status\":\"1\"}]}}";
        // The file name is the API name plus .json, matching the api field inside the body.
        Files.write(new File(answers, "mtop.taobao.aq.detection.result.get.json").toPath(),
                body.getBytes(StandardCharsets.UTF_8));
        TaobaoAccountRequest request = new TaobaoAccountRequest();
        request.source = TaobaoAccountManager.REQUEST_SOURCE;

        String state = TaobaoAccountImpl.getInstance(context).getAccountState(
                CommonUtil.getClientInfo(context, "1", "nick", null, null), request);

        assertEquals("pwd,device", state);
    }

    /**
     * No answer file is written, so the gateway call cannot succeed and the state falls back to
     * the empty string rather than null.
     */
    @Test
    public void withNoGatewayAnswerTheAccountStateIsEmpty() {
        String state = TaobaoAccountImpl.getInstance(context).getAccountState(
                CommonUtil.getClientInfo(context, "1", "nick", null, null), new TaobaoAccountRequest());

        assertEquals("", state);
    }
}
