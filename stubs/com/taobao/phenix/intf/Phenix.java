// Stand-in for the Phenix image loader: hands out request creators; only local resource images are loaded, nothing is fetched.
package com.taobao.phenix.intf;

public class Phenix {
    private static final Phenix INSTANCE = new Phenix();

    public static Phenix instance() {
        return INSTANCE;
    }

    /** Stops a started request; nothing is in flight here. */
    public boolean cancel(PhenixTicket ticket) {
        if (ticket == null) {
            return false;
        }
        ticket.cancel();
        return true;
    }

    public PhenixCreator load(String url) {
        return new PhenixCreator(url);
    }

    /** Asks for the images to be fetched ahead of use, into the given module's cache. */
    public PrefetchCreator preload(String module, java.util.List<String> urls) {
        return new PrefetchCreator(module, urls);
    }
}
