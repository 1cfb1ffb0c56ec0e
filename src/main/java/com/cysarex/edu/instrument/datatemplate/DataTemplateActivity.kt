package com.cysarex.edu.instrument.datatemplate

import android.os.Handler
import android.os.Looper
import android.os.Message
import app.curve.fit.WindowedMaxFilter
import app.model.MarkerBean2
import app.spectrum.scale.DxpDisplayManager
import com.cysarex.edu.instrument.activity.R
import com.cysarex.edu.instrument.datatemplate.savedata.model.SpectrumDataModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DataTemplateActivity {
    // Applies a marker value posted as a string to both the real-time and the history view
    private class ValueUpdateHandler(
        private val marker: MarkerBean2, private val activity: DataTemplateActivity, looper: Looper
    ) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            val str = msg.data.getString("value")
            if (str != null) {
                // A non-numeric string throws NumberFormatException here.
                val value = str.toDouble()
                marker.value = value
                activity.realTimeSV.invalidate()

                // The history view may hold fewer markers than this one, so it is updated only
                // when this marker's position exists in its list.
                if (activity.historySV.markerList.size > marker.position) {
                    (activity.historySV.markerList[marker.position] as MarkerBean2).value = value
                    activity.historySV.invalidate()
                }
            }
        }
    }

    private class ValueUpdateHandlerAlt(
        private val marker: MarkerBean2, private val activity: DataTemplateActivity, looper: Looper
    ) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            val str = msg.data.getString("value")
            if (str != null) {
                val value = str.toDouble()
                marker.value = value
                activity.realTimeSV.invalidate()

                if (activity.historySV.markerList.size > marker.position) {
                    (activity.historySV.markerList[marker.position] as MarkerBean2).value = value
                    activity.historySV.invalidate()
                }
            }
        }
    }

    private fun endPlaybackCoroutine() {
        progressBar.progress = progressBar.max
        // The tag holds the play state, 1 playing and 0 paused, so the icon changes only on a real
        // transition.
        if (playIV.tag == 1) {
            playIV.tag = 0
            playIV.setImageResource(R.drawable.ic_baseline_play_arrow_24)
        }
    }

    private fun fireDataCoroutine(model: SpectrumDataModel) {
        lastTimestamp = model.time
        recorder.addSpectrum(lastTimestamp)

        viewModel.settingBean.value?.also {
            model.center = it.center
            model.span = it.span
        }
        viewModel.spectrumData.value = model

        if (!isSaving) {
            // Map the frame time within the recorded range onto the progress bar scale
            viewModel.endTime.value?.also {
                val v = model.time - it.startTime
                // Elapsed share of the recorded range scaled to the bar. For example, start 0, end
                // 10000, time 2500 and max 100 give page 25.
                viewModel.pageIndex.value = (v * progressBar.max / (it.endTime - it.startTime)).toInt()
            }
        }

        if (historySV.isMaxHoldOn()) {
            // Assumes model.data has no more points than maxHoldTracesA and maxHoldValueArr, or
            // indexing fails.
            model.data.forEachIndexed { index, fl ->
                historySV.maxHoldValueArr[index] = maxHoldTracesA[index].update(model.time, fl)
            }
        }
    }

    private fun startPlaybackCoroutine() {
        progressBar.progress = 0
        if (playIV.tag == 0) {
            playIV.tag = 1
            playIV.setImageResource(R.drawable.ic_baseline_pause_circle_filled_24)
        }
    }

    private suspend fun initUiCoroutine(scope: CoroutineScope) {
        val maxProgress = progressBar.max
        playbackCanceller.listener = object : DxpDisplayManager.ProgressListener {
            override fun onProgress(progress: Double) {
                // Progress is taken as a 0..1 fraction, so 0.5 with max 100 gives page 50. The
                // write runs in scope, not on the caller of onProgress.
                scope.launch {
                    viewModel.pageIndex.value = (progress * maxProgress).toInt()
                }
            }
        }
        val xyPoints = playbackCanceller.runFromDataFile(fileNameTV.text.toString(), { historySV.valueToX(it) }, { historySV.valueToY(it) })
        historySV.setDpxColorPointsMap(xyPoints)
        historySV.invalidate()
    }

    private fun updateRealTimeCoroutine(model: SpectrumDataModel) {
        val time = model.time
        model.data.forEachIndexed { index, fl ->
            realTimeSV.maxHoldValueArr[index] = maxHoldTracesB[index].update(time, fl)
        }
    }

    // One max-hold filter per spectrum point
    object ChannelStateArrayFactory : () -> Array<WindowedMaxFilter> {
        override fun invoke(): Array<WindowedMaxFilter> {
            // Each call builds fresh filters, so separate trace arrays never share state.
            return Array<WindowedMaxFilter>(1023) {
                WindowedMaxFilter()
            }
        }
    }
}
