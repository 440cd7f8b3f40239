/*
 * Tests the picker region and city data against a fake geo RPC placed in the framework's service
 * registry. The fake records each request and returns one prepared answer. Region loading is
 * followed through three layers: the RPC answer converted to a JSON tree, the region/china.data
 * file written from it, and the RegionCacheData memory cache. setUp and tearDown clear the memory
 * cache, the file, the lifetime config and the RPC service. The last two tests feed hand-built
 * responses straight to the city and province converters.
 */
package com.alipay.mobilelbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.beehive.cityselect.data.CityCacheData;
import com.alipay.mobile.beehive.cityselect.data.CityRpcData;
import com.alipay.mobile.beehive.cityselect.data.ProvinceCacheData;
import com.alipay.mobile.beehive.cityselect.data.ProvinceRpcData;
import com.alipay.mobile.beehive.cityselect.model.CountryInfo;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobile.regionpicker.rpc.RegionCacheData;
import com.alipay.mobile.regionpicker.rpc.RegionRpcServiceImpl;
import com.alipay.mobilelbs.rpc.geo.GeoSelectService;
import com.alipay.mobilelbs.rpc.geo.req.GeoSelectRequestPB;
import com.alipay.mobilelbs.rpc.geo.resp.CityRespPB;
import com.alipay.mobilelbs.rpc.geo.resp.CountryRespPB;
import com.alipay.mobilelbs.rpc.geo.resp.CountyRespPB;
import com.alipay.mobilelbs.rpc.geo.resp.GeoSelectResponsePB;
import com.alipay.mobilelbs.rpc.geo.resp.ProvinceRespPB;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** The region and city data of the pickers: the geo RPC's answer, its file and memory caches and their expiry. */
@RunWith(RobolectricTestRunner.class)
public class GeoDataTest {

    private Context context;
    private MicroApplicationContext services;
    /**
     * Filled by the fake RPC from answerRpcWith. JUnit makes a new instance per test method, so
     * each test starts with an empty list.
     */
    private final List<GeoSelectRequestPB> requests = new ArrayList<>();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        services = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
        // The memory cache is a singleton that outlives test instances. Clearing it keeps a tree
        // from an earlier test from being served in place of this test's RPC answer.
        RegionCacheData.INSTANCE.setMainChinaCache(null);
    }

    @After
    public void tearDown() {
        // A plain RpcService replaces the fake so its prepared answer cannot serve the next test.
        services.registerService(RpcService.class.getName(), new RpcService());
        ConfigService config = services.findServiceByInterface(ConfigService.class.getName());
        config.saveConfig("picker_region_expired_time", null);
        RegionCacheData.INSTANCE.setMainChinaCache(null);
        // The cache file lives under the app's files directory. Deleting it keeps the file layer
        // from carrying over between tests.
        new File(context.getFilesDir(), "region/china.data").delete();
    }

    /**
     * Builders set only codes, names and child lists; every other field keeps its default.
     */
    private static CountyRespPB county(String code, String name) {
        CountyRespPB c = new CountyRespPB();
        c.adCode = code;
        c.name = name;
        return c;
    }

    private static CityRespPB city(String code, String name, String simple, CountyRespPB... counties) {
        CityRespPB c = new CityRespPB();
        c.adCode = code;
        c.name = name;
        c.simpleName = simple;
        c.subCountyLists = Arrays.asList(counties);
        return c;
    }

    private static ProvinceRespPB province(String code, String name, String simple, CityRespPB... cities) {
        ProvinceRespPB p = new ProvinceRespPB();
        p.adCode = code;
        p.name = name;
        p.simpleName = simple;
        p.subCityLists = Arrays.asList(cities);
        return p;
    }

    private static GeoSelectResponsePB answer(boolean succeed, ProvinceRespPB... provinces) {
        GeoSelectResponsePB r = new GeoSelectResponsePB();
        r.succeed = succeed;
        r.provinceLists = Arrays.asList(provinces);
        return r;
    }

    /** The geo RPC answers with the given message and records the requests. */
    private void answerRpcWith(GeoSelectResponsePB response) {
        services.registerService(RpcService.class.getName(), new RpcService() {
            @SuppressWarnings("unchecked")
            @Override
            public <T> T getRpcProxy(Class<T> facade) {
                // Fails the test if anything asks for a facade other than GeoSelectService.
                assertEquals(GeoSelectService.class, facade);
                // The lambda stands in for the facade: each request is recorded and the same
                // response comes back every time.
                return (T) (GeoSelectService) req -> {
                    requests.add(req);
                    return response;
                };
            }
        });
    }

    @Test
    public void regionTreeComesFromTheRpcThenFromTheCacheFile() {
        answerRpcWith(answer(true, province("330000", "浙江省", "浙江",
                city("330100", "杭州市", "", county("330106", "西湖区")))));

        // With an empty memory cache and no file, loadRegion calls the RPC once and returns the
        // converted tree.
        JSONArray tree = new RegionRpcServiceImpl().loadRegion(context);

        assertEquals(1, requests.size());
        // The request carries loadType 7 and an appKey starting with and-ds-; both are checked as
        // plain values.
        assertEquals(Integer.valueOf(7), requests.get(0).loadType);
        assertTrue(requests.get(0).appKey.startsWith("and-ds-"));
        JSONObject zj = tree.getJSONObject(0);
        assertEquals("330000", zj.getString("id"));
        // A province with a non-empty simple name shows that simple name. The city below it has an
        // empty simple name and keeps its full name.
        assertEquals("浙江", zj.getString("name"));
        JSONObject hz = zj.getJSONArray("subList").getJSONObject(0);
        assertEquals("杭州市", hz.getString("name"));
        assertEquals("西湖区", hz.getJSONArray("subList").getJSONObject(0).getString("name"));
        // The tree ends with an entry that was not in the answer: id 990000, with 990100 as its
        // first child. It is appended after the RPC provinces.
        JSONObject oversea = tree.getJSONObject(tree.size() - 1);
        assertEquals("990000", oversea.getString("id"));
        assertEquals("990100", oversea.getJSONArray("subList").getJSONObject(0).getString("id"));

        // Memory cache gone: the file written from the answer serves, without another request.
        RegionCacheData.INSTANCE.setMainChinaCache(null);
        AtomicBoolean expired = new AtomicBoolean(true);
        // Freshness is reported through the AtomicBoolean. It starts true, so the assertion proves
        // the call cleared it for a file this young.
        JSONArray cached = new RegionRpcServiceImpl().tryLoadRegion(context, expired);
        assertFalse(expired.get());
        // Two entries: the one province from the answer, read back with its nested city and
        // district, plus the appended 990000 entry.
        assertEquals(2, cached.size());
        assertEquals("西湖区", cached.getJSONObject(0).getJSONArray("subList").getJSONObject(0)
                .getJSONArray("subList").getJSONObject(0).getString("name"));
        assertEquals(1, requests.size());
    }

    @Test
    public void anOutOfDateFileIsOfferedAsExpiredAndAFailedRpcLeavesNothing() {
        answerRpcWith(answer(true, province("110000", "北京市", "北京")));
        new RegionRpcServiceImpl().loadRegion(context);
        RegionCacheData.INSTANCE.setMainChinaCache(null);
        File file = new File(context.getFilesDir(), "region/china.data");
        // Backdates the file by 25 hours, an age this test expects to be past the default
        // lifetime.
        assertTrue(file.setLastModified(System.currentTimeMillis() - 25L * 3600 * 1000));

        AtomicBoolean expired = new AtomicBoolean(false);
        // An out-of-date file is still returned, and the flag is set to true.
        JSONArray stale = new RegionRpcServiceImpl().tryLoadRegion(context, expired);
        assertTrue(expired.get());
        assertEquals("北京", stale.getJSONObject(0).getString("name"));

        // An unsuccessful answer is neither cached nor shown.
        answerRpcWith(answer(false, province("120000", "天津市", "天津")));
        // loadRegion returns null even though data was loaded just before, and the second recorded
        // request shows the RPC was called again.
        assertNull(new RegionRpcServiceImpl().loadRegion(context));
        assertEquals(2, requests.size());
    }

    @Test
    public void aZeroLifetimeTurnsTheFileCacheOff() {
        answerRpcWith(answer(true, province("110000", "北京市", "北京")));
        new RegionRpcServiceImpl().loadRegion(context);
        RegionCacheData.INSTANCE.setMainChinaCache(null);
        ConfigService config = services.findServiceByInterface(ConfigService.class.getName());
        // A lifetime of 0 makes the one-argument loadCachedRegion return nothing. The overload
        // given false still reads the file that exists.
        config.saveConfig("picker_region_expired_time", "0");

        assertNull(RegionCacheData.INSTANCE.loadCachedRegion(context));
        assertNotNull(RegionCacheData.INSTANCE.loadCachedRegion(context, false));
    }

    @Test
    public void cityAnswerKeepsHotCitiesAndDropsADashSpelling() {
        // The first city is hot and mainland with a full spelling. The second has an empty simple
        // name and a spelling that is a lone dash.
        CityRespPB hz = city("330100", "杭州市", "杭州");
        hz.fullSpell = "hangzhou";
        hz.cityType = CityRpcData.CITY_TYPE_HOT;
        hz.chineseMainLand = true;
        CityRespPB xx = city("820000", "澳门特别行政区", "");
        xx.fullSpell = "-";
        GeoSelectResponsePB resp = new GeoSelectResponsePB();
        resp.cityLists = Arrays.asList(hz, xx);
        resp.md5Value = "v1";

        // Every city goes into cityList in answer order, and only CITY_TYPE_HOT cities are copied
        // into hotList. The hot entry shows the simple name, with fullSpell as pinyin.
        CityCacheData.CityChinaModel model = CityRpcData.convertToCityChinaModel(resp);

        assertEquals(2, model.cityList.size());
        assertEquals(1, model.hotList.size());
        assertEquals("杭州", model.hotList.get(0).city);
        assertEquals("hangzhou", model.hotList.get(0).pinyin);
        assertEquals("澳门特别行政区", model.cityList.get(1).city);
        // A dash spelling becomes a null pinyin, and an empty simple name leaves the full name.
        assertNull(model.cityList.get(1).pinyin);
        // A response with no city list converts to null rather than to an empty model.
        assertNull(CityRpcData.convertToCityChinaModel(new GeoSelectResponsePB()));
    }

    @Test
    public void provinceAnswerListsAMunicipalitysDistrictsAsItsCities() {
        // The municipality's single city holds two districts, and both become the province's
        // cities in place of that city.
        ProvinceRespPB bj = province("110000", "北京市", "北京",
                city("110100", "北京市", "", county("110105", "朝阳区"), county("110108", "海淀区")));
        bj.isMunicipality = Boolean.TRUE;
        bj.nameEng = "Beijing";
        ProvinceRespPB zj = province("330000", "浙江省", "", city("330100", "杭州市", "杭州", county("330106", "西湖区")));
        CountryRespPB cn = new CountryRespPB();
        cn.name = "中国";
        cn.nameEng = "China";
        cn.subProvinceLists = Arrays.asList(bj, zj);
        GeoSelectResponsePB resp = new GeoSelectResponsePB();
        resp.countryLists = Arrays.asList(cn);

        ProvinceCacheData.WorldProvince world = ProvinceRpcData.convertToProvinceData(resp);

        CountryInfo china = world.getProvinces().get(0);
        assertEquals("中国", china.getCountryName());
        assertEquals("北京", china.getProvinces().get(0).getProvinceName());
        assertEquals(2, china.getProvinces().get(0).getCitys().size());
        assertEquals("海淀区", china.getProvinces().get(0).getCitys().get(1).getCityName());
        // The second province has no simple name and keeps its full name, while its city, which
        // has one, shows the simple name.
        assertEquals("浙江省", china.getProvinces().get(1).getProvinceName());
        assertEquals("杭州", china.getProvinces().get(1).getCitys().get(0).getCityName());
        // The English list mirrors the Chinese one and uses nameEng for the province.
        assertEquals("Beijing", world.getEnProvinces().get(0).getProvinces().get(0).getProvinceName());
    }
}
