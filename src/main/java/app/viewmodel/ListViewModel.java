/*
 * Empty Android ViewModel with no state or behavior of its own.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;

public final class ListViewModel extends ViewModel {
}
