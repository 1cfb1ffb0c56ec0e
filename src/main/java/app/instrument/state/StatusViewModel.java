/*
 * Holds one MutableLiveData Boolean, which has no value until something sets or posts one.
 */
package app.instrument.state;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class StatusViewModel extends ViewModel {

    /**
     * 是否繁忙
     */
    public final MutableLiveData<Boolean> busyState = new MutableLiveData<>();

}
