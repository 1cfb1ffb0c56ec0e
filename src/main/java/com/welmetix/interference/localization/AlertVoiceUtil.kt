/*
 * Plays the drip sound as a repeating alert. Setting isPlay starts or pauses the lazily built
 * player, and each finished play restarts after intervalTime while isPlay stays true. setValue
 * maps one level to both volume and pause; destroy releases the player.
 */
package com.welmetix.interference.localization

import android.content.Context
import com.cysarex.edu.instrument.activity.R
import com.cysarex.edu.instrument.util.MediaPlayerUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AlertVoiceUtil(private val context: Context) {

    /**
     * Setting true also starts the player, building it on first use.
     */
    var isPlay = false
        set(value) {
            field = value
            if (value) {
                playerUtil.start()
            } else {
                playerUtil.pause()
            }
        }

    private val playerUtil by lazy {
        MediaPlayerUtil().apply {
            this.init(
                context,
                R.raw.drip
            )
            setOnMediaStateListener(object : MediaPlayerUtil.OnMediaStateListener {
                override fun onPrepared() {
                }

                override fun onCompletion() {
                    // Replay the sound after the current interval while playback is on
                    scope.launch {
                        if (isPlay) {
                            delay(intervalTime)
                            // Checked again after the wait so a pause during the delay stops the
                            // replay.
                            if (isPlay) start()
                        }
                    }
                }

                override fun onError(): Boolean {
                    reset()
                    return true
                }

                override fun onSeekUpdate(curTimeInt: Int) {

                }
            })
        }
    }


    private val scope by lazy { CoroutineScope(Dispatchers.IO) }
    /**
     * Pause between plays in milliseconds; 100 until setValue is first called.
     */
    private var intervalTime: Long = 100


    fun setValue(v: Int) {
        // Clamps to 10..100: v=50 gives (1000-500)*2=1000 ms and volume 0.5, while v=0 becomes 10,
        // giving 1800 ms and 0.1.
        val value = if (v <= 0) 10 else if (v > 100) 100 else v
        intervalTime = (1000 - (value * 10)) * 2L
        val v = (value / 100f)
        playerUtil.setVolume(v, v)
    }

    fun destroy() {
        playerUtil.onDestroy()
    }
}
