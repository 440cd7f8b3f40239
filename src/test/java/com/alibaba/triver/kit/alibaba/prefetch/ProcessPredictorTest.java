package com.alibaba.triver.kit.alibaba.prefetch;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** Part sdk-alibaba: the scheduler asks which process an address opens in; with no mini app running it is the main one. */
@RunWith(RobolectricTestRunner.class)
public class ProcessPredictorTest {

    @Test
    public void aMiniAppThatIsNotRunningAndAnyOtherAddressOpenInTheMainProcess() {
        Application app = RuntimeEnvironment.getApplication();
        ProcessPredictor predictor = new ProcessPredictor();

        assertEquals(app.getPackageName(),
                predictor.getTargetProcessNameByUrl(app, "https://m.miniapp.example?_ariver_appid=2021000001"));
        assertEquals(app.getPackageName(), predictor.getTargetProcessNameByUrl(app, ""));
    }
}
