/*
 * Streams an FM firmware file to the device over USB on the TaskExecutor thread. It sends the file
 * in 16384-byte bulk transfers and posts a DownloadProgress after each one. The listener hears
 * exactly once, by onFinished or onError. Before the blocks go out it sends two control codes,
 * each followed by a pause. After the final partial block it waits, reports success, then sends
 * three more control codes.
 */
package app.fpga.loader;

import android.util.Log;

import app.audio.TaskExecutor;
import app.cache.stream.ByteStreamHolder;
import app.fpga.DownloadProgress;
import app.fpga.FpgaListener;
import app.usb.UsbHost;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

public final class FmFpgaLoader extends FpgaLoader {
    public FmFpgaLoader(String filePath) {
        super(filePath);
    }

    @Override
    public void download(UsbHost usbHost, FpgaListener fpgaLisenter) {
        // A null path comes from FpgaType finding no matching file; it is reported at once, on the
        // caller's thread, without posting progress.
        if(filePath == null){
            Log.e("FmFpga","FPGA file is not exist");
            fpgaLisenter.onError("can not find fpga file");
            return;
        }
        final File file = new File(filePath);
        if(file.exists()){
            // Everything below runs asynchronously, so download returns before any transfer
            // happens.
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    final long length = file.length();
                    // Declared outside the try so that finally can close whatever was opened, even
                    // after a failure part way through.
                    ByteStreamHolder byteStreamHolder= null;
                    try {
                        byteStreamHolder= ByteStreamHolder.create(filePath,true);
                        byteStreamHolder.open();
                        //fpga download
                        Log.d("FmFpga","Ready to start download fpga");
                        // Checked only once here; a disconnect during the loop shows up as a short
                        // bulkWrite or an exception.
                        if(usbHost.connected){
                            final byte[] buffer = new byte[16384];
                            // The cast applies before the division, so only whole blocks count: a
                            // 40000-byte file gives 2 cycles covering 32768 bytes.
                            int cycles = (int)length / 16384;
                            // The control codes go in this order, each followed by 200 ms; their
                            // return values are only logged, never checked.
                            Log.d("FmFpga","Send A5 result =" + (usbHost.controlWrite(0xA5)));
                            Thread.sleep(200);
                            Log.d("FmFpga","Send A2 result =" + (usbHost.controlWrite(0xA2)));
                            Thread.sleep(200);
                            int j = 0;
                            boolean downloadFailed = false;
                            // Each block must be written in full; any short write stops the loop
                            // and abandons the download.
                            for(int i=0; i<cycles; i++){
                                byteStreamHolder.read(16384,buffer);
                                int result = usbHost.bulkWrite(buffer, 16384);
                                if(result == 16384){
                                    j = j+result;
                                    // j counts the bytes confirmed so far, e.g. 32768 / 40000
                                    // gives 0.8192 after the second block.
                                    EventBus.getDefault().post(new DownloadProgress((float)j/(float)length));
                                    Log.d("FmFpga", "send" + i + " cycle= 16384succeded");
                                }else {
                                    downloadFailed = true;
                                    break;
                                }
                            }
                            //download fail
                            if(downloadFailed){
                                EventBus.getDefault().post(new DownloadProgress(0));
                                fpgaLisenter.onError("fpga load fail");
                                return;
                            }
                            // This is the remainder after the whole blocks, e.g. 40000 - 32768 =
                            // 7232; a file that is an exact multiple of 16384 gives 0 here.
                            int lastTransfer = (int) (length-cycles*16384);
                            Log.d("FmFpga","lastTransfer" + lastTransfer);
                            byteStreamHolder.read(lastTransfer,buffer);
                            if(usbHost.bulkWrite(buffer, lastTransfer) == lastTransfer){
                                // The 2000 ms wait comes before success is reported, so onFinished
                                // arrives at least two seconds after the last byte.
                                Thread.sleep(2000);
                                EventBus.getDefault().post(new DownloadProgress(1));
                                fpgaLisenter.onFinished();
                                // These three codes are sent after the listener has been told of
                                // success, so listener code runs before they go out.
                                usbHost.controlWrite(0xD1);
                                usbHost.controlWrite(0xA7);
                                usbHost.controlWrite(0xA3);
                            }else {
                                EventBus.getDefault().post(new DownloadProgress(0));
                                fpgaLisenter.onError("fpga write length error");
                            }
                        }else {
                            EventBus.getDefault().post(new DownloadProgress(0));
                            fpgaLisenter.onError("usb connect failed");
                        }
                    } catch (Exception e) {
                        // Any failure, including an interrupted sleep, ends here with progress 0
                        // and onError; the interrupt flag is then set on the executor thread.
                        EventBus.getDefault().post(new DownloadProgress(0));
                        fpgaLisenter.onError("exception: "+e);
                        e.printStackTrace();
                        Thread.currentThread().interrupt();
                    }finally {
                        if(byteStreamHolder != null){
                            // Runs on every exit path, including the early return after a failed
                            // block.
                            byteStreamHolder.close();
                        }
                    }
                }
            });
        }else {
            // Unlike a null path, a missing file also resets progress to 0 before reporting.
            EventBus.getDefault().post(new DownloadProgress(0));
            fpgaLisenter.onError("can not find fpga file");
        }
    }
}
