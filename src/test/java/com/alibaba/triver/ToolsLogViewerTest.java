/*
 * Writes a two-line log where the log viewer reads the current app's log, then shows the viewer
 * fragment. It checks that the fragment lists one row per line, the first in white and the failing
 * line in red.
 */
package com.alibaba.triver;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.ariver.commonability.file.Md5Utils;
import com.alibaba.triver.triver_tools.tools.LogcatViewerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The mini-app tools' log viewer: the traced app's log lines, failures in red. */
@RunWith(RobolectricTestRunner.class)
public class ToolsLogViewerTest {

    @Test
    public void theTracedAppsLogIsListedLineByLineWithFailuresInRed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The log goes in a folder under the cache dir named by the MD5 of "currentApp", in a file
        // called LOG.
        File appDir = new File(context.getCacheDir(), Md5Utils.getMD5String("currentApp"));
        appDir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(appDir, "LOG"))) {
            out.write("page index loaded\nrequest getUser failed: timeout\n".getBytes(StandardCharsets.UTF_8));
        }

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LogcatViewerFragment fragment = LogcatViewerFragment.newInstance();
        // commitNow attaches the fragment right away, so getView already returns its RecyclerView.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = (RecyclerView) fragment.getView();
        // The lines load asynchronously. This polls up to 100 times at 20 ms, idling the main
        // looper each round so posted results are delivered.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getAdapter().getItemCount());

        // RecyclerView creates child views only during layout, so the list gets an exact 1080 by
        // 1920 layout before getChildAt is used.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        TextView first = list.getChildAt(0).findViewById(R.id.sub_content);
        TextView second = list.getChildAt(1).findViewById(R.id.sub_content);
        assertEquals("page index loaded", first.getText().toString());
        assertEquals(Color.WHITE, first.getCurrentTextColor());
        assertEquals("request getUser failed: timeout", second.getText().toString());
        assertEquals(Color.RED, second.getCurrentTextColor());
    }
}
