/*
 * ViewModel exposing a single mutable Boolean LiveData for its observers.
 */
package com.cysarex.edu.instrument.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class MainViewModel:ViewModel() {

    val dataLiveData = MutableLiveData<Boolean>()
}
