/*
 * Gives subclasses one launch helper that runs a suspend block in viewModelScope, so the work is
 * cancelled when the ViewModel is cleared.
 */
package app.instrument.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

open class BaseViewModel : ViewModel() {
    fun launch(block: suspend CoroutineScope.() -> Unit) {
        viewModelScope.launch {
            block.invoke(this)
        }
    }
}
