/*
 * Starts every activity the app's manifest declares under Robolectric and collects each one that
 * throws, so one crash does not stop the rest. Before the loop it does what the running app or the
 * system would have done: it binds declared services, runs the data-source and database init,
 * clears FileProvider's cached paths, reports a GL ES version and registers the container proxies.
 * For each activity it builds an explicit intent and adds the extras that screen's callers pass.
 * It then creates the screen, takes it through start, post-create, resume and visible unless it is
 * finishing, and idles the main looper. All failures are reported together in one assertion.
 */
package com.alibaba.aliyun;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/** Opens every activity that the manifest declares and fails on a crash. */
@RunWith(RobolectricTestRunner.class)
public class AllActivitiesTest {

    /** The opened screens stay created: their receivers leave with the broadcast managers they registered on. */
    @After
    public void dropReceivers() throws Exception {
        // The support and the androidx LocalBroadcastManager each keep their singleton in a static
        // mInstance; setting it to null lets the next getInstance build a new one without the
        // receivers registered here. A missing field throws and fails the test.
        for (Class<?> type : new Class<?>[]{android.support.v4.content.LocalBroadcastManager.class,
                androidx.localbroadcastmanager.content.LocalBroadcastManager.class}) {
            java.lang.reflect.Field instance = type.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @Test
    public void everyDeclaredActivityOpens() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // Activities and services are both read from the package info of the app under test.
        PackageInfo info = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
        // As the system does, a screen that binds a declared service gets that service's own binder.
        if (info.services != null) {
            // Each declared service is created once and asked for its binder with an explicit
            // intent that names it.
            for (android.content.pm.ServiceInfo service : info.services) {
                ComponentName component = new ComponentName(context, service.name);
                Intent intent = new Intent().setComponent(component);
                try {
                    android.os.IBinder binder = Robolectric.buildService(
                            Class.forName(service.name).asSubclass(android.app.Service.class), intent).create().get().onBind(intent);
                    // Only a non-null binder is registered; once it is, a bindService with that
                    // same intent receives this binder.
                    if (binder != null) {
                        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
                                .setComponentNameAndServiceForBindServiceForIntent(intent, component, binder);
                    }
                } catch (Throwable ignored) {
                    // a service that can't start here is not bound
                }
            }
        }
        // The screens past the welcome screen run after the app's init, which sets up the data source.
        com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher.init(context,
                new com.alibaba.aliyun.component.DataSourceProvider(context));
        // The same init opens the app's cache database, which the product lists read their regions from.
        com.alibaba.sqliteorm.SQLiteOrmManager.getInstance().init(context, "aliyun_app_tmp.db", false);
        // FileProvider keeps the paths of the app folder it first saw, an earlier test's; this test has its own.
        java.lang.reflect.Field providerPaths = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static map; clearing it makes FileProvider read this test's paths on
        // its next use.
        providerPaths.setAccessible(true);
        ((java.util.Map<?, ?>) providerPaths.get(null)).clear();
        // As a device does, the system reports OpenGL ES 2.0, which the image editor's GPU view checks for.
        android.content.pm.ConfigurationInfo gl = new android.content.pm.ConfigurationInfo();
        // The major version sits in the high 16 bits and the minor in the low 16, so 0x20000 reads
        // as 2.0.
        gl.reqGlEsVersion = 0x20000;
        org.robolectric.Shadows.shadowOf((android.app.ActivityManager) context.getSystemService(
                android.content.Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        // The mini-app tools' screen runs in the mini-app container, which registers the kit's proxies it reads.
        com.alibaba.ariver.kernel.common.RVProxy.set(com.alibaba.ariver.kernel.common.service.RVEnvironmentService.class, new com.alibaba.triver.inside.impl.TriverEnvProxy());
        com.alibaba.ariver.kernel.common.RVProxy.set(com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy.class, new com.alibaba.triver.inside.impl.TriverAppMonitorProxyImpl());
        com.alibaba.ariver.kernel.common.RVProxy.set(com.alibaba.triver.kit.api.proxy.ITriverToolsProxy.class, new com.alibaba.triver.triver_tools.tools.TriverToolsProxyImpl());
        com.alibaba.ariver.kernel.common.RVProxy.set(com.alibaba.triver.kit.api.proxy.IConfigProxy.class, new com.alibaba.triver.kit.alibaba.proxy.ConfigProxy());
        // and the monitor the container reports its start and exit to (its implementation stays out): one that keeps nothing.
        com.alibaba.ariver.kernel.common.RVProxy.set(com.alibaba.ariver.app.api.monitor.RVMonitor.class, (com.alibaba.ariver.app.api.monitor.RVMonitor) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{com.alibaba.ariver.app.api.monitor.RVMonitor.class}, (p, m, a) -> null));
        // The H5 container's screens run in the container, which registers its config service (over the config provider).
        com.alibaba.ariver.kernel.common.RVProxy.set(com.alibaba.ariver.kernel.common.service.RVConfigService.class, new com.alipay.mobile.nebulax.integration.base.proxy.NXConfigServiceProxy());
        // The mini-app container's screens run in a host that has registered its load service.
        com.taobao.windmill.WMLServiceManager.register(com.taobao.windmill.service.IWMLAppLoadService.class, com.taobao.windmill.HostLoadService.class);
        // The older main screens' tabs are child activities, which start here past the SDK-sandbox check Robolectric can't answer.
        com.alibaba.aliyun.biz.home.OlderMainScreens.childActivitiesCanStart();
        // One line per activity that threw, written as its name, a colon and the throwable.
        List<String> failures = new ArrayList<>();
        if (info.activities != null) {
            for (ActivityInfo activity : info.activities) {
                // An explicit intent by class name, so each activity is reached even if it
                // declares no intent filter.
                Intent intent = new Intent().setComponent(new ComponentName(context, activity.name));
                // a screen whose every caller hands it an extra gets one, as its callers give it
                if (activity.name.equals("com.alibaba.aliyun.widget.PhotoViewActivity")) {
                    intent.putExtra("url_", "http://localhost:9/none.png");
                } else if (activity.name.equals("com.alibaba.aliyun.biz.profile.AlarmRuleActivity")) {
                    intent.putExtra("pluginId", "8").putExtra("instanceId", "rm-1");
                } else if (activity.name.equals("com.alibaba.aliyun.biz.yunqi.AnswerActivity")) {
                    intent.putExtra("qid", "q-1");
                } else if (activity.name.equals("com.alibaba.aliyun.biz.search.AllSearchMainActivity")) {
                    intent.putExtra("search_", "ecs");
                } else if (activity.name.equals("com.alibaba.aliyun.biz.home.mine.MyEventsDetailActivity")) {
                    intent.putExtra("inputSourceK", "{\"topic\":\"t\",\"signStatus\":\"0\"}");
                } else if (activity.name.matches(".*\\.(AnKnight(Event|Patch)|(AnKnight)?SafetyPatrolList)Activity")) {
                    com.alibaba.aliyun.component.datasource.entity.products.anknight.YdInstanceVoEntity server =
                            new com.alibaba.aliyun.component.datasource.entity.products.anknight.YdInstanceVoEntity();
                    server.instanceId = "i-1";
                    // One server entity goes under both keys, so whichever key a screen reads
                    // finds it.
                    intent.putExtra("param_instance", server).putExtra("entity", server);
                } else if (activity.name.equals("com.alibaba.aliyun.biz.message.activity.MessageSettingActivity")) {
                    // The cast selects putExtra's Parcelable overload for the cell.
                    intent.putExtra("centerCell", (android.os.Parcelable) new com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.response.MessageIndexResult.MessageCenterCell())
                            .putExtra("blockedMessage", new com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.response.PushSubscribeBean())
                            .putExtra("noPushMessage", new com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.response.PushSubscribeBean());
                } else if (activity.name.equals("com.taobao.android.pissarro.album.ImagePreviewActivity")) {
                    // The preview list and the checked list are JSON strings; position 0 points at
                    // the preview list's only entry.
                    intent.putExtra("PREVIEW_ALL", "[{\"path\":\"/none.jpg\"}]").putExtra("PREVIEW_CHECKED", "[]").putExtra("PREVIEW_POSITION", 0);
                } else if (activity.name.equals("com.taobao.android.pissarro.album.ImageMultipleEditActivity")) {
                    intent.putExtra("IMAGE_PATH", "/none.jpg");
                } else if (activity.name.endsWith(".dns.DnsConfirmOrderActivity")) {
                    com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response.DescribeDnsProductInstancesResult.DnsProduct product =
                            new com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response.DescribeDnsProductInstancesResult.DnsProduct();
                    product.instanceId = "dns-1";
                    intent.putExtra("dns_product", product);
                } else if (activity.name.endsWith(".dns.DnsEditDomainActivity")) {
                    intent.putExtra("DomainGroupEntity",
                            new com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.DnsDomainGroupType());
                } else if (activity.name.endsWith(".cloudshell.CloudShellActivity")) {
                    intent.putExtra("url_", "http://localhost:9/none");
                } else if (activity.name.endsWith(".dns.DnsAddDomainActivity")) {
                    intent.putExtra("DomainGroupEntity", new com.alibaba.aliyun.component.datasource.entity.products.DomainGroupEntity());
                } else if (activity.name.endsWith(".dns.DnsAddRecordActivity")) {
                    intent.putExtra("action", 2).putExtra("domainName", "example.com").putExtra("rrId", "1");
                } else if (activity.name.endsWith(".dns.DnsDomainLogActivity")) {
                    intent.putExtra("logType", "domainLog");
                } else if (activity.name.endsWith(".dns.DnsRecordDetailActivity")) {
                    intent.putExtra("action", 0).putExtra("domainName_", "example.com");
                } else if (activity.name.endsWith(".detail.OssDetailActivity")) {
                    intent.putExtra("pluginId_", "7").putExtra("instanceId_", "bucket-1").putExtra("instance_name", "photos");
                } else if (activity.name.endsWith(".dtrade.DomainFilterCustomAndListActivity")) {
                    com.alibaba.aliyun.component.datasource.entity.products.dtrade.DomainSearchBasicEntity any =
                            new com.alibaba.aliyun.component.datasource.entity.products.dtrade.DomainSearchBasicEntity();
                    any.title = "-";
                    any.key = "-1";
                    intent.putExtra("filter_item", new com.alibaba.aliyun.component.datasource.entity.products.dtrade.DomainFilterEntity.FilterItem())
                            .putExtra("selected_filter_item", any)
                            .putExtra("filter_item_list", new ArrayList<>(java.util.Collections.singletonList(any)));
                } else if (activity.name.endsWith(".dtrade.DomainTradeDetailActivity")) {
                    intent.putExtra("domainName", "example.com").putExtra("productType", "1");
                } else if (activity.name.endsWith(".transfer.EcsTransferTimeSettingActivity")) {
                    // An empty, typed list is enough for the instances extra.
                    intent.putExtra("regionId", "cn-hangzhou").putExtra("status", "false").putParcelableArrayListExtra("instances",
                            new ArrayList<com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.QueryTransitionListResult>());
                } else if (activity.name.endsWith(".renew.CommonProductRenewActivity")) {
                    // An enum constant, passed through putExtra's Serializable overload.
                    intent.putExtra("extra_params_product", com.alibaba.aliyun.biz.products.renew.CommonProductRenewActivity.ProductType.waf);
                } else if (activity.name.equals("com.ali.user.mobile.ui.custom.activity.AsoLoginActivity")) {
                    intent.putExtra("key_loginParam", new com.ali.user.mobile.login.param.LoginParam());
                } else if (activity.name.matches(".*\\.message\\.activity\\.K?MessageListActivity")) {
                    intent.putExtra("bizType", "ecs").putExtra("pluginId", "plugin-ecs").putExtra("title", "ECS");
                } else if (activity.name.matches(".*\\.instance\\.Temp(BandWidth|WideBand)UpdateActivity")) {
                    intent.putExtra("param_instance", new com.alibaba.aliyun.component.datasource.entity.products.ecs.EcsInstanceEntity());
                } else if (activity.name.endsWith(".buy.EcsModelSelectActivity")) {
                    // The older buy wizard opens the pick once its zone has offered instance families.
                    java.lang.reflect.Field families = com.alibaba.aliyun.biz.products.ecs.buy.EcsBuySyncManager.class
                            .getDeclaredField("instanceTypeFamilyList");
                    // The list is a private field of the wizard's singleton, so it is filled by
                    // reflection and the intent gets no extra.
                    families.setAccessible(true);
                    // Set on the instance getInstance returns, so the wizard sees one family when
                    // it opens.
                    families.set(com.alibaba.aliyun.biz.products.ecs.buy.EcsBuySyncManager.getInstance(),
                            new java.util.ArrayList<>(java.util.List.of("ecs.g5")));
                } else if (activity.name.matches(".*\\.(Monitor)?InstanceSelectActivity")) {
                    intent.putExtra("METRIC", "cpu").putExtra("PLUGINID", "1");
                } else if (activity.name.endsWith(".cdn.instance.detail.CdnDetailActivity")) {
                    intent.putExtra("pluginId_", "7").putExtra("instanceId_", "cdn.example.com");
                }
                try {
                    // asSubclass throws ClassCastException for a declared name that is not an
                    // Activity, and the catch below records that as a failure.
                    Class<? extends android.app.Activity> type =
                            Class.forName(activity.name).asSubclass(android.app.Activity.class);
                    // As the system does, a screen that finishes in onCreate goes no further.
                    org.robolectric.android.controller.ActivityController<? extends android.app.Activity> controller =
                            Robolectric.buildActivity(type, intent).create();
                    // create alone runs onCreate; the rest of the lifecycle is driven only for a
                    // screen that is still running.
                    if (!controller.get().isFinishing()) {
                        controller.start().postCreate(null).resume().visible();
                    }
                    // Runs the tasks the screen posted while starting, so a crash in posted work
                    // is caught here and pinned on this screen rather than on the next one.
                    ShadowLooper.idleMainLooper();
                } catch (Throwable t) {
                    // Any Throwable, errors included, is recorded and the loop moves on to the
                    // next activity.
                    failures.add(activity.name + ": " + t);
                }
            }
        }
        // The joined list is the assertion message, so one run names every screen that failed.
        assertTrue(String.join("\n", failures), failures.isEmpty());
    }
}
