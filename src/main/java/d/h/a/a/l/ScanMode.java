package d.h.a.a.l;

import android.content.Context;

import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.main.MainActivity;

/**
 * The constants capture MainActivity.getInstance() when this enum first loads; toString uses the
 * current instance, and the captured one only while there is none.
 */
public enum ScanMode {
    Off(MainActivity.getInstance()),
    Single_Mode(MainActivity.getInstance()),
    Together(MainActivity.getInstance());

    public Context context;

    ScanMode(Context context) {
        this.context = context;
    }

    @Override
    public String toString() {
        Context context = MainActivity.getInstance() != null ? MainActivity.getInstance() : this.context;
        switch (this) {
            case Off:
                return context.getString(R.string.OFF);
            case Single_Mode:
                return context.getString(R.string.single_mode);
            case Together:
                return context.getString(R.string.together_mode);
        }
        // Only reached if a constant has no case above.
        return "";
    }
}
