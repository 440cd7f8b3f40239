/*
 * Opens the remote container screen with an app code and a load service that records each launch
 * error, then hands intents to the reload receivers. Every launch here ends in the same init
 * error, so the error count shows how many launches ran. There is one at setup, none for another
 * app's reload, and one each for a matching reload and a remote debug reload.
 */
package com.taobao.windmill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.taobao.windmill.bundle.container.core.AppCodeModel;
import com.taobao.windmill.bundle.debug.ReloadReceiver;
import com.taobao.windmill.bundle.debug.RemoteDebugReceiver;
import com.taobao.windmill.bundle.remote.RemoteWMLActivity1;
import com.taobao.windmill.service.IWMLAppLoadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The mini-app container screen (part sdk-taobao) as a host opens it: the launch runs its jobs and, with no host app service
 * to find the app, the host's load service is told the launch error; the reload receivers launch the app again.
 */
@RunWith(RobolectricTestRunner.class)
public class ContainerScreenTest {
    /**
     * Launch errors in the order the load service receives them.
     */
    private final List<IWMLAppLoadService.AppLoadError> errors = new ArrayList<>();

    @Before
    public void hostLoadService() {
        // Put into the static service map before each test and removed after it, so the recording
        // service never outlives its test.
        WMLServiceManager.serviceInstances.put(IWMLAppLoadService.class, new IWMLAppLoadService() {
            @Override public View getErrorView(Context context, ErrorInfo info) { return null; }

            @Override public void onAppLoadError(android.app.Activity activity,
                                                 com.taobao.windmill.bundle.container.context.IWMLContext context,
                                                 AppLoadError error) {
                errors.add(error);
            }
        });
    }

    @After
    public void dropServices() {
        WMLServiceManager.serviceInstances.remove(IWMLAppLoadService.class);
    }

    @Test
    public void aLaunchWithoutTheHostsAppServiceFailsAndTheReloadReceiversLaunchAgain() {
        AppCodeModel app = new AppCodeModel();
        app.appCode = "app1";
        // The app code model travels to the screen under the appCode extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemoteWMLActivity1.class).putExtra("appCode", app);
        // setup takes the activity through create, start and resume.
        RemoteWMLActivity1 screen = Robolectric.buildActivity(RemoteWMLActivity1.class, intent).setup().get();
        // Drains the main looper so the launch's posted work has reported its error before the
        // count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, errors.size());
        assertEquals("AC_WINDMILL_INIT_ERROR", errors.get(0).code);
        // After the failed launch the screen counts as not valid.
        assertFalse(screen.isValid());

        // The receiver is built for other-app while the intent names app1, so the ids differ and
        // no relaunch follows.
        new ReloadReceiver("other-app", "", screen).onReceive(screen, new Intent().putExtra("appId", "app1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, errors.size()); // another app's reload is not this screen's

        // Here the receiver's id and the intent's appId match the screen's own, so the app is
        // launched again.
        new ReloadReceiver(screen.getAppId(), "", screen).onReceive(screen, new Intent().putExtra("appId", screen.getAppId()));
        // The remote debug receiver relaunches even with an empty intent.
        new RemoteDebugReceiver(screen.getAppId(), "", screen).onReceive(screen, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        // One launch at setup plus two relaunches gives 3, each with the same init error.
        assertEquals(3, errors.size());
        assertEquals("AC_WINDMILL_INIT_ERROR", errors.get(2).code);
    }
}
