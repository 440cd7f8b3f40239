// Stand-in for the APM's memory-maps dump: its parse task, which has no dump to parse here.
package com.alipay.android.phone.mobilesdk.apm.resource.diagnos;

public class MeminfoMapsDump {
    public static class MeminfoMapsParseRunnable implements Runnable {
        @Override
        public void run() {
        }
    }
}
