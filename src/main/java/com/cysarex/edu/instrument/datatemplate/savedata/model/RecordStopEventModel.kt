package com.cysarex.edu.instrument.datatemplate.savedata.model

//录制停止事件实体类
data class RecordStopEventModel(var isStartRecord: Boolean)
