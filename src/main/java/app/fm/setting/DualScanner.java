/*
 * Behaves like SingleScanner, except that gain setup passes zeros to setAttenuation.
 */
package app.fm.setting;

import app.renvezo.AttenuatorController;

public class DualScanner extends SingleScanner {


    @Override
    public void setGain(int detMode) { // 双频设备直接归零增益。
        AttenuatorController.INSTANCE.setAttenuation(0, 0);
    }
}
