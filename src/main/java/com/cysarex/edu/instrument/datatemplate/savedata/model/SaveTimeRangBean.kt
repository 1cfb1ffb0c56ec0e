/*
 * Holds a start and end time as Longs and converts them to and from Gson JSON, with SerializedName
 * fixing the JSON keys.
 */
package com.cysarex.edu.instrument.datatemplate.savedata.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

data class SaveTimeRangBean(
    @SerializedName("startTime")
    var startTime:Long = 0,
    @SerializedName("endTime")
    var endTime:Long = 0
){
    /**
     * Its output is the JSON string that toModel reads back.
     */
    override fun toString(): String = Gson().toJson(this)

    companion object{
        /**
         * 将保存的jsonString还原为当前的设置BEAN
         * @param jsonStr jsonString
         * @return 当前保存的设置信息
         */
        fun toModel(jsonStr:String): SaveTimeRangBean = Gson().fromJson(jsonStr, SaveTimeRangBean::class.java)
    }
}
