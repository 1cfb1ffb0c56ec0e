/*
 * Holds the drawable identifier used as the icon of the extension confirmation alert.
 */
package app.res;

public final class IconIds {


    public static final int dialogIcon = 2131230817;

}
