/*
 * Tests the authenticator and the toolkit's file picker with Robolectric-built activities. setUp
 * starts logging, removes every stored OTP account and resets the current toast, so each test
 * starts empty and toastText sees only its own toast. typeAccount fills the add page and clicks
 * confirm. The tests then check the stored accounts, whether the add page finished, or the toast.
 * The picker tests make folders under external storage and lay out the picker's RecyclerView at a
 * fixed size so its rows exist. They then click rows and back, and check the shown path and the
 * result.
 */
package com.alibaba.aliyun.module.security;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aliyun.module.security.impl.OtpServiceImpl;
import com.alibaba.aliyun.module.security.impl.SecurityServiceImpl;
import com.alibaba.aliyun.module.security.otp.OtpAddAccountActivity;
import com.alibaba.aliyun.module.security.otp.OtpHomeActivity;
import com.alibaba.aliyun.module.security.service.OtpService;
import com.alibaba.aliyun.module.security.service.SecurityService;
import com.alibaba.aliyun.module.security.service.entity.OtpAccount;
import com.alibaba.aliyun.uikit.filepicker.FilePickerActivity;
import com.alibaba.aliyun.uikit.filepicker.Utils;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.slsLog.SLSLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The authenticator (OTP accounts and codes), the security services by their interfaces, and the
 * toolkit's file picker that its backup uses.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityPartTest {
    /**
     * Looked up through the router in setUp and shared by the tests.
     */
    private OtpService otpService;

    @Before
    public void setUp() {
        // as the app does once the privacy statement is agreed (the authenticator logs its use)
        SLSLog.initProducer(RuntimeEnvironment.getApplication());
        otpService = ARouter.getInstance().navigation(OtpService.class);
        for (OtpAccount a : new ArrayList<>(otpService.getOtpAccount())) {
            otpService.removeOtpAccount(a.accountName);
        }
        AliyunUI.init(RuntimeEnvironment.getApplication());
        // Reset so toastText cannot return a toast left by an earlier test. A test that raises no
        // toast gets a NullPointerException there.
        AliyunUI.currentToast = null;
    }

    /**
     * Idles the main looper first, so a toast posted by the last click is shown, then reads its
     * content text.
     */
    private static String toastText() {
        ShadowLooper.idleMainLooper();
        return ((TextView) AliyunUI.getCurrentToast().toast.getView().findViewById(com.alibaba.aliyun.R.id.content))
                .getText().toString();
    }

    /**
     * Returns the add page so tests can check whether it finished. A refused entry leaves it open.
     */
    private static OtpAddAccountActivity typeAccount(String name, String secret) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtpAddAccountActivity.class);
        OtpAddAccountActivity page = Robolectric.buildActivity(OtpAddAccountActivity.class, intent).setup().get();
        ((EditText) page.findViewById(R.id.key_login_name)).setText(name);
        ((EditText) page.findViewById(R.id.key_secret)).setText(secret);
        page.findViewById(R.id.key_confirm).performClick();
        ShadowLooper.idleMainLooper();
        return page;
    }

    @Test
    public void theSecurityServicesRouteByTheirInterfaces() {
        // The router must resolve each service interface to its implementation class.
        assertTrue(ARouter.getInstance().navigation(SecurityService.class) instanceof SecurityServiceImpl);
        assertTrue(otpService instanceof OtpServiceImpl);
    }

    @Test
    public void theAuthenticatorOpensByItsRoutePastTheAppInterceptors() {
        // navigation() with no context goes past the app's interceptors, and the home must still
        // be the started activity.
        ARouter.getInstance().build("/mfa/home").navigation();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OtpHomeActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void anAccountTypedInShowsOnTheAuthenticatorWithASixDigitCode() {
        // One account is stored before the home is built, and the second is added through the add
        // page the home opens.
        typeAccount("ops@example", "GEZDGNBVGY3TQOJQ");
        ActivityController<OtpHomeActivity> homeController = Robolectric.buildActivity(OtpHomeActivity.class).setup();
        OtpHomeActivity home = homeController.get();
        ShadowLooper.idleMainLooper();
        // the home's manual-add button reaches the add page by its route, asking for a result
        home.findViewById(R.id.add_manual).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(OtpAddAccountActivity.class.getName(), asked.intent.getComponent().getClassName());
        // The home is paused and stopped while the add page is in front.
        homeController.pause().stop();
        OtpAddAccountActivity add = Robolectric.buildActivity(OtpAddAccountActivity.class, asked.intent).setup().get();
        ((EditText) add.findViewById(R.id.key_login_name)).setText("dev@example");
        ((EditText) add.findViewById(R.id.key_secret)).setText("JBFHX9CSUMMI2IFV");
        add.findViewById(R.id.key_confirm).performClick();
        // A new name with a valid key makes the add page finish at once.
        assertTrue(add.isFinishing());
        // Restart, then result delivery, then resume, the order Android uses when a page comes
        // back with a result. The result intent is null.
        homeController.restart();
        shadowOf(home).receiveResult(asked.intent, shadowOf(add).getResultCode(), null);
        homeController.resume();
        ShadowLooper.idleMainLooper();
        RecyclerView list = home.findViewById(R.id.mfa_list);
        // Rows exist only after measure and layout, here in a 1080 × 1920 box. Without them
        // getChildCount is 0 and the loop checks nothing.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            names.add(((TextView) row.findViewById(R.id.otpAccount)).getText().toString());
            // Spaces are removed first, so a code shown in groups still matches six digits.
            String code = ((TextView) row.findViewById(R.id.code)).getText().toString().replace(" ", "");
            assertTrue(code, code.matches("\\d{6}"));
        }
        assertTrue(names.toString(), names.contains("dev@example") && names.contains("ops@example"));
    }

    @Test
    public void aSecretThatIsNotBase32IsRefusedAndNotStored() {
        // The secret contains '-' and '!', which are not Base32 characters, so the page stays open
        // and a toast explains why.
        OtpAddAccountActivity add = typeAccount("dev@example", "not-a-key!");
        assertFalse(add.isFinishing());
        assertEquals("The key is not valid", toastText());
        assertTrue(otpService.getOtpAccount().isEmpty());
    }

    @Test
    public void aSecretTypedWithZeroForOIsStoredAsTheKeyItWasCheckedAs() {
        // The typed secret has the digit 0 where the expected stored key has the letter O.
        typeAccount("dev@example", "GEZDGNBVGY3TQ0JQ");
        assertEquals("GEZDGNBVGY3TQOJQ", otpService.getOtpAccount("dev@example").secret);
    }

    @Test
    public void aNameAlreadyStoredIsRefused() {
        typeAccount("dev@example", "JBFHX9CSUMMI2IFV");
        // The same name with a different key is refused: the page stays open and there is still
        // one account.
        OtpAddAccountActivity again = typeAccount("dev@example", "GEZDGNBVGY3TQOJQ");
        assertFalse(again.isFinishing());
        assertEquals("An account with this name already exists", toastText());
        assertEquals(1, otpService.getOtpAccount().size());
    }

    @Test
    public void theFilePickerReturnsTheFolderTheUserOpened() throws Exception {
        // mkdirs returns false when the folder already exists, so an existing directory is
        // accepted too.
        File root = Environment.getExternalStorageDirectory();
        File backups = new File(root, "backups");
        assertTrue(backups.mkdirs() || backups.isDirectory());
        assertTrue(new File(root, "photos").mkdirs() || new File(root, "photos").isDirectory());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilePickerActivity.class);
        // Picker extras: the start path, mode 1, and no multiple selection.
        intent.putExtra("nononsense.intent.START_PATH", root.getPath());
        intent.putExtra("nononsense.intent.MODE", 1);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        // visible() attaches the window so the list can be laid out and clicked.
        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, intent).setup().visible().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = picker.findViewById(com.alibaba.aliyun.R.id.file_picker_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // the header row, then the folders by name
        assertEquals("..", ((TextView) list.getChildAt(0).findViewById(com.alibaba.aliyun.R.id.file_picker_text)).getText().toString());
        // Row 1 is the first folder after the ".." header, and backups sorts before photos by
        // name.
        View backupsRow = list.getChildAt(1);
        assertEquals("backups", ((TextView) backupsRow.findViewById(com.alibaba.aliyun.R.id.file_picker_text)).getText().toString());
        // Clicking a folder row opens it, and the current-dir text must show its path.
        backupsRow.performClick();
        assertEquals(backups.getPath(), ((TextView) picker.findViewById(com.alibaba.aliyun.R.id.file_picker_current_dir)).getText().toString());
        picker.findViewById(com.alibaba.aliyun.R.id.file_picker_ok).performClick();

        ShadowActivity shadow = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        List<Uri> picked = Utils.getSelectedFilesFromResult(shadow.getResultIntent());
        assertEquals(1, picked.size());
        // Compared as canonical paths, so different forms of the same path still match.
        assertEquals(backups.getCanonicalPath(), Utils.getFileForUri(picker, picked.get(0)).getCanonicalPath());
    }

    @Test
    public void backInThePickerGoesUpOneFolderThenCancels() {
        File root = Environment.getExternalStorageDirectory();
        File inner = new File(root, "a");
        assertTrue(inner.mkdirs() || inner.isDirectory());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilePickerActivity.class);
        intent.putExtra("nononsense.intent.START_PATH", root.getPath());
        intent.putExtra("nononsense.intent.MODE", 1);
        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, intent).setup().visible().get();
        RecyclerView list = picker.findViewById(com.alibaba.aliyun.R.id.file_picker_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Row 1, after the header, is expected to be folder a.
        list.getChildAt(1).performClick();
        TextView current = picker.findViewById(com.alibaba.aliyun.R.id.file_picker_current_dir);
        assertEquals(inner.getPath(), current.getText().toString());
        // The first back goes up to the start folder and keeps the picker open. The second back
        // finishes it with RESULT_CANCELED.
        picker.onBackPressed();
        assertEquals(root.getPath(), current.getText().toString());
        assertFalse(picker.isFinishing());
        picker.onBackPressed();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    }

    @Test
    public void theAuthenticatorsSearchListsOnlyTheAccountsMatchingTheTypedText() {
        typeAccount("dev@example", "JBFHX9CSUMMI2IFV");
        typeAccount("ops@example", "GEZDGNBVGY3TQOJQ");
        OtpHomeActivity home = Robolectric.buildActivity(OtpHomeActivity.class).setup().get();
        // The search button uses a plain start, not one for a result, and the test builds the
        // search page from that intent.
        home.findViewById(R.id.mfa_search).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        com.alibaba.aliyun.module.security.otp.MfaSearchActivity search = Robolectric.buildActivity(
                com.alibaba.aliyun.module.security.otp.MfaSearchActivity.class, started).setup().get();
        // Typing "ops" must leave only ops@example. The looper is idled so the filtered result is
        // applied before the checks.
        search.searchInput.setText("ops");
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, search.resultList.getVisibility());
        assertEquals(1, search.adapter.getCount());
        assertEquals("ops@example", ((OtpAccount) search.adapter.getItem(0)).accountName);
    }
}
