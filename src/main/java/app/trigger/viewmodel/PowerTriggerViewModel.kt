/*
 * Keeps one acquisition pipeline for the power-trigger screen and replaces it on each successful
 * load. On success, a new pipeline pairs a PowerTriggerAcquisition source with a DemodProcessor
 * that reports to the caller's SweepDataListener. The pipeline field is the only state shared
 * between startLoadFpga and onCleared.
 */
package app.trigger.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.db.AnalyzerSettings
import app.fm.repository.AcquisitionPipeline
import app.fm.setting.ScanDecoder
import app.fpga.FpgaListener
import app.fpga.FpgaType
import app.fpga.loader.FpgaLoadManager
import app.measure.trigger.DemodProcessor
import app.measure.trigger.PowerTriggerAcquisition
import app.usb.UsbConnector
import app.usb.UsbHost
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sweep.engine.SweepDataListener

/**
 * Connects over USB and loads IQ_TRIGGER firmware, then starts acquisition, which runs until the
 * next load or until the screen is left. loadingState is true
 * on success and false if connect or load fails.
 */
class PowerTriggerViewModel : ViewModel() {

    val loadingState: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    /**
     * Null until the first successful load, then holds the most recently started pipeline.
     */
    private var pipeline: AcquisitionPipeline? = null

    fun startLoadFpga(context: Context, callback: SweepDataListener) {
        // The acquisition of an earlier load stops before the firmware is loaded again.
        pipeline?.stopAcquisition()
        // On the first call the field is null, so both stop calls are skipped.
        pipeline?.stopProcessing()
        // Every loadingState update is wrapped in viewModelScope.launch, which uses the main
        // dispatcher, so the value is set on the main thread whatever thread runs these callbacks.
        UsbConnector(context).connect { connected, msg ->
            if (connected) {
                val loadCallback = object : FpgaListener {
                    override fun onFinished() {
                        val src = PowerTriggerAcquisition()
                        val processor = DemodProcessor()
                        processor.config = callback
                        val pipeline = AcquisitionPipeline(AnalyzerSettings.getInstance(), src, processor)
                        this@PowerTriggerViewModel.pipeline = pipeline
                        // Acquisition is started before processing, and both are stopped in the
                        // same order elsewhere.
                        pipeline.startAcquisition()
                        pipeline.startProcessing()
                        // loadingState turns true only after the pipeline is running; the settings
                        // are marked dirty 500 ms later on the IO dispatcher.
                        viewModelScope.launch {
                            loadingState.value = true
                            withContext(Dispatchers.IO) {
                                delay(500)
                                AnalyzerSettings.getInstance().setDirty(true)
                            }
                        }
                    }

                    override fun onError(msg: String?) {
                        viewModelScope.launch {
                            loadingState.value = false
                        }
                    }
                }
                // onFinished or onError above is driven by this load.
                FpgaLoadManager(FpgaType.IQ_TRIGGER).loadFirmware(UsbHost.getInstance(), loadCallback)
            } else {
                viewModelScope.launch {
                    loadingState.value = false
                }
            }
        }
    }

    override fun onCleared() {
        // Stops the last pipeline when the screen's ViewModel is discarded; the field is left set.
        pipeline?.stopAcquisition()
        pipeline?.stopProcessing()
    }
}
