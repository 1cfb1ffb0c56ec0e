/*
 * Reads spectra line by line from a data file and, for each of 1023 channels, counts how many
 * spectra fall into each quarter-unit value bin. It then turns every occupied (channel, bin) into
 * an x,y point, grouped under a color index chosen from that bin's count. runFromDataFile drives
 * the run: reset, an optional read of the time range for progress, parsing with accumulation on IO
 * coroutines under a mutex, a wait for all jobs, then buildResult. Setting the shared stopped flag
 * aborts reading and building, and the next reset clears it.
 */
package app.spectrum.scale

import android.util.Log
import app.file.FileUtil
import com.cysarex.edu.instrument.datatemplate.savedata.model.DataPathModel
import com.cysarex.edu.instrument.datatemplate.savedata.model.SaveTimeRangBean
import com.cysarex.edu.instrument.datatemplate.savedata.model.SpectrumDataModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class DxpDisplayManager {
    private var totalCount = 0L
    private var receivedCount = 0L
    var listener: ProgressListener? = null
    var stopped = false
    /**
     * One histogram per channel: key is the quarter-unit bin, value is how many spectra landed in
     * it.
     */
    var bins = Array(1023) { HashMap<Int, Long>() }

    val result = HashMap<Int, MutableList<Float>>()

    // Values are binned in steps of a quarter
    private fun toBin(d: Double): Int {
        // For example, 2.6 gives 10.4 and truncates to bin 10. Truncation is toward zero, so -0.2
        // also lands in bin 0.
        return (d * 4).toInt()
    }

    private fun binToValue(b: Int): Double {
        // Returns the bin's lower edge, so bin 10 gives 2.5.
        return b / 4.0
    }

    private suspend fun reset() {
        if (stopped) {
            // The pause gives a run that is still checking stopped time to see it before the flag
            // is cleared.
            delay(300)
            stopped = false
        }
        totalCount = 0L
        bins = Array(1023) { HashMap<Int, Long>() }
        result.clear()
    }

    private fun addSpectrum(spectrum: SpectrumDataModel) {
        val data = spectrum.data
        // Reads the first 1023 entries of data, so each spectrum needs at least that many values.
        for (j in 0..<1023) {
            val value = data[j]
            val bin = bins[j]
            val index = toBin(value)
            if (bin.containsKey(index)) {
                val c = bin[index] ?: return
                bin[index] = c + 1
            } else {
                bin[index] = 1
            }
        }
        // Counts spectra accumulated so far; runFromDataFile waits until this equals
        // receivedCount.
        totalCount++
    }

    private fun buildResult(transformX: ((Float) -> Float)?, transformY: ((Float) -> Float)?): HashMap<Int, MutableList<Float>> {
        var c = 0L
        bins.forEachIndexed { index, bin ->
            bin.forEach { (key, value) ->

                if (stopped) {
                    // A stop returns result with only the points added up to that moment.
                    return result
                }
                var xx = index.toFloat()
                transformX?.let { xx = it(xx) }
                var yy = binToValue(key).toFloat()
                transformY?.let { yy = it(yy) }

                // The index depends on the bin's count relative to the number of spectra.
                val colorIndex = ColorScale.INSTANCE.colorIndexFor(value, totalCount)
                val list = result[colorIndex]
                if (list == null) {
                    // Each list holds flat pairs: [x0, y0, x1, y1, ...].
                    result[colorIndex] = mutableListOf(xx, yy)
                } else {
                    list.add(xx)
                    list.add(yy)
                    c++
                }
            }
        }
        Log.e("xxxx", "====c: $c , totalCount: $totalCount")
        return result
    }

    suspend fun runFromDataFile(
        path: String,
        transformX: ((Float) -> Float)?,
        transformY: ((Float) -> Float)?
    ): HashMap<Int, MutableList<Float>>? = withContext(Dispatchers.IO) {
        reset()
        val dataModel = DataPathModel("SpectrumData", path)
        var startTime = 0L
        var duration = 0L
        if (listener != null) {
            // Returning false ends reading after the first line, so only that line's range sets
            // startTime and duration.
            FileUtil.instance.readLines(dataModel.timePath) {
                if (stopped) {
                    return@readLines false
                }
                SaveTimeRangBean.toModel(it).let { t ->
                    startTime = t.startTime
                    duration = t.endTime - startTime
                }
                false
            }
        }
        val mutex = Mutex()
        totalCount = 0L
        receivedCount = 0L
        // A separate scope lets a stop cancel accumulation jobs that have not run yet.
        val scope = CoroutineScope(Dispatchers.IO)
        val start = System.currentTimeMillis()
        FileUtil.instance.readLines(dataModel.dataPath) {
            if (stopped) {
                scope.cancel()
                return@readLines false
            }
            // Counted before parsing. A line that fails to parse sets stopped, so the run returns
            // null and never enters the wait loop.
            receivedCount++
            val spectrumDataModel = SpectrumDataModel.toModel(it)
            if (spectrumDataModel == null) {
                stopped = true
                return@readLines false
            }
            scope.launch {
                mutex.withLock {
                    addSpectrum(spectrumDataModel)
                }
            }
            if (listener != null) {
                // For example, with startTime 1000, duration 4000 and time 3000, progress is 0.5.
                val progress = (spectrumDataModel.time - startTime).toDouble() / duration.toDouble()
                listener!!.onProgress(progress)
            }
            true
        }
        if (stopped) {
            return@withContext null
        }
        // Wait until every launched spectrum has been accumulated
        while (receivedCount != totalCount) {
            // Polls every 10 ms until the last launched job has raised totalCount.
            delay(10)
        }
       Log.d("xxxx", "总耗时： ${System.currentTimeMillis() - start}")
        return@withContext buildResult(transformX, transformY)
    }

    /**
     * A fun interface, so a lambda can be assigned to listener.
     */
    fun interface ProgressListener {
        fun onProgress(progress: Double)
    }
}
