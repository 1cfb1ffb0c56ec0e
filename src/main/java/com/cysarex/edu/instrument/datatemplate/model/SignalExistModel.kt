package com.cysarex.edu.instrument.datatemplate.model

data class SignalExistModel(
    var isExist: Boolean,
    var existTime: Long) {
    /**
     * 根据传入时间差异，判断信号是否存在（信号滞后问题）
     * @param have true: 该时间有数据
     * @param now: 该时间节点
     */
    fun update(have : Boolean, now: Long): Boolean {
        // Any sample with data marks the signal present and moves existTime.
        if (have) {
            // 存在信号
            isExist = true
            existTime = now
            return isExist
        }

        // 判断 1：当前是否是有信号状态
        // 判断 2：传入时间距上次有信号的时间间隔是否超过有效范围
        if (isExist && (now - existTime) > invalidTime) {
            // 更新状态
            isExist = false
            // This is reached only after a gap over 600000 ms; a gap of exactly 600000 ms keeps
            // the signal.
            return false
        }
        return isExist
    }

    companion object {
        // 无信号的时间（单位 ms）
        const val invalidTime = 10 * 60 * 1000L
    }
}
