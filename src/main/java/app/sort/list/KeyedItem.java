/*
 * Supplies the string key under which an item's position is saved.
 */
package app.sort.list;

public interface KeyedItem {
    String getSortKey();
}
