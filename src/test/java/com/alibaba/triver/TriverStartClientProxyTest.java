/*
 * Checks that the start proxy, given a host activity, an app record and an empty intent, starts
 * the container screen and returns its class. It must fill the intent from the record: the
 * record's id and token as extras, the start bundle's ori_url as the intent data, and a container
 * animation model. The same model is also expected in the record's scene bundle.
 */
package com.alibaba.triver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.ariver.integration.ipc.server.RVAppRecord;
import com.alibaba.triver.container.ContainerAnimModel;
import com.alibaba.triver.container.TriverMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Part sdk-alibaba: the kit's start proxy opens an app's container screen with its record and the frame's animation. */
@RunWith(RobolectricTestRunner.class)
public class TriverStartClientProxyTest {
    @Test
    public void anAppsContainerScreenOpensWithItsRecord() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle start = new Bundle();
        start.putString("ori_url", "https://m.example.com/app?id=3000001");
        Bundle scene = new Bundle();
        // The arguments are id, token, start bundle and scene bundle, and the token 7 comes back
        // as record_token.
        RVAppRecord record = new RVAppRecord("3000001", 7L, start, scene);

        Class<? extends Activity> started = new TriverStartClientProxy().startClient(host, record, new Intent());

        assertEquals(TriverMainActivity.class, started);
        // Robolectric records the startActivity call on the host's shadow, so the intent can be
        // read back without launching anything.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(TriverMainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("3000001", intent.getStringExtra("record_id"));
        // The default of -1 makes a missing extra fail instead of reading as zero.
        assertEquals(7L, intent.getLongExtra("record_token", -1));
        assertEquals("https://m.example.com/app?id=3000001", intent.getDataString());
        assertEquals(R.anim.triver_pri_enter_up_in, ((ContainerAnimModel) intent.getSerializableExtra("containerAnim")).frontEnterAnim);
        assertEquals(intent.getSerializableExtra("containerAnim"), scene.getSerializable("containerAnim"));
    }
}
