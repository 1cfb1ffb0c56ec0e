/*
 * Starts the program as Android would under Robolectric and leaves a snapshot of the screen. Any
 * qualifiers are applied first, then the environment is prepared. The launch intent, or one naming
 * -Dstart.activity, is resolved to a class and driven through setup. The main looper runs in
 * real-time 100 ms steps. Then the decor view is drawn into a bitmap saved as PNG, and writeTexts
 * walks the view tree for the visible texts.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;

/**
 * Starts the program as Android would, under Robolectric: the manifest's Application, then the
 * launcher Activity (or the Activity named by -Dstart.activity), with the stand-ins of stubs/
 * attached through robolectric.properties. Runs the main looper for -Dstart.seconds seconds, then
 * writes target/screen.png (the window) and target/screen.txt (the texts shown on it).
 * Run: mvn -q test -Dtest=ProgramStart [-Dstart.activity=CLASS] [-Dstart.seconds=N]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStart {

    @Test
    public void start() throws Exception {
        // Set before the Activity is built, so its layout and resources are chosen for these
        // qualifiers.
        String qualifiers = System.getProperty("start.qualifiers", "");
        if (!qualifiers.isEmpty()) {
            RuntimeEnvironment.setQualifiers(qualifiers);
        }
        // as a phone has it: external storage mounted, an ANDROID_ID, the device (-Ddevice.signals)
        Context context = Launch.prepare(null);
        String name = System.getProperty("start.activity", "");
        Intent intent = name.isEmpty()
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent().setClassName(context, name);
        // getLaunchIntentForPackage returns null when no Activity in the manifest has a launcher
        // entry.
        if (intent == null) {
            throw new IllegalStateException("the manifest names no launcher Activity");
        }
        // The class name comes from the intent, so the cast is unchecked; Class.forName throws if
        // no class has that name.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();

        // Defaults to 5 s. Each step sleeps 100 ms of real time so the program's own threads run,
        // then moves the looper clock by the same amount. 5 s gives 50 steps.
        long seconds = Long.getLong("start.seconds", 5);
        for (long step = 0; step < seconds * 10; step++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        View root = controller.get().getWindow().getDecorView();
        File out = new File(System.getProperty("start.out", "target"));
        out.mkdirs();
        // Math.max(1, ...) keeps a window that was never laid out from asking createBitmap for a
        // zero size, which it rejects.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(new File(out, "screen.png"))) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        try (PrintWriter txt = new PrintWriter(new File(out, "screen.txt"), "UTF-8")) {
            writeTexts(root, txt);
        }
        System.out.println("started " + type.getName() + "; wrote " + new File(out, "screen.png"));
    }

    /**
     * Depth-first, in child order, so the texts come out in the order of the view tree. A view
     * that is not VISIBLE is skipped together with its whole subtree.
     */
    private static void writeTexts(View view, PrintWriter out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Subclasses of TextView, such as buttons, are written as well; empty texts are left out.
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.println(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                writeTexts(group.getChildAt(i), out);
            }
        }
    }
}
