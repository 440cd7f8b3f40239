// Stand-in for the UC web kernel's set-up facade (com.uc.webview.export.extension.UCCore): there is no UC kernel here (pages
// load in the system web view), so a third-party network is kept but nothing sends through it.
package com.uc.webview.export.extension;

public class UCCore {
    private static Object thirdNetwork;

    public static void setThirdNetwork(Object network, Object decider) {
        thirdNetwork = network;
    }
}
