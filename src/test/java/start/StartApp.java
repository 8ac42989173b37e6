/*
 * Launches the app's launcher activity under Robolectric with native graphics, against the local
 * backend started first, and writes a text and picture record of what it shows. start resolves the
 * launcher from the package manager, builds it through setup() and hands it to describe. describe
 * lays the window out at 720 by 1280, prints its visible texts and saves a PNG. start then polls
 * for the next activity the first one starts and describes that too, before writing the gathered
 * StringWriter text to target/start/screen.txt.
 */
package start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import standin.backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way a user does, under Robolectric: the backend stand-in comes up on this
 * machine, the manifest's launcher activity starts (with the real Application class), and what the
 * first screen shows is printed and saved as target/start/screen.png. Run by build/start-app.sh.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer.ensureStarted();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // getLaunchIntentForPackage reads the manifest's launcher entry, and its component names
        // the activity class loaded next.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // before they are measured.
        Activity first = Robolectric.buildActivity(launcher, launch).setup().get();

        File out = new File("target/start");
        out.mkdirs();
        StringWriter text = new StringWriter();
        PrintWriter report = new PrintWriter(text);
        report.println("Application: " + first.getApplication().getClass().getName());
        report.println("First screen: " + launcher.getName());
        describe(first, report, new File(out, "screen.png"));

        // The splash moves on after a second: show where it leads.
        for (int i = 0; i < 50; i++) {
            // Robolectric records started activities instead of running them. The first one with a
            // component is the screen the splash leads to.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> nextClass = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                report.println();
                report.println("Next screen: " + nextClass.getName());
                describe(Robolectric.buildActivity(nextClass, next).setup().get(), report, new File(out, "next-screen.png"));
                break;
            }
            // The real sleep gives background threads time to run. Idling the main looper advances
            // its clock by 100 ms so that delayed posts fire, and 50 rounds cover about five
            // seconds.
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        report.flush();
        Files.write(new File(out, "screen.txt").toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void describe(Activity activity, PrintWriter report, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        // EXACTLY specs force a 720 by 1280 window whatever the Robolectric display reports,
        // matching the bitmap drawn below.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        report.println("It shows:");
        printTexts(root, report);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // PNG is lossless, so the quality argument of 100 has no effect.
        try (FileOutputStream stream = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        report.println("Picture: " + png.getPath());
    }

    private static void printTexts(View view, PrintWriter report) {
        // A view that is not VISIBLE prunes its whole subtree, so texts inside hidden or gone
        // groups are left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only TextViews with text are printed, each indented and labelled with its simple class
        // name. Buttons and edit fields are included because they extend TextView.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            report.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), report);
            }
        }
    }
}
