/*
 * Drives the QR scanner screen under Robolectric with native graphics. A ZXing-rendered PNG in a
 * temporary folder is returned as the reply to the album pick. The helper then polls the main
 * looper until the screen finishes, a new dialog appears or a new toast replaces the last one. The
 * tests check the decoded text handed back to the caller, the toast for a picture with no code,
 * and the refusal of a blacklisted host. Two further tests cover a scan processor declining a
 * devtool link and the multi-code guide keeping only the newest markers.
 */
package com.alibaba.aliyun.component;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.qrcode.AlipayScanQrActivity;
import com.alibaba.aliyun.component.qrcode.scan.widget.v2ui.BreatheView;
import com.alibaba.aliyun.component.qrcode.scan.widget.v2ui.MultiCodesGuideContainer;
import com.alibaba.aliyun.component.rules.consts.ProcessorTags;
import com.alibaba.aliyun.launcher.AppBaseModuleInit;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.distributor.launcher.Distributor;
import com.alibaba.android.galaxy.facade.ICallback;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.android.utils.slsLog.SLSLog;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.taobao.weex.WXEnvironment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The QR scanner (/app/scan/qr) fed through its album button: the picked picture is decoded and
 * the text goes back to the caller, or the user is told nothing was found.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrScanTest {

    /**
     * JUnit deletes this folder after each test, so the file URIs handed to the scanner are only
     * valid within the test that made them.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // What the start does once the privacy statement is accepted (AppContext and InitServiceImpl).
        AliyunUI.init(app);
        SLSLog.initProducer(app);
        // Granting the camera and image-reading permissions up front lets the scanner open the
        // album without asking, so the click goes straight to the picker.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Asks the writer for a 300 by 300 QR matrix; picture() then sizes the image from that matrix.
     */
    private Uri qrPicture(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        return picture(matrix);
    }

    private Uri picture(BitMatrix matrix) throws Exception {
        // The width serves for both sides, which holds because the requested matrix is square; a
        // null matrix gives the all-white 300 by 300 picture that has no code.
        int size = matrix == null ? 300 : matrix.getWidth();
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                // matrix.get(x, y) is read as column x, row y: set bits become black (0x000000)
                // and all others white.
                image.setRGB(x, y, matrix != null && matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        // newFile creates a fresh, uniquely named file, so two pictures made in one test do not
        // overwrite each other.
        File file = folder.newFile();
        ImageIO.write(image, "png", file);
        return Uri.fromFile(file);
    }

    /** Opens the scanner for a result, as launchForCodeResult does, and picks the picture. */
    private AlipayScanQrActivity scanFromAlbum(Uri picture) throws Exception {
        // The flag is what the result-waiting launch puts on the intent, so the scanner treats
        // this test as a caller expecting the text back.
        Intent intent = new Intent(app, AlipayScanQrActivity.class).putExtra("resultOnly", true);
        // setup() runs create, start and resume, so the album button exists and is clickable.
        AlipayScanQrActivity scanner = Robolectric.buildActivity(AlipayScanQrActivity.class, intent).setup().get();
        scanner.findViewById(R.id.v2_album).performClick();
        ShadowActivity shadow = Shadows.shadowOf(scanner);
        // The album click must have started the picker for a result; its intent is the one the
        // reply below is matched against.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The latest dialog and toast are captured before the reply, so the loop can tell a new
        // outcome from an older one.
        Dialog dialogBefore = ShadowDialog.getLatestDialog();
        Object toastBefore = AliyunUI.getCurrentToast();
        // Delivers the picture as the picker's reply; the outcome may only appear later, hence the
        // polling below.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        // Polls at most 150 times, 20 ms apart (about 3 seconds), and idles the main looper on
        // each pass. It stops at the first outcome: the screen finishing, a different latest
        // dialog or a different current toast.
        for (int i = 0; i < 150 && !scanner.isFinishing() && ShadowDialog.getLatestDialog() == dialogBefore
                && AliyunUI.getCurrentToast() == toastBefore; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // One last idle runs whatever was posted during the final check, so the assertions see a
        // settled main looper.
        ShadowLooper.idleMainLooper();
        return scanner;
    }

    /**
     * Builds the assertion message from the current toast's text and the latest dialog, so a
     * failure shows which outcome appeared instead.
     */
    private static String shown() {
        Object toast = AliyunUI.getCurrentToast();
        String text = toast == null ? "no toast"
                : String.valueOf(((TextView) AliyunUI.getCurrentToast().toast.getView().findViewById(R.id.content)).getText());
        return "toast: " + text + ", dialog: " + ShadowDialog.getLatestDialog();
    }

    @Test
    public void albumPictureTextGoesBackToTheCaller() throws Exception {
        // The decoded text must come back unchanged in the SCAN_RESULT extra, with RESULT_OK, and
        // the screen must finish.
        AlipayScanQrActivity scanner = scanFromAlbum(qrPicture("https://example.org/ecs?id=i-42"));

        assertTrue(shown(), scanner.isFinishing());
        ShadowActivity shadow = Shadows.shadowOf(scanner);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("https://example.org/ecs?id=i-42", shadow.getResultIntent().getStringExtra("SCAN_RESULT"));
    }

    @Test
    public void pictureWithoutACodeIsReportedAndTheScannerStays() throws Exception {
        // A blank picture must leave the screen open and show the unknown-code string in the
        // toast.
        AlipayScanQrActivity scanner = scanFromAlbum(picture(null));

        assertFalse(scanner.isFinishing());
        TextView toast = AliyunUI.getCurrentToast().toast.getView().findViewById(R.id.content);
        assertEquals(app.getString(R.string.scan_unknown_qr), toast.getText().toString());
    }

    @Test
    public void blacklistedLinkIsRefusedEvenForAResultCaller() throws Exception {
        // Stores the blacklist under the cache key the scanner reads; the scanned link uses the
        // www host, so the test expects the entry to catch it as well.
        CacheUtils.app.saveObject("aliyun_scan_black_list", Arrays.asList("bad.example"));
        AlipayScanQrActivity scanner = scanFromAlbum(qrPicture("https://www.bad.example/login"));

        // Although the caller only wants a result, nothing is handed back: the screen stays open,
        // the result stays cancelled and a dialog is showing.
        assertFalse(scanner.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(scanner).getResultCode());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
    }

    /** A scanned link naming a page debugger, in a build that is not debuggable, is declined by the scan processor (the scanner then opens it as a link). */
    @Test
    public void aScannedDevtoolLinkDoesNotTurnOnRemoteDebugging() {
        // The flag is static and shared by every test in the JVM, so it is reset before the final
        // assertion reads it.
        WXEnvironment.sRemoteDebugMode = false;
        // initDistributor registers the processors that Distributor.process dispatches to by tag.
        AppBaseModuleInit.getInstance(app).initDistributor();
        Bundle scan = new Bundle();
        scan.putString("url", "https://page.example/app?_wx_devtool=ws://debug.example:8088");
        // Index 0 records onSuccess and index 1 records onFail. The assertions read them right
        // after process returns, so the callback must have run before then.
        final boolean[] handled = new boolean[2];
        Distributor.getInstance().process(app, ProcessorTags.SCAN_URL_RESULT, scan, new ICallback() {
            @Override
            public void onSuccess(Object o) {
                handled[0] = true;
            }

            @Override
            public void onFail(Object o) {
                handled[1] = true;
            }
        });

        assertFalse(WXEnvironment.sRemoteDebugMode);
        assertTrue(handled[1]);
        assertFalse(handled[0]);
    }

    @Test
    public void aNewDetectionShowsOnlyItsOwnMarkers() throws Throwable {
        // A plain activity only serves as the context the guide view needs.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MultiCodesGuideContainer guide = new MultiCodesGuideContainer(host);
        // The first detection has two codes; the second call passes the same remaining arguments,
        // so only the codes differ between the two calls.
        guide.showMultiCodesGuide(new MaScanResult[]{new MaScanResult("one", new Rect(100, 100, 200, 200)),
                new MaScanResult("two", new Rect(300, 300, 400, 400))}, 640, 480, 90, 1080, 1920);
        guide.showMultiCodesGuide(new MaScanResult[]{new MaScanResult("three", new Rect(200, 200, 300, 300))},
                640, 480, 90, 1080, 1920);
        // Counts the BreatheView children, one per marker: after the second call only the single
        // new code's marker may remain, not all three.
        int markers = 0;
        for (int i = 0; i < guide.getChildCount(); i++) {
            markers += guide.getChildAt(i) instanceof BreatheView ? 1 : 0;
        }
        assertEquals(1, markers);
    }
}
