/*
 * Reads the launcher component from the package manager's launch intent, loads that class, and
 * brings it through Robolectric's setup under a fixed 360 by 640 dp xhdpi screen. It then runs the
 * main looper's pending work, draws the decor view into an ARGB_8888 bitmap, and recursively walks
 * the view tree depth first. The steps must run in this order: drawing needs the laid-out size
 * that setup gives, and the dump must see the views after their posted work has run. A launcher
 * class that cannot be loaded makes the run print a note and return without failing.
 */
package circle.game.bead16;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): launches the manifest's launcher activity in Robolectric and saves a
 * picture of its screen and a text dump of its view tree under target/start/. Not a test of the suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        String name = launch.getComponent().getClassName();
        Class<? extends Activity> launcher;
        try {
            // asSubclass throws ClassCastException when the launcher is not an Activity. Only a
            // missing class is turned into the soft return below.
            launcher = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("The launcher " + name + " is not in the build yet.");
            return;
        }
        // A device always has an ANDROID_ID (the menu names a guest after it); Robolectric has none.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // setup() runs create, start, post-create, resume and visible, so the decor view is
        // attached and measured before it is drawn.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs tasks that were posted to the main looper during setup, so the picture and the dump
        // show their effects.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        File out = new File("target/start");
        out.mkdirs();
        // The size comes from the laid-out decor view. If the width or height were zero,
        // Bitmap.createBitmap would throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(new File(out, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        // PrintWriter(File) truncates any views.txt from an earlier run. Try-with-resources
        // flushes and closes it, so the file is complete before the message below.
        try (PrintWriter text = new PrintWriter(new File(out, "views.txt"))) {
            dump(root, "", text);
        }
        System.out.println("Started " + name + ": " + new File(out, "screen.png").getAbsolutePath()
                + " and views.txt");
    }

    /**
     * Writes one line per view: the simple class name, then #id, then the quoted text for a
     * TextView, then (hidden) when the view is not VISIBLE. Children follow, two spaces deeper.
     * For example, a Button with id title and text Play under the root's child prints as: four
     * spaces, then Button #title "Play".
     */
    private static void dump(View view, String indent, PrintWriter out) {
        // Views without an id (View.NO_ID is -1) and views with id 0 get no #id part.
        String id = view.getId() > 0 ? " #" + idName(view) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        out.println(indent + view.getClass().getSimpleName() + id + text
                + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) dump(group.getChildAt(i), indent + "  ", out);
        }
    }

    /**
     * getResourceEntryName throws Resources.NotFoundException, a RuntimeException, for an id with
     * no resource entry, such as one assigned in code. In that case the raw number is printed.
     */
    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return String.valueOf(view.getId());
        }
    }
}
