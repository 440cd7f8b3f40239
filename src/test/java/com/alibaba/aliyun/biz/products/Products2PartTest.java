package com.alibaba.aliyun.biz.products;

import android.app.Activity;
import android.app.Application;

import com.alibaba.aliyun.biz.products.oss.object.DeleteFileTask;
import com.alibaba.aliyun.biz.products.oss.object.OSSTaskResultListener;
import com.alibaba.aliyun.biz.products.oss.object.ObjectCreateDirActivity;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.aliyun.biz.products.oss.OssError;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.ListObjectsRequest;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Part products-2: domains, DNS, OSS and virtual hosts, through the screens and the stand-ins they use. */
@RunWith(RobolectricTestRunner.class)
public class Products2PartTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        ARouter.init((Application) RuntimeEnvironment.getApplication());
    }

    @After
    public void clearSettings() {
        System.clearProperty(OSSClient.SETTING);
    }

    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    // ---- OSS: create a folder (the name screen)

    @Test
    public void createDirScreenReturnsAValidNameAndRefusesABadOne() {
        ObjectCreateDirActivity activity = Robolectric.buildActivity(ObjectCreateDirActivity.class).setup().get();
        assertFalse(activity.okView.isEnabled());

        activity.nameInput.setContent("/photos");
        assertFalse(activity.okView.isEnabled());
        activity.nameInput.setContent("photos/2024");
        assertTrue(activity.okView.isEnabled());

        activity.okView.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("photos/2024", shadowOf(activity).getResultIntent().getStringExtra(ObjectCreateDirActivity.RESULT_DIR));
    }

    // ---- OSS: delete an object through the SDK stand-in

    private OSSClient client(final String signature) {
        return new OSSClient(RuntimeEnvironment.getApplication(), "https://oss-cn-hangzhou.aliyuncs.com",
                new OSSCustomSignerCredentialProvider() {
                    @Override
                    public String signContent(String content) {
                        return signature;
                    }
                });
    }

    private List<Object> delete(OSSClient client, String bucket, String key) throws Exception {
        final List<Object> heard = new ArrayList<>();
        new DeleteFileTask(client, bucket, key, new OSSTaskResultListener<Boolean>() {
            @Override
            public void sucess(Boolean result) {
                heard.add(result);
            }

            @Override
            public void fail(String message) {
                heard.add(message);
            }
        }).start();
        await(() -> !heard.isEmpty());
        return heard;
    }

    @Test
    public void deleteFileTaskRemovesTheObjectFromTheBucket() throws Exception {
        File root = folder.newFolder("oss");
        File object = new File(root, "bucket-1/docs/a.txt");
        object.getParentFile().mkdirs();
        Files.write(object.toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        System.setProperty(OSSClient.SETTING, root.getPath());

        assertEquals("[true]", delete(client("OSS ak:sig"), "bucket-1", "docs/a.txt").toString());
        assertFalse(object.exists());
    }

    @Test
    public void deleteFileTaskReportsFailureWhenTheRequestIsNotSigned() throws Exception {
        File root = folder.newFolder("oss");
        File object = new File(root, "bucket-1/a.txt");
        object.getParentFile().mkdirs();
        Files.write(object.toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        System.setProperty(OSSClient.SETTING, root.getPath());

        assertEquals("[删除文件失败]", delete(client(null), "bucket-1", "a.txt").toString());
        assertTrue(object.exists());
    }

    // ---- OSS: what the screens say when a request fails

    private String failureOf(OSSClient client, String bucket) {
        try {
            client.listObjects(new ListObjectsRequest(bucket));
            return "no failure";
        } catch (ClientException e) {
            return OssError.errorMessage(e, null);
        } catch (ServiceException e) {
            return OssError.errorMessage(null, e);
        }
    }

    @Test
    public void ossFailuresReadAsTheServiceErrorTexts() throws Exception {
        File root = folder.newFolder("oss");
        new File(root, "bucket-1").mkdirs();
        System.setProperty(OSSClient.SETTING, root.getPath());

        assertEquals("Bucket不存在", failureOf(client("OSS ak:sig"), "no-such-bucket"));
        assertEquals("签名错误", failureOf(client(null), "bucket-1"));
        assertEquals("no failure", failureOf(client("OSS ak:sig"), "bucket-1"));
    }
}
