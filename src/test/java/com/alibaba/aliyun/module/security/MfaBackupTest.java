/*
 * Runs an authenticator backup and restore through the real screens. Accounts are typed into the
 * add page, and the home starts the export screen for a result. The export screen starts the file
 * picker, and the test feeds the picker result itself with a folder from a JUnit TemporaryFolder.
 * The one file written there is then handed to the home's own picker result, which must start the
 * import screen. After the import's confirm and dialog are clicked, its result goes back to the
 * home, and the OTP service must hold both names again.
 */
package com.alibaba.aliyun.module.security;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.aliyun.module.security.otp.ExportMfaActivity;
import com.alibaba.aliyun.module.security.otp.ImportMfaActivity;
import com.alibaba.aliyun.module.security.otp.OtpAddAccountActivity;
import com.alibaba.aliyun.module.security.otp.OtpHomeActivity;
import com.alibaba.aliyun.module.security.service.OtpService;
import com.alibaba.aliyun.module.security.service.entity.OtpAccount;
import com.alibaba.aliyun.uikit.filepicker.FilePickerActivity;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.slsLog.SLSLog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Backing up the authenticator: the accounts picked on the export screen are written to a file in the folder chosen
 * in the file picker, and picking that file from the authenticator brings them back through the import screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MfaBackupTest {
    /**
     * JUnit deletes this after each test, so backup folders and files do not build up.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private OtpService otpService;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The logging producer is set up before any authenticator screen is built.
        SLSLog.initProducer(app);
        AliyunUI.init(app);
        otpService = ARouter.getInstance().navigation(OtpService.class);
        // Every test starts with no stored accounts, so the counts below start from zero.
        removeAll();
    }

    /**
     * Iterates over a copy of the list, so the removals do not disturb the loop even if the
     * service returns its own list.
     */
    private void removeAll() {
        for (OtpAccount a : new ArrayList<>(otpService.getOtpAccount())) {
            otpService.removeOtpAccount(a.accountName);
        }
    }

    /**
     * Adds an account the way a user would: it fills the name and secret on a new add page, clicks
     * confirm and drains the main looper. Nothing is returned, so a refused entry goes unnoticed
     * here.
     */
    private static void typeAccount(String name, String secret) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtpAddAccountActivity.class);
        OtpAddAccountActivity page = Robolectric.buildActivity(OtpAddAccountActivity.class, intent).setup().get();
        ((EditText) page.findViewById(R.id.key_login_name)).setText(name);
        ((EditText) page.findViewById(R.id.key_secret)).setText(secret);
        page.findViewById(R.id.key_confirm).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Keeps only the account names, in list order.
     */
    private static List<String> names(List<OtpAccount> accounts) {
        List<String> out = new ArrayList<>();
        for (OtpAccount a : accounts) {
            out.add(a.accountName);
        }
        return out;
    }

    @Test
    public void theAccountsExportedToAFileComeBackWhenThatFileIsImported() throws Exception {
        typeAccount("dev@example", "JBSWY3DPEHPK3PXP");
        typeAccount("ops@example", "GEZDGNBVGY3TQOJQ");
        OtpHomeActivity home = Robolectric.buildActivity(OtpHomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        // startExport asks for a result, so the start is read with
        // getNextStartedActivityForResult.
        home.startExport();
        ShadowActivity.IntentForResult exportStart = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ExportMfaActivity.class.getName(), exportStart.intent.getComponent().getClassName());
        ExportMfaActivity export = Robolectric.buildActivity(ExportMfaActivity.class, exportStart.intent).setup().get();
        ((CheckBox) export.findViewById(R.id.checkall)).setChecked(true);
        // Check-all selects every account. The export click then starts the file picker for a
        // result.
        export.findViewById(R.id.export).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(export).getNextStartedActivityForResult();
        assertEquals(FilePickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The chosen folder is returned as RESULT_OK with a file: Uri. The export writes into it
        // once the looper is idled.
        File dir = folder.newFolder("backup");
        shadowOf(export).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(dir)));
        ShadowLooper.idleMainLooper();
        File[] written = dir.listFiles();
        // Exactly one file is written for the two accounts.
        assertEquals(1, written.length);

        // On the other device: the authenticator is empty, the user picks the backup file.
        removeAll();
        // A new home page is built over the emptied service before the file is picked.
        home = Robolectric.buildActivity(OtpHomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        home.openFilePicker();
        ShadowActivity.IntentForResult pickFile = shadowOf(home).getNextStartedActivityForResult();
        // Handing the backup file to the home's picker result must make the home start the import
        // screen for a result.
        shadowOf(home).receiveResult(pickFile.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(written[0])));
        ShadowActivity.IntentForResult importStart = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ImportMfaActivity.class.getName(), importStart.intent.getComponent().getClassName());
        ImportMfaActivity importPage = Robolectric.buildActivity(ImportMfaActivity.class, importStart.intent).setup().get();
        ((CheckBox) importPage.findViewById(R.id.checkall)).setChecked(true);
        importPage.findViewById(R.id.import_confirm).performClick();
        // The confirm click opens a dialog, and its right button is clicked to go on.
        ShadowDialog.getLatestDialog().findViewById(com.alibaba.aliyun.uikit.R.id.btn_right).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(importPage.isFinishing());
        // Results are not delivered between separately built activities, so the import's result
        // code and intent are passed to the home by hand.
        shadowOf(home).receiveResult(importStart.intent, shadowOf(importPage).getResultCode(), shadowOf(importPage).getResultIntent());
        ShadowLooper.idleMainLooper();

        // Both names must be restored, whatever their order.
        List<String> restored = names(otpService.getOtpAccount());
        assertEquals(2, restored.size());
        assertTrue(restored.toString(), restored.contains("dev@example") && restored.contains("ops@example"));
    }

    @Test
    public void aFileThatIsNotABackupIsRefusedWithoutOpeningTheImport() throws Exception {
        typeAccount("dev@example", "JBSWY3DPEHPK3PXP");
        // A plain text file that is not a backup.
        File notBackup = folder.newFile("notes.txt");
        java.nio.file.Files.write(notBackup.toPath(), "shopping list".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        OtpHomeActivity home = Robolectric.buildActivity(OtpHomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        home.openFilePicker();
        ShadowActivity.IntentForResult pickFile = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).receiveResult(pickFile.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notBackup)));
        ShadowLooper.idleMainLooper();

        // No import screen is started. Instead a toast shows import_account_empty.
        assertEquals(null, shadowOf(home).getNextStartedActivityForResult());
        assertEquals(app.getString(R.string.import_account_empty), ((android.widget.TextView) AliyunUI.getCurrentToast().toast
                .getView().findViewById(com.alibaba.aliyun.R.id.content)).getText().toString());
        // The account typed earlier is still the only one, so the refused file added and removed
        // nothing.
        assertEquals(java.util.Arrays.asList("dev@example"), names(otpService.getOtpAccount()));
    }
}
