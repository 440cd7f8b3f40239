// Stand-in for the update SDK's test settings page (com.taobao.test.UpdateSettingsActivity), of which the test tools
// call only the static stopApplication: the SDK stops the process so that an installed update loads on the next
// start; here the process keeps running (nothing is installed to load).
package com.taobao.test;

public class UpdateSettingsActivity {
    public static void stopApplication(boolean restart) {
    }
}
