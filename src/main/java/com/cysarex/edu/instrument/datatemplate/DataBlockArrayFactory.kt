/*
 * Supplies a fresh array of 1023 WindowedMaxFilter slots through one shared function-object
 * instance.
 */
package com.cysarex.edu.instrument.datatemplate

import app.curve.fit.WindowedMaxFilter

//固定团块数量,数量不要改
class DataBlockArrayFactory : () -> Array<WindowedMaxFilter?> {
    companion object {
        val instance = DataBlockArrayFactory()
    }

    override fun invoke(): Array<WindowedMaxFilter?> {
        // 1200 - 177 = 1023 entries, each filled with a new filter.
        return Array(1200 - 177) { WindowedMaxFilter() }
    }
}
