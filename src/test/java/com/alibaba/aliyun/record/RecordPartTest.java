package com.alibaba.aliyun.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.aliyun.record.entity.RecordNoteEntity;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.fastjson.JSON;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** Website filing: the home by its route hands over to the filing list the cached switch picks. */
@RunWith(RobolectricTestRunner.class)
public class RecordPartTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        ARouter.init(app);
    }

    @After
    public void tearDown() {
        CacheUtils.app.saveString("beian:newRecord", "false");
    }

    private Intent openHome() {
        ARouter.getInstance().build("/beian/home").navigation(app);
        ShadowLooper.idleMainLooper();
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(RecordHomeActivity.class.getName(), started.getComponent().getClassName());
        Activity home = Robolectric.buildActivity(RecordHomeActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(home.isFinishing());
        return Shadows.shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void homeWithTheNewFilingSwitchOffOpensThePatchListWithItsNotice() {
        Intent next = openHome();
        assertEquals(SubjectListActivity.class.getName(), next.getComponent().getClassName());
        RecordNoteEntity notice = JSON.parseObject(next.getStringExtra("entity"), RecordNoteEntity.class);
        assertEquals("补录备案资料", notice.title);
        assertEquals(notice.detailForNoOrder, notice.detail);
    }

    @Test
    public void homeWithTheSwitchOnOpensTheNewFilingList() {
        CacheUtils.app.saveString("beian:newRecord", "TRUE");
        Intent next = openHome();
        assertEquals(NewSubjectListActivity.class.getName(), next.getComponent().getClassName());
    }
}
