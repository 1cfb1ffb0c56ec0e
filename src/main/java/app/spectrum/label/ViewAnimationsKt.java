/*
 * Makes a view blink by looping an alpha fade on it.
 */
package app.spectrum.label;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

public final class ViewAnimationsKt {

    // Fades the view in and out endlessly
    public static final void blink(View view, long duration) {
        Animation animation = new AlphaAnimation(1.0F, 0.0F);
        animation.setDuration(duration);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        // REVERSE makes each repeat fade back up instead of jumping to opaque, so one full blink
        // takes twice the duration.
        animation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(animation);
    }

    public static void blink$default(View view, long duration, int mask, Object unused) {
        // Bit 0 of mask substitutes the 300 ms default duration.
        blink(view, (mask & 1) != 0 ? 300L : duration);
    }
}
