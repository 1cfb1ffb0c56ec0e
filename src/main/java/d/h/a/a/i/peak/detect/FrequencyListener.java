package d.h.a.a.i.peak.detect;

import d.h.a.a.i.peak.model.FrequencyPoint;

import java.util.List;

/**
 * Called once per detection pass from the detector's worker loop, even when the list is empty.
 */
public interface FrequencyListener {
    /**
     * 当检测到异常频率时回调
     * @param detectedFrequencies 异常频率列表
     * @param needSave 是否需要保存（由独立任务控制）
     */
    void onFrequenciesDetected(List<FrequencyPoint> detectedFrequencies, boolean needSave);
}
