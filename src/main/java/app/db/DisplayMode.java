/*
 * Two display-mode constants, log and lin, with no behaviour.
 */
package app.db;

public enum DisplayMode{
    DISPLAY_MODE_LOG, DISPLAY_MODE_LIN
}
