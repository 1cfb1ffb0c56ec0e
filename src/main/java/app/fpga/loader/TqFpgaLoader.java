/*
 * Streams IQ or IQ-trigger firmware to the device on the TaskExecutor thread in 16384-byte bulk
 * transfers, posting DownloadProgress after each block. The listener learns the result once,
 * through onFinished or onError. It sends the same leading control codes and pauses as the FM
 * loader. It waits 1000 ms after the final block before reporting success and sending the closing
 * codes.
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

public final class TqFpgaLoader extends FpgaLoader{
    public TqFpgaLoader(String filePath) {
        super(filePath);
    }

    @Override
    public void download(UsbHost usbHost, FpgaListener fpgaLisenter) {
        // A null path, meaning FpgaType found no file, is reported at once on the caller's thread,
        // without posting progress.
        if(filePath == null){
            Log.e("TQFpga" ,"FPGA file is not exist");
            fpgaLisenter.onError("can not find fpga file");
            return;
        }
        final File file = new File(filePath);
        if(file.exists()){
            // The size is taken on the caller's thread before the task is queued.
            final long length = file.length();
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Declared outside the try so finally can close it after any failure part way
                    // through.
                    ByteStreamHolder byteStreamHolder = null;
                    try {
                        byteStreamHolder = ByteStreamHolder.create(filePath,true);
                        byteStreamHolder.open();
                        //fpga download
                        Log.d("TQFpga" ,"Ready to start download fpga");
                        // A single check; a disconnect later shows up as a short write or an
                        // exception, not here.
                        if(usbHost.connected){
                            byte[] buffer = new byte[16384];
                            int j = 0;
                            // The cast is applied before dividing, so cycles counts full blocks
                            // only, e.g. 20000 bytes gives 1 cycle.
                            int cycles = (int)length / 16384;
                            boolean downloadFailed = false;
                            // The two control results are logged but not checked; each code is
                            // followed by 200 ms before the next step.
                            Log.d("TQFpga" ,"Send A5 result =" + (usbHost.controlWrite(0xA5)));
                            Thread.sleep(200);
                            Log.d("TQFpga" ,"Send A2 result =" + (usbHost.controlWrite(0xA2)));
                            Thread.sleep(200);
                            // The loop stops at the first block that is not written in full.
                            for(int i=0; i<cycles; i++){
                                byteStreamHolder.read(16384,buffer);
                                int result = usbHost.bulkWrite(buffer, 16384);
                                if(result == 16384){
                                    j = j+result;
                                    // For 20000 bytes, the single full block posts 16384 / 20000 =
                                    // 0.8192.
                                    EventBus.getDefault().post(new DownloadProgress((float)j/(float)length));
                                    Log.d("TQFpga" , "send" + i + " cycle= 16384succeded");
                                }else {
                                    downloadFailed = true;
                                    break;
                                }
                            }
                            //download fail
                            if(downloadFailed){
                                EventBus.getDefault().post(new DownloadProgress(0));
                                fpgaLisenter.onError("download failed");
                                Log.d("TQFpga" ,"download failed");
                                return;
                            }
                            // Bytes left after the full blocks, e.g. 20000 - 16384 = 3616; an
                            // exact multiple of 16384 gives 0.
                            int lastTransfer = (int) (length-cycles*16384);
                            Log.d("TQFpga" , "lastTransfer" + lastTransfer);
                            byteStreamHolder.read(lastTransfer,buffer);
                            if(usbHost.bulkWrite(buffer, lastTransfer) == lastTransfer){
                                // A fixed 1000 ms wait, half the FM loader's, before success is
                                // reported.
                                Thread.sleep(1000);
                                EventBus.getDefault().post(new DownloadProgress(1));
                                // onFinished runs before the three closing control codes are sent.
                                fpgaLisenter.onFinished();
                                usbHost.controlWrite(0xD1);
                                usbHost.controlWrite(0xA7);
                                usbHost.controlWrite(0xA3);
                            }else {
                                EventBus.getDefault().post(new DownloadProgress(0));
                                fpgaLisenter.onError("download failed");
                                Log.d("TQFpga" , "download failed");
                            }
                        }else {
                            Log.d("TQFpga" ,"usb do not connect");
                            EventBus.getDefault().post(new DownloadProgress(0));
                            fpgaLisenter.onError("usb do not connect");
                        }
                    }catch (Exception e) {
                        // The interrupt flag is set before the listener is called, so listener
                        // code on this thread sees the thread as interrupted.
                        e.printStackTrace();
                        Thread.currentThread().interrupt();
                        EventBus.getDefault().post(new DownloadProgress(0));
                        // getMessage can be null for exceptions without a message, so the listener
                        // may get null.
                        fpgaLisenter.onError(e.getMessage());
                    }finally {
                        if(byteStreamHolder != null){
                            // Closes the stream on every exit path, including the early return
                            // after a failed block.
                            byteStreamHolder.close();
                        }
                    }
                }
            });
        }else {
            Log.d("TQFpga" , "file does not exist");
            // A missing file resets progress to 0 before the error, as the other failure paths do.
            EventBus.getDefault().post(new DownloadProgress(0));
            fpgaLisenter.onError("can not find fpga file");
        }
    }
}
