/*
 * Suspends to reset fluorescence-diagram playback: restores the bottom button title, sets the
 * playback cancel flag, waits 50 ms, then zeroes progress and redraws the history view.
 */
package com.cysarex.edu.instrument.datatemplate

import app.model.BottomBtnModel
import com.cysarex.edu.instrument.activity.R
import kotlinx.coroutines.delay

suspend fun resetStateCoroutine(bottomBtn: BottomBtnModel, activity: DataTemplateActivity) {
    kotlin.run {
        //下方被点击的按钮复位
        bottomBtn.title = activity.getString(R.string.fluorescence_diagram)
        // Refreshes only adapter position 4, so the changed button must sit there.
        activity.bottomAdapter.notifyItemChanged(4)
        //模拟播放取消标记开启
        activity.playbackCanceller.isCancelled = true
        // Progress and view resets run only after this pause that follows the cancel flag.
        delay(50)
        //回放的进度条+回放线+可拖动标识
        activity.progressBar.progress = 0

        //重置状态 默认为false
        activity.historySV.setOnlyShowDPX(false)
        activity.historySV.invalidate()
    }
}
