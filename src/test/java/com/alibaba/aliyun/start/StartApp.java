/*
 * Runs the app by hand inside Robolectric's native graphics mode and reports what shows. start
 * turns -Dstart into an intent through intentFor, then follows up to five screens. For each one,
 * it builds and sets up the activity, idles the looper, and takes the next intent from the
 * activity or else from the application. The last screen's visible texts, and those of a dialog
 * still showing, go through say into REPORT, which is written out at the end. writePng draws that
 * same screen to the image file.
 */
package com.alibaba.aliyun.start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start command (README, "Start the app"): the Application from the manifest, then the
 * launcher activity, or the activity class or ARouter path given as -Dstart, with the extras of
 * -Dextras=k=v,k2=v2. It runs the main looper, follows the activities each screen starts, prints
 * the texts that show and writes a PNG of the last window (-Dpng, default target/start.png).
 * Without -Dstart it is skipped, so the ordinary test run does not start the app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Static so that the static helpers can call say; it collects every line printed during the
     * run.
     */
    private static final StringBuilder REPORT = new StringBuilder();

    /** Printed, and kept for target/start.txt (the test run's own output goes to a report file). */
    private static void say(String line) {
        System.out.println(line);
        REPORT.append(line).append('\n');
    }

    @Test
    public void start() throws Exception {
        String start = System.getProperty("start");
        // A failed assumption marks the test as skipped rather than failed.
        Assume.assumeTrue("no -Dstart given", start != null);
        Application app = RuntimeEnvironment.getApplication();
        say("application: " + app.getClass().getName());

        Intent intent = intentFor(app, start.trim(), System.getProperty("extras", ""));
        Activity activity = null;
        // Five hops bound a chain of screens that keep starting one another; when a screen starts
        // nothing, the walk ends and that screen is the one reported.
        for (int hop = 0; intent != null && hop < 5; hop++) {
            // The component must name an Activity on the test's class path; otherwise asSubclass
            // throws ClassCastException.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            say("activity: " + type.getName());
            activity = Robolectric.buildActivity(type, intent).setup().get();
            ShadowLooper.idleMainLooper();
            intent = Shadows.shadowOf(activity).getNextStartedActivity();
            if (intent == null) {
                // Screens that start others through the application context record the intent on
                // the application's shadow, so that shadow is checked second.
                intent = Shadows.shadowOf(app).getNextStartedActivity();
            }
            // An intent with no component, such as an implicit view of a link, names no class to
            // build, so it is printed and the walk stops on the current screen.
            if (intent != null && intent.getComponent() == null) {
                say("leaves for: " + intent);
                intent = null;
            }
        }
        if (activity == null) {
            return;
        }
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View top = root;
        // Only a dialog that is still showing and has a window counts, since getLatestDialog can
        // return one dismissed earlier.
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            say("dialog:");
            top = dialog.getWindow().getDecorView();
            printTexts(top);
        }
        writePng(root, top, new File(System.getProperty("png", "target/start.png")));
        // Written relative to the working directory, and after writePng so that its png line is
        // included.
        try (FileOutputStream out = new FileOutputStream("target/start.txt")) {
            out.write(REPORT.toString().getBytes("UTF-8"));
        }
    }

    /** "launcher", an activity class name, or an ARouter path such as /app/home. */
    static Intent intentFor(Application app, String start, String extras) {
        // An empty start also means the launcher. When several activities in the app's own package
        // declare the launcher category, the first match is taken.
        if (start.isEmpty() || start.equals("launcher")) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, PackageManager.MATCH_ALL);
            if (found.isEmpty()) {
                throw new IllegalStateException("the manifest declares no launcher activity");
            }
            return main.setClassName(app, found.get(0).activityInfo.name).putExtras(stringExtras(extras));
        }
        if (start.startsWith("/")) {
            // The route's own parameter types read the extras, as for a link into the app.
            Uri.Builder uri = Uri.parse("aliyun://start" + start).buildUpon();
            for (String[] kv : pairs(extras)) {
                uri.appendQueryParameter(kv[0], kv[1]);
            }
            // A link routes whether or not the statement has been agreed (and ARouter.init run by it).
            ARouter.init(app);
            Postcard postcard = ARouter.getInstance().build(start);
            postcard.setUri(uri.build());
            // completion resolves the path to its destination class and fills the postcard's
            // extras from the URI; for a path with no route, ARouter throws and the run ends
            // there.
            LogisticsCenter.completion(postcard);
            return new Intent(app, postcard.getDestination()).putExtras(postcard.getExtras());
        }
        // Any other value is taken as an activity class name in the app's package, and every extra
        // is put as a String.
        return new Intent().setClassName(app, start).putExtras(stringExtras(extras));
    }

    private static android.os.Bundle stringExtras(String extras) {
        android.os.Bundle bundle = new android.os.Bundle();
        for (String[] kv : pairs(extras)) {
            bundle.putString(kv[0], kv[1]);
        }
        return bundle;
    }

    private static java.util.List<String[]> pairs(String extras) {
        java.util.List<String[]> out = new java.util.ArrayList<>();
        // Splits on commas, then at the first equals sign only, so a value may hold = but not a
        // comma. The key is trimmed, the value kept as given, and items with no key or no = are
        // dropped. For example, " mode=1,url=a=b,flag" gives [mode, 1] and [url, a=b], and an
        // empty string gives no pairs.
        for (String item : extras.split(",")) {
            int eq = item.indexOf('=');
            if (eq > 0) {
                out.add(new String[]{item.substring(0, eq).trim(), item.substring(eq + 1)});
            }
        }
        return out;
    }

    private static void printTexts(View view) {
        // An invisible or gone view hides its whole subtree, so nothing under it is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields extend TextView, so their labels and contents are printed too.
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                say("  text: " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void writePng(View root, View top, File file) throws Exception {
        // Clamped to 1 because Bitmap.createBitmap rejects a zero width or height, as happens for
        // a window that was never laid out.
        int w = Math.max(root.getWidth(), 1);
        int h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White first, so that a decor view with a transparent background does not leave
        // transparent pixels in the PNG.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        if (top != root && top.getWidth() > 0) {
            // A 0x66 black wash dims the screen under the dialog, which is then drawn centred. For
            // example, a 1080x1920 screen and a 900x600 dialog give an offset of (90, 660).
            canvas.drawARGB(0x66, 0, 0, 0);
            canvas.save();
            canvas.translate((w - top.getWidth()) / 2f, (h - top.getHeight()) / 2f);
            top.draw(canvas);
            canvas.restore();
        }
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality argument is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        say("png: " + file.getAbsolutePath());
    }
}
