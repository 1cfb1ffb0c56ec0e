/*
 * Receives the item keys in their new order.
 */
package app.sort.list;

import java.util.List;

public interface OrderListener {
    void onOrderChanged(List<String> list);
}
