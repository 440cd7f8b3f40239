package com.alibaba.triver.tblive;

import com.alibaba.triver.triver_render.render.WVEmbedViewProvider;
import com.taobao.media.TriverEmbedLiveView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** A mini-app's start registers the live player, so a page's live-player element gets the player view. */
@RunWith(RobolectricTestRunner.class)
public class LivePlayerInitTest {

    @Test
    public void appStartRegistersTheLivePlayer() {
        new TBLiveInitPoint().onAppStart(null);
        assertTrue(new WVEmbedViewProvider().createEmbedView("live-player") instanceof TriverEmbedLiveView);
    }
}
