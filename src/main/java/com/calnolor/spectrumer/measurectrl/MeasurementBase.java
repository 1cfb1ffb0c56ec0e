/*
 * Gives every IMeasurement method an empty body, so a subclass overrides just the steps it needs
 * and inherits no-ops for the rest. The two state queries and the timed wait return false without
 * tracking any state, so a base measurement reports itself as neither idle nor off and a timed
 * wait as not finished.
 */
package com.calnolor.spectrumer.measurectrl;

public class MeasurementBase implements IMeasurement
{
    public MeasurementBase()
    {
        
    }

    @Override
    public void Start()
    {
    }

    @Override
    public void Stop()
    {
    }

    @Override
    public void Pause()
    {
    }

    @Override
    public void Resume()
    {
    }

    @Override
    public void Abort()
    {
    }

    @Override
    public boolean IsIdle()
    {
        return false;
    }

    @Override
    public void InitiateMeasurement()
    {
    }

    @Override
    public void Resolve()
    {
    }

    @Override
    public void Preset()
    {
    }

    @Override
    public boolean IsOff()
    {
        return false;
    }

    @Override
    public void PrepareResources() {
        
    }

    @Override
    public void WaitMeasureDone() {
        
    }

    @Override
    public boolean WaitMeasureDone(int timesout) {
        // Returns at once whatever timesout is; no waiting happens here.
        return false;
    }

    @Override
    public void ReleaseResources() {
        
    }

    @Override
    public void DoAutoCouple() {
        
    }

    @Override
    public void ContModeChange(boolean conmode) {
        
    }

    /**
     * isThisRestart is ignored, so both AbortAndRestart overloads do nothing alike.
     */
    @Override
    public void AbortAndRestart(boolean isThisRestart) {
        
    }

    @Override
    public void SavingState() {
        
    }

    @Override
    public void RecallingState() {
        
    }

    @Override
    public void AbortAndRestart() {
        
    }

    @Override
    public void Exit() {
        
    }

    
    public static void main(String[] args)
    {
        
    }

}
