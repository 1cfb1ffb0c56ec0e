package com.welmetix.interference.localization

/**
 * 事件
 * 清空已有的测量点
 */
class ClearMeasureEvent
