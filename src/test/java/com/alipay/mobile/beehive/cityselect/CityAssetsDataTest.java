/*
 * Checks how a bundled city list is patched by a pushed config that maps area codes to names,
 * served through a proxy provider that answers only the picker_city_local_data_update key. For
 * list type 1, a code with a name renames its city, a code with an empty name removes it, and an
 * unknown code is appended as a mainland city. The oversea list type 2 comes back unchanged.
 * Loading the mainland list with nothing bundled must give an empty list.
 */
package com.alipay.mobile.beehive.cityselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.beehive.cityselect.data.CityAssetsData;
import com.alipay.mobile.beehive.cityselect.model.CityVO;
import com.alipay.mobile.nebula.provider.H5ConfigProvider;
import com.alipay.mobile.nebula.util.H5Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The bundled city list's update by the pushed config: a name renames, an empty name removes, a new code is added. */
@RunWith(RobolectricTestRunner.class)
public class CityAssetsDataTest {
    @After
    public void tearDown() {
        // The config provider is global to the H5 utilities, so it is removed after each test.
        H5Utils.setProvider(H5ConfigProvider.class.getName(), null);
    }

    private static CityVO city(String code, String name) {
        CityVO vo = new CityVO();
        vo.adCode = code;
        vo.city = name;
        vo.isMainLand = true;
        return vo;
    }

    @Test
    public void configRenamesRemovesAndAddsCities() {
        JSONObject config = new JSONObject();
        config.put("110000", "Peking");
        config.put("120000", "");
        config.put("330100", "Hangzhou");
        // The proxy returns the config for any method whose first argument is the update key, and
        // null for any other key.
        H5Utils.setProvider(H5ConfigProvider.class.getName(), Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{H5ConfigProvider.class},
                (p, m, args) -> "picker_city_local_data_update".equals(args[0]) ? config : null));
        List<CityVO> list = new ArrayList<>();
        list.add(city("110000", "Beijing"));
        list.add(city("120000", "Tianjin"));

        // Beijing becomes Peking, Tianjin is dropped for its empty name, and Hangzhou is appended,
        // which leaves two cities in that order.
        List<CityVO> out = CityAssetsData.updateCityListByConfigService(RuntimeEnvironment.getApplication(), list, 1);
        assertEquals("[Peking(110000), Hangzhou(330100)]", out.toString());
        // The added city must come out marked as mainland.
        assertTrue(out.get(1).isMainLand);
        // an oversea list is left as it is
        List<CityVO> oversea = new ArrayList<>();
        oversea.add(city("120000", "Tianjin"));
        assertEquals("[Tianjin(120000)]",
                CityAssetsData.updateCityListByConfigService(RuntimeEnvironment.getApplication(), oversea, 2).toString());
    }

    @Test
    public void noBundledListGivesNoCities() {
        // The test application has no bundled city list, so the load must give an empty list
        // rather than fail.
        assertTrue(CityAssetsData.loadMainCityListOfChina(RuntimeEnvironment.getApplication(), 0).isEmpty());
    }
}
