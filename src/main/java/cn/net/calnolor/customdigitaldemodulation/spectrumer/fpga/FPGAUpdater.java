/*
 * Sends an FPGA image file to a USB-attached device on a background thread and reports the result
 * to an Android Handler as an UPDATE_FPGA message. updateFpga and updateFpga2 check that the file
 * exists, capture its length, and start a thread that runs one of two nearly identical Runnables.
 * Only updateFpga2 keeps its thread in mThread, and stopThread interrupts that thread. Each task
 * sends two control codes with 200 ms pauses, writes the file as full 16384-byte bulk transfers
 * plus one remainder transfer, waits 4 s, posts success, then sends three closing control codes.
 */
package cn.net.calnolor.customdigitaldemodulation.spectrumer.fpga;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.calnolor.archive.NArchive;

import com.calnolor.base.UsbHost;

import cn.net.calnolor.customdigitaldemodulation.spectrumer.MessageArg;
import cn.net.calnolor.customdigitaldemodulation.spectrumer.MessageWhat;

import java.io.File;

public final class FPGAUpdater {
    /**
     * Size of the shared read buffer and of each full bulk transfer. The final transfer carries
     * the remainder, which is between 0 and one less than this value.
     */
    private static final int MAX_TRANSFER = 16384;
    protected static final String TAG = "FPGA";
    /**
     * Only updateFpga2 sets this field, and only stopThread reads it. A new call replaces it, so
     * only the latest FpgaUpdateTask2 thread can be interrupted.
     */
    private static Thread mThread;

    /**
     * Runs one download. fileLength is taken from File.length() before the thread starts, and that
     * value alone sets the chunk count and the remainder.
     */
    static class FpgaUpdateTask implements Runnable {
        final String fileName;
        final Handler handler;
        final UsbHost usbHost;
        final long fileLength;

        FpgaUpdateTask(String fileName, UsbHost usbHost, Handler handler, long fileLength) {
            this.fileName = fileName;
            this.usbHost = usbHost;
            this.handler = handler;
            this.fileLength = fileLength;
        }

        public void run() {
            NArchive file = null;
            Message msg;
            Message msg2;
            int i;
            try
            {
                // The archive is opened before the connection check, so once it is created the
                // finally block closes it on every path, including the not-connected one.
                file = NArchive.createFile(this.fileName, true);
                file.open();
                Log.d(FPGAUpdater.TAG, "Ready to start download fpga");
                if (this.usbHost.isConnected) {
                    byte[] buf = new byte[FPGAUpdater.MAX_TRANSFER];
                    // Worked example: a 40000-byte file gives cycle = 40000 / 16384 = 2 full
                    // transfers, and later last = 40000 - 32768 = 7232. A length that is an exact
                    // multiple, such as 32768, leaves last = 0. A zero-length read and write still
                    // follow the loop, and success then needs BulkWrite to return 0.
                    int cycle = ((int) this.fileLength) / FPGAUpdater.MAX_TRANSFER;
                    // The results of these control writes are only logged. An interrupt during
                    // either 200 ms pause ends the task without sending any handler message.
                    int ret = this.usbHost.CtrlWrite(162);
                    Log.d(FPGAUpdater.TAG, "Send A2 result =" + ret);
                    Thread.sleep(200);
                    ret = this.usbHost.CtrlWrite(168);
                    Log.d(FPGAUpdater.TAG, "Send A8 result =" + ret);
                    Thread.sleep(200);
                    boolean error = false;
                    // Each pass reads exactly MAX_TRANSFER bytes into the same buffer. The first
                    // write that reports a different count stops the loop and skips the remainder
                    // transfer.
                    for (i = 0; i < cycle; i++) {
                        file.readBytes(FPGAUpdater.MAX_TRANSFER, buf);
                        if (this.usbHost.BulkWrite(buf, FPGAUpdater.MAX_TRANSFER) != FPGAUpdater.MAX_TRANSFER) {
                            error = true;
                            break;
                        }
                        Log.d(FPGAUpdater.TAG, "send" + i + " cycle= " + FPGAUpdater.MAX_TRANSFER + "succeded");
                    }
                    if (error) {
                        // The failure message is a new Message copied from a freshly obtained one,
                        // so only what and arg1 are set. sendMessage fills in the target handler.
                        msg = Message.obtain();
                        msg2 = new Message();
                        msg2.copyFrom(msg);
                        msg2.what = MessageWhat.UPDATE_FPGA;
                        msg2.arg1 = MessageArg.UPDATE_FPGA_FAILED;
                        this.handler.sendMessage(msg2);
                        Log.d(FPGAUpdater.TAG, "download failed");
                    } else {
                        // cycle * MAX_TRANSFER is multiplied as an int before it is widened and
                        // subtracted from the long length. For any length that fits in an int, the
                        // result is below 16384.
                        int last = (int) (this.fileLength - ((long) (cycle * FPGAUpdater.MAX_TRANSFER)));
                        Log.d(FPGAUpdater.TAG, "lastTransfer" + last);
                        file.readBytes(last, buf);
                        if (this.usbHost.BulkWrite(buf, last) == last) {
                            // The 4 s wait happens before the success message. An interrupt during
                            // the wait means the handler hears nothing, even though every byte was
                            // sent. Codes 209, 167 and 163 go out after the message is posted and
                            // their results are ignored, so the handler can see success before
                            // they are written.
                            Thread.sleep(4000);
                            msg = Message.obtain();
                            msg2 = new Message();
                            msg2.copyFrom(msg);
                            msg2.what = MessageWhat.UPDATE_FPGA;
                            msg2.arg1 = MessageArg.UPDATE_FPGA_SUCCEDED;
                            Log.d(FPGAUpdater.TAG, "update succeded");
                            this.handler.sendMessage(msg2);
                            this.usbHost.CtrlWrite(209);
                            this.usbHost.CtrlWrite(167);
                            this.usbHost.CtrlWrite(163);
                        } else {
                            Log.d(FPGAUpdater.TAG, "update failed");
                            msg = Message.obtain();
                            msg2 = new Message();
                            msg2.copyFrom(msg);
                            msg2.what = MessageWhat.UPDATE_FPGA;
                            msg2.arg1 = MessageArg.UPDATE_FPGA_FAILED;
                            this.handler.sendMessage(msg2);
                            Log.d(FPGAUpdater.TAG, "download failed");
                        }
                    }
                } else {
                    // No control code or data is sent on this path. The file that was already
                    // opened is closed in the finally block.
                    Log.d(FPGAUpdater.TAG, "usb do not connect");
                    msg = Message.obtain();
                    msg2 = new Message();
                    msg2.copyFrom(msg);
                    msg2.what = MessageWhat.UPDATE_FPGA;
                    msg2.arg1 = MessageArg.USB_NOT_CONNECTED;
                    this.handler.sendMessage(msg2);
                }
            }
            catch (Exception e) {
                // Any exception ends the task with the interrupt flag set. An interrupt during a
                // sleep sends no message; any other exception sends what = 1, arg1 = 1. The
                // finally block still closes the file.
                if (!(e instanceof InterruptedException)) {
                    this.handler.sendMessage(Message.obtain(this.handler, MessageWhat.UPDATE_FPGA, MessageArg.UPDATE_FPGA_FAILED, 0));
                }
                Thread.currentThread().interrupt();
            }
            finally {
                if (file != null) {
                    file.close();
                }
            }
        }
    }

    /**
     * Same download as FpgaUpdateTask, except that it opens with control codes 165 then 162
     * instead of 162 then 168, and it logs around each read and write. updateFpga2 starts this
     * task, so it is the one stopThread can interrupt.
     */
    static class FpgaUpdateTask2 implements Runnable {
        final String fileName;
        final Handler handler;
        final UsbHost usbHost;
        final long fileLength;

        FpgaUpdateTask2(String fileName, UsbHost usbHost, Handler handler, long fileLength) {
            this.fileName = fileName;
            this.usbHost = usbHost;
            this.handler = handler;
            this.fileLength = fileLength;
        }

        public void run() {
            NArchive file = null;
            Message msg;
            Message msg2;
            int i;
            try {
                file = NArchive.createFile(this.fileName, true);
                file.open();
            	Log.d(FPGAUpdater.TAG, "Ready to start download fpga");
                if (this.usbHost.isConnected) {
                    byte[] buf = new byte[FPGAUpdater.MAX_TRANSFER];
                    int cycle = ((int) this.fileLength) / FPGAUpdater.MAX_TRANSFER;
                    int ret= this.usbHost.CtrlWrite(165);
                    Log.d(FPGAUpdater.TAG, "Send A5 result =" + ret);
                    Thread.sleep(200);
                    ret = this.usbHost.CtrlWrite(162);
                    Log.d(FPGAUpdater.TAG, "Send A2 result =" + ret);
                    Thread.sleep(200);
                    boolean error = false;
                    for (i = 0; i < cycle; i++) {
                    	Log.e(FPGAUpdater.TAG,"readBytes: before readBytes");
                        file.readBytes(FPGAUpdater.MAX_TRANSFER, buf);
                        Log.e(FPGAUpdater.TAG,"readBytes: after readBytes");
                        Log.e(FPGAUpdater.TAG,"BulkWrite: before BulkWrite");
                        int v = this.usbHost.BulkWrite(buf, FPGAUpdater.MAX_TRANSFER);
                        Log.e(FPGAUpdater.TAG,"BulkWrite: after BulkWrite");
                        if (v != FPGAUpdater.MAX_TRANSFER) {
                            error = true;
                            break;
                        }
                        Log.d(FPGAUpdater.TAG, "send" + i + " cycle= " + FPGAUpdater.MAX_TRANSFER + "succeded");
                    }
                    if (error) {
                        msg = Message.obtain();
                        msg2 = new Message();
                        msg2.copyFrom(msg);
                        msg2.what = MessageWhat.UPDATE_FPGA;
                        msg2.arg1 = MessageArg.UPDATE_FPGA_FAILED;
                        this.handler.sendMessage(msg2);
                        Log.d(FPGAUpdater.TAG, "download failed");
                    } else {
                        int last = (int) (this.fileLength - ((long) (cycle * FPGAUpdater.MAX_TRANSFER)));
                        Log.d(FPGAUpdater.TAG, "lastTransfer" + last);
                        file.readBytes(last, buf);
                        if (this.usbHost.BulkWrite(buf, last) == last) {
                            Thread.sleep(4000);
                            msg = Message.obtain();
                            msg2 = new Message();
                            msg2.copyFrom(msg);
                            msg2.what = MessageWhat.UPDATE_FPGA;
                            msg2.arg1 = MessageArg.UPDATE_FPGA_SUCCEDED;
                            Log.d(FPGAUpdater.TAG, "update succeded222");
                            this.handler.sendMessage(msg2);
                            this.usbHost.CtrlWrite(209);// D1
                            this.usbHost.CtrlWrite(167);// A7
                            this.usbHost.CtrlWrite(163);// A3
                        } else {
                            Log.d(FPGAUpdater.TAG, "update failed");
                            msg = Message.obtain();
                            msg2 = new Message();
                            msg2.copyFrom(msg);
                            msg2.what = MessageWhat.UPDATE_FPGA;
                            msg2.arg1 = MessageArg.UPDATE_FPGA_FAILED;
                            this.handler.sendMessage(msg2);
                            Log.d(FPGAUpdater.TAG, "download failed");
                        }
                    }
                } else {
                    Log.d(FPGAUpdater.TAG, "usb do not connect");
                    msg = Message.obtain();
                    msg2 = new Message();
                    msg2.copyFrom(msg);
                    msg2.what = MessageWhat.UPDATE_FPGA;
                    msg2.arg1 = MessageArg.USB_NOT_CONNECTED;
                    this.handler.sendMessage(msg2);
                }
            } catch (Exception e) {
                // An interrupt ends without notifying the handler; any other exception sends
                // what = 1, arg1 = 1. The file is still closed below.
                if (!(e instanceof InterruptedException)) {
                    this.handler.sendMessage(Message.obtain(this.handler, MessageWhat.UPDATE_FPGA, MessageArg.UPDATE_FPGA_FAILED, 0));
                }
                Thread.currentThread().interrupt();
            }finally {
                if (file != null) {
                    file.close();
                }
            }
        }
    }

    /**
     * Returns true as soon as the thread starts, not when the download ends; the result arrives
     * only through the handler. The thread is not stored, so stopThread cannot reach it. A missing
     * file returns false and posts no message.
     */
    public static boolean updateFpga(String fileName, UsbHost usbHost, Handler handler) {
        File file = new File(fileName);
        if (file.exists()) {
            new Thread(new FpgaUpdateTask(fileName, usbHost, handler, file.length())).start();
            return true;
        }
        Log.d(TAG, "file does not exist");
        return false;
    }

    /**
     * Each call replaces mThread without touching any earlier thread. An earlier thread keeps
     * running but can no longer be interrupted through stopThread.
     */
    public static boolean updateFpga2(String fileName, UsbHost usbHost, Handler handler) {
        File file = new File(fileName);
        if (file.exists()) {
            mThread = new Thread(new FpgaUpdateTask2(fileName, usbHost, handler, file.length()));
            mThread.start();
            return true;
        }
        Log.d(TAG, "file does not exist");
        return false;
    }

    /**
     * The field is read once, so the null check and the interrupt act on the same thread. The
     * interrupt surfaces as InterruptedException from Thread.sleep at the next 200 ms or 4 s
     * pause, which ends the task without a handler message. Interrupting a thread that has
     * finished does nothing.
     */
    public static void stopThread(){
        Thread thread = mThread;
        if (thread != null) {
            thread.interrupt();
        }
    }

    public static void main(String[] args) {
    }
}
