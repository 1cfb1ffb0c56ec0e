package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import standin.frontend.FrontEnd;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the program for a test or a try as a phone would have it: external storage mounted, an
 * ANDROID_ID (the licence marker file is named after it), the device stand-in attached and serving
 * the given carriers (lines "frequency level", as -Ddevice.signals takes them; null: noise floor).
 */
public final class Launch {

    private Launch() {
    }

    /** Mounts external storage, sets the ANDROID_ID and attaches the device stand-in. */
    public static Context prepare(String signals) throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2a9c0e1b3d4a67");
        if (signals != null) {
            File list = File.createTempFile("signals", ".txt");
            list.deleteOnExit();
            Files.write(list.toPath(), signals.getBytes());
            System.setProperty(FrontEnd.SIGNALS_PROPERTY, list.getPath());
        }
        FrontEnd.attach(context);
        return context;
    }

    /** prepare(signals), then the Activity through create, start, resume and its first layout. */
    public static <T extends Activity> T start(Class<T> type, String signals) throws IOException {
        Context context = prepare(signals);
        return Robolectric.buildActivity(type, new Intent(context, type)).setup().get();
    }

    /** Runs the main looper for about the given time, in real time (the program's threads run meanwhile). */
    public static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Runs the main looper until the condition holds or the time is up; tells whether it holds. */
    public static boolean runUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        for (long t = 0; t < millis && !condition.getAsBoolean(); t += 100) {
            run(100);
        }
        return condition.getAsBoolean();
    }
}
