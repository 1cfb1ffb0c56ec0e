/*
 * Holds a fixed integer resource identifier for an attribute, referenced by name.
 */
package app.res;

public final class AttrIds {

    public static final int attrValue = 2130968879;

}
