/*
 * Drives two community forms through Robolectric, with each network answer read from a JSON file
 * named after its API in a temporary directory that the mtop.answers system property points at.
 * setUp initialises the UI toolkit, the router, the data source and, if needed, the Mercury
 * requesters before any activity is built, and tearDown clears the property. Each test writes its
 * answer first, builds the form, clicks the title bar's right button, settles the looper, and then
 * checks the toast and whether the form is finishing.
 */
package com.alibaba.aliyun.biz.yunqi;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.aliyun.R;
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
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Part web: the older community forms of biz.yunqi (my questions -> ask; answer a question by its id). */
@RunWith(RobolectricTestRunner.class)
public class OlderQuestionFormsTest {
    @Rule
    public final com.alibaba.aliyun.module.account.SignedIn signedIn = new com.alibaba.aliyun.module.account.SignedIn();

    private File answers;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        ARouter.init(app);
        // A new directory is made for every test, so an answer file written by one test is not
        // seen by the next.
        answers = Files.createTempDirectory("yunqi-answers").toFile();
        System.setProperty("mtop.answers", answers.getPath());
        com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher.init(app,
                new com.alibaba.aliyun.component.DataSourceProvider(app));
        // initMercury runs only when nothing is registered under 1, so a later setUp in the same
        // process skips it rather than initialising twice.
        if (com.alibaba.android.mercury.core.Container.getRequest(1) == null) {
            com.alibaba.aliyun.launcher.AppBaseModuleInit.getInstance(app).initMercury();
        }
    }

    @After
    public void tearDown() {
        System.clearProperty("mtop.answers");
    }

    /**
     * Writes a success envelope (ret SUCCESS::ok, data.result.success true) to "<api>.json", for
     * example "mtop.aliyun.console.mobile.yq.newQuestion.json", and must run before the activity
     * sends that request.
     */
    private void answer(String api) throws Exception {
        Files.write(new File(answers, api + ".json").toPath(),
                ("{\"api\":\"" + api + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":{\"result\":{\"success\":true}}}").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Forty rounds of idling the main looper and sleeping 25 ms give about one second for work
     * done off the main thread to post its result back before assertions run.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }

    /**
     * Reads the text of the R.id.content view inside the current AliyunUI toast's custom view; it
     * throws if no toast has been shown yet.
     */
    private static String toast() {
        return ((TextView) AliyunUI.getCurrentToast().toast.getView().findViewById(R.id.content)).getText().toString();
    }

    @Test
    public void aQuestionAskedFromMyQuestionsIsSubmitted() throws Exception {
        answer("mtop.aliyun.console.mobile.yq.newQuestion");
        MyQuestionListActivity list = Robolectric.buildActivity(MyQuestionListActivity.class).setup().get();
        settle();
        list.findViewById(R.id.rl_right_button).performClick();
        // The list's right button must start SeekAnswerActivity, and the recorded intent is reused
        // so the form is built with the same extras.
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(SeekAnswerActivity.class.getName(), started.getComponent().getClassName());
        SeekAnswerActivity form = Robolectric.buildActivity(SeekAnswerActivity.class, started).setup().get();
        ((EditText) form.findViewById(R.id.question_title)).setText("How do I resize a disk?");
        ((EditText) form.findViewById(R.id.question_content)).setText("The system disk of my server is full, can it grow online?");
        form.findViewById(R.id.rl_right_button).performClick();
        settle();
        assertEquals("提交成功", toast());
        assertTrue(form.isFinishing());
    }

    @Test
    public void anAnswerGoesBackUnderItsQuestionAndAnEmptyOneIsRefused() throws Exception {
        answer("mtop.aliyun.console.mobile.yq.answerquestion");
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // launch starts the answer form from page with 7 and the question id "q-42", and the form
        // is built from that started intent.
        AnswerActivity.launch(page, 7, "q-42");
        AnswerActivity form = Robolectric.buildActivity(AnswerActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();

        // With the content box still empty, the click must show the refusal toast and leave the
        // form open.
        form.findViewById(R.id.rl_right_button).performClick();
        settle();
        assertEquals("请填写内容", toast());
        assertFalse(form.isFinishing());

        ((EditText) form.findViewById(R.id.question_content)).setText("Stop the instance, then resize the disk.");
        form.findViewById(R.id.rl_right_button).performClick();
        settle();
        assertTrue(form.isFinishing());
        // The question id given to launch comes back as the "qid" extra of the result intent.
        assertEquals("q-42", shadowOf(form).getResultIntent().getStringExtra("qid"));
    }
}
