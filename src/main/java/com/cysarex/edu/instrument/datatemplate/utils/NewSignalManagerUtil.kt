/*
 * Detects new signals by comparing live spectrum points against a fitted baseline and maxima
 * loaded from a history file. startCatchNewSignalWithFile clears all state, then reads the history
 * maxima and the baseline from the file on an IO coroutine. When both are loaded it sets isReady
 * and notifies the ReadyListener. After that, each updateDataModel call checks every point against
 * baseline + DELTA_VALUE. It times in per-index maps how long the point stays above or below that
 * level, and calls addBlock or deleteBlock with the point's index.
 */
package com.cysarex.edu.instrument.datatemplate.utils

import com.cysarex.edu.instrument.datatemplate.model.MaxWithEndTimeBean
import com.cysarex.edu.instrument.datatemplate.savedata.model.SpectrumDataModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

//对新信号进行管理
class NewSignalManagerUtil(val addBlock: (Int) -> Unit, val deleteBlock: (Int) -> Unit) {

    companion object {
        /**
         * Margin added to the fitted baseline. A point counts as above it only when it exceeds
         * baseline + 12.0, e.g. a baseline of 30.0 needs a value above 42.0.
         */
        const val DELTA_VALUE = 12.0

        /**
         * Uses the same units as the models' time fields. A point must stay above the baseline
         * this long to be added, and must be absent this long to be removed.
         */
        const val VALID_TIME = 1000L

        /**
         * History samples with a time below this do not raise historyMaxArr in updateDataModel.
         */
        const val INVALID_HISTORY_TIME = 180000L
    }

    //是否准备好采集新信号
    internal var isReady = false

    //历史最大读模型列表
    internal var historyMaxModelList: List<MaxWithEndTimeBean>? = null

    //历史最大值包含时间列表
    private var historyMaxIndexList: List<Long>? = null

    /**
     * Maxima of the history segment currently in use, chosen by updateHistoryMaxArr and raised in
     * place by updateDataModel.
     */
    internal var historyMaxArr: DoubleArray? = null

    //拟合基线
    private var bestFitterArr: DoubleArray? = null

    //实时最大值结果
    private var realTimeMaxArr: DoubleArray? = null

    //每一位是否存在信号存储数组
    private var realTimeSignalExistArr: LongArray? = null

    //新信号所在点
    val newSignalWithIndexSet = mutableSetOf<Int>()

    /**
     * Maps an index to the real-time time at which the point was last above the baseline while the
     * history maximum was below it. A point needs an entry here before it can be added.
     */
    private val newSignalAndTimeMap = HashMap<Int, Long>()

    /**
     * Maps an index to the real-time time when the point first rose above the baseline.
     */
    private val signalStartTimeMap = HashMap<Int, Long>()

    fun getBestFitterArr(): DoubleArray? {
        return bestFitterArr
    }

    fun setBestFitterArr(bestFitterArr: DoubleArray?) {
        this.bestFitterArr = bestFitterArr
    }

    private var readyListener: ReadyListener? = null

    fun getReadyListener(): ReadyListener? {
        return readyListener
    }

    fun setReadyListener(readyListener: ReadyListener?) {
        this.readyListener = readyListener
    }

    /**
     * The IO dispatcher keeps file reading off the caller's thread.
     */
    private val scope: CoroutineScope by lazy { CoroutineScope(Dispatchers.IO) }

    //准备检测新信号，此时需要开启实时采样
    fun startCatchNewSignalWithFile(fileName: String) {
        //需要清除之前数据
        resetData()
        //必须读文件才行。
        scope.launch {
            val historyDealUtil = HistoryDataDealUtil(fileName)

            // Both reads run concurrently. Awaiting both before the check ensures each callback
            // has had its chance to store its result.
            val job1 = async {
                historyDealUtil.getMaxFromFile {
                    historyMaxModelList = it
                }
            }
            val job2 = async {
                historyDealUtil.getFitterValueFromFile { setBestFitterArr(it) }
            }
            job1.await()
            job2.await()


            // If the file gave no maxima or no baseline, isReady stays false and updateDataModel
            // does nothing.
            if ((historyMaxModelList?.size ?: 0) > 0) {
                updateHistoryMaxIndexList()
                // Time 0 selects the first entry whose time is above 0.
                updateHistoryMaxArr(0)
                if (historyMaxArr != null && getBestFitterArr() != null) {
                    isReady = true
                    getReadyListener()?.isReadyCatchNew(getBestFitterArr()!!,historyMaxArr!!)
                }
            }
        }
    }

    //更新历史最大seek时间列表
    internal fun updateHistoryMaxIndexList() {
        historyMaxIndexList = historyMaxModelList!!.map { it.time }
    }

    //更新历史最大值
    internal fun updateHistoryMaxArr(time: Long) {

        historyMaxIndexList?.let {

            // Picks the first entry whose time is strictly greater than the given time, e.g. times
            // [5000, 10000] with time 7000 select the second entry. At or past every time,
            // historyMaxArr stays unchanged.
            for ((index, seek) in it.withIndex()) {
                if (time < seek) {
                    historyMaxArr = historyMaxModelList!![index].maxArray
                    break
                } else {
                    continue
                }
            }

        }
    }

    fun updateDataModel(realTimModel: SpectrumDataModel, historyModel: SpectrumDataModel) {
        if (!isReady) return
        val realTimeSeekTime = realTimModel.time
        val historyTime = historyModel.time
        //附带一个更新历史最大值操作
        updateHistoryMaxArr(historyTime)
        // Both data arrays must hold at least 1023 values.
        for (i in 0 until 1023) {
            val realTimeValue = realTimModel.data[i]
            val historyValue = historyModel.data[i]
            //更新实时数据
            getMaxWithArr(realTimeValue, i, realTimeMaxArr!!)
            //更新历史数据
            var historyMaxValue = historyMaxArr!![i]
            //如果历史时间小于180000，则不处理
            if (historyTime >= INVALID_HISTORY_TIME) {
                historyMaxValue = getMaxWithArr(historyValue, i, historyMaxArr!!)
            }
            //找到第一个大于历史拟合曲线的点。
            val baseValue = bestFitterArr!![i] + DELTA_VALUE
            // True when the point is above the baseline now or was within the last VALID_TIME.
            var currentRealExist = false

            //判断在1s以内，是否所有实时数据都大于历史拟合曲线。
            if (realTimeValue > baseValue) {
                realTimeSignalExistArr!![i] = realTimModel.time
                currentRealExist = true
                if (signalStartTimeMap.keys.contains(i)) {
                    val startTime = signalStartTimeMap[i]!!
                    //已经超过1s了。
                    if (newSignalAndTimeMap.containsKey(i) && realTimeSeekTime - startTime > VALID_TIME) {
                        //处理新信号
                        //保存新信号位置
                        newSignalWithIndexSet.add(i)
                        addBlock(i)
                    }
                } else {
                    //还没开始计时
                    signalStartTimeMap[i] = realTimeSeekTime
                }
            } else {
                //判断是否死亡（1s以内没检测到）
                val realExistTime = realTimeSignalExistArr!![i]
                // After a reset the stored time is 0, so for a point never seen above the baseline
                // the gap equals the current time.
                if (realTimModel.time - realExistTime >= VALID_TIME) {
                    if (newSignalAndTimeMap.keys.contains(i)) {
                        val newSignalFoundTime = newSignalAndTimeMap[i] ?: 0L
                        // Removal also needs the point's last new-signal mark to be older than
                        // VALID_TIME. Points without that mark keep their signalStartTimeMap
                        // entry.
                        if (realTimeSeekTime - newSignalFoundTime > VALID_TIME) {
                            newSignalAndTimeMap.remove(i)
                            signalStartTimeMap.remove(i)
                            newSignalWithIndexSet.remove(i)
                            deleteBlock(i)
                        }
                    }
                } else {
                    //处理存活信号（不对信号做清除，直到新数据覆盖）
                    currentRealExist = true
                }
            }
            //找到第一个大于历史拟合曲线的点。
            if (currentRealExist && historyMaxValue < baseValue) {
                // Points whose history maximum already reaches the baseline are never marked, so
                // they never become new signals.
                newSignalAndTimeMap[i] = realTimeSeekTime
            }
        }
    }

    /** 取最大值并返回
     * @param data Double 比较的数据值
     * @param index Int 比较的key
     * @param savedArray DoubleArray 已保存的结果
     * @return Double 已保存结果与最新数据比较后的最大对象
     */
    private fun getMaxWithArr(data: Double, index: Int, savedArray: DoubleArray): Double {
        // Stores the larger value in place and returns it.
        if (data > savedArray[index]) {
            savedArray[index] = data
            return data
        }
        return savedArray[index]
    }

    //重置数据
    private fun resetData() {
        isReady = false
        signalStartTimeMap.clear()
        newSignalAndTimeMap.clear()
        newSignalWithIndexSet.clear()
        //重置实时最大值结果集合
        realTimeMaxArr = DoubleArray(1023) { Double.NEGATIVE_INFINITY }
        historyMaxArr = null
        historyMaxModelList = null
        bestFitterArr = null
        //实时信号所在时间存放
        realTimeSignalExistArr = LongArray(1023)
    }

    //准备采集新信号
    interface ReadyListener {
        fun isReadyCatchNew(bestFitArr: DoubleArray,maxHistoryArr: DoubleArray)
    }
}
