/*
 * Integer color identifiers for the active and expired remaining-time text in both dialogs.
 */
package app.res;

public final class ColorIds {

    public static final int expiredColor = 2131099683;
    public static final int activeColor = 2131099778;

}
