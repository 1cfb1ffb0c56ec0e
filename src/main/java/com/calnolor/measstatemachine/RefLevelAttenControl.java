/*
 * Couples the reference level and RF attenuation through a swappable RefLevelAttenuationStrategy,
 * by default a LowDistortionRefLvlStrategy built on the given UsbHost. initControlpParameters
 * passes the parameters' reference level through the strategy and back, clears all seven changed
 * flags in ControlParams, then switches the strategy to automatic RF attenuation; it always
 * returns false.
 */
package com.calnolor.measstatemachine;

import com.calnolor.base.UsbHost;
import com.calnolor.spectrumer.autocouple.LowDistortionRefLvlStrategy;
import com.calnolor.spectrumer.autocouple.RefLevelAttenuationStrategy;

/**
 * 模式自动设置类
 *
 */
public class RefLevelAttenControl {


    private boolean mAutoCoupleModeChanged = false;

    //参考电平衰减自动设置策略
    private RefLevelAttenuationStrategy mRefLevelAttStrategy = null;

    /**
     * 模式自动设置类 构造函数
     */
    public RefLevelAttenControl(UsbHost usbHost) {
        //默认策略
        mRefLevelAttStrategy = new LowDistortionRefLvlStrategy(usbHost);
    }

    public RefLevelAttenuationStrategy getRefLevelAttStrategy() {
        return mRefLevelAttStrategy;
    }

    /**
     * Passing null makes the next initControlpParameters call throw NullPointerException at its
     * first strategy call.
     */
    public void setRefLevelAttStrategy(RefLevelAttenuationStrategy refLevelAttStrategy) {
        mRefLevelAttStrategy = refLevelAttStrategy;
    }

    public boolean isCoupleModeChanged() {
        return mAutoCoupleModeChanged;
    }

    public void setCoupleModeChanged(boolean coupleModeChanged) {
        this.mAutoCoupleModeChanged = coupleModeChanged;
    }

    public boolean initControlpParameters(ControlParams controlParams){

    	boolean ret = false;
        mRefLevelAttStrategy.setRefLevel(controlParams.getRefLevel());
        // This setter raises mRefLevelChanged; the flag clearing below must come after it, or the
        // flag would stay true.
        controlParams.setRefLevel(mRefLevelAttStrategy.getRefLevel());

		controlParams.setAmplitudeModeChanged(false);
		controlParams.setOperationModeChanged(false);
		controlParams.setRFAttenuationChanged(false);
		controlParams.setRefLevelChanged(false);
		controlParams.setCaliOnChanged(false);
		controlParams.setPreAmpOnChanged(false);
		controlParams.setDynamicModeChanged(false);

		mRefLevelAttStrategy.setRfAttenAutoOn();
		return ret;
    }
}
