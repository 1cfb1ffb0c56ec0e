/*
 * Receives lists of flagged spectrum points for real-time or history data, along with a flag for
 * whether frequencies are needed.
 */
package com.cysarex.edu.instrument.datatemplate.unsualsignal;

import com.cysarex.edu.instrument.datatemplate.selectfile.model.PointBean;

import java.util.List;

public interface IUnusualPointCallback {

    void updateUnusualRealTimePoints(List<PointBean> pointBeanList, boolean needFreq);

    void updateUnusualHistoryPoints(List<PointBean> pointBeanList, boolean needFreq);
}
