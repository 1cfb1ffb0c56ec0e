/*
 * Lists twelve named states for measurement control; no transitions are defined here.
 */
package cn.net.calnolor.customdigitaldemodulation.measstatemachine;

public enum MeasControlState {
    MeasOff,
    Idle,
    Setup,
    Ready,
    SetPointArm,
    Acquisition,
    ProcessResults,
    SendMessage,
    Restart,
    Done,
    Abort,
    WaitForTrig
}
