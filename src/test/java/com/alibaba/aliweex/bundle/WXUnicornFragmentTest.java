/*
 * Attaches WXUnicornFragment with a cached engine id under which no engine was cached, then checks
 * the state once commitNow has run the transaction synchronously. The id is gone from the
 * arguments, ExternalAdapterImage's instance holds an AlicdnImageProvider, and the root view's
 * first child is a splash whose first child is a ProgressBar.
 */
package com.alibaba.aliweex.bundle;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.unicorn.plugin.image.ExternalAdapterImage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The Unicorn page: with no engine cached under the asked id it drops the id, installs its image provider and shows its splash. */
@RunWith(RobolectricTestRunner.class)
public class WXUnicornFragmentTest {

    @Test
    public void anEngineIdNotCachedIsDroppedAndTheSplashShows() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WXUnicornFragment page = new WXUnicornFragment();
        Bundle args = new Bundle();
        args.putString("cached_engine_id", "home");
        page.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, page, WXUnicornFragment.FRAGMENT_TAG).commitNow();

        assertFalse(page.getArguments().containsKey("cached_engine_id"));
        assertTrue(ExternalAdapterImage.instance().getProvider() instanceof AlicdnImageProvider);
        ViewGroup splash = (ViewGroup) ((ViewGroup) page.getView()).getChildAt(0);
        assertTrue(splash.getChildAt(0) instanceof ProgressBar);
    }
}
