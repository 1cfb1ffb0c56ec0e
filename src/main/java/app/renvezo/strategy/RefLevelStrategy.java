package app.renvezo.strategy;

import app.renvezo.AttenuatorController;

/**
 * Base class for computing reference level and RF attenuation based on input signal level.
 * part of Ref level controller class
 */
public abstract class RefLevelStrategy {

    public double refLevel = 0;
    /**
     * attenLimit stays 8 until the first computation sets it to 0 or 20.
     */
    public int rfAtten = 0, attenLimit = 8;
    public double margin = 0, refLevelFraction = 0;
    public int refLevelInt = 0;
    public boolean autoTrack = true; // auto track input level

    /**
     * Apply the internal clamping
     * @param levelEst the level to clamp
     * @param dbHigh the upper bound
     * @param dbLow the lower bound
     * @return the clamped level
     */
    public double clampLevel(double levelEst, double dbHigh, double dbLow) {
        if (levelEst > dbHigh) return dbHigh;
        // A NaN level passes through unchanged: the comparison is false and Math.max returns NaN.
        return Math.max(levelEst, dbLow);
    }

    public double getMargin(){
        return margin;
    }
    public double getAttenLimit() { return attenLimit; }
    public double getRefLevel() {
        return refLevel;
    }

    public double getRefLevelFraction() {
        return refLevelFraction;
    }
    public int getRefLevelInt() {
        return refLevelInt;
    }
    public int getRfAtten() { return rfAtten; }

    /**
     * The second argument reaches AttenuatorController.setAttenuation as its margin. The
     * strategies pass attenLimit here.
     */
    public void applyAttenuation(int atten, int margin){
        AttenuatorController.INSTANCE.setAttenuation(atten, margin);
    }

    /**
     * Algorithm to set initial attenuation from input
     * @param targetLevel
     */
    public abstract double computeRefLevel(double targetLevel);

    /**
     * Sets the RF attenuation.
     * @param atten
     */
    public abstract void setAttenuation(int atten);

    /**
     * Sets the RF attenuation under manual control.
     * @param atten
     */
    public abstract void setAttenuationManual(int atten);


    /**
     * Turns automatic tracking back on.
     */
    public void resetAutoTrack(){
        // Only sets the flag. rfAtten is recomputed on the next computeRefLevel or
        // enableAutoTrack.
        autoTrack = true;
    }

    /**
     * Enables automatic tracking and recomputes the attenuation from the reference level.
     */
    public abstract void enableAutoTrack();

}
