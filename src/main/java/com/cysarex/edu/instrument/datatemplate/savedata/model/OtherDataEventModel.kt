package com.cysarex.edu.instrument.datatemplate.savedata.model

//其他数据事件实体类
data class OtherDataEventModel(
    val fileName: String,
    val startTime: String, val endTime: String,
    val centerPoint: String, val span: String,
    val startLongTime:String,val endLongTime:String,
)
