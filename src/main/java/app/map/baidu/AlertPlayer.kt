/*
 * Replays a loaded drip sound in a loop while enabled, with a pause between plays that shrinks as
 * the volume rises. Setting isEnabled starts or pauses the player. Each completion schedules the
 * next play on a background coroutine after delayMillis, so a volume change takes effect from the
 * next gap.
 */
package app.map.baidu

import android.content.Context
import app.instrument.util.AudioPlayer
import com.cysarex.edu.instrument.activity.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class AlertPlayer(private val context: Context) {

    private val scope: CoroutineScope by lazy(ScopeFactory)

    private val player: AudioPlayer by lazy {
        val player = AudioPlayer()
        player.load(context, R.raw.drip)
        player.setCallback(PlaybackCallback(this, player))
        player
    }

    var isEnabled: Boolean = false
        set(value) {
            field = value
            if (value) {
                player.play()
            } else {
                player.pause()
            }
        }

    private var delayMillis = 100L

    fun stop() {
        player.stop()
    }

    /**
     * @param volume 0~100
     */
    fun setVolume(volume: Int) {
        var vi = volume
        if (vi <= 0) {
            vi = 10
        } else if (vi > 100) {
            vi = 100
        }

        // Example: volume 50 gives (1000 - 500) * 2 = 1000 ms and a gain of 0.5; volume 0 or below
        // becomes 10, giving 1800 ms; volume 100 gives no gap.
        delayMillis = (1000 - vi * 10) * 2L
        val vf = vi / 100f
        player.setVolume(vf, vf)
    }

    private object ScopeFactory : () -> CoroutineScope {
        override fun invoke(): CoroutineScope = CoroutineScope(Dispatchers.Default)
    }

    private class PlaybackCallback(
        private val alertPlayer: AlertPlayer, private val audioPlayer: AudioPlayer
    ) : AudioPlayer.Callback {
        override fun onProgress(percent: Int) = Unit

        override fun onPrepared() = Unit

        override fun onRepeat(): Boolean {
            audioPlayer.restart()
            return true
        }

        override fun onCompletion() {
            alertPlayer.scope.launch {
                if (alertPlayer.isEnabled) {
                    delay(alertPlayer.delayMillis)
                    // Checked again after the delay so that disabling during the wait drops the
                    // pending replay.
                    if (alertPlayer.isEnabled) {
                        audioPlayer.play()
                    }
                }
            }
        }
    }
}
