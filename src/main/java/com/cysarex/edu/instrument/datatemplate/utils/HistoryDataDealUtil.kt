/*
 * Derives per-point summaries from one recording's saved spectrum lines and caches each result in
 * its own file: signal presence with times, maxima per time window, and an averaged fitted curve.
 * Each entry point first looks for its cache file and reads it back; otherwise it scans the data
 * file line by line through FileRWUtil and writes the result out. The recording's start and end
 * times come from the time file into startTime and endTime, which getMaxFromFile reuses if they
 * are already loaded. Results go to callbacks: getSignalData runs on an IO coroutine, and the
 * other two run on the caller's thread.
 */
package com.cysarex.edu.instrument.datatemplate.utils

import android.util.Log
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.cysarex.edu.instrument.datatemplate.model.MaxWithEndTimeBean
import com.cysarex.edu.instrument.datatemplate.model.SignalStartAndEndTimeModel
import com.cysarex.edu.instrument.datatemplate.savedata.model.DataPathModel
import com.cysarex.edu.instrument.datatemplate.savedata.model.SaveTimeRangBean
import com.cysarex.edu.instrument.datatemplate.savedata.model.SpectrumDataModel
import com.cysarex.edu.instrument.datatemplate.savedata.utils.FileRWUtil
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * @description:处理历史数据，计算出信号出现的开始时间和结束时间
 * @param: 文件名，1023个点的有效时间范围，阈值高于底噪的差值
 **/
class HistoryDataDealUtil(val fileName: String, val validTime: Long = 1000,val deltaValue:Double = 12.0) {

    /**
     * Built lazily, so fileName is read only on first use.
     */
    private val pathModel by lazy { DataPathModel(DataPathModel.FILE_DATA_DIR, fileName) }
    /**
     * Set from the first line of the time file; getMaxFromFile treats an endTime of 0 as not
     * loaded yet.
     */
    var startTime = 0L
    var endTime = 0L
    private val scope by lazy { CoroutineScope(Dispatchers.IO) }


    /**
     * Reads the time range and the signal array in parallel, then calls back once both are done;
     * if the signal file is absent, it computes the array from the spectrum data and saves it for
     * the next call.
     */
    fun getSignalData(callback: (Array<SignalStartAndEndTimeModel>) -> Unit) {
        scope.launch {
            var timeModelArr: Array<SignalStartAndEndTimeModel>? = null
            var isExistSignalFile = false
            val job1 = async {
                FileRWUtil.readDataByLine(pathModel.timePath) { lineString ->
                    val item = SaveTimeRangBean.toModel(lineString)
                    startTime = item.startTime
                    endTime = item.endTime

                    // Returning false ends the read after the first line, the same value the
                    // three-minute cut-off in getFitterValueFromFile returns to stop reading.
                    false
                }
            }
            val job2 = async {
                val signalFile = File(pathModel.signalDataPath)
                //有数据文件
                if (signalFile.exists() && signalFile.isFile) {
                    FileRWUtil.readDataByLine(pathModel.signalDataPath) { lineString ->

                        val type = Array<SignalStartAndEndTimeModel>::class.java
                        // The cache holds the whole array as one JSON line, so each line read
                        // replaces timeModelArr.
                        timeModelArr = Gson().fromJson(lineString, type)

                        false
                    }
                    isExistSignalFile = true

                } else {
                    dealDataFromFile {
                        timeModelArr = it
                    }
                }
                Unit


            }

            // Both jobs finish before the callback, so startTime and endTime are already set when
            // it runs on the IO thread.
            job2.await()
            job1.await()

            timeModelArr?.let { callback.invoke(it) }

            // Only an array computed in this call is written back, and only its @Expose fields are
            // serialized.
            if (!isExistSignalFile) {
                withContext(Dispatchers.IO) {
                    val gson = GsonBuilder()
                        .excludeFieldsWithoutExposeAnnotation()
                        .create()
                    val json = gson.toJson(timeModelArr)
                    FileRWUtil.saveDataOnceLine(json, pathModel.signalDataPath,false)
                }

            }


        }
    }

    /**
     * Keeps 1023 trackers, one per spectrum point, each built with deltaTime set to validTime, and
     * feeds every parsed line to them in file order.
     */
    private fun dealDataFromFile(callback: (Array<SignalStartAndEndTimeModel>) -> Unit) {
        val arr: Array<SignalStartAndEndTimeModel> =
            Array(1023) { SignalStartAndEndTimeModel(deltaTime = validTime) }


        FileRWUtil.readDataByLine(pathModel.dataPath) {
            // Unparseable lines are skipped, and returning true keeps reading.
            val item = SpectrumDataModel.toModel(it) ?: return@readDataByLine true
            val average = item.average
            val time = item.time

            with(item) {
                // A point counts as signal when it is more than deltaValue above the line's
                // average. With an average of 40 and the default 12, a value of 53 counts and 52
                // does not.
                data.forEachIndexed { index, value ->
                    arr[index].addSignalAndTime(value > average + deltaValue, time)
                }
            }
            true
        }

        callback.invoke(arr)
    }

    /**
     * Uses the cached maxima if every line parses; otherwise it deletes the cache, rescans the
     * data and writes one block for each window of ten minutes or more.
     */
    fun getMaxFromFile(callback: ((List<MaxWithEndTimeBean>) -> Unit)? = null)  {
        var hadNoGet = false
        val maxDataFile = File(pathModel.maxWithSomeTimePath)
        if (maxDataFile.exists() && maxDataFile.isFile) {
            val listResult = mutableListOf<MaxWithEndTimeBean>()
            hadNoGet = true
            FileRWUtil.readDataByLine(pathModel.maxWithSomeTimePath) { lineString ->
                MaxWithEndTimeBean.toModel(lineString)?.let {
                    listResult.add(it)
                    true
                } ?: false.apply {
                    hadNoGet = false
                }

            }
            if (hadNoGet) {
                callback?.invoke(listResult)
            }else{
                //数据文件有问题，直接删除，重新写入。
                FileRWUtil.deleteFile(pathModel.maxWithSomeTimePath)
            }
        }
        if (!hadNoGet) {
            //手动获取最大值
            val listResult = mutableListOf<MaxWithEndTimeBean>()
            val maxTimeRang = 10 * 60 * 1000 //10分钟
            // getSignalData may already have loaded the time range.
            if (endTime == 0L) {
                FileRWUtil.readDataByLine(pathModel.timePath) { lineString ->
                    val item = SaveTimeRangBean.toModel(lineString)
                    startTime = item.startTime
                    endTime = item.endTime

                    false
                }
            }
            var preTime = startTime
            var isFirst = true


            var maxArr = DoubleArray(1023)  {
                Double.NEGATIVE_INFINITY
            }
            FileRWUtil.readDataByLine(pathModel.dataPath) { lineString ->


                val item = SpectrumDataModel.toModel(lineString) ?: return@readDataByLine true
                val deltaTime = item.time - preTime
                // Example: with startTime 0, items at 0 and 5 minutes raise the running maxima; an
                // item at exactly 10 minutes gives a deltaTime of 600000, which is not below the
                // limit, so it closes the block.
                if (deltaTime < maxTimeRang) {
                    item.data.forEachIndexed { index, value ->
                        if(value > maxArr[index]){
                            maxArr[index] = value
                        }

                    }
                } else {
                    // The block is stamped with the time of the item that closes it. The first
                    // block overwrites the cache, and later blocks pass true.
                    val jsonData = MaxWithEndTimeBean(item.time, maxArr)
                    FileRWUtil.saveDataOnceLine(jsonData.toString(),pathModel.maxWithSomeTimePath, !isFirst)
                    listResult.add(jsonData)


                    // A new array replaces the old one, so the array already passed to the bean is
                    // not changed; the new window starts from the closing item's values.
                    maxArr = DoubleArray(1023)  {
                        Double.NEGATIVE_INFINITY
                    }
                    item.data.forEachIndexed { index, value ->
                        maxArr[index] = value
                    }
                    preTime = item.time
                    if (isFirst) {
                        isFirst = false
                    }
                }

                // The item whose time equals endTime adds a last block with the maxima gathered so
                // far.
                if (item.time == endTime) {
                    val jsonData = MaxWithEndTimeBean(endTime, maxArr)
                    listResult.add(jsonData)
                    FileRWUtil.saveDataOnceLine(jsonData.toString(),pathModel.maxWithSomeTimePath, true)
                }

                true
            }
            callback?.invoke(listResult)
        }

    }

    /**
     * Returns the cached curve if there is one; otherwise it averages the fitted spectra from the
     * first three minutes of data and caches that average.
     */
    fun getFitterValueFromFile(callback: ((DoubleArray) -> Unit)? = null) {

        val fitterResultFile = File(pathModel.curveFitPath)
        if (fitterResultFile.exists() && fitterResultFile.isFile) {
            FileRWUtil.readDataByLine(pathModel.curveFitPath) { lineString ->
                val data = Gson().fromJson(lineString,DoubleArray::class.java)
                callback?.invoke(data)
                false
            }
        } else {

            val maxTimeRang = 3 * 60 * 1000 //3分钟
            val dataList = DoubleArray(1023) { 0.0 }
            var count = 0
            var firstTme  = 0L
            val fitterTool = FitterTool(5)
            FileRWUtil.readDataByLine(pathModel.dataPath) { lineString ->
                val item = SpectrumDataModel.toModel(lineString) ?: return@readDataByLine  true
                // The first parsed item fixes the window start.
                if(firstTme==0L){
                    firstTme = item.time
                }
                // Items with a time equal to firstTme, including the first item, are not fitted.
                if (item.time > firstTme) {
                    val deltaTime = item.time -firstTme
                    // Example: with firstTme 1000, items at 2000 and 3000 are fitted and count
                    // becomes 2; an item at 181000 gives a deltaTime of 180000 and stops the read.
                    if (deltaTime < maxTimeRang) {



                        fitterTool.fit(item.data).forEachIndexed { index, value ->
                            dataList[index] = dataList[index] + value
                        }
                        count++

                    } else {
                        Log.e("xxx", "提前结束。。。。")
                        return@readDataByLine  false
                    }
                }
                true
            }


            Log.e("xxx","fitter计算完成了 count: $count")
            // If no item was fitted, the callback is not called and nothing is saved.
            if (count > 0) {
                val dataResult = DoubleArray(1023) { 0.0 }

                dataList.forEachIndexed { index, value ->
                    dataResult[index] = value / count
                }
                callback?.invoke(dataResult)
                val jsonData = Gson().toJson(dataResult)
                FileRWUtil.saveDataOnceLine(jsonData,pathModel.curveFitPath,false)

            }

        }

    }


}
