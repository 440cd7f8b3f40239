package com.alibaba.aliyun.tiny;

import android.app.Application;

import com.alibaba.aliyun.tiny.impl.AliyunAppBizRpcImpl;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.nebulax.resource.api.appinfo.AppReq;
import com.ta.utdid2.device.UTDevice;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** Part web: the mini apps' app-info request carries the signed-in user and the device; a failed request answers empty. */
@RunWith(RobolectricTestRunner.class)
public class AliyunAppBizRpcTest {
    @Rule
    public final com.alibaba.aliyun.module.account.SignedIn signedIn = new com.alibaba.aliyun.module.account.SignedIn();

    @Test
    public void theRequestNamesUserAndDeviceAndAFailureAnswersEmpty() {
        Application app = RuntimeEnvironment.getApplication();
        ARouter.init(app);
        com.alibaba.aliyun.module.account.service.model.AccountData account = new com.alibaba.aliyun.module.account.service.model.AccountData();
        account.aliUid = "1001";
        com.alibaba.android.utils.io.CacheUtils.app.saveObject(
                com.alibaba.aliyun.module.account.MAccountManager.INSTANCE.getCurrentUid() + "user.profile", account);
        AppReq request = new AppReq();

        String answer = new AliyunAppBizRpcImpl().rpcCall("alipay.client.getAppInfo", request);

        assertEquals("", answer);
        JSONObject extra = JSONObject.parseObject(request.clientExtra);
        assertEquals("1001", extra.getString("uid"));
        assertEquals(UTDevice.getUtdid(app), extra.getString("utdid"));
    }
}
