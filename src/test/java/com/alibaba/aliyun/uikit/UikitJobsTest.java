/*
 * Robolectric tests for many uikit and widget components: badges, action sheets, dropdown filters,
 * pickers, dialogs, steppers, the photo viewer and a JS bridge plugin. Each test builds the
 * component on a bare Activity or FragmentActivity, drives it through public methods, clicks or
 * the main looper, and reads text, flags or listener calls back. Two shared helpers serve the
 * tests: withText finds a view by its exact text anywhere in a tree, and showsAgainAfterRecreate
 * recreates a host and checks that a tagged DialogFragment is showing again. The photo viewer
 * tests run a local JDK HttpServer and poll the looper until the download ends.
 */
package com.alibaba.aliyun.uikit;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.launcher.InitServiceImpl;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.dropdownfilter.DropdownFilterView;
import com.alibaba.aliyun.uikit.dropdownfilter.ListMultiPopDownDialog;
import com.alibaba.aliyun.uikit.dropdownfilter.ListPopDownDialog;
import com.alibaba.aliyun.uikit.dropdownfilter.PopDownDialog;
import com.alibaba.aliyun.uikit.dropdownlevel.LevelItem;
import com.alibaba.aliyun.uikit.dropdownlevel.LevelPopDownDialog;
import com.alibaba.aliyun.uikit.edittext.LatticeEditText;
import com.alibaba.aliyun.uikit.pickerview.OptionsPickerView;
import com.alibaba.aliyun.uikit.raindrop.bean.Raindrop;
import com.alibaba.aliyun.uikit.raindrop.service.RaindropService;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.widget.CommonNoticeActivity;
import com.alibaba.aliyun.widget.PhotoViewActivity;
import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The toolkit's red-dot badges on the tree the app's init registers, and the bottom action sheet. */
@RunWith(RobolectricTestRunner.class)
public class UikitJobsTest {

    /**
     * Depth-first search that checks a view before its children and children in index order,
     * returning the first TextView, buttons included as they extend TextView, whose whole text
     * equals the string. Null means no match; tests use the result both to find a view to click
     * and to assert that a text is absent.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Recreates the screen, as a rotation does, and tells whether the dialog under tag shows again. */
    private static boolean showsAgainAfterRecreate(ActivityController<androidx.fragment.app.FragmentActivity> host, String tag) {
        // recreate destroys the activity and builds a new one, so host.get() afterwards returns
        // the new instance, whose fragment manager has restored the old fragments.
        host.recreate();
        androidx.fragment.app.DialogFragment shown = (androidx.fragment.app.DialogFragment)
                host.get().getSupportFragmentManager().findFragmentByTag(tag);
        // True only if a fragment came back under the tag, has a dialog, and that dialog is
        // showing; any missing step gives false rather than an exception.
        return shown != null && shown.getDialog() != null && shown.getDialog().isShowing();
    }

    @Test
    public void aNewChildBadgeShowsOnItsTabUntilItIsClicked() {
        // The service comes from the ARouter lookup and is assigned before registerRaindrops,
        // which registers the badge tree on it.
        InitServiceImpl init = new InitServiceImpl();
        init.raindropService = ARouter.getInstance().navigation(RaindropService.class);
        init.registerRaindrops();
        RaindropService badges = init.raindropService;

        // Nothing new yet: no dot on the Mine tab.
        assertFalse(badges.isEnable("mine", null));

        // The server marks the security entry new (a click-to-dismiss dot that cascades to its tab).
        Raindrop security = Raindrop.build("mine.security");
        security.setEnable(true);
        Map<String, Raindrop> update = new HashMap<>();
        update.put("mine.security", security);
        badges.set(update);

        final List<String> dismissed = new ArrayList<>();
        // The callback passed with "mine" is the one the cascade is expected to call once the
        // child dot is cleared; a true result here shows the child's dot lights its tab.
        assertTrue(badges.isEnable("mine", () -> dismissed.add("mine")));
        assertTrue(badges.isEnable("mine.security", null));

        // Clicking the entry clears its dot and tells the tab, which shows none any more.
        assertTrue(badges.inversion("mine.security"));
        assertEquals("[mine]", dismissed.toString());
        assertFalse(badges.isEnable("mine.security", null));
        assertFalse(badges.isEnable("mine", null));
        // An unknown badge is never shown.
        assertFalse(badges.isEnable("no.such.badge", null));
    }

    @Test
    public void theActionSheetReportsTheTappedItemAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The toolkit is initialised with the application before any sheet or dialog is made;
        // every later test that uses AliyunUI does the same.
        AliyunUI.init(RuntimeEnvironment.getApplication());
        final List<Integer> tapped = new ArrayList<>();
        // The listener receives the position of the tapped item in the list passed in, and
        // tapped::add records it.
        UIActionSheet sheet = AliyunUI.makeActionSheet(activity, "Instance",
                Arrays.asList("Start", "Stop", "Reboot"), tapped::add);
        sheet.showMenu();
        // idleMainLooper runs the tasks that showing posted to the main looper, so the dialog is
        // up before isShowing is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(sheet.isShowing());
        Dialog dialog = sheet;
        View root = dialog.getWindow().getDecorView();
        assertNotNull(withText(root, "Instance"));

        // "Reboot" is third in the list, so the expected index is 2.
        withText(root, "Reboot").performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("[2]", tapped.toString());
        assertFalse(sheet.isShowing());

        // Cancel closes it and reports nothing.
        UIActionSheet again = AliyunUI.makeActionSheet(activity, "Instance", Arrays.asList("Start"), tapped::add);
        again.showMenu();
        ShadowLooper.idleMainLooper();
        // The cancel item is found by its label text, which comes from the sheet itself and not
        // from the items passed in.
        withText(again.getWindow().getDecorView(), "取消").performClick();
        // Advancing the looper clock by one second also runs tasks scheduled up to that far ahead,
        // so the sheet has finished closing; the list still holding only 2 shows that cancel
        // reported no index.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("[2]", tapped.toString());
        assertFalse(again.isShowing());
    }

    @Test
    public void theNoticePageShowsTheTitleAndTextItIsOpenedWith() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        CommonNoticeActivity.launch(from, "Record notice", "TXT records hold free text.");
        // Robolectric records the started intent instead of starting an activity, and
        // getNextStartedActivity hands it back so the notice page can be built with the same
        // extras.
        android.content.Intent intent = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();

        CommonNoticeActivity notice = Robolectric.buildActivity(CommonNoticeActivity.class, intent).setup().get();
        View root = notice.getWindow().getDecorView();
        assertNotNull(withText(root, "Record notice"));
        assertNotNull(withText(root, "TXT records hold free text."));

        // Opened with nothing to show, it keeps its layout's texts and still opens.
        CommonNoticeActivity empty = Robolectric.buildActivity(CommonNoticeActivity.class).setup().get();
        // Built without any intent, the page still opens and simply lacks the text.
        assertEquals(null, withText(empty.getWindow().getDecorView(), "Record notice"));
    }

    /**
     * Builds an option whose only field set is its display text, which the filter bar shows as its
     * title and passes to listeners.
     */
    private static ListPopDownDialog.FilterOption option(String display) {
        ListPopDownDialog.FilterOption option = new ListPopDownDialog.FilterOption();
        option.display = display;
        return option;
    }

    @Test
    public void theFilterBarShowsThePickedOptionAndReportsOnlyAChange() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DropdownFilterView<ListPopDownDialog.FilterOption> filter = new DropdownFilterView<>(activity, null);
        // The filter is attached to the activity's window before its header is clicked.
        activity.setContentView(filter);
        filter.setOptions(Arrays.asList(option("Hangzhou"), option("Beijing")));
        filter.setTitle("Region");
        final List<String> changes = new ArrayList<>();
        filter.setOnFilterChangedListener((position, picked) -> changes.add(position + ":" + picked.display));
        assertEquals("Region", filter.titleView.getText().toString());

        // The header click opens the pop-down dialog; the looper idle lets it appear before
        // isShowing is checked.
        filter.headerView.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(filter.popDownDialog.isShowing());
        // performItemClick taps position 1 with id 1, which is "Beijing".
        filter.popDownDialog.listView.performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();

        // The listener gets the position and the option, giving "1:Beijing"; the title shows the
        // pick and the dialog is closed.
        assertEquals("[1:Beijing]", changes.toString());
        assertEquals("Beijing", filter.titleView.getText().toString());
        assertFalse(filter.popDownDialog.isShowing());

        // Picking the same option again changes nothing.
        filter.headerView.performClick();
        ShadowLooper.idleMainLooper();
        // Tapping position 1 again picks the same option, so the list of changes must not grow.
        filter.popDownDialog.listView.performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        assertEquals("[1:Beijing]", changes.toString());
    }

    @Test
    public void theCodeBoxesReportEachDigitAndTheFullCodeThenLockUntilCleared() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // latticeMaxItems set to 6 gives six boxes, one per digit.
        android.util.AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(com.alibaba.aliyun.R.attr.latticeMaxItems, "6").build();
        LatticeEditText code = new LatticeEditText(activity, attrs);
        activity.setContentView(code);
        final List<String> heard = new ArrayList<>();
        code.setOnTextChangedListener(new LatticeEditText.OnTextChangedListener() {
            @Override
            public void onTextChange(String content) {
                heard.add("typing " + content);
            }

            @Override
            public void onFullComplete(String content) {
                heard.add("full " + content);
            }
        });

        // Each digit goes into the box at code.position, so the loop relies on position moving on
        // after every digit; if it did not, all six digits would land in the same box.
        for (char digit : "123456".toCharArray()) {
            code.editTexts[code.position].setText(String.valueOf(digit));
        }

        // After the sixth digit the last call is onFullComplete with all six; index 1 being
        // "typing 12" shows onTextChange fires once per digit with the text so far, starting with
        // "typing 1".
        assertEquals("full 123456", heard.get(heard.size() - 1));
        assertEquals("typing 12", heard.get(1));
        assertEquals("123456", code.getText());
        // Once full, the boxes are disabled; clearText empties them and enables them again.
        assertFalse(code.editTexts[0].isEnabled());

        code.clearText();
        assertEquals("", code.getText());
        assertTrue(code.editTexts[0].isEnabled());
    }

    @Test
    public void thePickerReportsTheConfirmedRowAndCancelReportsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OptionsPickerView<String> picker = new OptionsPickerView<>(activity);
        // A one-level picker of three regions; setSelectOptions(2) preselects the third.
        picker.setPicker(new ArrayList<>(Arrays.asList("cn-hangzhou", "cn-beijing", "cn-shanghai")));
        picker.setSelectOptions(2);
        final List<String> picked = new ArrayList<>();
        // The listener gets three indexes, one per level; with a single level the second and third
        // are expected to be 0.
        picker.setOnoptionsSelectListener((first, second, third) -> picked.add(first + "/" + second + "/" + third));

        picker.show();
        ShadowLooper.idleMainLooper();
        assertTrue(picker.isShowing());
        picker.findViewById(com.alibaba.aliyun.R.id.btnSubmit).performClick();
        // A one-second idle lets tasks scheduled by the dismissal run before the listener's record
        // is checked.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("[2/0/0]", picked.toString());

        picker.show();
        ShadowLooper.idleMainLooper();
        picker.findViewById(com.alibaba.aliyun.R.id.btnCancel).performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // Cancel closes the picker without calling the listener, so the record still holds only
        // the first confirm.
        assertEquals("[2/0/0]", picked.toString());
    }

    @Test
    public void thePhotoViewerDownloadsTheImageOnceAndShowsIt() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // A 4 by 3 bitmap encoded as PNG gives real image bytes the viewer can decode.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(4, 3, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        final byte[] body = png.toByteArray();
        final java.util.concurrent.atomic.AtomicInteger requests = new java.util.concurrent.atomic.AtomicInteger();
        // Port 0 lets the system pick a free port, read back through getAddress; the handler
        // counts every request so the test can prove the second open never reaches the network.
        com.sun.net.httpserver.HttpServer server =
                com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("localhost", 0), 0);
        server.createContext("/meta.png", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(200, body.length);
            try (java.io.OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            String url = "http://localhost:" + server.getAddress().getPort() + "/meta.png";
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            PhotoViewActivity.launch(from, url);
            android.content.Intent intent = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();

            PhotoViewActivity viewer = Robolectric.buildActivity(PhotoViewActivity.class, intent).setup().get();
            // The expected cache file is named by EncodeUtils.MD5 of the URL inside the pic folder
            // of the app's files directory.
            java.io.File cached = new java.io.File(viewer.getFilesDir() + "/pic",
                    com.alibaba.android.utils.text.EncodeUtils.MD5(url));
            // The download does not finish on the calling thread, so the test alternates idling
            // the looper with 20 ms sleeps, at most 250 rounds or about 5 s, until a drawable
            // appears.
            for (int i = 0; i < 250 && viewer.photoView.getDrawable() == null; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            assertNotNull(viewer.photoView.getDrawable());
            assertTrue(cached.exists());
            // The cache file holds exactly as many bytes as the server sent, and the server saw
            // exactly one request.
            assertEquals(body.length, cached.length());
            assertEquals(1, requests.get());

            // Opened again, the cached file is shown without asking the server.
            PhotoViewActivity again = Robolectric.buildActivity(PhotoViewActivity.class, intent).setup().get();
            // From the cache, 50 rounds or about 1 s are allowed; the request count staying at 1
            // shows no second download.
            for (int i = 0; i < 50 && again.photoView.getDrawable() == null; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            assertNotNull(again.photoView.getDrawable());
            assertEquals(1, requests.get());
        } finally {
            // stop(0) closes the server at once, and in finally a failed assertion cannot leave it
            // bound.
            server.stop(0);
        }
    }

    /** The search history's label row: a label shows its whole name. */
    @Test
    public void theFlowLayoutLabelsShowTheirWholeNames() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        com.alibaba.aliyun.widget.FlowLayoutView labels = new com.alibaba.aliyun.widget.FlowLayoutView(activity);
        // One SimpleLable is expected to become child 0, a TextView showing the whole name.
        labels.setData(java.util.Collections.singletonList(new com.alibaba.aliyun.widget.FlowLayoutView.SimpleLable("web-1")));
        assertEquals("web-1", ((TextView) labels.getChildAt(0)).getText().toString());
    }

    @Test
    public void thePhotoViewerKeepsNoErrorPageAndAsksAgainNextTime() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // The 404 reply carries a short text body, so the viewer receives bytes that are not an
        // image.
        final byte[] body = "not found".getBytes(java.nio.charset.StandardCharsets.UTF_8);
        final java.util.concurrent.atomic.AtomicInteger requests = new java.util.concurrent.atomic.AtomicInteger();
        com.sun.net.httpserver.HttpServer server =
                com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("localhost", 0), 0);
        server.createContext("/gone.png", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(404, body.length);
            try (java.io.OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            String url = "http://localhost:" + server.getAddress().getPort() + "/gone.png";
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            PhotoViewActivity.launch(from, url);
            android.content.Intent intent = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();

            PhotoViewActivity viewer = Robolectric.buildActivity(PhotoViewActivity.class, intent).setup().get();
            // Waits, at most about 5 s, for the progress dialog to close, which marks the failed
            // download as finished.
            for (int i = 0; i < 250 && viewer.progressDialog.isShowing(); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            // No cache file may be left behind for the failed URL.
            assertFalse(new java.io.File(viewer.getFilesDir() + "/pic",
                    com.alibaba.android.utils.text.EncodeUtils.MD5(url)).exists());

            PhotoViewActivity again = Robolectric.buildActivity(PhotoViewActivity.class, intent).setup().get();
            for (int i = 0; i < 250 && again.progressDialog.isShowing(); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            // Two requests: the second open found no cache and asked the server again.
            assertEquals(2, requests.get());
        } finally {
            server.stop(0);
        }
    }

    /** The console's DinamicX segment node (registered by the console tab): a tapped title is selected and posted as a change. */
    @Test
    public void theSegmentNodePostsTheTappedTitlesIndexAndShowsItSelected() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        com.alibaba.aliyun.widget.DXALYSegmentViewWidgetNode node = new com.alibaba.aliyun.widget.DXALYSegmentViewWidgetNode();
        node.u(com.alibaba.aliyun.widget.DXALYSegmentViewWidgetNode.DXALYSEGMENTVIEW_SEGTITLES,
                com.alibaba.fastjson.JSONArray.parseArray("[\"7d\",\"30d\"]"));
        // onCreateView builds the bar for the two titles set just before, so each title can be
        // found by its text.
        ViewGroup bar = (ViewGroup) node.onCreateView(activity);
        withText(bar, "30d").performClick();
        com.alibaba.aliyun.widget.DXALYSegmentViewWidgetNode.ChangeEvent change =
                (com.alibaba.aliyun.widget.DXALYSegmentViewWidgetNode.ChangeEvent) node.getPostedEvents().get(0);
        // "30d" is the second title, so the first posted event is a ChangeEvent with selectIndex
        // 1.
        assertEquals(1, change.selectIndex);
        node.s(activity, bar);
        // After s is called with the activity and the bar, the tapped title is expected in
        // DEFAULT_BOLD and the other in DEFAULT.
        assertEquals(android.graphics.Typeface.DEFAULT_BOLD, ((TextView) withText(bar, "30d")).getTypeface());
        assertEquals(android.graphics.Typeface.DEFAULT, ((TextView) withText(bar, "7d")).getTypeface());
    }

    /** The discovery tab's banner: with several pictures it shows its dots and turns to the next one every five seconds, not while touched. */
    @Test
    public void theBannerTurnsEveryFiveSecondsUntilItIsTouched() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        com.alibaba.aliyun.widget.KHomeBanner banner = new com.alibaba.aliyun.widget.KHomeBanner(activity);
        activity.setContentView(banner);
        banner.setImages(Arrays.asList(new com.alibaba.aliyun.cache.bean.HomeTopData.DataBean.InfoListBean(),
                new com.alibaba.aliyun.cache.bean.HomeTopData.DataBean.InfoListBean()));
        // Two beans with no fields set give two pages; the ViewPager2 is found among the banner's
        // direct children.
        androidx.viewpager2.widget.ViewPager2 pager = null;
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i) instanceof androidx.viewpager2.widget.ViewPager2) {
                pager = (androidx.viewpager2.widget.ViewPager2) banner.getChildAt(i);
            }
        }
        // After 4 s the pager is still on page 0; one more second, 5 s in all, moves it to page 1.
        ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(0, pager.getCurrentItem());
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(1, pager.getCurrentItem());

        // A down event with no matching up leaves the banner touched, so 10 more seconds, two full
        // periods, must leave it on page 1.
        banner.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(1, pager.getCurrentItem());
    }

    /** The monitors' date-range picker: a start date is asked first, then an end date no earlier, and the pair is reported once. */
    @Test
    public void theRangePickerAsksStartThenEndAndReportsThePair() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        java.util.Calendar day = java.util.Calendar.getInstance();
        // The same calendar is passed as both start and end, so both reported dates are expected
        // on this day.
        day.set(2024, java.util.Calendar.MARCH, 5);
        List<java.util.Calendar> range = new ArrayList<>();
        com.alibaba.aliyun.uikit.timepicker.DateRangeDialog picker = new com.alibaba.aliyun.uikit.timepicker.DateRangeDialog();
        picker.showDialog(activity, null, day, day, new com.alibaba.aliyun.uikit.timepicker.DateRangeDialog.DateRangeListener() {
            @Override
            public void range(java.util.Calendar start, java.util.Calendar end) {
                range.add(start);
                range.add(end);
            }

            @Override
            public void cancel() {
            }
        });
        // Two rounds: the first OK confirms the start and the second the end, and before each
        // click nothing may have been reported; datePickerDialog is read again each round so the
        // click reaches whichever dialog the picker holds at that moment.
        for (int round = 0; round < 2; round++) {
            ShadowLooper.idleMainLooper();
            assertTrue(range.isEmpty());
            picker.datePickerDialog.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        }
        ShadowLooper.idleMainLooper();
        // A single call with both dates; selectingStart being true again shows the picker is ready
        // to ask for a start once more.
        assertEquals(2, range.size());
        assertEquals(5, range.get(0).get(java.util.Calendar.DAY_OF_MONTH));
        assertEquals(5, range.get(1).get(java.util.Calendar.DAY_OF_MONTH));
        assertTrue(picker.selectingStart);
    }

    @Test
    public void theCheckDialogReportsTheButtonThatWasTapped() {
        androidx.fragment.app.FragmentActivity host =
                Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        final List<String> taps = new ArrayList<>();
        com.alibaba.aliyun.uikit.dialog.KGeneralCheckDialog dialog = com.alibaba.aliyun.uikit.dialog.KGeneralCheckDialog.Instance.create(
                host, "Release", "Release the address?", "Also delete it", "Confirm", "Cancel",
                new com.alibaba.aliyun.uikit.dialog.KGeneralCheckDialog.DialogListener() {
                    @Override
                    public void buttonLClick(boolean isChecked) { taps.add("L"); }

                    @Override
                    public void buttonRClick(boolean isChecked) { taps.add("R"); }
                });
        // showNow commits the fragment transaction at once, so the dialog's view exists for the
        // click on the next line.
        dialog.showNow(host.getSupportFragmentManager(), "check");
        dialog.getView().findViewById(R.id.btn_left).performClick();
        ShadowLooper.idleMainLooper();
        // Only buttonLClick is expected for the left button.
        assertEquals("[L]", taps.toString());
    }

    @Test
    public void theTimeFilterKeepsTimesSetBeforeItIsFirstOpened() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        com.alibaba.aliyun.uikit.dropdownfilter.DropdownTimeFilterView filter =
                new com.alibaba.aliyun.uikit.dropdownfilter.DropdownTimeFilterView(activity, null);
        activity.setContentView(filter);
        // Both times are set before the pop-down dialog is first opened, and the first header
        // click must carry 1000 and 2000 into it.
        filter.setStartTime(1000L);
        filter.setEndTime(2000L);

        filter.headerView.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1000L, filter.popDownDialog.startTime);
        assertEquals(2000L, filter.popDownDialog.endTime);
    }

    @Test
    public void aPagesFootnoteOpensInABottomSheetAndABadHeightIsRefused() {
        android.app.Application app = (android.app.Application) RuntimeEnvironment.getApplication();
        // The toolkit, ARouter and the JS bridge are set up and the bridge is enabled before the
        // web view is made, so that callPlugin reaches the plugin.
        AliyunUI.init(app);
        ARouter.init(app);
        com.alibaba.aliyun.launcher.AppBaseModuleInit.getInstance(app).initJsBridge();
        android.taobao.windvane.jsbridge.WVJsBridge.getInstance().setEnabled(true);
        androidx.fragment.app.FragmentActivity host =
                Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        com.alibaba.aliyun.windvane.uc.AliyunWVUCWebview page = new com.alibaba.aliyun.windvane.uc.AliyunWVUCWebview(host);

        // A height that is no number: the bridge refuses it and shows nothing.
        page.callPlugin("Aliyun", "openSupContent", "{\"panelHeight\":\"half\",\"contentHtml\":\"<p>x</p>\"}", "cb1");
        ShadowLooper.idleMainLooper();
        // The reply reaches the page as evaluated JavaScript; Robolectric's shadow keeps the last
        // script so the error code can be found in it, and no fragment may have been added.
        assertTrue(org.robolectric.Shadows.shadowOf(page).getLastEvaluatedJavascript().contains("HY_PARAM_ERR"));
        assertTrue(host.getSupportFragmentManager().getFragments().isEmpty());

        // panelHeight "60" is numeric; supFrom and supIndex are expected in the sheet's header,
        // and contentHtml in its web view.
        page.callPlugin("Aliyun", "openSupContent", "{\"panelHeight\":\"60\",\"supFrom\":\"ECS docs\",\"supIndex\":\"2\","
                + "\"contentHtml\":\"<p>Stop the instance first.</p>\"}", "cb2");
        ShadowLooper.idleMainLooper();
        // A success reply names the callback id cb2 followed by true.
        assertTrue(org.robolectric.Shadows.shadowOf(page).getLastEvaluatedJavascript().contains("onComplete(\"cb2\",true,"));
        // The sheet is found under the tag "partHtml", and its content is a web fragment inside
        // its fragment_container.
        com.alibaba.aliyun.widget.bottomcontainer.BottomWebContainer sheet = (com.alibaba.aliyun.widget.bottomcontainer.BottomWebContainer)
                host.getSupportFragmentManager().findFragmentByTag("partHtml");
        assertTrue(sheet.getDialog().isShowing());
        assertNotNull(withText(sheet.getHeaderLayout(), "ECS docs"));
        assertNotNull(withText(sheet.getHeaderLayout(), "2"));
        com.alibaba.aliyun.windvane.activity.WindvaneALYFragment web = (com.alibaba.aliyun.windvane.activity.WindvaneALYFragment)
                sheet.getChildFragmentManager().findFragmentById(com.alibaba.aliyun.R.id.fragment_container);
        String shown = org.robolectric.Shadows.shadowOf(web.getAliyunWVWebView()).getLastLoadDataWithBaseURL().data;
        // The loaded HTML must start with a head element and end with the page's content; the
        // message argument prints it if the check fails.
        assertTrue(shown, shown.startsWith("<head>") && shown.endsWith("<p>Stop the instance first.</p>"));
    }

    /** A step bar moves the labels under its steps by the margin it is given. */
    @Test
    public void theStepBarMovesItsLabelsByTheGivenMargin() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        com.alibaba.aliyun.uikit.stepIndicator.StepIndicator steps = new com.alibaba.aliyun.uikit.stepIndicator.StepIndicator(activity);
        // The margin is expected as the top margin, 30 px, of the label in the first step.
        steps.setIndicatorTextMargin(30);
        View label = steps.getChildAt(0).findViewById(com.alibaba.aliyun.uikit.R.id.tv_current_indication);
        assertEquals(30, ((ViewGroup.MarginLayoutParams) label.getLayoutParams()).topMargin);
    }

    @Test
    public void theEmptyHintShowsItsTipOnTheFirstDraw() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        android.widget.ListView list = new android.widget.ListView(activity);
        // The empty braces create an anonymous subclass of the adapter.
        com.alibaba.aliyun.uikit.listview.utils.KEmptyAdapter hint =
                new com.alibaba.aliyun.uikit.listview.utils.KEmptyAdapter(activity, "No instances") { };
        // getView for position 0 with no recycled view must build a view that shows the tip.
        assertNotNull(withText(hint.getView(0, null, list), "No instances"));
    }

    @Test
    public void theSelectionGridDrawsItsCellsAtTheSetSizeOnTheFirstDraw() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        android.widget.GridView grid = new android.widget.GridView(activity);
        com.alibaba.aliyun.uikit.selection.KSelectionGridviewAdapter<String> cells =
                new com.alibaba.aliyun.uikit.selection.KSelectionGridviewAdapter<>(activity, Arrays.asList("1 core", "2 cores"));
        // The size is taken as sp: the cell's pixel size must equal 20 sp converted with the
        // display metrics, e.g. 40 px at a scaled density of 2, within 0.01.
        cells.setTextSize(20);
        TextView cell = (TextView) withText(cells.getView(1, null, grid), "2 cores");
        assertEquals(android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_SP, 20,
                activity.getResources().getDisplayMetrics()), cell.getTextSize(), 0.01f);
    }

    @Test
    public void theSelectionListDrawsItsRowsOnTheFirstDraw() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        android.widget.ListView list = new android.widget.ListView(activity);
        list.setChoiceMode(android.widget.ListView.CHOICE_MODE_SINGLE);
        com.alibaba.aliyun.uikit.selection.KSingleSelectionListAdapter<String> rows =
                new com.alibaba.aliyun.uikit.selection.KSingleSelectionListAdapter<>(activity, Arrays.asList("cn-hangzhou", "cn-beijing"));
        // The adapter gets the list before the list gets the adapter; the check box in row 1 then
        // has to follow the list's checked item.
        rows.setListView(list);
        list.setAdapter(rows);
        list.setItemChecked(1, true);
        View row = rows.getView(1, null, list);
        assertNotNull(withText(row, "cn-beijing"));
        // R.id.check in the row built for position 1 must be checked.
        assertTrue(((android.widget.CheckBox) row.findViewById(R.id.check)).isChecked());
    }

    /** Tabs rebuilt with more titles than content views still open on the first tab. */
    @Test
    public void tabsRebuiltWithMoreTitlesOpenOnTheFirstTab() throws Throwable {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        com.alibaba.aliyun.uikit.tabview.UITabView tabs = new com.alibaba.aliyun.uikit.tabview.UITabView(activity, null);
        // Built twice: two titles with two content views, then three titles with no new contents;
        // the rebuild must still select index 0.
        tabs.createTabs(new String[]{"ECS", "RDS"});
        tabs.setTabContents(new View[]{new View(activity), new View(activity)});
        tabs.createTabs(new String[]{"ECS", "RDS", "OSS"});
        assertEquals(0, tabs.getCurrentSelectedTabIndex());
    }

    /** A stepper whose digits were deleted down to its unit falls back to its minimum when done is pressed. */
    @Test
    public void aStepperLeftWithOnlyItsUnitFallsBackToItsMinimum() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        com.alibaba.aliyun.uikit.widget.AddSubEditWidget stepper = new com.alibaba.aliyun.uikit.widget.AddSubEditWidget(activity);
        // Minimum 1 and a unit suffix; the field is then left holding only the unit.
        stepper.setMinNum(1);
        stepper.setTextAppend("年");
        stepper.numberEditText.setText("年");
        // onEditorAction with IME_ACTION_DONE acts as pressing done, and the text is expected to
        // become the minimum followed by the unit.
        stepper.numberEditText.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        assertEquals("1年", stepper.numberEditText.getText().toString());
    }

    /** The time-range bar opened on a position it does not have moves its highlight on the next pick. */
    @Test
    public void theRangeBarOpenedPastItsEndMovesItsHighlightOnTheNextPick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        com.alibaba.aliyun.uikit.widget.HorizontalSelectionView bar = new com.alibaba.aliyun.uikit.widget.HorizontalSelectionView(activity);
        // Two items; the last argument, 5, is a position the bar does not have.
        bar.setItem(Arrays.asList("1h", "6h"), 12, 5);
        bar.commit(1);
        // After commit(1), "6h" is drawn white as the highlight and "1h" must not be white.
        assertEquals(android.graphics.Color.WHITE, ((TextView) withText(bar, "6h")).getCurrentTextColor());
        assertFalse(android.graphics.Color.WHITE == ((TextView) withText(bar, "1h")).getCurrentTextColor());
    }

    @Test
    public void aBadgeTurnedOnIsStillOnAfterTheNextLaunch() {
        com.alibaba.aliyun.uikit.raindrop.service.KRaindropServiceImpl first =
                new com.alibaba.aliyun.uikit.raindrop.service.KRaindropServiceImpl();
        Map<String, com.alibaba.aliyun.uikit.raindrop.bean.KRaindrop> drops = new HashMap<>();
        // Two service instances register the same key; the first turns it on with set, and the
        // second, registered with the badge off, must read it as on.
        drops.put("mine.coupon", new com.alibaba.aliyun.uikit.raindrop.bean.KRaindrop("mine.coupon"));
        first.register(drops);
        com.alibaba.aliyun.uikit.raindrop.bean.KRaindrop on = new com.alibaba.aliyun.uikit.raindrop.bean.KRaindrop("mine.coupon");
        on.setEnable(true);
        Map<String, com.alibaba.aliyun.uikit.raindrop.bean.KRaindrop> update = new HashMap<>();
        update.put("mine.coupon", on);
        first.set(update);

        // The next launch registers the same badge, still off, and reads the saved state back.
        com.alibaba.aliyun.uikit.raindrop.service.KRaindropServiceImpl next =
                new com.alibaba.aliyun.uikit.raindrop.service.KRaindropServiceImpl();
        Map<String, com.alibaba.aliyun.uikit.raindrop.bean.KRaindrop> fresh = new HashMap<>();
        fresh.put("mine.coupon", new com.alibaba.aliyun.uikit.raindrop.bean.KRaindrop("mine.coupon"));
        next.register(fresh);
        // An empty callback is passed and only the return value matters.
        assertTrue(next.isEnable("mine.coupon", () -> { }));
    }

    @Test
    public void theInputListsItsHintsBelowIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        android.widget.ListPopupWindow popup = new android.widget.ListPopupWindow(activity);
        // The popup is passed in, so the test can read its state directly.
        com.alibaba.aliyun.uikit.input.KInputOne input = new com.alibaba.aliyun.uikit.input.KInputOne(activity, popup);
        activity.setContentView(input);
        ShadowLooper.idleMainLooper();

        // Setting hints on an attached input is expected to show the popup, and row 1 of its list
        // to show "ecs-db".
        input.setHintList(Arrays.asList("ecs-web", "ecs-db"));
        ShadowLooper.idleMainLooper();
        assertTrue(popup.isShowing());
        View row = popup.getListView().getAdapter().getView(1, null, popup.getListView());
        assertNotNull(withText(row, "ecs-db"));
    }

    @Test
    public void aNavigationMenuBuiltInCodeShowsItsTitles() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        com.alibaba.aliyun.uikit.menu.NavigationView menu = new com.alibaba.aliyun.uikit.menu.NavigationView(activity);
        // Two titles set in code; the "Status" view must exist with a text size above zero.
        menu.setMenuItem(Arrays.asList("Region", "Status"));
        TextView title = (TextView) withText(menu, "Status");
        assertNotNull(title);
        assertTrue(title.getTextSize() > 0);
    }

    @Test
    public void theMultiPickListKeepsItsOptionsWhenTheConfirmedListIsSetBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Final so the listener below can set the options back on this same dialog.
        final ListMultiPopDownDialog<ListMultiPopDownDialog.FilterOption> dialog = new ListMultiPopDownDialog<>(activity);
        ListMultiPopDownDialog.FilterOption ecs = new ListMultiPopDownDialog.FilterOption();
        ecs.display = "ECS";
        ListMultiPopDownDialog.FilterOption rds = new ListMultiPopDownDialog.FilterOption();
        rds.display = "RDS";
        dialog.setDisplayOptions(Arrays.asList(ecs, rds));
        dialog.setOnDropdownItemSelectedListener(new ListMultiPopDownDialog.OnActionListener<ListMultiPopDownDialog.FilterOption>() {
            @Override
            public void onReset() {
            }

            @Override
            public void onConfirm(List<ListMultiPopDownDialog.FilterOption> currentOptions) {
                dialog.setDisplayOptions(currentOptions);
            }

            @Override
            public void onItemSelected(int currentIndex, ListMultiPopDownDialog.FilterOption option) {
            }
        });

        // Confirm hands the current options to onConfirm, which sets them back; the adapter must
        // still hold both.
        dialog.confirmView.performClick();
        assertEquals(2, dialog.adapter.getCount());
    }

    @Test
    public void theTwoLevelDropDownConfirmsNoSecondPickOfAnotherFirstPick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LevelPopDownDialog dialog = new LevelPopDownDialog(activity);
        LevelItem root = new LevelItem();
        LevelItem listener = new LevelItem();
        listener.name = "Listener";
        LevelItem port = new LevelItem();
        port.name = "80";
        listener.addItem(port);
        LevelItem zone = new LevelItem();
        zone.name = "Zone";
        LevelItem zoneA = new LevelItem();
        zoneA.name = "A";
        zone.addItem(zoneA);
        root.addItem(listener);
        root.addItem(zone);
        dialog.setData(root);
        final List<String> confirmed = new ArrayList<>();
        // level2 is null when no second-level item is confirmed and is recorded as "-".
        dialog.setConfirmListener((level1, level2) -> confirmed.add(level1.name + ":" + (level2 == null ? "-" : level2.name)));

        ((View) listener.obj).performClick();
        ((View) port.obj).performClick();
        ((View) zone.obj).performClick();
        // After setData each item's obj holds its view, so the clicks reach the real rows:
        // Listener, then 80, then Zone. Confirm must report Zone with no second pick, dropping 80,
        // which belongs to Listener.
        dialog.confirmButton.performClick();
        assertEquals("[Zone:-]", confirmed.toString());
    }

    @Test
    public void anImageViewBoundToAnUnsetUriShowsNoPicture() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        com.alibaba.aliyun.uikit.imageview.AliyunImageView image = new com.alibaba.aliyun.uikit.imageview.AliyunImageView(activity);
        image.setImageResource(android.R.drawable.ic_menu_camera);
        // updateView with a null value is expected to clear the drawable set just before.
        new com.alibaba.aliyun.uikit.imageview.AliyunImageView.ImageUriAttribute().updateView(image, null);
        assertEquals(null, image.getDrawable());
    }

    @Test
    public void aFullBadgeSetTurnsOffTheDotsItLeavesOut() {
        InitServiceImpl init = new InitServiceImpl();
        init.raindropService = ARouter.getInstance().navigation(RaindropService.class);
        init.registerRaindrops();
        RaindropService badges = init.raindropService;
        Raindrop order = Raindrop.build("mine.order");
        order.setEnable(true);
        Raindrop extra = Raindrop.build("mine.gift");
        extra.setEnable(true);
        Map<String, Raindrop> update = new HashMap<>();
        update.put("mine.order", order);
        update.put("mine.gift", extra);
        // update merges into the current state, so order is on afterwards, and gift too.
        badges.update(update);
        assertTrue(badges.isEnable("mine.order", null));

        Raindrop card = Raindrop.build("mine.card");
        card.setEnable(true);
        Map<String, Raindrop> full = new HashMap<>();
        full.put("mine.card", card);
        // set replaces the whole state: keys left out turn off and card turns on.
        badges.set(full);
        assertFalse(badges.isEnable("mine.order", null));
        assertFalse(badges.isEnable("mine.gift", null));
        assertTrue(badges.isEnable("mine.card", null));
    }

    @Test
    public void aFullSetOfTheHomeBadgesTurnsOffTheDotsItLeavesOut() {
        com.alibaba.android.raindrop.service.RaindropServiceImpl badges = new com.alibaba.android.raindrop.service.RaindropServiceImpl();
        Map<String, com.alibaba.android.raindrop.bean.Raindrop> registered = new HashMap<>();
        registered.put("home.ecs", com.alibaba.android.raindrop.bean.Raindrop.build("home.ecs"));
        registered.put("home.rds", com.alibaba.android.raindrop.bean.Raindrop.build("home.rds"));
        // The home badges use a separate service class; their keys are registered before any
        // update.
        badges.register(registered);
        com.alibaba.android.raindrop.bean.Raindrop ecs = com.alibaba.android.raindrop.bean.Raindrop.build("home.ecs");
        ecs.setEnable(true);
        badges.update(java.util.Collections.singletonMap("home.ecs", ecs));
        assertTrue(badges.isEnable("home.ecs", null));

        com.alibaba.android.raindrop.bean.Raindrop rds = com.alibaba.android.raindrop.bean.Raindrop.build("home.rds");
        rds.setEnable(true);
        // set with only home.rds must turn home.ecs off and home.rds on.
        badges.set(java.util.Collections.singletonMap("home.rds", rds));
        assertFalse(badges.isEnable("home.ecs", null));
        assertTrue(badges.isEnable("home.rds", null));
    }

    @Test
    public void aFilterBarBuiltInCodeOpensItsListUnderItsHeader() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        com.alibaba.aliyun.uikit.dropdownfilter.KDropdownFilterView<ListPopDownDialog.FilterOption> filter =
                new com.alibaba.aliyun.uikit.dropdownfilter.KDropdownFilterView<>(activity);
        activity.setContentView(filter);
        filter.setOptions(Arrays.asList(option("Hangzhou"), option("Beijing")));
        View header = filter.findViewById(R.id.filter_header);
        header.performClick();
        ShadowLooper.idleMainLooper();
        // The dialog is taken as the latest one Robolectric has seen, and its anchor must be the
        // clicked header.
        PopDownDialog shown = (PopDownDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertEquals(header, shown.getAnchor());
    }

    @Test
    public void aGroupedFilterBarBuiltInCodeOpensItsDialogUnderItsHeader() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        com.alibaba.aliyun.uikit.dropdownfilter.KDropdownFlowFilterView<String> filter =
                new com.alibaba.aliyun.uikit.dropdownfilter.KDropdownFlowFilterView<>(activity);
        activity.setContentView(filter);
        View header = filter.findViewById(R.id.filter_header);
        // The grouped bar is opened with no options set and must still show its dialog under its
        // header.
        header.performClick();
        ShadowLooper.idleMainLooper();
        PopDownDialog shown = (PopDownDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertEquals(header, shown.getAnchor());
    }

    @Test
    public void theGroupedPickDialogConfirmsEveryChosenOption() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        com.alibaba.aliyun.uikit.dropdownfilter.KFlowMultiPopDownDialog<String> dialog =
                new com.alibaba.aliyun.uikit.dropdownfilter.KFlowMultiPopDownDialog<>(activity);
        // The reported map holds, under the group key ECS, the second constructor argument of each
        // selected option.
        com.alibaba.aliyun.uikit.dropdownfilter.KFlowMultiPopDownDialog.FilterOption<String> web =
                new com.alibaba.aliyun.uikit.dropdownfilter.KFlowMultiPopDownDialog.FilterOption<>("web-1", "i-1", "ECS");
        web.setSelected(true);
        com.alibaba.aliyun.uikit.dropdownfilter.KFlowMultiPopDownDialog.FilterOption<String> db =
                new com.alibaba.aliyun.uikit.dropdownfilter.KFlowMultiPopDownDialog.FilterOption<>("db-1", "i-2", "ECS");
        db.setSelected(true);
        Map<String, List<com.alibaba.aliyun.uikit.dropdownfilter.KFlowMultiPopDownDialog.FilterOption<String>>> groups = new HashMap<>();
        groups.put("ECS", Arrays.asList(web, db));
        dialog.setOptions(groups);
        final List<String> confirmed = new ArrayList<>();
        dialog.setOnDropdownItemSelectedListener(
                new com.alibaba.aliyun.uikit.dropdownfilter.KFlowMultiPopDownDialog.OnActionListener<String>() {
                    @Override
                    public void onConfirm(Map<String, ? extends List<? extends String>> selected) {
                        confirmed.add(selected.toString());
                    }

                    @Override
                    public void onReset() {
                    }
                });
        // Both options were selected before setOptions, so confirm must report both, in list
        // order.
        dialog.findViewById(R.id.confirm_tv).performClick();
        assertEquals("[{ECS=[i-1, i-2]}]", confirmed.toString());
    }

    @Test
    public void theListDialogShowsItsOptions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        com.alibaba.aliyun.uikit.dropdownfilter.KListPopDownDialog<com.alibaba.aliyun.uikit.dropdownfilter.KListPopDownDialog.FilterOption> dialog =
                new com.alibaba.aliyun.uikit.dropdownfilter.KListPopDownDialog<>(activity);
        com.alibaba.aliyun.uikit.dropdownfilter.KListPopDownDialog.FilterOption beijing =
                new com.alibaba.aliyun.uikit.dropdownfilter.KListPopDownDialog.FilterOption();
        beijing.setDisplay("Beijing");
        dialog.setDisplayOptions(Arrays.asList(beijing));
        dialog.show();
        ShadowLooper.idleMainLooper();
        // After show and an idle, the option's display text must be in the dialog's window.
        assertNotNull(withText(dialog.getWindow().getDecorView(), "Beijing"));
    }

    @Test
    public void theListPopupShowsItsOptions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = new View(activity);
        activity.setContentView(anchor);
        com.alibaba.aliyun.uikit.dropdownfilter.KListPopDownWindow<com.alibaba.aliyun.uikit.dropdownfilter.KListPopDownWindow.FilterOption> popup =
                new com.alibaba.aliyun.uikit.dropdownfilter.KListPopDownWindow<>(activity);
        com.alibaba.aliyun.uikit.dropdownfilter.KListPopDownWindow.FilterOption beijing =
                new com.alibaba.aliyun.uikit.dropdownfilter.KListPopDownWindow.FilterOption();
        beijing.setDisplay("Beijing");
        popup.setDisplayOptions(Arrays.asList(beijing));
        // The anchor is the activity's content view, so the popup has an attached view to drop
        // under.
        popup.showAsDropDown(anchor);
        ShadowLooper.idleMainLooper();
        assertNotNull(withText(popup.getContentView(), "Beijing"));
    }

    @Test
    public void aFilterBarTellsItsListenerWhenItsPickIsSetInCode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        com.alibaba.aliyun.uikit.dropdownfilter.KDropdownFilterView<ListPopDownDialog.FilterOption> filter =
                new com.alibaba.aliyun.uikit.dropdownfilter.KDropdownFilterView<>(activity);
        filter.setOptions(Arrays.asList(option("Hangzhou"), option("Beijing")));
        final List<String> changes = new ArrayList<>();
        filter.setOnFilterChangedListener((position, picked) -> changes.add(position + ":" + picked.display));
        // Setting position 1 twice reports one change, as the second call repeats the same pick.
        filter.setDropdownItemSelectedPosition(1);
        filter.setDropdownItemSelectedPosition(1);
        assertEquals("[1:Beijing]", changes.toString());
    }

    @Test
    public void aFilterBarFromALayoutShowsItsTitleInTheGivenSize() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        android.util.AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.TextSize, "40px").build();
        com.alibaba.aliyun.uikit.dropdownfilter.KDropdownFilterView<ListPopDownDialog.FilterOption> filter =
                new com.alibaba.aliyun.uikit.dropdownfilter.KDropdownFilterView<>(activity, attrs);
        // The TextSize attribute given in px is used as is: 40 px, compared with no tolerance.
        assertEquals(40f, ((TextView) filter.findViewById(R.id.title)).getTextSize(), 0f);
    }

    @Test
    public void theGeneralDialogShowsAgainWhenItsScreenIsRecreated() {
        ActivityController<androidx.fragment.app.FragmentActivity> host =
                Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup();
        AliyunUI.init(RuntimeEnvironment.getApplication());
        // Each recreate test shows a dialog with showNow under a tag, then checks through
        // showsAgainAfterRecreate that it is back and showing after the activity is rebuilt.
        com.alibaba.aliyun.uikit.dialog.KGeneralDialog.Instance.create(host.get(), 0, "Log out", "Log out now?",
                "OK", null, "Cancel", null).showNow(host.get().getSupportFragmentManager(), "general");
        assertTrue(showsAgainAfterRecreate(host, "general"));
    }

    @Test
    public void theTipsDialogShowsAgainWhenItsScreenIsRecreated() {
        ActivityController<androidx.fragment.app.FragmentActivity> host =
                Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup();
        AliyunUI.init(RuntimeEnvironment.getApplication());
        com.alibaba.aliyun.uikit.dialog.KGeneralTipsDialog.Instance.create(host.get(), "Billing", false,
                "Bills are made monthly.", false).showNow(host.get().getSupportFragmentManager(), "tips");
        assertTrue(showsAgainAfterRecreate(host, "tips"));
    }

    @Test
    public void theRangeInputDialogShowsAgainWhenItsScreenIsRecreated() {
        ActivityController<androidx.fragment.app.FragmentActivity> host =
                Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup();
        AliyunUI.init(RuntimeEnvironment.getApplication());
        com.alibaba.aliyun.uikit.dialog.KRangeInputDialog.Instance.create(host.get(), "Port range", "80", "443", null, null,
                new com.alibaba.aliyun.uikit.dialog.KRangeInputDialog.DialogListener() {
                    @Override
                    public void buttonLClick() { }

                    @Override
                    public void buttonRClick(String leftInput, String rightInput) { }
                }).showNow(host.get().getSupportFragmentManager(), "range");
        assertTrue(showsAgainAfterRecreate(host, "range"));
    }

    @Test
    public void theCheckDialogShowsAgainWhenItsScreenIsRecreated() {
        ActivityController<androidx.fragment.app.FragmentActivity> host =
                Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup();
        AliyunUI.init(RuntimeEnvironment.getApplication());
        // The anonymous listener overrides nothing, which compiles only because DialogListener
        // gives bodies to all its methods.
        com.alibaba.aliyun.uikit.dialog.KGeneralCheckDialog.Instance.create(host.get(), "Release", "Release the address?",
                "Also delete it", "Confirm", "Cancel", new com.alibaba.aliyun.uikit.dialog.KGeneralCheckDialog.DialogListener() { })
                .showNow(host.get().getSupportFragmentManager(), "check");
        assertTrue(showsAgainAfterRecreate(host, "check"));
    }

    @Test
    public void theWaitingDialogShowsAgainWhenItsScreenIsRecreated() {
        ActivityController<androidx.fragment.app.FragmentActivity> host =
                Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup();
        AliyunUI.init(RuntimeEnvironment.getApplication());
        com.alibaba.aliyun.uikit.dialog.KWaitingDialog.Instance.create(host.get(), "Analyzing")
                .showNow(host.get().getSupportFragmentManager(), "waiting");
        assertTrue(showsAgainAfterRecreate(host, "waiting"));
    }

    @Test
    public void thePeriodStepperShowsItsNewListWithoutASetNumber() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        com.alibaba.aliyun.uikit.widget.KAddSubWidgetWithList stepper = new com.alibaba.aliyun.uikit.widget.KAddSubWidgetWithList(activity);
        // Only a list is set, with no number; the text child at index 1 must show the first entry,
        // and the older widget class is checked the same way.
        stepper.setList(Arrays.asList("1 month", "1 year"));
        assertEquals("1 month", ((TextView) stepper.getChildAt(1)).getText().toString());
        com.alibaba.aliyun.uikit.widget.AddSubWidgetWithList older = new com.alibaba.aliyun.uikit.widget.AddSubWidgetWithList(activity);
        older.setList(Arrays.asList("1 month", "1 year"));
        assertEquals("1 month", ((TextView) older.getChildAt(1)).getText().toString());
    }
}
