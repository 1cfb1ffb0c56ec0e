/*
 * Checks that an Activity declared in the manifest starts as on a device. Its manifest entry is
 * found, and it is built and set up from an intent that names it. It must run under the manifest's
 * Application class, and its layout must provide the strength readout and the custom view.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.TextView;

import com.cysarex.edu.instrument.activity.R;
import com.welmetix.interference.localization.AoaLocationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An Activity of the manifest starts under the manifest's Application with its layout from res. */
@RunWith(RobolectricTestRunner.class)
public class StartFromManifestTest {

    @Test
    public void startsAnActivityOfTheManifestWithItsLayout() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setClassName(context, AoaLocationActivity.class.getName());
        // getActivityInfo throws NameNotFoundException for an Activity the manifest lacks, so the
        // lookup itself checks the declaration.
        ActivityInfo info = context.getPackageManager().getActivityInfo(intent.getComponent(), 0);
        assertNotNull(info);

        Activity activity = Robolectric.buildActivity(AoaLocationActivity.class, intent).setup().get();

        // The Application object's class must be the one named in the manifest's application
        // entry.
        assertEquals(context.getApplicationInfo().className, activity.getApplication().getClass().getName());
        TextView strength = activity.findViewById(R.id.txtview_strength);
        // Only the end of the text is compared, leaving whatever label precedes it free.
        assertTrue(strength.getText().toString().endsWith("-121 dBm"));
        assertNotNull(activity.findViewById(R.id.myView));
    }
}
