/*
 * Receives changes to the scanning-active flag and to the pending count.
 */
package app.map.baidu;

public interface ScanCallback {

    void onActiveChanged(boolean isActive);

    void onIndexChanged(int pendingCount);
}
