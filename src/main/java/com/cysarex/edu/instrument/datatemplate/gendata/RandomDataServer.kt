/*
 * Produces frames of 1024 random doubles on whatever thread runs it: each pass fills the frame,
 * raises a few random entries, hands the frame to the callback, then sleeps 300 ms. Other threads
 * flip isPause and isStop, and both setters notify the shared lock so that a paused loop wakes to
 * resume or to exit.
 */
package com.cysarex.edu.instrument.datatemplate.gendata

import android.util.Log

import java.util.Random

/**
 * 模拟数据的"服务器"
 */
class RandomDataServer(private val block: (randomArr: DoubleArray) -> Unit) : Runnable {
    private val SIZE = 1024
    private val MIN = -90
    private val MAX = -70

    @Volatile
    var isStop = false
        set(value) {
            field = value
            if (value) {
                synchronized(lock) {
                    lock.notify()
                }
            }
        }
    @Volatile
    var isPause = false
        set(value) {
            field = value
            if (!value) {
                synchronized(lock) {
                    lock.notify()
                }
            }
        }

    private val lock: Object = Object()

    override fun run() {
        val random = Random()
        while (!isStop) {
            synchronized(lock) {
                // The condition is re-checked after each wake, so a wake-up with the pause still
                // set keeps the loop waiting, and a stop always releases it.
                while (isPause && !isStop) {
                    Log.e("xxxx", "Thread: ${Thread.currentThread().toString()}")
                    lock.wait()
                }
            }
            // A stop set while the loop was paused must end the loop here, before another frame is
            // built.
            if (isStop) break
            val arr = DoubleArray(SIZE)
            for (i in 0 until SIZE) {
                // nextDouble is in [0, 1), so each base value lies in [-90, -70).
                arr[i] = (MIN + (MAX - MIN) * random.nextDouble())
            }

            // nextInt(5) gives 0 to 4 peaks, and an index drawn twice is raised by 60.
            val peakCount = random.nextInt(5)
            for (i in 0 until peakCount) {
                val idx = random.nextInt(SIZE)
                arr[idx] += 30.0
            }

            block.invoke(arr)
            Thread.sleep(300)
        }
    }
}
