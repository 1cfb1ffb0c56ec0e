/*
 * Integer layout identifiers; the code-entry and extension dialogs inflate two of them.
 */
package app.res;

public final class LayoutIds {

    public static final int codeDialogLayout = 2131492901;
    public static final int alternateLayout = 2131492906;
    public static final int expiredDialogLayout = 2131492952;

}
