/*
 * An empty ViewModel subclass that declares no state or methods.
 */
package app.config.viewmodel;

import androidx.lifecycle.ViewModel;

public final class SharedViewModel extends ViewModel {
}
