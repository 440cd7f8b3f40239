/*
 * Drives the invoice screens under Robolectric with a signed-in rule, reaching them by route or by
 * intent and reading the shown text back from their views. Server answers come from JSON files in
 * a per-test temp folder named by the mtop.answers property. answerOpenApi writes one file per
 * console action, or one bare file for every action without its own, sets the property and
 * initialises the data source and requesters. Answers for other gateways are written directly.
 * settle idles and sleeps before each check, and the property is cleared after every test, so a
 * test that writes no answers gets network errors.
 */
package com.alibaba.aliyun.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The invoice jobs that need no signed-in account: the result page after applying or sending. */
@RunWith(RobolectricTestRunner.class)
public class InvoicePartTest {
    /** Its screens' routes need a signed-in user. */
    @org.junit.Rule
    public final com.alibaba.aliyun.module.account.SignedIn signedIn = new com.alibaba.aliyun.module.account.SignedIn();

    private Application app;

    /**
     * Runs before every test, so each page built later finds the UI toolkit and the router ready;
     * the toast checks read through AliyunUI.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        ARouter.init(app);
    }

    /**
     * Walks the view tree depth first and returns the TextViews in tree order. isShown also drops
     * views whose ancestors are hidden, so text on a hidden panel is never found.
     */
    private static List<TextView> texts(View view) {
        List<TextView> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * Returns the first shown TextView whose text contains the string, or null. Matching is by
     * substring, so "@" finds any shown address and "300" also matches a longer amount such as
     * 300.00.
     */
    private static TextView find(Activity activity, String text) {
        for (TextView view : texts(activity.getWindow().getDecorView())) {
            if (view.getText().toString().contains(text)) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void sendingNamesTheMailboxTheInvoiceWentTo() {
        // The mailbox extra marks the page as the result of sending, so it must show the address
        // and the send-success text and hide the history link.
        Intent intent = new Intent(app, InvoiceSuccessActivity.class).putExtra("param_invoice_email", "ops@example.com");
        Activity page = Robolectric.buildActivity(InvoiceSuccessActivity.class, intent).setup().get();
        assertTrue(find(page, "ops@example.com") != null);
        assertTrue(find(page, page.getString(com.alibaba.aliyun.R.string.invoice_send_result_success)) != null);
        assertTrue(find(page, page.getString(com.alibaba.aliyun.R.string.invoice_view_details)) == null);
    }

    @Test
    public void applyingOffersTheInvoiceHistoryByItsRoute() {
        // With no mailbox extra the page is the result of applying, so no address is shown but the
        // history link is.
        Activity page = Robolectric.buildActivity(InvoiceSuccessActivity.class, new Intent(app, InvoiceSuccessActivity.class)).setup().get();
        assertTrue(find(page, "@") == null);
        TextView history = find(page, page.getString(com.alibaba.aliyun.R.string.invoice_view_details));
        history.performClick();
        // The click's route start gets a looper turn before the started intent is read.
        ShadowLooper.idleMainLooper();
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(InvoiceHistoryActivity.class.getName(), started.getComponent().getClassName());

        TextView known = find(page, page.getString(com.alibaba.aliyun.R.string.invoice_known));
        known.performClick();
        // The acknowledge button closes the page itself.
        assertTrue(page.isFinishing());
    }

    /**
     * Forty rounds of idling the main looper, with a 25 ms sleep between them (about one second in
     * all), give answers produced off the main thread time to be posted and run. The last idle
     * runs whatever was posted during the final sleep.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Created by the first answerOpenApi call of a test. Each test gets a new instance where this
     * is null, so helpers that write into it, such as answerCertification, need answerOpenApi to
     * have run first.
     */
    private java.io.File answers;

    /** One answer serves every console (openapi) call: the overview reads its invoices and its total from it. */
    private void answerOpenApi(String data) throws Exception {
        answerOpenApi("", data);
    }

    /** The answer to one console action (".Action"), or with "" to every call that has none of its own. */
    private void answerOpenApi(String action, String data) throws Exception {
        // One folder per test keeps several actions' files side by side; writing the same action
        // again overwrites its answer.
        if (answers == null) {
            answers = java.nio.file.Files.createTempDirectory("invoice-answers").toFile();
        }
        // For example, .QueryEmail gives mtop.aliyun.console.mobile.openapi.call.QueryEmail.json,
        // written inside an envelope whose ret is SUCCESS::ok.
        java.nio.file.Files.write(new java.io.File(answers, "mtop.aliyun.console.mobile.openapi.call" + action + ".json").toPath(),
                ("{\"api\":\"mtop.aliyun.console.mobile.openapi.call\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}")
                        .getBytes(java.nio.charset.StandardCharsets.UTF_8));
        System.setProperty("mtop.answers", answers.getPath());
        // What the app's init does once the privacy statement is agreed: the data source, the requesters.
        com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher.init(app,
                new com.alibaba.aliyun.component.DataSourceProvider(app));
        // The requesters are set up only while Container has no request at 1, so repeated calls in
        // one test don't set them up again; the data source init above runs on every call.
        if (com.alibaba.android.mercury.core.Container.getRequest(1) == null) {
            com.alibaba.aliyun.launcher.AppBaseModuleInit.getInstance(app).initMercury();
        }
    }

    @org.junit.After
    public void tearDown() {
        // Cleared so the next test starts with no answer folder unless it writes one.
        System.clearProperty("mtop.answers");
    }

    @Test
    public void overviewByItsRouteShowsTheInvoiceableTotalAndRecentInvoices() throws Exception {
        // One bare answer serves both the invoice list and the amounts: 10000 + 2500 = 12500 in
        // the answer, which the total must show as 125.
        answerOpenApi("{\"code\":\"200\",\"success\":true,\"data\":{"
                + "\"invoices\":[{\"id\":7,\"title\":\"Example Trading Co\",\"invoiceAmount\":30000,\"gmtCreateTime\":\"2024-05-01\"},"
                + "{\"id\":8,\"title\":\"Second Studio Ltd\",\"invoiceAmount\":1200,\"gmtCreateTime\":\"2024-06-01\"}],"
                + "\"data\":{\"canInvoiceAmount\":10000,\"isvCanInvoiceAmount\":2500}}}");
        // The route needs the signed-in user the rule provides; settle lets the route finish
        // before the started intent is read.
        ARouter.getInstance().build("/receipt/manager").navigation(app);
        settle();
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(InvoiceManagerActivity.class.getName(), started.getComponent().getClassName());
        // The page is built from the routed intent, then settled so its requests come back before
        // the rows are searched.
        InvoiceManagerActivity page = Robolectric.buildActivity(InvoiceManagerActivity.class, started).setup().get();
        settle();
        assertTrue(find(page, "Example Trading Co") != null);
        assertTrue(find(page, "Second Studio Ltd") != null);
        // The total is both invoiceable amounts together, in yuan.
        assertTrue(page.totalMoneyView.getText().toString(), page.totalMoneyView.getText().toString().contains("125"));

        // The apply entry opens the apply page, which must stay open after its own loads settle.
        page.applyView.performClick();
        Intent apply = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(InvoiceApplyActivity.class.getName(), apply.getComponent().getClassName());
        Activity applyPage = Robolectric.buildActivity(InvoiceApplyActivity.class, apply).setup().get();
        settle();
        assertFalse(applyPage.isFinishing());
    }

    @Test
    public void detailByItsRouteShowsTheInvoiceItsIdNames() throws Exception {
        answerOpenApi("{\"code\":\"200\",\"success\":true,\"data\":{"
                + "\"invoices\":[{\"id\":7,\"title\":\"Example Trading Co\",\"invoiceAmount\":30000,\"gmtCreateTime\":\"2024-05-01\"}]}}");
        // The id travels as a query parameter of the route, and the page shows the invoice's title
        // and its amount, 30000 in the answer shown as 300.
        ARouter.getInstance().build(android.net.Uri.parse("/invoice/detail?id=7")).navigation(app);
        settle();
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(InvoiceDetailActivity.class.getName(), started.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(InvoiceDetailActivity.class, started).setup().get();
        settle();
        assertTrue(find(detail, "Example Trading Co") != null);
        assertTrue(find(detail, "300") != null);
    }

    @Test
    public void pickingAMailboxByItsRouteOffersTheDefaultFirstAndSelected() throws Exception {
        answerOpenApi("{\"code\":\"200\",\"success\":true,\"data\":{\"Data\":["
                + "{\"Id\":1,\"Email\":\"ops@example.com\",\"DefaultSign\":false},"
                + "{\"Id\":2,\"Email\":\"billing@example.com\",\"DefaultSign\":true}]}}");
        ARouter.getInstance().build("/receipt/emailaddr").withInt("display_mode", 1).navigation(app);
        settle();
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(InvoiceEmailManagerActivity.class.getName(), started.getComponent().getClassName());
        InvoiceEmailManagerActivity emails = Robolectric.buildActivity(InvoiceEmailManagerActivity.class, started).setup().get();
        settle();
        com.alibaba.aliyun.invoice.entity.InvoiceEmail.EmailInfo first =
                (com.alibaba.aliyun.invoice.entity.InvoiceEmail.EmailInfo) InvoiceEmailManagerActivity.getEmailAdapter(emails).getItem(0);
        assertEquals("billing@example.com", first.Email);
        assertEquals("billing@example.com", InvoiceEmailManagerActivity.getSelectedEmail(emails).Email);

        // Sending mails the invoice to the selected mailbox and names it on the result page.
        java.nio.file.Files.write(new java.io.File(answers, "mtop.aliyun.console.mobile.invoice.sendinvoicetoemail.json").toPath(),
                "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"result\":{\"booleanValue\":true}}}".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // The send answer belongs to the invoice send API rather than openapi, so it is written
        // straight into the folder. The button then starts the result page from the mailbox page,
        // carrying the selected address.
        emails.findViewById(com.alibaba.aliyun.R.id.btn_send).performClick();
        settle();
        Intent sent = Shadows.shadowOf(emails).getNextStartedActivity();
        assertEquals(InvoiceSuccessActivity.class.getName(), sent.getComponent().getClassName());
        assertEquals("billing@example.com", sent.getStringExtra("param_invoice_email"));
    }

    @Test
    public void aMailboxAddedFromTheMailboxPageNeedsAValidAddress() throws Exception {
        // There are two action answers and no bare one, so the list read and the add each get
        // their own file.
        answerOpenApi(".QueryEmail", "{\"code\":\"200\",\"success\":true,\"data\":{\"Data\":["
                + "{\"Id\":1,\"Email\":\"ops@example.com\",\"DefaultSign\":true},{\"Id\":2,\"Email\":\"billing@example.com\"}]}}");
        answerOpenApi(".AddEmail", "{\"code\":\"200\",\"success\":true,\"data\":{\"Success\":true}}");
        ARouter.getInstance().build("/receipt/emailaddr").navigation(app);
        settle();
        InvoiceEmailManagerActivity emails = Robolectric.buildActivity(InvoiceEmailManagerActivity.class,
                Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        settle();
        assertEquals(2, InvoiceEmailManagerActivity.getEmailAdapter(emails).getCount());
        ((com.alibaba.aliyun.uikit.widget.AliyunHeader) emails.findViewById(com.alibaba.aliyun.R.id.header)).rightTextView.performClick();
        // The add page may be started from the mailbox page or from the application context, so
        // both shadows are checked.
        Intent started = Shadows.shadowOf(emails).getNextStartedActivity();
        if (started == null) {
            started = Shadows.shadowOf(app).getNextStartedActivity();
        }
        assertEquals(InvoiceEditEmailActivity.class.getName(), started.getComponent().getClassName());
        InvoiceEditEmailActivity add = Robolectric.buildActivity(InvoiceEditEmailActivity.class, started).setup().get();
        // An address with no @ is refused, and the page stays open.
        add.emailInput.setText("ops-at-example");
        add.header.rightTextView.performClick();
        settle();
        assertFalse(add.isFinishing());
        add.emailInput.setText("new@example.com");
        // A well-formed address is saved through the AddEmail answer, and the page finishes with
        // RESULT_OK for its caller.
        add.header.rightTextView.performClick();
        settle();
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(add).getResultCode());
    }

    @Test
    public void overviewWithoutAnAnswerShowsNoInvoices() throws Exception {
        // No answer folder is set, and answerOpenApi is never called in this test.
        System.clearProperty("mtop.answers");
        InvoiceManagerActivity page = Robolectric.buildActivity(InvoiceManagerActivity.class,
                new Intent(app, InvoiceManagerActivity.class)).setup().get();
        settle();
        // The request fails as offline: no total is known and no invoice row is added.
        assertTrue(page.sumEvaluate == null);
        assertEquals(0, page.invoiceListLayout.getChildCount());
    }

    @Test
    public void theNewAddressPageOpensEmpty() {
        // Opened without an address extra, the page is the new-address form and must not close
        // itself.
        Activity page = Robolectric.buildActivity(InvoiceAddressEditActivity.class, new Intent(app, InvoiceAddressEditActivity.class)).setup().get();
        assertFalse(page.isFinishing());
    }

    @Test
    public void theBackKeyOnTheAddressPageAsksBeforeLeaving() {
        Activity page = Robolectric.buildActivity(InvoiceAddressEditActivity.class, new Intent(app, InvoiceAddressEditActivity.class)).setup().get();
        // Back does not finish the form; it shows a dialog instead.
        page.onBackPressed();
        assertFalse(page.isFinishing());
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPreviewWithNoInvoicesOpensTheInfoPage() throws Exception {
        // The preview answers with an empty invoice list under code 200.
        answerOpenApi(".PreviewApplyInvoice", "{\"success\":true,\"data\":{\"code\":\"200\",\"invoices\":[]}}");
        InvoiceApplyActivity apply = Robolectric.buildActivity(InvoiceApplyActivity.class, new Intent(app, InvoiceApplyActivity.class)).setup().get();
        // Opens the info page directly, without going through the confirm button's checks; its
        // intent is the one the apply page started.
        apply.openInvoiceInfoPage();
        InvoiceApplyInfoActivity info = Robolectric.buildActivity(InvoiceApplyInfoActivity.class,
                Shadows.shadowOf(apply).getNextStartedActivity()).setup().get();
        settle();
        assertEquals(0, info.invoices.size());
    }

    @Test
    public void titlesFromTheOverviewShowAMultiTitleUserEveryVerifiedTitle() throws Exception {
        // The user is a multi-title user, and the list answers three titles with statuses 3, 2 and
        // 6.
        answerOpenApi(".IsMultiTitleUser", "{\"success\":true,\"data\":{\"success\":true,\"data\":true}}");
        answerOpenApi(".GetCustomerInvoiceInfoList", "{\"success\":true,\"data\":{\"success\":true,\"data\":["
                + "{\"id\":1,\"invoiceTitle\":\"Pending Co\",\"status\":3},{\"id\":2,\"invoiceTitle\":\"Example Trading Co\",\"status\":2},"
                + "{\"id\":3,\"invoiceTitle\":\"Second Studio Ltd\",\"status\":6}]}}");
        InvoiceManagerActivity overview = Robolectric.buildActivity(InvoiceManagerActivity.class,
                new Intent(app, InvoiceManagerActivity.class)).setup().get();
        // The overview is not settled before the click, since the title entry opens the title page
        // without waiting on the overview's own loads.
        overview.titleLinearLayout.performClick();
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(InvoiceTitleActivity.class.getName(), started.getComponent().getClassName());
        Activity titles = Robolectric.buildActivity(InvoiceTitleActivity.class, started).setup().get();
        settle();
        assertTrue(find(titles, "Example Trading Co") != null);
        assertTrue(find(titles, "Second Studio Ltd") != null);
        // Of the three titles, only the one with status 3 is left out of the shown list.
        assertTrue(find(titles, "Pending Co") == null);
    }

    @Test
    public void returningAPaperInvoiceSendsTheCourierAndShowsItsSuccess() throws Exception {
        // The refund answer is the only answer written, and the page takes its invoice from the
        // extra: a paper invoice with id 7.
        answerOpenApi(".RefundInvoice", "{\"success\":true,\"data\":{\"resultCode\":200,\"data\":true}}");
        com.alibaba.aliyun.invoice.entity.InvoiceDTO invoice = new com.alibaba.aliyun.invoice.entity.InvoiceDTO();
        invoice.id = 7;
        invoice.invoicingType = com.alibaba.aliyun.invoice.entity.InvoiceDTO.TYPE_PAPER;
        InvoiceApplyRefundActivity page = Robolectric.buildActivity(InvoiceApplyRefundActivity.class,
                new Intent(app, InvoiceApplyRefundActivity.class).putExtra("param_invoice_detail", invoice)).setup().get();
        // The reason is set straight on the field, using one of the page's own reason strings.
        page.reason = page.getString(com.alibaba.aliyun.R.string.invoice_refund_reason_info);
        page.remarkInput.setText("wrong title");
        page.shippingCompanyInput.setText("Example Express");
        // With a reason, a remark and a courier company but no tracking number, applying stays
        // off; the number turns it on.
        assertFalse(page.applyButton.isEnabled());
        page.shippingNoInput.setText("EX123456");
        assertTrue(page.applyButton.isEnabled());
        page.applyButton.performClick();
        settle();
        android.app.Dialog shown = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Success shows a dialog whose description is the refund-success hint.
        assertTrue(shown != null && shown.isShowing());
        assertTrue(((TextView) shown.findViewById(com.alibaba.aliyun.R.id.tv_description)).getText().toString()
                .equals(page.getString(com.alibaba.aliyun.R.string.invoice_refund_success_hint)));
    }

    @Test
    public void returningAVatEInvoiceFromItsDetailAsksTheDeductionStatesAndAValidConfirmationNumber() throws Exception {
        // The detail reads this invoice, id 9 for 30000 with status 2, whose invoice class
        // INVOICE_CLASS_FD_EINVOICE_VAT_SPEC brings the deduction questions onto the refund page.
        answerOpenApi(".QueryInvoice", "{\"code\":\"200\",\"success\":true,\"data\":{\"invoices\":[{\"id\":9,\"title\":\"Example Trading Co\","
                + "\"invoiceAmount\":30000,\"status\":2,\"invoicingType\":\"PAPER_INVOICE\",\"invoiceClass\":\"INVOICE_CLASS_FD_EINVOICE_VAT_SPEC\"}]}}");
        answerOpenApi(".RefundInvoice", "{\"success\":true,\"data\":{\"resultCode\":200,\"data\":true}}");
        ARouter.getInstance().build(android.net.Uri.parse("/invoice/detail?id=9")).navigation(app);
        settle();
        InvoiceDetailActivity detail = Robolectric.buildActivity(InvoiceDetailActivity.class,
                Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        settle();
        // The more button opens a menu dialog, and the item showing the refund command text is
        // found among the dialog's shown TextViews and clicked.
        detail.moreButton.performClick();
        ShadowLooper.idleMainLooper();
        android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        String refund = detail.getString(com.alibaba.aliyun.R.string.invoice_detail_command_refund);
        for (TextView item : texts(menu.getWindow().getDecorView())) {
            if (item.getText().toString().equals(refund)) {
                item.performClick();
            }
        }
        ShadowLooper.idleMainLooper();
        // The refund page is started from the detail page, so the detail's shadow records it.
        Intent started = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(InvoiceApplyRefundActivity.class.getName(), started.getComponent().getClassName());
        InvoiceApplyRefundActivity page = Robolectric.buildActivity(InvoiceApplyRefundActivity.class, started).setup().get();
        page.reason = page.getString(com.alibaba.aliyun.R.string.invoice_refund_reason_info);
        page.remarkInput.setText("wrong title");
        page.shippingCompanyInput.setText("Example Express");
        page.shippingNoInput.setText("EX123456");
        // Checking not-accounted alone leaves applying off; once already-deducted is also checked,
        // applying turns on and the confirmation-number field appears.
        page.notAccountedButton.setChecked(true);
        assertFalse(page.applyButton.isEnabled());
        page.alreadyDeductedButton.setChecked(true);
        assertTrue(page.applyButton.isEnabled());
        assertEquals(View.VISIBLE, page.numberLayout.getVisibility());

        // A 15-digit number is refused: no new dialog shows, so the latest dialog is still the
        // menu, and a toast states the accepted lengths. Twenty digits then pass and the success
        // dialog follows.
        page.hintDialog.setText("123456789012345");
        page.applyButton.performClick();
        settle();
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() == menu);
        assertEquals("红字确认单编号需要16位或20位数字", String.valueOf(((TextView) AliyunUI.getCurrentToast().toast.getView()
                .findViewById(com.alibaba.aliyun.R.id.content)).getText()));
        page.hintDialog.setText("12345678901234567890");
        page.applyButton.performClick();
        settle();
        android.app.Dialog shown = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(((TextView) shown.findViewById(com.alibaba.aliyun.R.id.tv_description)).getText().toString()
                .equals(page.getString(com.alibaba.aliyun.R.string.invoice_refund_success_hint)));
    }

    @Test
    public void theApplyPagesNextStepPreviewsTheInvoiceWithTheDefaultAddressAndAppliesIt() throws Exception {
        // The preview has one paper invoice of 30000 for title id 3, the address list has one
        // default address with id 5, and applying answers code 200.
        answerOpenApi(".PreviewApplyInvoice", "{\"success\":true,\"data\":{\"code\":\"200\",\"invoices\":[{\"invoiceType\":\"PAPER_INVOICE\","
                + "\"invoiceInfoId\":3,\"invoiceAmount\":30000,\"invoiceHeadName\":\"Example Trading Co\",\"constraint\":{\"constraintItem\":[\"PAPER_INVOICE\"]}}]}}");
        answerOpenApi(".GetCustomerAddress", "{\"success\":true,\"data\":{\"module\":{\"customerInvoiceAddressDTO\":["
                + "{\"id\":5,\"addressee\":\"Example Person\",\"deliveryAddress\":\"1 Example Road\",\"defaultSign\":\"1\"}]}}}");
        answerOpenApi(".ApplyInvoice", "{\"success\":true,\"data\":{\"code\":\"200\",\"data\":[]}}");
        InvoiceApplyActivity apply = Robolectric.buildActivity(InvoiceApplyActivity.class, new Intent(app, InvoiceApplyActivity.class)).setup().get();
        // Before the offset ids are known (no answer for them here) the next step is refused.
        apply.confirmButton.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(Shadows.shadowOf(apply).getNextStartedActivity() == null);
        assertEquals(apply.getString(com.alibaba.aliyun.R.string.invoice_apply_data_ready_error), String.valueOf(((TextView) AliyunUI
                .getCurrentToast().toast.getView().findViewById(com.alibaba.aliyun.R.id.content)).getText()));
        // The info page is opened directly, past the refused next step, so the preview itself can
        // be checked.
        apply.openInvoiceInfoPage();
        Intent started = Shadows.shadowOf(apply).getNextStartedActivity();
        InvoiceApplyInfoActivity info = Robolectric.buildActivity(InvoiceApplyInfoActivity.class, started).setup().get();
        settle();
        // The preview total of 30000 shows as 300, and the default address's id 5 is filled into
        // the first invoice.
        assertTrue(info.totalMoneyView.getText().toString(), info.totalMoneyView.getText().toString().contains("300"));
        assertEquals(5, info.invoices.get(0).getInvoiceAddressId());

        // Applying asks for confirmation; btn_right on that dialog confirms, the result page
        // starts from the info page, and the info page closes.
        info.applyButton.performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.alibaba.aliyun.R.id.btn_right).performClick();
        settle();
        assertEquals(InvoiceSuccessActivity.class.getName(), Shadows.shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        assertTrue(info.isFinishing());
    }

    @Test
    public void anInvoiceWithNoTitleChosenCannotBeApplied() throws Exception {
        // With invoiceInfoId 0 and no head name, the only invoice has no title chosen.
        answerOpenApi(".PreviewApplyInvoice", "{\"success\":true,\"data\":{\"code\":\"200\",\"invoices\":[{\"invoiceType\":\"ELECTRONIC_INVOICE\","
                + "\"invoiceInfoId\":0,\"invoiceAmount\":30000,\"invoiceClass\":\"INVOICE_CLASS_ORDINARY\",\"email\":\"a@example.com\"}]}}");
        InvoiceApplyActivity apply = Robolectric.buildActivity(InvoiceApplyActivity.class, new Intent(app, InvoiceApplyActivity.class)).setup().get();
        apply.openInvoiceInfoPage();
        InvoiceApplyInfoActivity info = Robolectric.buildActivity(InvoiceApplyInfoActivity.class,
                Shadows.shadowOf(apply).getNextStartedActivity()).setup().get();
        settle();
        assertFalse(info.applyButton.isEnabled());
    }

    @Test
    public void anEarlierInvoiceWithNoTitleKeepsApplyingOffWhenALaterOneIsComplete() throws Exception {
        // The first invoice has id 0 and no name; the second has title id 3 and a name.
        answerOpenApi(".PreviewApplyInvoice", "{\"success\":true,\"data\":{\"code\":\"200\",\"invoices\":["
                + "{\"invoiceType\":\"PAPER_INVOICE\",\"invoiceInfoId\":0,\"invoiceAmount\":30000,\"invoiceClass\":\"INVOICE_CLASS_ORDINARY\"},"
                + "{\"invoiceType\":\"PAPER_INVOICE\",\"invoiceInfoId\":3,\"invoiceAmount\":1200,\"invoiceHeadName\":\"Example Trading Co\","
                + "\"invoiceClass\":\"INVOICE_CLASS_ORDINARY\"}]}}");
        InvoiceApplyActivity apply = Robolectric.buildActivity(InvoiceApplyActivity.class, new Intent(app, InvoiceApplyActivity.class)).setup().get();
        apply.openInvoiceInfoPage();
        InvoiceApplyInfoActivity info = Robolectric.buildActivity(InvoiceApplyInfoActivity.class,
                Shadows.shadowOf(apply).getNextStartedActivity()).setup().get();
        settle();
        assertEquals(2, info.invoices.size());
        // The second card shows once the list is scrolled to it.
        ((androidx.recyclerview.widget.RecyclerView) info.findViewById(com.alibaba.aliyun.R.id.invoice_infos)).scrollToPosition(1);
        settle();
        // Binding the complete second card must not switch applying back on while the first card
        // still lacks a title.
        assertFalse(info.applyButton.isEnabled());
    }

    @Test
    public void theAddressesByTheirRouteListTheAnsweredAddresses() throws Exception {
        answerOpenApi(".GetCustomerAddress", "{\"success\":true,\"data\":{\"module\":{\"customerInvoiceAddressDTO\":["
                + "{\"id\":5,\"addressee\":\"Example Person\",\"deliveryAddress\":\"1 Example Road\",\"defaultSign\":\"1\"}]}}}");
        // The route opens the address list, which must show the answered addressee and road.
        ARouter.getInstance().build("/receipt/addr").navigation(app);
        settle();
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(InvoiceAddressListActivity.class.getName(), started.getComponent().getClassName());
        Activity addresses = Robolectric.buildActivity(InvoiceAddressListActivity.class, started).setup().get();
        settle();
        assertTrue(find(addresses, "Example Person") != null);
        assertTrue(find(addresses, "1 Example Road") != null);
    }

    @Test
    public void anAddressEditedFromTheListIsSavedOnlyWithAValidPhone() throws Exception {
        // Two addresses, the second with id 6; its detail comes from its own by-id action, and the
        // update answers true.
        answerOpenApi(".GetCustomerAddress", "{\"success\":true,\"data\":{\"module\":{\"customerInvoiceAddressDTO\":["
                + "{\"id\":5,\"addressee\":\"Example Person\",\"defaultSign\":\"1\"},{\"id\":6,\"addressee\":\"Second Person\"}]}}}");
        answerOpenApi(".GetCustomerAddressById", "{\"success\":true,\"data\":{\"resultCode\":200,\"module\":{\"id\":6,"
                + "\"addressee\":\"Second Person\",\"province\":\"North\",\"city\":\"Harbour\",\"street\":\"2 Example Road\","
                + "\"postalCode\":\"100080\",\"phone\":\"13800000000\"}}}");
        answerOpenApi(".UpdateCustomerAddress", "{\"success\":true,\"data\":{\"resultCode\":200,\"module\":true}}");
        ARouter.getInstance().build("/receipt/addr").navigation(app);
        settle();
        InvoiceAddressListActivity addresses = Robolectric.buildActivity(InvoiceAddressListActivity.class,
                Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        settle();
        android.widget.ListView list = addresses.getContentListView();
        // One past the header rows is the second address, id 6, and its modify icon is clicked on
        // a row view made by the adapter.
        int row = list.getHeaderViewsCount() + 1;
        list.getAdapter().getView(row, null, list).findViewById(com.alibaba.aliyun.R.id.iv_modify).performClick();
        Intent started = Shadows.shadowOf(addresses).getNextStartedActivity();
        assertEquals(InvoiceAddressEditActivity.class.getName(), started.getComponent().getClassName());
        InvoiceAddressEditActivity edit = Robolectric.buildActivity(InvoiceAddressEditActivity.class, started).setup().get();
        settle();
        // The edit page loads the address by id, so the street shows the value from the by-id
        // answer.
        assertEquals("2 Example Road", edit.streetInput.getContent());
        // An empty phone is refused and the page stays open; a valid phone saves, finishes the
        // page and shows the update-success toast.
        edit.phoneInput.setContent("");
        edit.header.rightTextView.performClick();
        settle();
        assertFalse(edit.isFinishing());
        edit.phoneInput.setContent("13800000001");
        edit.header.rightTextView.performClick();
        settle();
        assertTrue(edit.isFinishing());
        assertEquals(edit.getString(com.alibaba.aliyun.R.string.update_success), String.valueOf(((TextView) AliyunUI.getCurrentToast()
                .toast.getView().findViewById(com.alibaba.aliyun.R.id.content)).getText()));
    }

    @Test
    public void theHistoryByItsRouteListsTheInvoicesAndOpensOne() throws Exception {
        // The history's QueryInvoice answer lists the ids 7 and 8.
        answerOpenApi(".QueryInvoice", "{\"code\":\"200\",\"success\":true,\"data\":{\"invoices\":["
                + "{\"id\":7,\"title\":\"Example Trading Co\",\"invoiceAmount\":30000},{\"id\":8,\"title\":\"Second Studio Ltd\",\"invoiceAmount\":1200}]}}");
        ARouter.getInstance().build("/receipt/history").navigation(app);
        settle();
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(InvoiceHistoryActivity.class.getName(), started.getComponent().getClassName());
        InvoiceHistoryActivity history = Robolectric.buildActivity(InvoiceHistoryActivity.class, started).setup().get();
        settle();
        android.widget.ListView list = ((com.alibaba.aliyun.uikit.listview.PullToRefreshListView) history.findViewById(com.alibaba.aliyun.R.id.list_content)).getRefreshableView();
        // One past the header rows is the second invoice, so the click hands the detail page that
        // invoice, id 8, as a parcelable.
        int row = list.getHeaderViewsCount() + 1;
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent opened = Shadows.shadowOf(history).getNextStartedActivity();
        assertEquals(InvoiceDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(8, ((com.alibaba.aliyun.invoice.entity.InvoiceDTO) opened.getParcelableExtra("param_invoice_detail")).id);
    }

    /**
     * Writes the real-name certification answer straight into the folder, with the given object
     * under data.result. The folder must already exist, so this is called after answerOpenApi in
     * the same test.
     */
    private void answerCertification(String result) throws Exception {
        String api = "mtop.aliyun.console.mobile.certify.realname.querycertifystatus";
        java.nio.file.Files.write(new java.io.File(answers, api + ".json").toPath(), ("{\"api\":\"" + api + "\",\"v\":\"1.0\","
                + "\"ret\":[\"SUCCESS::ok\"],\"data\":{\"result\":" + result + "}}").getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /**
     * Returns the text of the toast AliyunUI last showed, read from its content view.
     */
    private static String toast() {
        return String.valueOf(((TextView) AliyunUI.getCurrentToast().toast.getView().findViewById(com.alibaba.aliyun.R.id.content)).getText());
    }

    @Test
    public void theTitleListLoadsWhenTheMultiTitleQueryFails() throws Exception {
        // Only the list has an answer and there is no bare file, so the multi-title query gets no
        // answer and fails; the titles must still load.
        answerOpenApi(".GetCustomerInvoiceInfoList", "{\"success\":true,\"data\":{\"success\":true,\"data\":["
                + "{\"id\":4,\"invoiceTitle\":\"Example Trading Co\",\"issueType\":1,\"status\":2}]}}");
        InvoiceTitleActivity titles = Robolectric.buildActivity(InvoiceTitleActivity.class,
                new Intent(app, InvoiceTitleActivity.class)).setup().get();
        settle();
        assertTrue(find(titles, "Example Trading Co") != null);
    }

    @Test
    public void aTitleAddedFromTheEmptyTitleListNeedsANameAndThenEditsFromItsRow() throws Exception {
        // The user is not a multi-title user and has no titles yet, so the title page offers the
        // add action. Adding and modifying both answer success, and the account is certified.
        answerOpenApi(".IsMultiTitleUser", "{\"success\":true,\"data\":{\"success\":true,\"data\":false}}");
        answerOpenApi(".GetCustomerInvoiceInfoList", "{\"success\":true,\"data\":{\"success\":true,\"data\":[]}}");
        answerOpenApi(".AddCustomerInvoiceInfo", "{\"success\":true,\"data\":{\"success\":true}}");
        answerOpenApi(".ModifyCustomerInvoiceInfo", "{\"success\":true,\"data\":{\"success\":true}}");
        answerCertification("{\"certifyStatus\":\"certified\",\"certifiedType\":\"个人\"}");
        ARouter.getInstance().build("/receipt/manager").navigation(app);
        settle();
        InvoiceManagerActivity overview = Robolectric.buildActivity(InvoiceManagerActivity.class,
                Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        overview.titleLinearLayout.performClick();
        InvoiceTitleActivity titles = Robolectric.buildActivity(InvoiceTitleActivity.class,
                Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        settle();
        // The add action is the header's right text; it is checked while shown here and again
        // after the save.
        TextView addAction = titles.header.rightTextView;
        assertTrue(addAction.isShown());
        assertEquals(titles.getString(com.alibaba.aliyun.R.string.invoice_title_add_action), addAction.getText().toString());
        addAction.performClick();
        Intent started = Shadows.shadowOf(titles).getNextStartedActivity();
        assertEquals(InvoiceAddTitleActivity.class.getName(), started.getComponent().getClassName());
        InvoiceAddTitleActivity add = Robolectric.buildActivity(InvoiceAddTitleActivity.class, started).setup().get();
        settle();
        // Enterprise type with a register number but no name: saving is refused, and the page
        // stays open.
        add.findViewById(com.alibaba.aliyun.R.id.title_type_enterprise).performClick();
        com.alibaba.aliyun.uikit.FloatHintEditText.FloatHintEditText name = add.findViewById(com.alibaba.aliyun.R.id.title);
        ((com.alibaba.aliyun.uikit.FloatHintEditText.FloatHintEditText) add.findViewById(com.alibaba.aliyun.R.id.register_no)).setContent("91110000MA0000000X");
        com.alibaba.aliyun.uikit.widget.AliyunHeader addHeader = add.findViewById(com.alibaba.aliyun.R.id.header);
        addHeader.rightTextView.performClick();
        settle();
        assertFalse(add.isFinishing());
        // Saved, the list is asked again and shows the new title in place of the add action.
        answerOpenApi(".GetCustomerInvoiceInfoList", "{\"success\":true,\"data\":{\"success\":true,\"data\":["
                + "{\"id\":4,\"invoiceTitle\":\"New Studio Ltd\",\"issueType\":1,\"registerNo\":\"91110000MA0000000X\",\"status\":2,"
                + "\"userNick\":\"example\",\"bank\":\"\",\"bankNo\":\"\",\"operatingLicenseAddress\":\"\",\"operatingLicensePhone\":\"\"}]}}");
        // The list answer is replaced before saving, so the reload after the save reads the new
        // title.
        name.setContent("New Studio Ltd");
        addHeader.rightTextView.performClick();
        settle();
        assertTrue(add.isFinishing());
        assertTrue(find(titles, "New Studio Ltd") != null);
        assertFalse(addAction.isShown());

        android.widget.ListView list = titles.getContentListView();
        // The first row after the headers is the new title, and clicking it opens the editor with
        // that title as a parcelable extra.
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent edit = Shadows.shadowOf(titles).getNextStartedActivity();
        assertEquals("New Studio Ltd", ((com.alibaba.aliyun.invoice.entity.CustomerInvoiceDTO) edit.getParcelableExtra("param_invoice_title")).invoiceTitle);
        InvoiceAddTitleActivity editor = Robolectric.buildActivity(InvoiceAddTitleActivity.class, edit).setup().get();
        settle();
        com.alibaba.aliyun.uikit.widget.AliyunHeader editHeader = editor.findViewById(com.alibaba.aliyun.R.id.header);
        // Saving without a change is refused with the no-change toast; after the name changes,
        // saving goes through and the editor finishes.
        editHeader.rightTextView.performClick();
        assertEquals(editor.getString(com.alibaba.aliyun.R.string.invoice_add_title_no_change), toast());
        ((com.alibaba.aliyun.uikit.FloatHintEditText.FloatHintEditText) editor.findViewById(com.alibaba.aliyun.R.id.title)).setContent("New Studio Group Ltd");
        editHeader.rightTextView.performClick();
        settle();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void billsPickedOnTheApplyPageFromTheOverviewMakeItsAmountAndGoOnToTheInvoice() throws Exception {
        // The apply page's answers are one business type, no sums, two bills of 30000 and 12000
        // (ids 11 and 12), an owed amount of 5000 shown as 50.00, and no related negatives.
        answerOpenApi(".QueryEvaluateBizType", "{\"success\":true,\"data\":{\"code\":\"200\",\"data\":{\"bizType\":["
                + "{\"bizType\":\"aliyun\",\"name\":\"Example Cloud\"}]}}}");
        answerOpenApi(".SumEvaluateByBizType", "{\"success\":true,\"data\":{\"success\":true,\"data\":[]}}");
        answerOpenApi(".ListEvaluateWithRelatedNegative", "{\"success\":true,\"data\":{\"Data\":["
                + "{\"Id\":11,\"BizType\":\"aliyun\",\"ProductName\":\"Example Server\",\"CanInvoiceAmount\":\"30000\"},"
                + "{\"Id\":12,\"BizType\":\"aliyun\",\"ProductName\":\"Example Storage\",\"CanInvoiceAmount\":\"12000\"}]}}");
        answerOpenApi(".GetAmountAndNumWithRelatedNegative", "{\"success\":true,\"data\":{\"CanInvoicedAmount\":5000,"
                + "\"CanInvoicedAmountShow\":\"50.00\",\"CanInvoicedNum\":1}}");
        answerOpenApi(".ListRelatedNegativeEvaluateId", "{\"success\":true,\"data\":{\"Data\":[]}}");
        String container = "mtop.aliyun.console.mobile.container.call";
        // The container gateway's answer is written straight into the folder, with one business
        // type and no evaluate ids.
        java.nio.file.Files.write(new java.io.File(answers, container + ".json").toPath(), ("{\"api\":\"" + container + "\",\"v\":\"1.0\","
                + "\"ret\":[\"SUCCESS::ok\"],\"data\":{\"result\":[{\"bizType\":\"aliyun\",\"evaluateIds\":[]}]}}")
                .getBytes(java.nio.charset.StandardCharsets.UTF_8));
        ARouter.getInstance().build("/receipt/manager").navigation(app);
        settle();
        InvoiceManagerActivity overview = Robolectric.buildActivity(InvoiceManagerActivity.class,
                Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        overview.applyView.performClick();
        InvoiceApplyActivity apply = Robolectric.buildActivity(InvoiceApplyActivity.class,
                Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        settle();
        assertEquals(2, apply.adapter.getCount());
        // 50 yuan is owed: the notice shows and the owed amount comes off what is picked.
        assertEquals(View.VISIBLE, apply.alertItem.getVisibility());
        // Nothing picked: nothing to invoice, the next step is off.
        assertFalse(apply.confirmButton.isEnabled());
        android.widget.ListView list = apply.getContentListView();
        // Rows 1 and 2 are the two bills. Picking both gives 30000 + 12000 - 5000 = 37000, shown
        // as 370, and checks the select-all box.
        for (int row = 1; row <= 2; row++) {
            list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        }
        assertTrue(apply.totalMoney.getText().toString(), apply.totalMoney.getText().toString().contains("370"));
        assertTrue(apply.checkAll.isChecked());
        // Clicking row 2 again unpicks bill 12, giving 30000 - 5000 = 25000, shown as 250, and the
        // next step turns on.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        assertTrue(apply.totalMoney.getText().toString(), apply.totalMoney.getText().toString().contains("250"));
        assertTrue(apply.confirmButton.isEnabled());
        apply.confirmButton.performClick();
        Intent next = Shadows.shadowOf(apply).getNextStartedActivity();
        assertEquals(InvoiceApplyInfoActivity.class.getName(), next.getComponent().getClassName());
        // The info page gets the amount after the owed part is taken off, 25000, and the picked
        // ids, 11 but not 12.
        assertEquals(25000L, next.getLongExtra("param_invoice_money", 0));
        List<?> ids = (List<?>) next.getSerializableExtra("param_invoice_ids_list");
        assertTrue(ids.toString(), ids.contains(11L) && !ids.contains(12L));
    }

    @Test
    public void theHistoryByItsRouteWithoutAnAnswerListsNoInvoices() throws Exception {
        // The data source is set up, but QueryInvoice gets no answer (a network error).
        answerOpenApi(".RevokeInvoiceByInvoiceId", "{}");
        // The route still opens the history page, but with no answer the list stays empty after
        // settling.
        ARouter.getInstance().build("/receipt/history").navigation(app);
        settle();
        InvoiceHistoryActivity history = Robolectric.buildActivity(InvoiceHistoryActivity.class,
                Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        settle();
        assertEquals(0, history.getAdapter().getCount());
    }
}
