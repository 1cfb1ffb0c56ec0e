/*
 * Names the states of one measurement cycle, from off through acquisition to done or abort.
 */
package sweep.engine;

public enum MeasState {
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
