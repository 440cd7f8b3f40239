/*
 * Parses JSON card lists into CardInfo, hands them to CardManager inside a bare LinearLayout,
 * assembles them, lays everything out at 1080x1920, and then searches the view tree for the views
 * each template should produce. Marquee text is checked before and after advancing the main looper
 * three seconds, and the activity started by a tap is looked up on the application first and then
 * on the host activity. The last test serves CARDS as the content of the home page answer and
 * opens AliyunV4Activity to find the same marquee there. Template id 0 must throw
 * IllegalArgumentException.
 */
package com.alibaba.aliyun.cardkit;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.aliyun.cardkit.model.CardInfo;
import com.alibaba.aliyun.widget.VerticalTextView;
import com.alibaba.aliyun.widget.mutilinemarquee.ADTextView;
import com.alibaba.fastjson.JSON;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The old home's cards: the server's card list laid out by the card engine's templates. */
@RunWith(RobolectricTestRunner.class)
public class CardKitTest {
    /**
     * Used only by the home page test, which stores its answer file here; JUnit deletes the folder
     * after each test.
     */
    @Rule
    public TemporaryFolder answers = new TemporaryFolder();

    /**
     * Three cards: template 4, whose second location's materials the marquee shows as "subTitle
     * title" lines; template 11, whose second location feeds the ticker; and template 5, which has
     * no locations.
     */
    private static final String CARDS = "["
            // template 4: a header image, then marquee lines from the second location
            + "{\"cardId\":4,\"templateId\":4,\"locations\":["
            + "{\"index\":0,\"materials\":[{\"imgURL\":\"https://img.example/h.png\",\"targetURL\":\"https://m.example/news\",\"title\":\"News\"}]},"
            + "{\"index\":1,\"materials\":[{\"subTitle\":\"New\",\"title\":\"Disks get faster\"},{\"subTitle\":\"Hot\",\"title\":\"Second line\"}]}]},"
            // template 11: rows of an image and a ticker of titles
            + "{\"cardId\":11,\"templateId\":11,\"locations\":["
            + "{\"index\":0,\"materials\":[{\"imgURL\":\"https://img.example/r.png\"}]},"
            + "{\"index\":1,\"materials\":[{\"title\":\"Only headline\",\"targetURL\":\"https://m.example/headline\"}]}]},"
            // template 5 with no materials: not shown
            + "{\"cardId\":5,\"templateId\":5,\"locations\":[]}"
            + "]";

    /**
     * Depth-first, parent before children, and the root is included, so get(0) is the first match
     * in child order.
     */
    private static List<View> find(View view, Class<?> type) {
        List<View> out = new ArrayList<>();
        if (type.isInstance(view)) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(find(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return out;
    }

    @Test
    public void cardsFromTheServerListShowTheirLinesAndATapOpensTheHeaderLink() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout container = new LinearLayout(activity);
        activity.setContentView(container);
        CardManager manager = new CardManager(activity, container);
        manager.setDataList(JSON.parseArray(CARDS, CardInfo.class));
        manager.assembleAll();
        // Measures and lays out by hand so that the views have real sizes without waiting for a
        // frame.
        container.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        container.layout(0, 0, 1080, 1920);
        ShadowLooper.idleMainLooper();

        // The first card is not template 21, so a blank strip comes first; the empty card 5 is left out.
        ADTextView marquee = (ADTextView) find(container, ADTextView.class).get(0);
        assertEquals("New  Disks get faster", marquee.getText().toString());
        // Advancing the clock three seconds must rotate the marquee from its first line to "Hot
        // Second line".
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("Hot  Second line", marquee.getText().toString());

        VerticalTextView ticker = (VerticalTextView) find(container, VerticalTextView.class).get(0);
        assertEquals("Only headline", ((TextView) ticker.getCurrentView()).getText().toString());

        // Any marquee line opens the header's link in the web container.
        marquee.performClick();
        // The web container may be started through the application or through the activity, so
        // both shadows are checked.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (started == null) {
            started = shadowOf(activity).getNextStartedActivity();
        }
        // The marquee lines carry no targetURL of their own, so the "url_" extra must hold the
        // header material's link from location 0.
        assertEquals("https://m.example/news", started.getStringExtra("url_"));
        // The manager keeps all three parsed cards, including card 5, which is not shown.
        assertTrue(manager.getDataList().size() == 3);
    }

    @Test
    public void card16LaysOutItsGridAndAnImageTileSizedByItsPicture() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout container = new LinearLayout(activity);
        activity.setContentView(container);
        CardManager manager = new CardManager(activity, container);
        // Template 16 gets a title in location 0, a grid cell in location 1 and, in location 2, a
        // tile with an img2URL picture.
        manager.setDataList(JSON.parseArray("[{\"cardId\":16,\"templateId\":16,\"locations\":["
                + "{\"index\":0,\"materials\":[{\"title\":\"Picks\"}]},"
                + "{\"index\":1,\"materials\":[{\"title\":\"Grid cell\"}]},"
                + "{\"index\":2,\"materials\":[{\"img2URL\":\"https://img.example/tile-750-300.png\",\"title\":\"Big tile\"}]}]}]",
                CardInfo.class));
        manager.assembleAll();
        container.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        container.layout(0, 0, 1080, 1920);

        View tiles = container.findViewById(com.alibaba.aliyun.R.id.image_content_container);
        // A height above zero shows that layout gave the image tile a size.
        assertTrue(tiles.findViewById(com.alibaba.aliyun.R.id.image).getHeight() > 0);
        assertEquals("Big tile", ((TextView) tiles.findViewById(com.alibaba.aliyun.R.id.title)).getText().toString());
    }

    @Test(expected = IllegalArgumentException.class)
    public void aCardWithTemplateZeroStopsTheAssembly() {
        CardEngine.getCardTemplate(0);
    }

    @Test
    public void theCardHomeShowsTheCardsOfTheHomePageAnswer() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        com.alibaba.aliyun.uikit.toolkit.AliyunUI.init(app);
        com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher.init(app,
                new com.alibaba.aliyun.component.DataSourceProvider(app));
        if (com.alibaba.android.mercury.core.Container.getRequest(1) == null) {
            com.alibaba.aliyun.launcher.AppBaseModuleInit.getInstance(app).initMercury();
        }
        String api = "mtop.aliyun.mobile.home.gethomepage";
        // The answer's data.content is the same CARDS array, so the home screen should build the
        // same cards.
        java.nio.file.Files.write(new java.io.File(answers.getRoot(), api + ".json").toPath(),
                ("{\"api\":\"" + api + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":{\"content\":"
                        + CARDS + "}}").getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // The property is set only after the file exists and is cleared in finally, so a failing
        // assertion does not leave it for later tests.
        System.setProperty("mtop.answers", answers.getRoot().getPath());
        try {
            Activity home = Robolectric.buildActivity(AliyunV4Activity.class).setup().get();
            for (int i = 0; i < 40; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(25);
            }
            List<View> marquees = find(home.getWindow().getDecorView(), ADTextView.class);
            // Only card 4 produces a marquee, so exactly one must exist anywhere in the window.
            assertEquals(1, marquees.size());
            assertEquals("New  Disks get faster", ((ADTextView) marquees.get(0)).getText().toString());
        } finally {
            System.clearProperty("mtop.answers");
        }
    }
}
