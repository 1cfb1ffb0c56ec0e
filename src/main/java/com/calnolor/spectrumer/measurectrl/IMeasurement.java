package com.calnolor.spectrumer.measurectrl;

/**
 * Lifecycle of one measurement. MeasurementBase implements every method as an empty default.
 */
public interface IMeasurement
{
    
    // 初始化工作区
    void PrepareResources();
    
    // Start
    public void Start();
    
    // Stop
    public void Stop();
    
    // Abort
    public void Abort();
    
    public void Exit();
    
    public void Pause();
    
    public void Resume();
    
    
    // whether current Measurement is idle
    public boolean IsIdle();
    
    public void InitiateMeasurement();
    
    public void AbortAndRestart(boolean isThisRestart);
    
    public void AbortAndRestart();
    
    // Wait measurement to complete
    public void WaitMeasureDone();
    
    // 超时判断
    public boolean WaitMeasureDone(int timesout);
    
    public void Resolve();
    
    // 初始化状态
    public void Preset();
    
    public boolean IsOff();
    
    // Continue and Hold
    public void ContModeChange (boolean conmode);

    // 释放工作资源
    void ReleaseResources();
    
    // 是否执行耦合Span与RBW
    public void DoAutoCouple();
    
    // 保存状态
    void SavingState();
    // 恢复状态
    void RecallingState();
    
}
