/*
 * Runs the RAM screens under Robolectric against canned server answers. Each test writes JSON
 * answers into a temporary folder named by the mtop.answers property and brings up the request
 * layer. It then opens a screen by its router path, a launch helper or a hand-built intent, clicks
 * rows and buttons, and asserts on shown text, started intents, finishing state or the last toast.
 * An answer for one console action goes in a file named after the OpenAPI call plus the action,
 * and batched calls are answered in a file for the multi call. Waits go through settle, which
 * gives background requests time to post back.
 */
package com.alibaba.aliyun.ram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.ram.entity.RamUser;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.mercury.core.Container;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The RAM jobs: the home's user list by its route, a user's page, and the edit screens' rules. */
@RunWith(RobolectricTestRunner.class)
public class RamPartTest {
    /** Its screens' routes need a signed-in user. */
    @org.junit.Rule
    public final com.alibaba.aliyun.module.account.SignedIn signedIn = new com.alibaba.aliyun.module.account.SignedIn();

    /**
     * Gateway API name that carries single OpenAPI actions; answer() appends the action to it to
     * name each answer file.
     */
    private static final String OPENAPI = "mtop.aliyun.console.mobile.openapi.call";

    /**
     * Parent of the answers folder, new for each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Folder whose path setUp sets as mtop.answers.
     */
    private File answers;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        answers = folder.newFolder("answers");
        System.setProperty("mtop.answers", answers.getPath());
        // What the app's init does (InitServiceImpl): the request framework and the toast context.
        if (Container.getRequest(2) == null) {
            // Annotation-driven requests are enabled only while request 2 is unregistered, because
            // Container's tables are static and survive between tests.
            Mercury.getInstance().enableAnnotationDriven(app, "com.alibaba.aliyun.component.datasource.impl");
        }
        AliyunUI.init(app);
    }

    @After
    public void tearDown() {
        // Cleared so the next test does not start with this test's folder set.
        System.clearProperty("mtop.answers");
    }

    /**
     * Alternates looper idles and 25 ms sleeps for 40 rounds, about one second, so background
     * requests can post back. One last idle then runs anything posted during the final sleep.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Collects the text of every shown TextView under view, depth first in child order. isShown
     * also checks the ancestors' visibility, so text in hidden containers is skipped.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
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
     * Every shown text in the activity's window, from its decor view down.
     */
    private static List<String> screen(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    @Test
    public void homeRouteOpensTheUsersGroupsPoliciesAndSettingsTabs() throws Exception {
        // The router is initialised before navigating, and the started activity is then read from
        // the application's shadow.
        ARouter.init(app);
        ARouter.getInstance().build("/ram/home").navigation(app);
        settle();
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(RamHomeActivity.class.getName(), started.getComponent().getClassName());

        // Built from the captured intent so the activity receives the extras the route put in it.
        Activity home = Robolectric.buildActivity(RamHomeActivity.class, started).setup().get();
        settle();
        List<String> shown = screen(home);
        // The tab titles are compared as English text.
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Users", "Groups", "Policies", "Settings")));
        // Without an answer from the server the user list stays empty.
        assertFalse(shown.contains("alice"));
    }

    @Test
    public void theHomesUserTabListsTheAnsweredUsersAndOpensOne() throws Exception {
        // ListUsers answers two users, the second with a display name, so the list must show both
        // principal names and that display name.
        answer("ListUsers", "{\"users\":{\"user\":[{\"userName\":\"alice\",\"userPrincipalName\":\"alice@corp\"},"
                + "{\"userName\":\"bob\",\"userPrincipalName\":\"bob@corp\",\"displayName\":\"Bob B\"}]}}");
        // Before the home opens: the data-source launcher, the request registry (once per process)
        // and the SLS log producer.
        com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher.init(app, new com.alibaba.aliyun.component.DataSourceProvider(app));
        if (Container.getRequest(1) == null) {
            com.alibaba.aliyun.launcher.AppBaseModuleInit.getInstance(app).initMercury();
        }
        com.alibaba.android.utils.slsLog.SLSLog.initProducer(app);
        ARouter.init(app);
        ARouter.getInstance().build("/ram/home").navigation(app);
        settle();
        RamHomeActivity home = Robolectric.buildActivity(RamHomeActivity.class, Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        settle();
        assertTrue(screen(home).toString(), screen(home).containsAll(java.util.Arrays.asList("alice@corp", "bob@corp", "Bob B")));
        android.widget.ListView list = null;
        // Picks the user list fragment among the home's fragments; if there is none, list stays
        // null and the row lookup below throws.
        for (androidx.fragment.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof RamUserListFragment) {
                list = ((RamUserListFragment) f).listView;
            }
        }
        // Skips the header rows and the first user, so the click lands on the second answered
        // user.
        int row = list.getHeaderViewsCount() + 1;
        // performItemClick needs the row view, so one is made from the adapter; the position is
        // also passed as the id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent started = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(RamUserActivity.class.getName(), started.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(RamUserActivity.class, started).setup().get();
        // The user page shows the login name of the clicked row.
        assertTrue(screen(page).toString(), screen(page).contains("bob"));
    }

    @Test
    public void groupCreateRouteTakesAValidNameOnToThePolicyStep() throws Exception {
        ARouter.init(app);
        ARouter.getInstance().build("/ram/group/create").navigation(app);
        settle();
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(RamGroupCreateActivity.class.getName(), started.getComponent().getClassName());
        Activity create = Robolectric.buildActivity(RamGroupCreateActivity.class, started).setup().get();
        com.alibaba.aliyun.uikit.listitem.List_1 name = create.findViewById(R.id.name);
        View next = create.findViewById(R.id.next);

        // A name with a space and "!" keeps next disabled, and one made of letters and a hyphen
        // enables it.
        name.setContent("dev team!");
        assertFalse(next.isEnabled());
        name.setContent("dev-team");
        assertTrue(next.isEnabled());
        next.performClick();
        // next starts the policy step with the group parcelled under group_ and create_ set to
        // true.
        Intent policies = Shadows.shadowOf(create).getNextStartedActivity();
        assertEquals(RamEditPolicyInGroupActivity.class.getName(), policies.getComponent().getClassName());
        assertEquals("dev-team", ((com.alibaba.aliyun.ram.entity.RamGroup) policies.getParcelableExtra("group_")).groupName);
        assertTrue(policies.getBooleanExtra("create_", false));

        // The policy step picks a policy and previews; confirming creates the group, attaches it and closes both.
        answer("ListPolicies", "{\"policies\":{\"policy\":[{\"policyName\":\"ReadOnlyAccess\",\"policyType\":\"System\"}]}}");
        answer("CreateGroup", "{\"group\":{\"groupName\":\"dev-team\"}}");
        // Batched policy attaches go through the multi call, answered here with one entry per
        // policy name.
        Files.write(new File(answers, "mtop.aliyun.console.mobile.multi.openapi.call.json").toPath(), ("{\"ret\":[\"SUCCESS::ok\"],"
                + "\"data\":{\"success\":true,\"data\":{\"ReadOnlyAccess\":{}}}}").getBytes(StandardCharsets.UTF_8));
        // The request layer is brought up only now, after the routing part, which needed no server
        // answer.
        com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher.init(app, new com.alibaba.aliyun.component.DataSourceProvider(app));
        if (Container.getRequest(1) == null) {
            com.alibaba.aliyun.launcher.AppBaseModuleInit.getInstance(app).initMercury();
        }
        RamEditPolicyInGroupActivity step = Robolectric.buildActivity(RamEditPolicyInGroupActivity.class, policies).setup().get();
        settle();
        android.widget.ListView list = ((com.alibaba.aliyun.uikit.listview.PullToRefreshListView) step.findViewById(R.id.list_content)).getRefreshableView();
        // The first row after the headers is the only answered policy.
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // Confirming the step opens the preview rather than creating the group.
        step.confirmButton.performClick();
        Intent preview = Shadows.shadowOf(step).getNextStartedActivity();
        assertEquals(RamGroupDetailPreviewActivity.class.getName(), preview.getComponent().getClassName());
        RamGroupDetailPreviewActivity confirm = Robolectric.buildActivity(RamGroupDetailPreviewActivity.class, preview).setup().get();
        // The preview's confirm sends the create and the attach; once both are answered, the
        // preview and the policy step both finish.
        confirm.confirmButton.performClick();
        settle();
        assertTrue(confirm.isFinishing());
        assertTrue(step.isFinishing());
    }

    @Test
    public void userCreateRouteTakesTheTypedUserOnToItsGroupsAndPolicies() throws Exception {
        ARouter.init(app);
        ARouter.getInstance().build("/ram/user/create").navigation(app);
        settle();
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(RamUserEditActivity.class.getName(), started.getComponent().getClassName());
        Activity create = Robolectric.buildActivity(RamUserEditActivity.class, started).setup().get();
        View next = create.findViewById(R.id.next);

        ((com.alibaba.aliyun.uikit.listitem.List_1) create.findViewById(R.id.name)).setContent("dev ops");
        // A login name with a space keeps next disabled.
        assertFalse(next.isEnabled());
        // A display name typed and cleared again leaves the invalid login name refused.
        ((com.alibaba.aliyun.uikit.listitem.List_1) create.findViewById(R.id.display)).setContent("Dev");
        ((com.alibaba.aliyun.uikit.listitem.List_1) create.findViewById(R.id.display)).setContent("");
        // Typing a display name and clearing it again must not re-enable next while the login name
        // is invalid.
        assertFalse(next.isEnabled());
        ((com.alibaba.aliyun.uikit.listitem.List_1) create.findViewById(R.id.name)).setContent("dev.ops");
        // A dot is allowed in the login name.
        assertTrue(next.isEnabled());
        next.performClick();
        Intent configure = Shadows.shadowOf(create).getNextStartedActivity();
        assertEquals(RamConfigureUserActivity.class.getName(), configure.getComponent().getClassName());
        // The configure step receives the user under RamConsts.PARAM_USER, carrying the typed
        // login name.
        assertEquals("dev.ops", ((RamUser) configure.getExtras().get(RamConsts.PARAM_USER)).userName);

        // Groups and policies left for later: the preview shows the user and confirming creates it and closes both steps.
        answer("CreateUser", "{\"user\":{\"userName\":\"dev.ops\"}}");
        // Request layer set up after the routing steps, as in the group flow.
        com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher.init(app, new com.alibaba.aliyun.component.DataSourceProvider(app));
        if (Container.getRequest(1) == null) {
            com.alibaba.aliyun.launcher.AppBaseModuleInit.getInstance(app).initMercury();
        }
        RamConfigureUserActivity later = Robolectric.buildActivity(RamConfigureUserActivity.class, configure).setup().get();
        // The ignore button skips groups and policies and goes straight to the preview.
        later.ignoreButton.performClick();
        RamUserDetailPreviewActivity preview = Robolectric.buildActivity(RamUserDetailPreviewActivity.class,
                Shadows.shadowOf(later).getNextStartedActivity()).setup().get();
        assertTrue(screen(preview).contains("dev.ops"));
        // Confirm sends CreateUser; with that answered, both the preview and the configure step
        // finish and the toast reads User created.
        preview.confirmButton.performClick();
        settle();
        assertTrue(preview.isFinishing());
        assertTrue(later.isFinishing());
        assertEquals("User created", String.valueOf(((TextView) AliyunUI.getCurrentToast().toast.getView()
                .findViewById(com.alibaba.aliyun.R.id.content)).getText()));
    }

    @Test
    public void theAliasTabShowsTheSignInLinkOfTheAnsweredAliasAndChangesIt() throws Exception {
        // Written under the plain API name with no action in the file name, unlike the files
        // answer() writes.
        java.nio.file.Files.write(new File(answers, OPENAPI + ".json").toPath(), ("{\"api\":\"" + OPENAPI + "\",\"v\":\"1.0\","
                + "\"ret\":[\"SUCCESS::ok\"],\"data\":{\"code\":\"200\",\"success\":true,\"data\":{\"AccountAlias\":\"examplecorp\"}}}")
                .getBytes(StandardCharsets.UTF_8));
        com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher.init(app, new com.alibaba.aliyun.component.DataSourceProvider(app));
        if (Container.getRequest(1) == null) {
            com.alibaba.aliyun.launcher.AppBaseModuleInit.getInstance(app).initMercury();
        }
        // Opens the settings activity straight on its company tab through the _fragmentIndex
        // extra.
        Intent intent = new Intent(app, com.alibaba.aliyun.ram.setting.RamSettingsActivity.class)
                .putExtra("_fragmentIndex", com.alibaba.aliyun.ram.setting.RamSettingsActivity.FRAGMENT_COMANY);
        Activity settings = Robolectric.buildActivity(com.alibaba.aliyun.ram.setting.RamSettingsActivity.class, intent).setup().get();
        settle();
        boolean linked = false;
        // The alias sits inside a longer sign-in link text, so each text is searched with
        // contains.
        for (String text : screen(settings)) {
            linked |= text.contains("examplecorp");
        }
        assertTrue(screen(settings).toString(), linked);

        // Its row opens the alias editor on that alias: an alias with "--" is refused, a valid one is set and handed back.
        com.alibaba.aliyun.ram.setting.RamCompanyAliasSettingFragment tab = null;
        // Picks the alias tab fragment; if none is found, tab stays null and the click below
        // throws.
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) settings).getSupportFragmentManager().getFragments()) {
            if (f instanceof com.alibaba.aliyun.ram.setting.RamCompanyAliasSettingFragment) {
                tab = (com.alibaba.aliyun.ram.setting.RamCompanyAliasSettingFragment) f;
            }
        }
        tab.aliasItem.performClick();
        Intent started = Shadows.shadowOf(settings).getNextStartedActivity();
        com.alibaba.aliyun.ram.setting.RamAliasCompanyNameActivity editor = Robolectric.buildActivity(
                com.alibaba.aliyun.ram.setting.RamAliasCompanyNameActivity.class, started).setup().get();
        // The editor opens prefilled with the current alias.
        assertEquals("examplecorp", editor.aliasNameInput.getText().toString());
        // A double hyphen makes the alias invalid, so the editor stays open after the header's
        // confirm.
        editor.aliasNameInput.setText("example--corp");
        editor.header.rightTextView.performClick();
        settle();
        assertFalse(editor.isFinishing());
        // A single hyphen is accepted, so the editor finishes and hands the alias back under
        // _aliasname.
        editor.aliasNameInput.setText("example-corp");
        editor.header.rightTextView.performClick();
        settle();
        assertTrue(editor.isFinishing());
        assertEquals("example-corp", Shadows.shadowOf(editor).getResultIntent().getStringExtra("_aliasname"));
    }

    @Test
    public void thePasswordSettingsFromTheHomeSaveAMinimumLengthPickedOnItsRange() throws Exception {
        // The answered policy sets the minimum length to 8 and requires numbers.
        answer("GetPasswordPolicy", "{\"passwordPolicy\":{\"MinimumPasswordLength\":8,\"RequireNumbers\":true}}");
        com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher.init(app, new com.alibaba.aliyun.component.DataSourceProvider(app));
        if (Container.getRequest(1) == null) {
            com.alibaba.aliyun.launcher.AppBaseModuleInit.getInstance(app).initMercury();
        }
        // From the home's settings tab, its password row.
        com.alibaba.android.utils.slsLog.SLSLog.initProducer(app);
        // Routes to the home, which is then switched to its settings tab.
        ARouter.init(app);
        ARouter.getInstance().build("/ram/home").navigation(app);
        settle();
        RamHomeActivity home = Robolectric.buildActivity(RamHomeActivity.class, Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        // The tab is switched first so its fragment exists before the password row is clicked.
        home.tabSlide.setCurrentPage(RamHomeActivity.TAB_SETTINGS);
        settle();
        // Clicks the password row of each settings fragment found; the next intent the home
        // started is then the settings activity that holds the password tab.
        for (androidx.fragment.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.alibaba.aliyun.ram.setting.RamSettingsFragment) {
                ((com.alibaba.aliyun.ram.setting.RamSettingsFragment) f).passwordView.performClick();
            }
        }
        Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
        Activity settings = Robolectric.buildActivity(com.alibaba.aliyun.ram.setting.RamSettingsActivity.class, intent).setup().get();
        settle();
        com.alibaba.aliyun.ram.setting.RamPasswdSetttingFragment tab = null;
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) settings).getSupportFragmentManager().getFragments()) {
            if (f instanceof com.alibaba.aliyun.ram.setting.RamPasswdSetttingFragment) {
                tab = (com.alibaba.aliyun.ram.setting.RamPasswdSetttingFragment) f;
            }
        }
        // The length row shows the answered 8, formatted through the app's own format string.
        assertEquals(String.format(settings.getString(R.string.ram_passwd_length_formatter), 8), tab.lengthItem.getOptionText());
        // OK on the bar as it opened hands back the length it shows; the save gets no answer, so 8 stays.
        tab.lengthItem.performClick();
        Intent started = Shadows.shadowOf(settings).getNextStartedActivity();
        com.alibaba.aliyun.ram.setting.RamSettingRangePreferenceActivity range = Robolectric.buildActivity(
                com.alibaba.aliyun.ram.setting.RamSettingRangePreferenceActivity.class, started).setup().get();
        // OK with the bar untouched hands back 8 under _currentValue.
        range.header.rightTextView.performClick();
        assertEquals(8, Shadows.shadowOf(range).getResultIntent().getIntExtra("_currentValue", -1));
        // Robolectric's receiveResult delivers the range screen's result to the settings activity,
        // which does not happen on its own between separately built activities.
        Shadows.shadowOf(settings).receiveResult(started, Activity.RESULT_OK, Shadows.shadowOf(range).getResultIntent());
        settle();
        // No SetPasswordPolicy answer exists yet, so the save fails and the row stays at 8.
        assertEquals(String.format(settings.getString(R.string.ram_passwd_length_formatter), 8), tab.lengthItem.getOptionText());
        // The save is now answered with a minimum length of 12.
        answer("SetPasswordPolicy", "{\"passwordPolicy\":{\"MinimumPasswordLength\":12,\"RequireNumbers\":true}}");
        tab.lengthItem.performClick();
        started = Shadows.shadowOf(settings).getNextStartedActivity();
        range = Robolectric.buildActivity(com.alibaba.aliyun.ram.setting.RamSettingRangePreferenceActivity.class, started).setup().get();
        // Moves the right thumb to index 4; whatever length that gives, the row then shows the 12
        // from the save's answer.
        range.rangeBar.setThumbIndices(0, 4);
        range.header.rightTextView.performClick();
        // OK on a moved bar finishes the range screen.
        assertTrue(range.isFinishing());
        Shadows.shadowOf(settings).receiveResult(started, Activity.RESULT_OK, Shadows.shadowOf(range).getResultIntent());
        settle();
        assertEquals(String.format(settings.getString(R.string.ram_passwd_length_formatter), 12), tab.lengthItem.getOptionText());
    }

    @Test
    public void theSecurityTabShowsTheAnsweredPreferencesAndSavesAToggleOnlyWhenTheServerTakesIt() throws Exception {
        // Answered preferences: saving the MFA ticket is on, changing passwords is off and
        // managing keys is on, and the three switches must match.
        answer("GetSecurityPreference", "{\"securityPreference\":{\"loginProfilePreference\":{\"EnableSaveMFATicket\":true,"
                + "\"AllowUserToChangePassword\":false},\"accessKeyPreference\":{\"AllowUserToManageAccessKeys\":true}}}");
        com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher.init(app, new com.alibaba.aliyun.component.DataSourceProvider(app));
        if (Container.getRequest(1) == null) {
            com.alibaba.aliyun.launcher.AppBaseModuleInit.getInstance(app).initMercury();
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The launch helper starts the settings activity on its security tab from a plain host
        // activity.
        com.alibaba.aliyun.ram.setting.RamSettingsActivity.launch(host, com.alibaba.aliyun.ram.setting.RamSettingsActivity.FRAGMENT_SECURITY);
        Activity settings = Robolectric.buildActivity(com.alibaba.aliyun.ram.setting.RamSettingsActivity.class,
                Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
        settle();
        com.alibaba.aliyun.ram.setting.RamSecuritySettingFragment tab = null;
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) settings).getSupportFragmentManager().getFragments()) {
            if (f instanceof com.alibaba.aliyun.ram.setting.RamSecuritySettingFragment) {
                tab = (com.alibaba.aliyun.ram.setting.RamSecuritySettingFragment) f;
            }
        }
        assertTrue(tab.enableSaveMfaSwitch.isChecked());
        assertFalse(tab.allowUserChangePasswdSwitch.isChecked());
        assertTrue(tab.allowUserManageAkSwitch.isChecked());
        // No answer to the save: it says it failed; answered, it says it is set.
        tab.allowUserChangePasswdSwitch.setChecked(true);
        // Toggling a switch sends the save at once; with no SetSecurityPreference answer, it fails
        // and the failure toast shows.
        settle();
        assertEquals("Could not save the security settings", String.valueOf(((TextView) AliyunUI.getCurrentToast().toast.getView()
                .findViewById(com.alibaba.aliyun.R.id.content)).getText()));
        // Now answered, so the next toggle is saved and the success toast shows.
        answer("SetSecurityPreference", "{\"securityPreference\":{\"loginProfilePreference\":{\"AllowUserToChangePassword\":true}}}");
        tab.allowUserChangePasswdSwitch.setChecked(false);
        settle();
        assertEquals("Security settings saved", String.valueOf(((TextView) AliyunUI.getCurrentToast().toast.getView()
                .findViewById(com.alibaba.aliyun.R.id.content)).getText()));
    }

    @Test
    public void aUserJoinsAtMostFiveGroups() throws Exception {
        // A page for a user with only a login name, opened by a hand-built intent under user_.
        RamUser user = new RamUser();
        user.userName = "dave";
        Intent intent = new Intent(app, RamEditGroupInUserActivity.class).putExtra("user_", user);
        RamEditGroupInUserActivity edit = Robolectric.buildActivity(RamEditGroupInUserActivity.class, intent).setup().get();
        settle(); // the page's group list request ends within this test
        // Clears whatever the page selected after its group request, before filling exactly five.
        edit.selectedEntities.clear();
        for (int i = 0; i < 5; i++) {
            com.alibaba.aliyun.ram.entity.RamGroup group = new com.alibaba.aliyun.ram.entity.RamGroup();
            group.groupName = "g" + i;
            edit.selectedEntities.add(group);
        }
        com.alibaba.aliyun.ram.entity.RamGroup sixth = new com.alibaba.aliyun.ram.entity.RamGroup();
        sixth.groupName = "g5";
        // With five selected, a sixth is refused; once one is removed it is allowed again, which
        // puts the limit at five.
        assertFalse(edit.canSelectEntity(sixth));
        edit.selectedEntities.remove(edit.selectedEntities.iterator().next());
        assertTrue(edit.canSelectEntity(sixth));
        // formatSelectedCount puts the count into its text, here 4.
        assertTrue(edit.formatSelectedCount(4).contains("4"));
    }

    @Test
    public void userPageNeedsAUser() {
        // Without the user_name_ extra the page finishes during setup.
        Activity page = Robolectric.buildActivity(RamUserActivity.class, new Intent(app, RamUserActivity.class)).setup().get();
        assertTrue(page.isFinishing());

        RamUser user = new RamUser();
        user.userName = "carol";
        // The user_name_ extra carries a whole RamUser, not just a name.
        Intent intent = new Intent(app, RamUserActivity.class).putExtra("user_name_", user);
        Activity withUser = Robolectric.buildActivity(RamUserActivity.class, intent).setup().get();
        assertFalse(withUser.isFinishing());
        assertTrue(screen(withUser).contains("carol"));
    }

    /** The answer to one console action of the RAM product: the OpenAPI result inside the gateway's data. */
    private void answer(String action, String result) throws Exception {
        // The file name is the OpenAPI call, a dot, the action and ".json". The result is nested
        // as the inner data of a success wrapper under a SUCCESS ret.
        Files.write(new File(answers, OPENAPI + "." + action + ".json").toPath(), ("{\"api\":\"" + OPENAPI + "\",\"v\":\"1.0\","
                + "\"ret\":[\"SUCCESS::ok\"],\"data\":{\"success\":true,\"data\":" + result + "}}").getBytes(StandardCharsets.UTF_8));
    }

    /** A user's or group's page as the app opens it: the home by its route, that tab, the row of that name. */
    private <T extends Activity> T fromHome(int tab, Class<?> tabType, String name, Class<T> page) throws Exception {
        // Answers for the tab's list must be written before this is called, since the list loads
        // during the settle after the tab switch.
        com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher.init(app, new com.alibaba.aliyun.component.DataSourceProvider(app));
        if (Container.getRequest(1) == null) {
            com.alibaba.aliyun.launcher.AppBaseModuleInit.getInstance(app).initMercury();
        }
        com.alibaba.android.utils.slsLog.SLSLog.initProducer(app);
        ARouter.init(app);
        ARouter.getInstance().build("/ram/home").navigation(app);
        settle();
        RamHomeActivity home = Robolectric.buildActivity(RamHomeActivity.class, Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        home.tabSlide.setCurrentPage(tab);
        settle();
        android.widget.ListView list = null;
        for (androidx.fragment.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (tabType.isInstance(f)) {
                // Only the fragment's listView is read, so tabType must be an AliyunListFragment.
                list = ((com.alibaba.aliyun.uikit.activity.AliyunListFragment<?>) f).listView;
            }
        }
        // Searches upward from the last row for a RamUser with that userName or a RamGroup with
        // that groupName; the loop has no other stop, so the name must be among the rows.
        int row = list.getCount() - 1;
        while (!(list.getItemAtPosition(row) instanceof RamUser && name.equals(((RamUser) list.getItemAtPosition(row)).userName)
                || list.getItemAtPosition(row) instanceof com.alibaba.aliyun.ram.entity.RamGroup
                && name.equals(((com.alibaba.aliyun.ram.entity.RamGroup) list.getItemAtPosition(row)).groupName))) {
            row--;
        }
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // The page is built from the intent the row click started on the home.
        T opened = Robolectric.buildActivity(page, Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        settle();
        return opened;
    }

    @Test
    public void aUsersPageListsAndAddsAccessKeysResetsItsPasswordAndUnbindsItsMfaDevice() throws Exception {
        // Answers for what the user page loads: a login profile that requires a reset, one active
        // key, an MFA device, the password policy, the password update and the user list the page
        // is reached from.
        answer("GetLoginProfile", "{\"loginProfile\":{\"userName\":\"carol\",\"passwordResetRequired\":true}}");
        answer("ListAccessKeys", "{\"accessKeys\":{\"AccessKey\":[{\"accessKeyId\":\"LTAIexample01\",\"status\":\"Active\"}]}}");
        answer("GetUserMFAInfo", "{\"MFADevice\":{\"serialNumber\":\"acs:ram::1:mfa/carol\"}}");
        answer("GetPasswordPolicy", "{\"passwordPolicy\":{\"MinimumPasswordLength\":8,\"RequireNumbers\":true}}");
        answer("UpdateLoginProfile", "{\"requestId\":\"r3\"}");
        answer("ListUsers", "{\"users\":{\"user\":[{\"userName\":\"carol\",\"userPrincipalName\":\"carol@corp\"}]}}");
        RamUserActivity page = fromHome(RamHomeActivity.TAB_USERS, RamUserListFragment.class, "carol", RamUserActivity.class);
        assertTrue(screen(page).toString(), screen(page).contains("LTAIexample01"));

        // A second key is created and listed; a third is refused (two keys a user).
        RamUserDetailFragment detail = page.detailFragment;
        // CreateAccessKey is answered before the click so the created second key can be listed.
        answer("CreateAccessKey", "{\"accessKey\":{\"accessKeyId\":\"LTAIexample02\",\"accessKeySecret\":\"s2\",\"status\":\"Active\"}}");
        detail.addAkButton.performClick();
        settle();
        assertTrue(screen(page).toString(), screen(page).contains("LTAIexample02"));
        // The second click, with two keys listed, only shows the limit toast.
        detail.addAkButton.performClick();
        assertEquals("This user has reached the AccessKey limit", String.valueOf(((TextView) AliyunUI.getCurrentToast().toast.getView()
                .findViewById(com.alibaba.aliyun.R.id.content)).getText()));

        // Reset opens the login-profile screen with the profile under profile_, where
        // passwordResetRequired comes from GetLoginProfile.
        detail.resetButton.performClick();
        Intent reset = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(RamSettingLoginProfileActivity.class.getName(), reset.getComponent().getClassName());
        assertTrue(((com.alibaba.aliyun.ram.entity.RamLoginProfile) reset.getParcelableExtra("profile_")).passwordResetRequired);
        RamSettingLoginProfileActivity password = Robolectric.buildActivity(RamSettingLoginProfileActivity.class, reset).setup().get();
        settle();
        // The account's password policy asks for a digit: a password without one is refused, one with it is set.
        password.passwordInput.setText("abcdefgh");
        password.repeatInput.setText("abcdefgh");
        // Eight letters meet the minimum length of 8 but lack the required number, so the toast
        // names the missing digit.
        password.okButton.performClick();
        assertEquals("The password needs a number", String.valueOf(((TextView) AliyunUI.getCurrentToast().toast.getView()
                .findViewById(com.alibaba.aliyun.R.id.content)).getText()));
        password.passwordInput.setText("abcdefg1");
        password.repeatInput.setText("abcdefg1");
        // One digit added, and UpdateLoginProfile is answered, so the screen finishes.
        password.okButton.performClick();
        settle();
        assertTrue(password.isFinishing());

        // The MFA switch is shown because GetUserMFAInfo answered a device.
        assertEquals(View.VISIBLE, detail.mfaOpenInput.getVisibility());
        // Unbinding without an answer fails and the switch goes back on; answered, the device is gone.
        detail.mfaOpenInput.setChecked(false);
        // Turning the switch off asks for confirmation; btn_right of the latest dialog confirms
        // the unbind.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.alibaba.aliyun.R.id.btn_right).performClick();
        settle();
        // No UnbindMFADevice answer yet, so the switch is back on and still shown.
        assertTrue(detail.mfaOpenInput.isChecked());
        assertEquals(View.VISIBLE, detail.mfaOpenInput.getVisibility());
        answer("UnbindMFADevice", "{}");
        detail.mfaOpenInput.setChecked(false);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.alibaba.aliyun.R.id.btn_right).performClick();
        settle();
        // Once answered, the switch is hidden and the closed-MFA row is shown.
        assertEquals(View.GONE, detail.mfaOpenInput.getVisibility());
        assertEquals(View.VISIBLE, detail.mfaCloseItem.getVisibility());
    }

    @Test
    public void editingAGroupsMembersFromItsPageRemovesTheDeselectedAndAddsTheChecked() throws Exception {
        // The group, its one member and all users; the multi call answers success for both names,
        // so removing one and adding the other both succeed.
        answer("ListGroups", "{\"groups\":{\"group\":[{\"groupName\":\"dev\"}]}}");
        answer("ListUsersForGroup", "{\"users\":{\"user\":[{\"userName\":\"alice\"}]}}");
        answer("ListUsers", "{\"users\":{\"user\":[{\"userName\":\"alice\"},{\"userName\":\"bob\"}]}}");
        Files.write(new File(answers, "mtop.aliyun.console.mobile.multi.openapi.call.json").toPath(), ("{\"ret\":[\"SUCCESS::ok\"],"
                + "\"data\":{\"success\":true,\"data\":{\"alice\":{\"success\":true},\"bob\":{\"success\":true}}}}").getBytes(StandardCharsets.UTF_8));
        RamGroupDetailActivity page = fromHome(RamHomeActivity.TAB_GROUPS, RamGroupListFragment.class, "dev", RamGroupDetailActivity.class);
        page.detailFragment.editUserButton.performClick();
        RamEditUserInGroupActivity edit = Robolectric.buildActivity(RamEditUserInGroupActivity.class,
                Shadows.shadowOf(page).getNextStartedActivity()).setup().get();
        settle();
        // Confirm starts disabled, before any row is clicked.
        assertFalse(edit.confirmButton.isEnabled());
        android.widget.ListView list = ((com.alibaba.aliyun.uikit.listview.PullToRefreshListView) edit.findViewById(R.id.list_content)).getRefreshableView();
        List<String> rows = new ArrayList<>();
        // Clicks every row once, which toggles each: the current member is deselected and the
        // other user checked. Each row's user name is recorded, or null for rows that are not
        // users.
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(String.valueOf(list.getItemAtPosition(i) instanceof RamUser ? ((RamUser) list.getItemAtPosition(i)).userName : null));
            list.performItemClick(row, i, i);
        }
        assertTrue(rows.toString(), rows.contains("bob"));
        assertTrue(edit.confirmButton.isEnabled());
        edit.confirmButton.performClick();
        settle();
        assertTrue(edit.isFinishing());
        assertEquals("Saved", String.valueOf(((TextView) AliyunUI.getCurrentToast().toast.getView()
                .findViewById(com.alibaba.aliyun.R.id.content)).getText()));
    }

    @Test
    public void editingAUsersPoliciesFromItsPolicyTabRevokesTheUncheckedAndGrantsTheChecked() throws Exception {
        // Two system policies to choose from; the user holds one directly, and its one group holds
        // a third.
        answer("ListPolicies", "{\"policies\":{\"policy\":[{\"policyName\":\"ReadOnlyAccess\",\"policyType\":\"System\"},"
                + "{\"policyName\":\"AdministratorAccess\",\"policyType\":\"System\"}]}}");
        Files.write(new File(answers, "mtop.aliyun.console.mobile.multi.openapi.call.json").toPath(), ("{\"ret\":[\"SUCCESS::ok\"],"
                + "\"data\":{\"success\":true,\"data\":{\"ReadOnlyAccess\":{},\"AdministratorAccess\":{}}}}").getBytes(StandardCharsets.UTF_8));
        answer("ListUsers", "{\"users\":{\"user\":[{\"userName\":\"carol\",\"userPrincipalName\":\"carol@corp\"}]}}");
        answer("ListPoliciesForUser", "{\"policies\":{\"policy\":[{\"policyName\":\"ReadOnlyAccess\",\"policyType\":\"System\"}]}}");
        answer("ListGroupsForUser", "{\"groups\":{\"group\":[{\"groupName\":\"dev\"}]}}");
        answer("ListPoliciesForGroup", "{\"policies\":{\"policy\":[{\"policyName\":\"AliyunECSFullAccess\",\"policyType\":\"System\"}]}}");
        RamUserActivity page = fromHome(RamHomeActivity.TAB_USERS, RamUserListFragment.class, "carol", RamUserActivity.class);
        // Switches the user page to its policy tab before reading that fragment's list.
        page.tabSlide.setCurrentPage(page.TAB_AUTH_POLICY);
        settle();
        android.widget.ListView policies = page.authPolicyFragment.listView;
        // The user's group row: its arrow lists the group's policies, its link opens the group.
        View group = null;
        // The group row is the first row view that has a group_name child, and the loop stops as
        // soon as one is found.
        for (int i = 0; i < policies.getCount() && group == null; i++) {
            View row = policies.getAdapter().getView(i, null, policies);
            group = row != null && row.findViewById(R.id.group_name) != null ? row : null;
        }
        assertEquals("dev", ((TextView) group.findViewById(R.id.group_name)).getText().toString());
        // up_down expands the row and lists the group's policies under policy_list.
        group.findViewById(R.id.up_down).performClick();
        settle();
        assertEquals("AliyunECSFullAccess", ((TextView) group.findViewById(R.id.policy_list).findViewById(R.id.name)).getText().toString());
        // group_detail starts the group's page.
        group.findViewById(R.id.group_detail).performClick();
        assertEquals(RamGroupDetailActivity.class.getName(), Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // The first row after the headers holds the edit button for the user's own policies.
        int title = policies.getHeaderViewsCount();
        policies.getAdapter().getView(title, null, policies).findViewById(R.id.edit).performClick();
        RamEditPolicyInUserActivity edit = Robolectric.buildActivity(RamEditPolicyInUserActivity.class,
                Shadows.shadowOf(page).getNextStartedActivity()).setup().get();
        settle();
        assertFalse(edit.confirmButton.isEnabled());
        android.widget.ListView list = ((com.alibaba.aliyun.uikit.listview.PullToRefreshListView) edit.findViewById(R.id.list_content)).getRefreshableView();
        // Clicking every row toggles both policies: the attached one is unchecked and the other
        // checked.
        for (int i = 0; i < list.getCount(); i++) {
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        }
        assertTrue(edit.confirmButton.isEnabled());
        edit.confirmButton.performClick();
        settle();
        assertTrue(edit.isFinishing());
        // The Done toast shows once the batch call answers success for both.
        assertEquals("Done", String.valueOf(((TextView) AliyunUI.getCurrentToast().toast.getView()
                .findViewById(com.alibaba.aliyun.R.id.content)).getText()));
    }

    @Test
    public void aGroupsPolicyTabEditsItsPoliciesAndReloads() throws Exception {
        answer("ListGroups", "{\"groups\":{\"group\":[{\"groupName\":\"dev\"}]}}");
        answer("ListPoliciesForGroup", "{\"policies\":{\"policy\":[{\"policyName\":\"ReadOnlyAccess\",\"policyType\":\"System\"}]}}");
        answer("ListPolicies", "{\"policies\":{\"policy\":[{\"policyName\":\"ReadOnlyAccess\",\"policyType\":\"System\"},"
                + "{\"policyName\":\"AdministratorAccess\",\"policyType\":\"System\"}]}}");
        Files.write(new File(answers, "mtop.aliyun.console.mobile.multi.openapi.call.json").toPath(), ("{\"ret\":[\"SUCCESS::ok\"],"
                + "\"data\":{\"success\":true,\"data\":{\"ReadOnlyAccess\":{},\"AdministratorAccess\":{}}}}").getBytes(StandardCharsets.UTF_8));
        // Opens the group's page from the home's groups tab, then switches it to the policy tab.
        RamGroupDetailActivity detail = fromHome(RamHomeActivity.TAB_GROUPS, RamGroupListFragment.class, "dev", RamGroupDetailActivity.class);
        ((com.alibaba.aliyun.uikit.widget.TabSlideView) detail.tabSlide).setCurrentPage(detail.policyTabIndex);
        settle();
        assertTrue(screen(detail).toString(), screen(detail).contains("ReadOnlyAccess"));

        // editView on the policy tab opens the policy editor for the group.
        detail.policyFragment.editView.performClick();
        Intent started = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(RamEditPolicyInGroupActivity.class.getName(), started.getComponent().getClassName());
        RamEditPolicyInGroupActivity edit = Robolectric.buildActivity(RamEditPolicyInGroupActivity.class, started).setup().get();
        settle();
        assertFalse(edit.confirmButton.isEnabled());
        android.widget.ListView list = ((com.alibaba.aliyun.uikit.listview.PullToRefreshListView) edit.findViewById(R.id.list_content)).getRefreshableView();
        // Toggles every row once, as in the user's policy edit.
        for (int i = 0; i < list.getCount(); i++) {
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        }
        assertTrue(edit.confirmButton.isEnabled());
        edit.confirmButton.performClick();
        settle();
        assertTrue(edit.isFinishing());
        assertEquals("Done", String.valueOf(((TextView) AliyunUI.getCurrentToast().toast.getView()
                .findViewById(com.alibaba.aliyun.R.id.content)).getText()));
    }

    @Test
    public void aGroupsPolicyEditWhoseAttachFailsKeepsItsPoliciesChosen() throws Exception {
        // No multi call answer is written, so the attach gets none.
        answer("ListGroups", "{\"groups\":{\"group\":[{\"groupName\":\"dev\"}]}}");
        answer("ListPoliciesForGroup", "{\"policies\":{\"policy\":[{\"policyName\":\"ReadOnlyAccess\",\"policyType\":\"System\"}]}}");
        answer("ListPolicies", "{\"policies\":{\"policy\":[{\"policyName\":\"ReadOnlyAccess\",\"policyType\":\"System\"},"
                + "{\"policyName\":\"AdministratorAccess\",\"policyType\":\"System\"}]}}");
        RamGroupDetailActivity detail = fromHome(RamHomeActivity.TAB_GROUPS, RamGroupListFragment.class, "dev", RamGroupDetailActivity.class);
        ((com.alibaba.aliyun.uikit.widget.TabSlideView) detail.tabSlide).setCurrentPage(detail.policyTabIndex);
        settle();
        detail.policyFragment.editView.performClick();
        RamEditPolicyInGroupActivity edit = Robolectric.buildActivity(RamEditPolicyInGroupActivity.class,
                Shadows.shadowOf(detail).getNextStartedActivity()).setup().get();
        settle();
        android.widget.ListView list = ((com.alibaba.aliyun.uikit.listview.PullToRefreshListView) edit.findViewById(R.id.list_content)).getRefreshableView();
        // The second row after the headers is the policy the group lacks; checking it brings the
        // chosen system policies to two.
        int row = list.getHeaderViewsCount() + 1;
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // countPolicies().system counts the chosen system policies: the group's one plus the one
        // just checked.
        assertEquals(2, edit.countPolicies().system);
        // No answer to the attach call: it fails and the screen stays with both policies chosen.
        edit.confirmButton.performClick();
        settle();
        assertFalse(edit.isFinishing());
        assertEquals(2, edit.countPolicies().system);
    }

    @Test
    public void aPolicyOpenedFromTheHomesPolicyTabShowsItsSummaryThenItsDocument() throws Exception {
        // The list answers one policy; GetPolicy gives its description and default version v2, and
        // GetPolicyVersion its document.
        answer("ListPolicies", "{\"policies\":{\"policy\":[{\"policyName\":\"ReadOnlyAccess\",\"policyType\":\"System\"}]}}");
        answer("GetPolicy", "{\"policy\":{\"policyName\":\"ReadOnlyAccess\",\"policyType\":\"System\",\"defaultVersion\":\"v2\","
                + "\"description\":\"Read every resource\"}}");
        answer("GetPolicyVersion", "{\"policyVersion\":{\"versionId\":\"v2\",\"policyDocument\":\"{\\\"Version\\\":\\\"1\\\"}\"}}");
        com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher.init(app, new com.alibaba.aliyun.component.DataSourceProvider(app));
        if (Container.getRequest(1) == null) {
            com.alibaba.aliyun.launcher.AppBaseModuleInit.getInstance(app).initMercury();
        }
        // The policy list logs what it loaded, as the app's init sets up (SecurityPartTest does the same).
        com.alibaba.android.utils.slsLog.SLSLog.initProducer(app);
        ARouter.init(app);
        ARouter.getInstance().build("/ram/home").navigation(app);
        settle();
        RamHomeActivity home = Robolectric.buildActivity(RamHomeActivity.class, Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        // Switches the home to its policies tab so the policy list loads.
        home.tabSlide.setCurrentPage(RamHomeActivity.TAB_POLICIES);
        settle();
        android.widget.ListView list = null;
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (f instanceof RamAuthPolicyListFragment) {
                list = ((RamAuthPolicyListFragment) f).listView;
            }
        }
        // The first row after the headers is the answered policy.
        int row = list.getHeaderViewsCount();
        assertEquals("ReadOnlyAccess", ((com.alibaba.aliyun.ram.entity.RamAuthPolicy) list.getItemAtPosition(row)).policyName);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent started = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(RamAuthPolicyDetailActivity.class.getName(), started.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(RamAuthPolicyDetailActivity.class, started).setup().get();
        settle();
        assertTrue(screen(detail).toString(), screen(detail).contains("Read every resource"));
        RamAuthPolicyDetailFragment document = null;
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) detail).getSupportFragmentManager().getFragments()) {
            if (f instanceof RamAuthPolicyDetailFragment) {
                document = (RamAuthPolicyDetailFragment) f;
            }
        }
        // expandIcon shows the document of the default version.
        document.expandIcon.performClick();
        settle();
        // Looks for the quoted Version key of the answered document in the shown text.
        assertTrue(screen(detail).toString(), screen(detail).toString().contains("\"Version\""));
    }

    @Test
    public void aCustomPolicysOlderVersionIsMadeCurrentFromItsVersionsTab() throws Exception {
        // Custom policy with versions v1 and v2, v2 current; SetDefaultPolicyVersion is answered.
        answer("GetPolicy", "{\"policy\":{\"policyName\":\"OpsAccess\",\"policyType\":\"Custom\",\"defaultVersion\":\"v2\"}}");
        answer("ListPolicyVersions", "{\"policyVersions\":{\"policyVersion\":[{\"versionId\":\"v1\",\"isDefaultVersion\":false},"
                + "{\"versionId\":\"v2\",\"isDefaultVersion\":true}]}}");
        answer("SetDefaultPolicyVersion", "{\"requestId\":\"r4\"}");
        RamAuthPolicyVersionFragment versions = versionsTab("OpsAccess");
        // Two rows in answer order, v1 first.
        assertEquals(2, versions.adapter.getCount());
        // The current version has no menu; the older one's menu makes it current once confirmed.
        assertEquals(View.GONE, versions.adapter.getView(1, null, versions.listView).findViewById(R.id.more).getVisibility());
        // Opens row 0's menu, taps its set-current item, then confirms in the latest dialog.
        versions.adapter.getView(0, null, versions.listView).findViewById(R.id.more).performClick();
        // Lets the menu dialog show before its item is searched for.
        ShadowLooper.idleMainLooper();
        assertTrue(tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), versions.getString(R.string.ram_set_current_version)));
        ShadowLooper.idleMainLooper();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.alibaba.aliyun.R.id.btn_right).performClick();
        settle();
        // After the save the flags swap: row 0 (v1) is current and row 1 (v2) is not.
        assertTrue(((com.alibaba.aliyun.ram.entity.RamAuthPolicyVersion) versions.adapter.getItem(0)).isDefaultVersion);
        assertFalse(((com.alibaba.aliyun.ram.entity.RamAuthPolicyVersion) versions.adapter.getItem(1)).isDefaultVersion);

        // A version's row opens that version's document.
        answer("GetPolicyVersion", "{\"policyVersion\":{\"versionId\":\"v1\",\"policyDocument\":\"{\\\"Version\\\":\\\"1\\\"}\"}}");
        // The position passed counts the headers, while the view is the adapter's first row.
        int row = versions.listView.getHeaderViewsCount();
        versions.listView.performItemClick(versions.adapter.getView(0, null, versions.listView), row, row);
        Activity document = Robolectric.buildActivity(RamAuthPolicyVersionDetailActivity.class,
                Shadows.shadowOf(versions.getActivity()).getNextStartedActivity()).setup().get();
        settle();
        assertTrue(screen(document).toString(), screen(document).toString().contains("\"Version\""));
    }

    @Test
    public void aPolicysVersionsTabWithAnErrorAnswerShowsItsEmptyState() throws Exception {
        // A failed ret with empty data for the versions request.
        Files.write(new File(answers, OPENAPI + ".ListPolicyVersions.json").toPath(), ("{\"api\":\"" + OPENAPI + "\",\"v\":\"1.0\","
                + "\"ret\":[\"FAIL_BIZ_NoPermission::Not allowed\"],\"data\":{}}").getBytes(StandardCharsets.UTF_8));
        RamAuthPolicyVersionFragment versions = versionsTab("AuditAccess");
        assertEquals(0, versions.adapter.getCount());
        // The tab ends with no rows and the flipper on its child 1, the state this test expects
        // for an empty list.
        assertEquals(1, versions.viewFlipper.getDisplayedChild());
    }

    /** The versions tab of the custom policy of that name, its page opened by its launch helper. */
    private RamAuthPolicyVersionFragment versionsTab(String name) throws Exception {
        // Brings up the request layer, then opens a custom policy of that name through the detail
        // page's launch helper and switches to its versions tab.
        com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher.init(app, new com.alibaba.aliyun.component.DataSourceProvider(app));
        if (Container.getRequest(1) == null) {
            com.alibaba.aliyun.launcher.AppBaseModuleInit.getInstance(app).initMercury();
        }
        com.alibaba.aliyun.ram.entity.RamAuthPolicy policy = new com.alibaba.aliyun.ram.entity.RamAuthPolicy();
        policy.policyName = name;
        policy.policyType = "Custom";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RamAuthPolicyDetailActivity.launch(host, policy);
        RamAuthPolicyDetailActivity detail = Robolectric.buildActivity(RamAuthPolicyDetailActivity.class,
                Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
        detail.tabSlide.setCurrentPage(RamAuthPolicyDetailActivity.TAB_VERSIONS);
        settle();
        // Returns the first versions fragment, or null if the tab made none.
        for (androidx.fragment.app.Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof RamAuthPolicyVersionFragment) {
                return (RamAuthPolicyVersionFragment) f;
            }
        }
        return null;
    }

    /** Taps the shown text view whose text is the given one. */
    private static boolean tap(View view, String text) {
        // Clicks the first shown TextView, depth first, whose text equals text exactly, and
        // returns what performClick returned; returns false when none matches.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Stops at the first child subtree that took a click.
                if (tap(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aUserDeletedFromItsPageIsGoneOnceTheServerConfirms() throws Exception {
        // DeleteUser is answered, so confirming the delete finishes the page.
        answer("DeleteUser", "{\"requestId\":\"r1\"}");
        com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher.init(app, new com.alibaba.aliyun.component.DataSourceProvider(app));
        if (Container.getRequest(1) == null) {
            com.alibaba.aliyun.launcher.AppBaseModuleInit.getInstance(app).initMercury();
        }
        RamUser user = new RamUser();
        user.userName = "carol";
        user.userId = "2001";
        RamUserActivity page = Robolectric.buildActivity(RamUserActivity.class,
                new Intent(app, RamUserActivity.class).putExtra("user_name_", user)).setup().get();
        settle();
        // The header's right button opens the page's action menu, and it must be visible first.
        assertTrue(page.header.rightButton.isShown());
        page.header.rightButton.performClick();
        ShadowLooper.idleMainLooper();
        // Taps the delete item of the menu dialog, then confirms in the dialog that follows.
        assertTrue(tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), page.getString(R.string.action_delete)));
        ShadowLooper.idleMainLooper();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.alibaba.aliyun.R.id.btn_right).performClick();
        settle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aUserDeleteHeldForVerificationIsSentAgainOnceTheCodeIsAccepted() throws Exception {
        // DeleteUser answers with a risk failure carrying an MFA channel and a request id, so the
        // first delete is held for verification.
        Files.write(new File(answers, OPENAPI + ".DeleteUser.json").toPath(), ("{\"api\":\"" + OPENAPI + "\",\"v\":\"1.0\","
                + "\"ret\":[\"FAIL_BIZ_ON_RISK::verify first\"],\"data\":{\"data\":{\"channelType\":\"mfa\",\"requestId\":\"r-9\"}}}")
                .getBytes(StandardCharsets.UTF_8));
        com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher.init(app, new com.alibaba.aliyun.component.DataSourceProvider(app));
        // The data layer as the app's init sets it up, in a fresh process.
        Container.requestClasses.clear();
        Container.requests.clear();
        Container.parserClasses.clear();
        Container.parsers.clear();
        // Clearing all four tables first makes initMercury register everything here, even when an
        // earlier test already registered request 1.
        com.alibaba.aliyun.launcher.AppBaseModuleInit.getInstance(app).initMercury();
        RamUser user = new RamUser();
        user.userName = "carol";
        user.userId = "2001";
        RamUserActivity page = Robolectric.buildActivity(RamUserActivity.class,
                new Intent(app, RamUserActivity.class).putExtra("user_name_", user)).setup().get();
        settle();
        page.header.rightButton.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), page.getString(R.string.action_delete)));
        ShadowLooper.idleMainLooper();
        // Earlier started activities are dropped, so the next one read is the verification screen.
        Shadows.shadowOf(app).clearNextStartedActivities();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.alibaba.aliyun.R.id.btn_right).performClick();
        settle();
        // The verification screen is started from the application, and the user page stays open.
        Intent held = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(com.alibaba.aliyun.biz.validate.VerificationActivity.class.getName(), held.getComponent().getClassName());
        assertFalse(page.isFinishing());

        // The code is accepted, and the server now takes the delete.
        answer("DeleteUser", "{\"requestId\":\"r1\"}");
        // The captcha check is answered true, and DeleteUser now succeeds.
        String verify = "mtop.aliyun.console.mobile.risk.verifyCaptcha";
        Files.write(new File(answers, verify + ".json").toPath(), ("{\"api\":\"" + verify + "\",\"v\":\"1.0\","
                + "\"ret\":[\"SUCCESS::ok\"],\"data\":{\"result\":{\"booleanValue\":true}}}").getBytes(StandardCharsets.UTF_8));
        com.alibaba.aliyun.biz.validate.VerificationActivity check = Robolectric.buildActivity(
                com.alibaba.aliyun.biz.validate.VerificationActivity.class, held).setup().get();
        // Pasting a six-digit code submits it; the looper is advanced 500 ms so that delayed work
        // runs before settling.
        check.mfaCodeEdit.pasteText("222222");
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        settle();
        assertTrue(check.isFinishing());
        // Both the verification screen and the user page finish once the resent delete succeeds.
        assertTrue(page.isFinishing());
    }

    @Test
    public void aUserEditedFromItsPageTakesOnlyAValidDisplayName() throws Exception {
        // GetUser gives the current display name and UpdateUser answers the new one.
        answer("GetUser", "{\"user\":{\"userName\":\"carol\",\"displayName\":\"Carol\"}}");
        answer("UpdateUser", "{\"user\":{\"userName\":\"carol\",\"displayName\":\"Carol.Ops\"}}");
        com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher.init(app, new com.alibaba.aliyun.component.DataSourceProvider(app));
        if (Container.getRequest(1) == null) {
            com.alibaba.aliyun.launcher.AppBaseModuleInit.getInstance(app).initMercury();
        }
        RamUser user = new RamUser();
        user.userName = "carol";
        RamUserActivity page = Robolectric.buildActivity(RamUserActivity.class,
                new Intent(app, RamUserActivity.class).putExtra("user_name_", user)).setup().get();
        settle();
        page.detailFragment.editButton.performClick();
        Intent started = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(RamUserEditActivity.class.getName(), started.getComponent().getClassName());
        RamUserEditActivity edit = Robolectric.buildActivity(RamUserEditActivity.class, started).setup().get();
        // A display name with a space and "!" disables OK, while a dot is accepted.
        edit.displayNameView.setContent("Carol Ops!");
        assertFalse(edit.okButton.isEnabled());
        edit.displayNameView.setContent("Carol.Ops");
        assertTrue(edit.okButton.isEnabled());
        edit.okButton.performClick();
        settle();
        assertTrue(edit.isFinishing());
    }

    @Test
    public void copyingFromAUserWithNoPoliciesOrGroupsOpensThePreview() throws Exception {
        // The source user has no policies and no groups; ListUsers gives the one user to copy to.
        answer("ListPoliciesForUser", "{\"policies\":{}}");
        answer("ListGroupsForUser", "{\"groups\":{}}");
        answer("ListUsers", "{\"users\":{\"user\":[{\"userName\":\"erin\"}]}}");
        com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher.init(app, new com.alibaba.aliyun.component.DataSourceProvider(app));
        if (Container.getRequest(1) == null) {
            com.alibaba.aliyun.launcher.AppBaseModuleInit.getInstance(app).initMercury();
        }
        RamUser source = new RamUser();
        source.userName = "dave";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The launch helper starts the copy screen for the source user.
        RamCopyUserToUserActivity.launch(host, source);
        RamCopyUserToUserActivity copy = Robolectric.buildActivity(RamCopyUserToUserActivity.class,
                Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
        settle();
        android.widget.ListView list = ((com.alibaba.aliyun.uikit.listview.PullToRefreshListView) copy.findViewById(R.id.list_content)).getRefreshableView();
        // Picks the first user after the headers as the target.
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        copy.confirmButton.performClick();
        settle();
        Intent preview = Shadows.shadowOf(copy).getNextStartedActivity();
        assertEquals(RamUserDetailPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview must carry an empty list under policy_list_; size() would throw if the extra
        // were missing.
        assertEquals(0, preview.getParcelableArrayListExtra("policy_list_").size());
    }

    @Test
    public void aGroupDeletedFromItsPageIsGoneOnceTheServerConfirms() throws Exception {
        // DeleteGroup is answered, so confirming the delete finishes the page.
        answer("DeleteGroup", "{\"requestId\":\"r2\"}");
        com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher.init(app, new com.alibaba.aliyun.component.DataSourceProvider(app));
        if (Container.getRequest(1) == null) {
            com.alibaba.aliyun.launcher.AppBaseModuleInit.getInstance(app).initMercury();
        }
        com.alibaba.aliyun.ram.entity.RamGroup group = new com.alibaba.aliyun.ram.entity.RamGroup();
        group.groupName = "dev";
        group.groupPrincipalName = "dev@corp";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RamGroupDetailActivity.launch(host, group);
        RamGroupDetailActivity page = Robolectric.buildActivity(RamGroupDetailActivity.class,
                Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
        settle();
        page.header.rightButton.performClick();
        ShadowLooper.idleMainLooper();
        // The menu item is found by the ram_delete_group string.
        assertTrue(tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), page.getString(R.string.ram_delete_group)));
        ShadowLooper.idleMainLooper();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.alibaba.aliyun.R.id.btn_right).performClick();
        settle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aUsersPolicyTabWithNoPolicyListShowsTheNoDataRow() throws Exception {
        answer("ListUsers", "{\"users\":{\"user\":[{\"userName\":\"carol\",\"userPrincipalName\":\"carol@corp\"}]}}");
        // An empty policies object and one group; the policy tab then shows a No data row.
        answer("ListPoliciesForUser", "{\"policies\":{}}");
        answer("ListGroupsForUser", "{\"groups\":{\"group\":[{\"groupName\":\"dev\"}]}}");
        RamUserActivity page = fromHome(RamHomeActivity.TAB_USERS, RamUserListFragment.class, "carol", RamUserActivity.class);
        page.tabSlide.setCurrentPage(page.TAB_AUTH_POLICY);
        settle();
        assertTrue(screen(page).toString(), screen(page).contains("No data"));
    }

    @Test
    public void aUsersPolicyTabEndsItsLoadingWhenThePolicyAnswerIsEmpty() throws Exception {
        answer("ListUsers", "{\"users\":{\"user\":[{\"userName\":\"carol\",\"userPrincipalName\":\"carol@corp\"}]}}");
        // The result is JSON null; canLoad being true afterwards shows the tab left its loading
        // state and can load again.
        answer("ListPoliciesForUser", "null");
        RamUserActivity page = fromHome(RamHomeActivity.TAB_USERS, RamUserListFragment.class, "carol", RamUserActivity.class);
        page.tabSlide.setCurrentPage(page.TAB_AUTH_POLICY);
        settle();
        assertTrue(page.authPolicyFragment.canLoad);
    }
}
