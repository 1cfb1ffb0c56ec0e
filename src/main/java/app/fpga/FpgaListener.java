/*
 * Callback through which a loader reports the end of a download; it is called from the executor
 * thread, not the caller's.
 */
package app.fpga;

public interface FpgaListener {
    void onFinished();
    void onError(String error);
}
