// Stand-in for the image picker's entry point (com.taobao.android.pissarro.PissarroManager): holds the Config of the
// current pick, the mixture (camera + album) and keep-original flags, the image loader, downloader and page statistic.
package com.taobao.android.pissarro;

import com.taobao.android.pissarro.adaptive.download.Downloader;
import com.taobao.android.pissarro.adaptive.image.ImageLoader;
import com.taobao.android.pissarro.external.Config;

import java.util.Map;

public class PissarroManager {
    public static final String TAG = "Pissarro";

    /** Page and click statistics: this build has no analytics SDK, so nothing is recorded. */
    public static class Statistic {
        public void pageAppear(Object page) { }
        public void pageDisAppear(Object page) { }
        public void updatePageName(Object page, String name) { }
        public void updatePageProperties(Object page, Map<String, String> properties) { }
        public void buttonClicked(String page, String button, Map<String, String> params) { }
        public void buttonClicked(String page, String button, String params) { }
        public void commitEvent(String page, int eventId, Object arg1, Object arg2, Object arg3, Object args) { }
    }

    private static final PissarroManager INSTANCE = new PissarroManager();
    private static final ImageLoader IMAGE_LOADER = new ImageLoader();
    private static final Downloader DOWNLOADER = new Downloader();

    private Config config = new Config();
    private boolean mixtureMode;
    private boolean artwork;
    private final Statistic statistic = new Statistic();

    public static PissarroManager instance() {
        return INSTANCE;
    }

    public static PissarroManager getInstance() {
        return INSTANCE;
    }

    public static ImageLoader getImageLoader() {
        return IMAGE_LOADER;
    }

    public static Downloader getDownloader() {
        return DOWNLOADER;
    }

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config == null ? new Config() : config;
    }

    public boolean isMixtureMode() {
        return mixtureMode;
    }

    public void setMixtureMode(boolean mixtureMode) {
        this.mixtureMode = mixtureMode;
    }

    public boolean isArtwork() {
        return artwork;
    }

    public void setArtwork(boolean artwork) {
        this.artwork = artwork;
    }

    public Statistic getStatistic() {
        return statistic;
    }
}
