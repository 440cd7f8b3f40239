/*
 * Checks that registering configuration groups with the UniConf singleton and then calling
 * injectProbe puts them in the request's "x-uniconf-index" header as a JSON array. The request is
 * a RemoteBusiness whose headers method copies whatever it is given into a local map.
 */
package com.alibaba.android.uniconf;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.tao.remotebusiness.MtopBusiness;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MtopRequest;

/** Part sdk-alibaba: the registered configuration groups ride along with a request as its probe header, each once. */
@RunWith(RobolectricTestRunner.class)
public class UniConfTest {

    @Test
    public void registeredGroupsGoOutOnceEachInTheProbeHeader() {
        final Map<String, String> sent = new HashMap<>();
        // The constructor gets nulls and an empty MtopRequest; only the headers override matters
        // to this test.
        RemoteBusiness request = new RemoteBusiness(null, new MtopRequest(), null) {
            @Override
            public MtopBusiness headers(Map<String, String> headers) {
                sent.putAll(headers);
                return this;
            }
        };

        UniConf.getInstance().registerGroup("home", "product");
        // "home" is registered a second time, so the header holds two distinct groups, not three.
        UniConf.getInstance().registerGroup("home");
        UniConf.getInstance().injectProbe(request);

        JSONArray groups = JSON.parseArray(sent.get("x-uniconf-index"));
        assertEquals(2, groups.size());
    }
}
