package com.calnolor.measstatemachine;

/**
 * Enumerated list of  measurement states..
 *
 */
public enum MeasControlState         // Enumerated measurement control states 
{
	/**
	 * Declaration order fixes ordinal() values, so inserting a constant renumbers all later ones.
	 */
	MeasOff, Idle, Setup, Ready, SetPointArm, Acquisition, ProcessResults, SendMessage, Restart, Done, Abort, WaitForTrig
}
