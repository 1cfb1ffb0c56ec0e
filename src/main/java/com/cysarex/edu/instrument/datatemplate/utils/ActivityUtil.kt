/*
 * Holds one Activity through a weak reference, so this holder alone never keeps it alive.
 */
package com.cysarex.edu.instrument.datatemplate.utils

import android.app.Activity
import java.lang.ref.WeakReference

object ActivityUtil {
    var weakCurrentActivity: WeakReference<Activity>? = null
}
