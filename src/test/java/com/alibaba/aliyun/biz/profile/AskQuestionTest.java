/*
 * Tests the question form SeekAnswerActivity. openForm reaches it through the right-hand button of
 * MyQuestionListActivity and fills in the title. The tests submit the form, cancel its waiting
 * dialog during a submit, submit a short description, and press back. Answers for yq.newQuestion
 * are written as JSON files in a directory made for each test and named by mtop.answers. Outcomes
 * are read from the current toast, the latest dialog, isFinishing and the activity's result code.
 */
package com.alibaba.aliyun.biz.profile;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.home.yunqi.SeekAnswerActivity;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Asking a question: my questions list -> its "ask" button -> the question form, submitted to yq.newQuestion. */
@RunWith(RobolectricTestRunner.class)
public class AskQuestionTest {
    @Rule
    public final com.alibaba.aliyun.module.account.SignedIn signedIn = new com.alibaba.aliyun.module.account.SignedIn();

    private File answers;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        ARouter.init(app);
        answers = Files.createTempDirectory("ask-answers").toFile();
        System.setProperty("mtop.answers", answers.getPath());
        com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher.init(app,
                new com.alibaba.aliyun.component.DataSourceProvider(app));
        if (com.alibaba.android.mercury.core.Container.getRequest(1) == null) {
            com.alibaba.aliyun.launcher.AppBaseModuleInit.getInstance(app).initMercury();
        }
    }

    @After
    public void tearDown() {
        System.clearProperty("mtop.answers");
    }

    /**
     * Wraps data in the success envelope and writes it as <api>.json.
     */
    private void answer(String api, String data) throws Exception {
        Files.write(new File(answers, api + ".json").toPath(),
                ("{\"api\":\"" + api + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A fixed wait of 40 rounds of idle plus 25 ms, about 1 s, with no early exit.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }

    /**
     * Reads the message from the content TextView of the toast AliyunUI currently holds, so only
     * the latest toast can be checked.
     */
    private static String toast() {
        return ((TextView) AliyunUI.getCurrentToast().toast.getView().findViewById(R.id.content)).getText().toString();
    }

    /** The form as my questions' "ask" button opens it, the list opened by its route /yunqi/question. */
    private SeekAnswerActivity openForm() throws Exception {
        // MyQuestionListActivity.launch needs an activity to start from. Its intent is read from
        // that activity's shadow and checked before the list is built from it.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MyQuestionListActivity.launch(caller);
        Intent opened = shadowOf(caller).getNextStartedActivity();
        assertEquals(MyQuestionListActivity.class.getName(), opened.getComponent().getClassName());
        MyQuestionListActivity list = Robolectric.buildActivity(MyQuestionListActivity.class, opened).setup().get();
        settle();
        // The list's right-hand button starts the form, and that intent is read from the list's
        // shadow.
        list.findViewById(R.id.rl_right_button).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(SeekAnswerActivity.class.getName(), started.getComponent().getClassName());
        SeekAnswerActivity form = Robolectric.buildActivity(SeekAnswerActivity.class, started).setup().get();
        ((EditText) form.findViewById(R.id.question_title)).setText("How do I resize a disk?");
        return form;
    }

    @Test
    public void aQuestionIsSubmittedAndTheFormCloses() throws Exception {
        // A successful newQuestion answer with success true.
        answer("mtop.aliyun.mobile.yq.newQuestion", "{\"success\":true}");
        SeekAnswerActivity form = openForm();
        ((EditText) form.findViewById(R.id.question_content)).setText("The system disk of my server is full, can it grow online?");
        form.findViewById(R.id.rl_right_button).performClick();
        settle();
        // A successful submit shows the form's success toast, finishes the form and sets
        // RESULT_OK.
        assertEquals("提交成功", toast());
        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
    }

    @Test
    public void aQuestionSubmittedAfterItsWaitingDialogWasClosedStillClosesTheForm() throws Exception {
        answer("mtop.aliyun.mobile.yq.newQuestion", "{\"success\":true}");
        SeekAnswerActivity form = openForm();
        ((EditText) form.findViewById(R.id.question_content)).setText("The system disk of my server is full, can it grow online?");
        form.findViewById(R.id.rl_right_button).performClick();
        // The waiting dialog is cancelled straight after the click, before settle runs any queued
        // work. The form must still finish with RESULT_OK once the answer is handled.
        ShadowDialog.getLatestDialog().cancel();
        settle();
        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
    }

    @Test
    public void aShortDescriptionIsRefused() throws Exception {
        // No newQuestion answer is written here. The nine-character description is refused with a
        // toast, and the form stays open.
        SeekAnswerActivity form = openForm();
        ((EditText) form.findViewById(R.id.question_content)).setText("Too short");
        form.findViewById(R.id.rl_right_button).performClick();
        settle();
        assertEquals("亲，问题描述要15个字才行哦", toast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void backAsksBeforeTheFormCloses() throws Exception {
        // ARouter navigates without a context, so the started intent is read from the
        // application's shadow.
        ARouter.getInstance().build("/yunqi/askquestion").navigation();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SeekAnswerActivity form = Robolectric.buildActivity(SeekAnswerActivity.class, started).setup().get();
        // Back does not close the form at once; it shows a confirmation AlertDialog.
        form.onBackPressed();
        AlertDialog quit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(quit.isShowing());
        // The positive button closes the form with RESULT_OK, and one idle lets the click's work
        // run before the checks.
        quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
    }
}
