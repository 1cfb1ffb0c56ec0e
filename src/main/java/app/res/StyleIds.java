/*
 * Holds the theme identifier both trial dialogs pass to the Dialog constructor.
 */
package app.res;

public final class StyleIds {

    public static final int dialogTheme = 2131820986;

}
