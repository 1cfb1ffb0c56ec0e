/*
 * Coupler mode constants; the enum has no fields or behaviour.
 */
package app.db;

public enum CouplerMode {
    COUPLER_MODE_ALL, COUPLER_MODE_RBW, COUPLER_MODE_VBW, COUPLER_MODE_SWEEP_TIME, COUPLER_MODE_ATT
}
