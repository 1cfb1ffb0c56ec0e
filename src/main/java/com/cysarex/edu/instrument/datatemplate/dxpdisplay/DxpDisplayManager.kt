/*
 * Builds a density plot from a recorded spectrum file, where each line of the data file is one
 * frame of 1023 values and each frame is tallied into per-x histograms of y bins a quarter unit
 * wide. runFromDataFile drives the run on the IO dispatcher: it resets state, optionally reads
 * start time and duration for progress, and hands each parsed frame to a coroutine that calls
 * updateData under a shared mutex. It then polls until totalCount matches totalCount2, and
 * getAllPointsColorMap groups each (x, bin, count) into color buckets of flat x,y pairs. Setting
 * isStop cuts the run short.
 */
package com.cysarex.edu.instrument.datatemplate.dxpdisplay

import android.util.Log
import com.cysarex.edu.instrument.datatemplate.savedata.model.DataPathModel
import com.cysarex.edu.instrument.datatemplate.savedata.model.SaveTimeRangBean
import com.cysarex.edu.instrument.datatemplate.savedata.model.SpectrumDataModel
import com.cysarex.edu.instrument.datatemplate.savedata.utils.FileRWUtil
import kotlinx.coroutines.*
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class DxpDisplayManager {

    var progressListener: ProgressListener? = null

    /**
     * Checked in both read callbacks and while building the map; it is also set to true here when
     * a data line fails to parse.
     */
    var isStop = false

    /**
     * Number of frames applied by updateData; it is also the denominator passed to the color
     * calculation.
     */
    private var totalCount: Long = 0L

    //统计更新了多少数据x这个数量，需要所有的数据更新完，这个数量，和这个totalCount值才一致。否则，就是数据没有更新完
    internal var totalCount2: Long = 0L

    /**
     * 存放每一个x中的数据（每一个点存在的个数）
     * 索引就是x
     * 每一项: 每一个y中（y：乘以4取整，分组），数据的个数是多少
     * */
    private var dataCountArr = Array(1023) { HashMap<Int, Long>() }

    /**
     * 数据渲染，最后返回需要的各个像素及对应的像素块的颜色
     * Key：color （color不是对应的像素，而是像素块）
     * Value： 里面存放多组坐标点（x, y 依次排列）
     */
    private val pointsColorMap = HashMap<Int, MutableList<Float>>()

    /***
     * 主要入口函数
     * 1、读取数据文件，将对应的像素点及颜色，存放到list
     * 2、返回所有的像素点，及对应像素点的颜色值（看pointsColorMap属性说明）
     */
    suspend fun runFromDataFile(
        fileName: String,
        transValueToXBlock: ((Float) -> Float)? = null,
        transValueToYBlock: ((Float) -> Float)? = null
    ): HashMap<Int, MutableList<Float>>? {
        return withContext(Dispatchers.IO) {

            reset()

            //读取数据保存地址
            val dataPathModel = DataPathModel(fileName)

            var startTime = 0L
            var timeDValue = 0L

            // The time file is only read when a listener needs progress; the callback returns
            // false after its first line, the same value the data loop returns when it stops.
            if (null != progressListener) {
                //读取时间文件，得到开始时间和总时长
                FileRWUtil.readDataByLine(dataPathModel.timePath) { line ->
                    if (isStop) return@readDataByLine false
                    SaveTimeRangBean.toModel(line).also {
                        startTime = it.startTime
                        timeDValue = it.endTime - it.startTime
                    }
                    return@readDataByLine false
                }
            }


            val mutex = Mutex()
            totalCount = 0
            totalCount2 = 0
            // This scope is not a child of withContext, so its launched updates are not awaited
            // automatically, which is why the loop below polls the counters; cancelling it drops
            // updates not yet run.
            val scope = CoroutineScope(Dispatchers.IO)

            val startProcess = System.currentTimeMillis()

            //读取保存的数据文件，读取每一帧的数据，并更新统计数据
            FileRWUtil.readDataByLine(dataPathModel.dataPath) { line ->
                if (isStop) {
                    scope.cancel()
                    return@readDataByLine false
                }
                totalCount2++
                SpectrumDataModel.toModel(line)?.let { dataModel ->
                    scope.launch {
                        // updateData mutates unsynchronized HashMaps and totalCount, so the mutex
                        // lets only one frame be applied at a time.
                        mutex.withLock {

                            updateData(dataModel)
                        }
                    }

                    if (null != progressListener)
                        // Example: startTime 1000, duration 5000, frame time 3500 gives progress
                        // 0.5.
                        progressListener!!.haveProgress((dataModel.time - startTime).toDouble() / timeDValue)
                } ?: kotlin.run {
                    // An unparsable line ends the whole run, and the check after the loop then
                    // returns null.
                    isStop = true
                    return@readDataByLine false
                }
                return@readDataByLine true
            }

            if (isStop) return@withContext null

            // Waits in 10 ms steps until every launched update has incremented totalCount.
            while (totalCount2 != totalCount) {
                delay(10)
            }

            Log.d("xxxx", "总耗时： ${System.currentTimeMillis() - startProcess}")

            return@withContext getAllPointsColorMap(transValueToXBlock, transValueToYBlock)
        }
    }

    /***
     * 更新数据
     * 1、通过这一份数据，更新对应的 dataCountArr 的数据
     * 2、更新 totalCount 的值
     */
    internal fun updateData(dataModel: SpectrumDataModel) {
        val data = dataModel.data
        // Expects each frame to hold at least 1023 values, one per x index.
        for (index in 0 until 1023) {
            val d = data[index]
            dataCountArr[index].apply {
                // Example: value 2.3 becomes 9.2 and truncates to bin 9; a value of -0.3 becomes
                // -1.2 and truncates toward zero to bin -1.
                val g = getGroupWithValue(d)
                if (containsKey(g)) {
                    this[g] = this[g]?.plus(1) ?: return
                } else {
                    put(g, 1)
                }
            }
        }
        totalCount++
    }

    /**
     * 根据 DxpDisplayManager#dataCountArr 对应的数据，得到所有像素点及对应的颜色
     */
    private fun getAllPointsColorMap(transValueToXBlock: ((Float) -> Float)? = null, transValueToYBlock: ((Float) -> Float)? = null): HashMap<Int, MutableList<Float>> {
        var c = 0L
        dataCountArr.size.let { allDataCount ->
            for (x in 0 until allDataCount) {
                dataCountArr[x].entries.forEach { (key, value) ->
                    if (isStop) return pointsColorMap

                    //x设置位置
                    val xPosition = (x.toFloat().let {
                        transValueToXBlock?.invoke(it) ?: it
                    })

                    //y设置位置
                    val yPosition = (getValueWithGroup(key).toFloat().let {
                        transValueToYBlock?.invoke(it) ?: it
                    })

                    //根据每一个点接收到的数据，计算对应的值
                    val color = ColorUtil.getColorWithCount(value, totalCount)
                    // Points with the same color share one list, appended as consecutive x,y
                    // pairs; a new color starts its own list.
                    pointsColorMap[color]?.run {
                        add(xPosition)
                        add(yPosition)
                        c++
                    } ?: kotlin.run {
                        //得到像素块，注意：每一个点对应一个像素块
                        pointsColorMap[color] = mutableListOf(xPosition, yPosition)
                    }
                }
            }
        }
        Log.e("xxxx", "====c: $c , totalCount: $totalCount")
        return pointsColorMap
    }

    private suspend fun reset() {
        if (isStop) {
            //如果原来数据在处理中的话，等处理完
            delay(300)
            isStop = false
        }
        totalCount = 0
        dataCountArr = Array(1023) { HashMap<Int, Long>() }
        pointsColorMap.clear()
    }

    //根据数据，计算应该放到那个数据组,目前是将每个单位的y分成4个，0-0.25 0.25-0.5，0.5-0.75，以此类推
    private fun getGroupWithValue(value: Double): Int {
        return (value * 4).toInt()
    }

    private fun getValueWithGroup(g: Int): Double {
        // Returns the lower edge of a bin, so bin 9 maps back to y = 2.25.
        return g / 4.0
    }

    interface ProgressListener {
        //数据进度，范围在 0 ~ 1
        fun haveProgress(progress: Double)
    }
}
