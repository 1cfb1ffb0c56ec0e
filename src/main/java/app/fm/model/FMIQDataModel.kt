/*
 * Wraps a lazily built acquisition pipeline whose driver is picked by device type, starting
 * processing and acquisition on demand and calling back on the main thread after a short delay.
 * The spectrum sink is pushed to the driver whenever it is assigned, and reapplied when the
 * pipeline is first built, so it may be set before or after startup. release cancels pending
 * callbacks and stops both pipeline stages.
 */
package app.fm.model

import android.content.Context
import app.db.AnalyzerSettings
import app.device2.DeviceConfig
import app.device2.DeviceType
import app.fm.driver.DefaultDriver
import app.fm.driver.Driver44G
import app.fm.driver.DriverHelper
import app.fm.repository.AcquisitionPipeline
import app.fm.setting.SpectrumSink
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FMIQDataModel(private val mContext: Context) {

    private var driver: DefaultDriver? = null
    var currentSetting: SpectrumSink? = null
        set(value) {
            field = value
            // driver stays null until repository is first touched, so a sink set earlier is only
            // stored here and gets applied when the pipeline is built.
            driver?.setSpectrumSink(value)
        }

    private val repository: AcquisitionPipeline by lazy {

        val driverHelper = DriverHelper()
        driver = when (DeviceConfig.deviceType) {
            DeviceType.DEVICE_44G -> Driver44G()
            else -> DefaultDriver()
        }
        // Reapplies any sink assigned before the driver existed.
        currentSetting?.let {driver?.setSpectrumSink(it) }
        AcquisitionPipeline(
            AnalyzerSettings.getInstance(),
            driverHelper,
            driver
        )
    }

    private val scope: CoroutineScope by lazy {
        CoroutineScope(Dispatchers.Main)
    }

    fun release() {
        scope.cancel()
        repository.stopAcquisition()
        repository.stopProcessing()
    }

    fun startGetData(callback: () -> Unit) {
        // Processing is started before acquisition; release stops them in the opposite order.
        repository.startProcessing()
        repository.startAcquisition()
        scope.launch {
            // The callback fires 300 ms after start without waiting for data; cancelling the scope
            // in release drops it if still pending.
            delay(300)
            callback.invoke()
        }
    }

}
