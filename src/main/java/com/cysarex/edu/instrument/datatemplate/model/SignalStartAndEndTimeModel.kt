/*
 * Compresses time-ordered signal flags into a list of transition times, bridging gaps shorter than
 * deltaTime. It then answers whether a signal existed at a given time. addSignalAndTime keeps the
 * previous state and the last signal time in private fields. Only timeRangArr and startExistSignal
 * go through the Gson instance.
 */
package com.cysarex.edu.instrument.datatemplate.model

import android.util.Log

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.annotations.Expose

class SignalStartAndEndTimeModel(
    @Expose(deserialize = false, serialize = false) val deltaTime: Long
) {
    // 整理后的时间数组
    // 0 前一个有信号，后一个无信号，使用 前一个的时间
    // 1 前一个无信号，后一个有信号，使用 后一个的时间
    // 无信号 <-> 有信号 ｜ 有信号 <-> 无信号，使用前一个的信号状态，默认视该点与前一个点是同一组
    // 无信号 <-> 无信号，舍弃
    // 有信号 <-> 有信号，舍弃
    @Expose(deserialize = true, serialize = true)
    var timeRangArr = mutableListOf<Long>()

    // 开始是否有信号，若开始第一个点就有信号，则标记为 true
    @Expose(deserialize = true, serialize = true)
    var startExistSignal = false

    // 记录前一个信号状态
    @Expose(deserialize = false, serialize = false)
    private var preSignal = false

    // 记录前一个信号的时间戳
    @Expose(deserialize = false, serialize = false)
    private var preSignalTime = 0L

    // 记录开始的时间戳
    @Expose(deserialize = false, serialize = false)
    private var startTime = 0L

    // 标记初始化标识
    @Expose(deserialize = false, serialize = false)
    private var isFirst = true

    // 奇数下标的时间段没有信号（属于无信号时间段）
    // 偶数下标的时间段有信号（属于有信号时间段）
    fun addSignalAndTime(isValidSignal: Boolean, time: Long) {
        // When the first time is 0, startTime stays 0, so the next call sets the start and
        // preSignalTime again.
        if (startTime == 0L) {
            startTime = time
            preSignalTime = time
        }

        if (isValidSignal) {
            val trem = time - preSignalTime
            if (isFirst) { // 初始化状态
                isFirst = false
                // If the first valid sample comes within deltaTime of the start, the stream is
                // marked as starting with a signal and no rise is added.
                if (trem < deltaTime) {
                    // TODO 当第一个记录时，经过了 n 个非信号间隔才又出现信号
                    startExistSignal = true
                } else {
                    // 正常逻辑
                    if (!preSignal) {
                        timeRangArr.add(time)
                    }
                }
            } else { // 正常状态
                if (!preSignal) {
                    if (timeRangArr.size > 0) {
                        // A signal that returns less than deltaTime after the recorded drop
                        // removes that drop, merging the two runs.
                        if (time - timeRangArr.last() < deltaTime) {
                            timeRangArr.removeAt(timeRangArr.size - 1)
                        } else {
                            timeRangArr.add(time)
                        }
                    } else {
                        timeRangArr.add(time)
                    }
                }
            }

            // 赋值有信号标记
            preSignalTime = time
            // 标记前一次
            preSignal = true
        } else {
            // A drop is recorded at the first invalid sample that comes at least deltaTime after
            // the last valid one.
            if ((time - preSignalTime) >= deltaTime) { // 无信号
                if (preSignal) { // 前面是有信号
                    preSignal = false
                    timeRangArr.add(time)
                }
            }
        }
    }

    // 根据 timeRangArrIndex：timeRangArr 的索引，获取信号是否存在
    fun getExistSignalWithIndex(timeRangArrIndex: Int): Boolean {
        return if (startExistSignal) {
            // When the stream starts with a signal, index 0 is a drop, so odd indices follow
            // rises; otherwise even indices do.
            timeRangArrIndex % 2 != 0
        } else {
            timeRangArrIndex % 2 == 0
        }
    }

    /**
     * 基于时间，判断信号是否存在
     */
    fun getSignalWithTime(time: Long): Boolean {
        if (timeRangArr.size == 0) {
            return startExistSignal
        }

        // Scans from the newest entry, and the first entry strictly earlier than time decides.
        // With [9] and no start signal, time 10 gives index 0, so true, while time 9 falls through
        // to false.
        timeRangArr.reversed().forEachIndexed { index, l ->
            if (time > l) {
                return getExistSignalWithIndex(timeRangArr.size - 1 - index)
            }
        }

        // 时间不晚于任何记录点
        return startExistSignal
    }

    override fun toString(): String {
        return gson.toJson(this)
    }

    companion object {
        private val gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()

        /**
         * With deltaTime 4, time 0 is reset, a rise is added at 9 and a drop at 16, and the valid
         * sample at 19 removes the drop, leaving [9] with start false.
         */
        fun test() {
            val arr = intArrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 1)
            val model = SignalStartAndEndTimeModel(
                4
            )

            arr.forEachIndexed { index, i ->
                model.addSignalAndTime(i > 0, index.toLong())
            }

            Log.e("xxxx", "gosn: ${Gson().toJson(model.timeRangArr)} " +
                    "start: ${model.startExistSignal}")
        }

        fun toModel(jsonStr: String): SignalStartAndEndTimeModel {
            return gson.fromJson(jsonStr, SignalStartAndEndTimeModel::class.java)
        }
    }
}
