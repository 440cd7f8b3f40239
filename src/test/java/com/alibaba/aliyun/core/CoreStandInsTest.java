/*
 * Exercises the app's routing, JSON beans, mtop gateway and message bus under Robolectric. Route
 * tests initialise ARouter on the test application, then read back the started intent or the lost
 * callback. The mtop tests point the system property mtop.answers at a folder of JSON answer files
 * named by API, send through the send helper and check which listener method fired. The bus test
 * registers a receiver under a tag, sends, idles the main looper, and then unregisters by that
 * tag.
 */
package com.alibaba.aliyun.core;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.biz.config.DefaultOpsActivity;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.component.datasource.entity.alarm.AlarmListEntity;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.DomainSearchCondition;
import com.alibaba.aliyun.invoice.datasource.paramset.InvoiceSendMail;
import com.alibaba.aliyun.uikit.raindrop.service.RaindropService;
import com.alibaba.aliyun.uikit.raindrop.service.RaindropServiceImpl;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The route tables, the JSON beans and the mtop gateway as the app's code uses them. */
@RunWith(RobolectricTestRunner.class)
public class CoreStandInsTest {
    /**
     * Gives each test its own answer folders, which are removed after the test; the After method
     * clears the property that pointed at them, so no later test reads a deleted folder.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void clearAnswers() {
        System.clearProperty("mtop.answers");
    }

    @Test
    public void providerIsFoundByItsInterfaceFromTheProvidersTable() {
        // ARouter must be initialised on the application before any getInstance lookup; each test
        // does this itself rather than sharing a setup.
        ARouter.init((Application) RuntimeEnvironment.getApplication());
        // Looks the provider up by its interface alone, with no path, and the result must be the
        // implementation class.
        RaindropService service = ARouter.getInstance().navigation(RaindropService.class);
        assertTrue(service instanceof RaindropServiceImpl);
        // The lookup by path must return the very same object, so one provider instance serves
        // both lookups.
        assertSame(service, ARouter.getInstance().build("/raindrop/service").navigation());
    }

    @Test
    public void pathOfTheConfigTableOpensItsScreenWithTheExtras() {
        Application app = (Application) RuntimeEnvironment.getApplication();
        ARouter.init(app);
        // The extras set on the postcard must arrive as intent extras. Passing the application as
        // context starts the activity from it, which is why the application's shadow records it.
        ARouter.getInstance().build("/config/ops").withString("from", "home").withInt("tab", 2).navigation(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DefaultOpsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("home", started.getStringExtra("from"));
        assertEquals(2, started.getIntExtra("tab", 0));
        // Building the activity from the started intent shows that the routed screen can be
        // created and set up with those extras.
        assertNotNull(Robolectric.buildActivity(DefaultOpsActivity.class, started).setup().get());
    }

    @Test
    public void unknownPathIsReportedLost() {
        ARouter.init((Application) RuntimeEnvironment.getApplication());
        // Collects one entry per onLost call; the list is final so the anonymous callback can add
        // to it.
        final List<String> lost = new ArrayList<>();
        ARouter.getInstance().build("/nowhere/screen").withString("k", "v").navigation(RuntimeEnvironment.getApplication(), new NavigationCallback() {
            public void onFound(Postcard postcard) {
            }

            public void onLost(Postcard postcard) {
                // Records the path and the extra together, so one assertion shows the postcard
                // kept both, e.g. /nowhere/screen?v.
                lost.add(postcard.getPath() + "?" + postcard.getExtras().getString("k"));
            }

            public void onArrival(Postcard postcard) {
            }

            public void onInterrupt(Postcard postcard) {
            }
        });
        // Checked straight after navigation without idling the looper, so onLost must have been
        // called before navigation returned.
        assertEquals("[/nowhere/screen?v]", lost.toString());
    }

    @Test
    public void alarmListBeanReadsAndWritesItsRenamedField() {
        // The JSON key data fills the field alarmEntityList, and gmtUpdate needs a long because
        // the value is beyond int range.
        AlarmListEntity list = JSON.parseObject(
                "{\"hasNext\":true,\"data\":[{\"alertName\":\"cpu\",\"gmtUpdate\":1700000000000,\"alarmState\":\"ALARM\"}]}",
                AlarmListEntity.class);
        assertTrue(list.hasNext);
        assertEquals(1, list.alarmEntityList.size());
        assertEquals("cpu", list.alarmEntityList.get(0).alertName);
        assertEquals(1700000000000L, list.alarmEntityList.get(0).gmtUpdate);

        // On the round trip, writing the bean back uses the key data again and never the field's
        // own name.
        JSONObject written = JSON.parseObject(JSON.toJSONString(list));
        assertEquals("ALARM", written.getJSONArray("data").getJSONObject(0).getString("alarmState"));
        assertFalse(written.containsKey("alarmEntityList"));

        DomainSearchCondition condition = new DomainSearchCondition();
        condition.tagName = "suffix";
        condition.selected = true;
        // selected is set but absent from the output, so only tagName is written for this bean.
        assertEquals("{\"tagName\":\"suffix\"}", JSON.toJSONString(condition));
    }

    private MtopResponse send(InvoiceSendMail request, final List<String> heard) {
        // API_NAME is filled from getApiName before building, because the business is built from
        // this request object.
        request.API_NAME = request.getApiName();
        MtopBusiness business = MtopBusiness.build(Mtop.instance(null, RuntimeEnvironment.getApplication()), request, "ttid");
        business.reqMethod(MethodEnum.POST);
        // A one-slot array lets the anonymous listener hand its response out; the slot stays null
        // if no listener method runs.
        final MtopResponse[] answer = new MtopResponse[1];
        business.registerListener(new IRemoteBaseListener() {
            public void onSuccess(int i, MtopResponse response, BaseOutDo out, Object o) {
                heard.add("success");
                answer[0] = response;
            }

            public void onError(int i, MtopResponse response, Object o) {
                heard.add("error");
                answer[0] = response;
            }

            public void onSystemError(int i, MtopResponse response, Object o) {
                heard.add("system");
                answer[0] = response;
            }
        });
        business.startRequest();
        // The listener is reached through the main looper, so the looper is idled before the slot
        // is read.
        ShadowLooper.idleMainLooper();
        return answer[0];
    }

    @Test
    public void mtopRequestIsAnsweredFromTheAnswersFolder() throws Exception {
        File answers = folder.newFolder("answers");
        Files.write(new File(answers, "mtop.aliyun.mobile.invoice.sendinvoicetoemail.json").toPath(),
                "{\"api\":\"mtop.aliyun.mobile.invoice.sendinvoicetoemail\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":{\"result\":\"true\"}}"
                        .getBytes(StandardCharsets.UTF_8));
        // The gateway reads its answers from this folder and finds the file by the API name plus
        // .json.
        System.setProperty("mtop.answers", answers.getPath());

        List<String> heard = new ArrayList<>();
        MtopResponse response = send(new InvoiceSendMail("a@b.c", "N1", 7), heard);
        assertEquals("[success]", heard.toString());
        // The ret entry SUCCESS::ok is split at the double colon into the code SUCCESS and the
        // message ok.
        assertEquals("SUCCESS", response.getRetCode());
        assertEquals("ok", response.getRetMsg());
        assertEquals("true", response.getDataJsonObject().getString("result"));
        assertNotNull(response.getBytedata());
    }

    @Test
    public void mtopRequestWithoutAnAnswerIsANetworkError() throws Exception {
        // In an empty folder no file matches the API, so the call ends in onSystemError as a
        // network error.
        System.setProperty("mtop.answers", folder.newFolder("empty").getPath());
        List<String> heard = new ArrayList<>();
        MtopResponse response = send(new InvoiceSendMail("a@b.c", "N1", 7), heard);
        assertEquals("[system]", heard.toString());
        assertTrue(response.isNetworkError());
        assertFalse(response.isApiSuccess());
    }

    @Test
    public void busDeliversToTheNamesReceiversUntilUnregistered() {
        final List<Object> heard = new ArrayList<>();
        Application app = (Application) RuntimeEnvironment.getApplication();
        // The receiver is registered for the message name update_ecs_list under the tag screen,
        // which unregist uses later.
        Bus.getInstance().regist(app, "update_ecs_list", new Receiver("screen") {
            public void onReceiver(Map<String, Object> params, Bundle extras) {
                heard.add(params.get("region"));
            }
        });
        Map<String, Object> params = new HashMap<>();
        params.put("region", "cn-hangzhou");
        Bus.getInstance().send(app, new Message("update_ecs_list", params));
        // A message under another name must not reach the receiver, so only one region is heard.
        Bus.getInstance().send(app, new Message("other_message", params));
        ShadowLooper.idleMainLooper();
        assertEquals("[cn-hangzhou]", heard.toString());

        // Unregistering by the tag stops delivery, so the size stays 1 after a further send and
        // idle.
        Bus.getInstance().unregist(app, "screen");
        Bus.getInstance().send(app, new Message("update_ecs_list", params));
        ShadowLooper.idleMainLooper();
        assertEquals(1, heard.size());
    }
}
