/*
 * Streams spectrum firmware in 16384-byte bulk transfers on the TaskExecutor thread, posting
 * DownloadProgress after each block. The listener gets one onFinished or onError. The sequence
 * matches the other loaders, but with different leading control codes. The wait after the last
 * block comes from FpgaDelays and depends on the device type.
 */
package app.fpga.loader;

import android.util.Log;

import app.audio.Log2;
import app.audio.TaskExecutor;
import app.cache.stream.ByteStreamHolder;
import app.fpga.DownloadProgress;
import app.fpga.FpgaListener;
import app.fpga.delay.FpgaDelays;
import app.usb.UsbHost;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * Load an FPGA onto the spectrum analyser
 */
public class SpectrumFpgaLoader extends FpgaLoader{
    public SpectrumFpgaLoader(String filePath) {
        super(filePath);
    }

    @Override
    public void download(UsbHost usbHost, FpgaListener fpgaLisenter) {
        // A null path becomes a null File so that one branch handles both a missing path and a
        // missing file.
        final File file = filePath == null ? null : new File(filePath);
        if(file != null && file.exists()){
            // Read before the task starts, so the length used is the file's size when download was
            // called.
            final long length = file.length();
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Kept outside the try so finally can close it after any failure.
                    ByteStreamHolder byteStreamHolder = null;
                    try {
                        byteStreamHolder = ByteStreamHolder.create(filePath,true);
                        byteStreamHolder.open();
                        //fpga download
                        Log.d("SpectrumFpga" ,"Ready to start download fpga");
                        // Connection is checked once; later loss appears as a short write or an
                        // exception.
                        if(usbHost.connected){
                            byte[] buffer = new byte[16384];
                            boolean downloadFailed = false;
                            int j = 0;
                            // Casting before dividing counts whole blocks only, e.g. 50000 bytes
                            // gives 3 cycles (49152 bytes).
                            int cycles = (int)length / 16384;
                            // Unlike the FM and IQ loaders, this one sends 0xA2 then 0xA8, and
                            // ignores both return values.
                            usbHost.controlWrite(0xA2);
                            Thread.sleep(200);
                            usbHost.controlWrite(0xA8);
                            Thread.sleep(200);
                            // The first short write ends the loop; the bytes already sent are not
                            // retried.
                            for(int i=0; i<cycles; i++){
                                byteStreamHolder.read(16384,buffer);
                                int result = usbHost.bulkWrite(buffer, 16384);
                                if(result == 16384){
                                    j = j+result;
                                    // Progress after the third block of 50000 bytes is 49152 /
                                    // 50000, about 0.983.
                                    float process = (float) j / length;
                                    EventBus.getDefault().post(new DownloadProgress(process));
                                    Log.d("SpectrumFpga" , "send" + i + " cycle= 16384succeded");
                                }else {
                                    downloadFailed = true;
                                    break;
                                }
                            }
                            // Logged at error level whatever the outcome, including when it is
                            // false.
                            Log.e("SpectrumFpga" , "downloadFailed " + downloadFailed);
                            //download fail
                            if(downloadFailed){
                                EventBus.getDefault().post(new DownloadProgress(0));
                                fpgaLisenter.onError("fpga load fail");
                                return;
                            }
                            // This is what is left after whole blocks: 50000 - 49152 = 848 bytes,
                            // or 0 when the size is an exact multiple.
                            int lastTransfer = (int) (length-cycles*16384);
                            Log.d("SpectrumFpga" , "lastTransfer" + lastTransfer);
                            byteStreamHolder.read(lastTransfer,buffer);
                            if(usbHost.bulkWrite(buffer, lastTransfer) == lastTransfer){
                                Log2.log("SpectrumFpga","===Fpga download success===");
                                // The device-dependent wait, 200 ms for every listed type, throws
                                // if the device type is not listed; the catch below then reports
                                // that as an error.
                                Thread.sleep(FpgaDelays.INSTANCE.getPostDownloadDelay());
                                EventBus.getDefault().post(new DownloadProgress(1));
                                // The listener is told of success before the three closing control
                                // codes are sent.
                                fpgaLisenter.onFinished();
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
                    }catch (Exception e) {
                        // Progress returns to 0 and the exception text goes to the listener; the
                        // interrupt flag is then set on this executor thread.
                        EventBus.getDefault().post(new DownloadProgress(0));
                        fpgaLisenter.onError("exception: "+e);
                        e.printStackTrace();
                        Thread.currentThread().interrupt();
                    }finally {
                        if(byteStreamHolder != null){
                            // Closes the stream on every path, including the early return after a
                            // failed block.
                            byteStreamHolder.close();
                        }
                    }
                }
            });
        }else {
            // A missing file here sends no progress 0 event, unlike the FM and IQ loaders, and the
            // message includes the path, which may be null.
            fpgaLisenter.onError("Can not find spectrum fpga file: " + filePath);
        }
    }
}
