/*
 * Streams a saved spectrum file line by line on a TaskExecutor thread. Each line with a positive
 * timestamp is parsed into a SpectrumDataModel and handed to a DataListener. setStop(true) ends
 * the loop before the next line. The flag is set true again once reading finishes, so isStop also
 * marks completion.
 */
package com.cysarex.edu.instrument.datatemplate.unsualsignal.process;

import com.cysarex.edu.instrument.datatemplate.savedata.model.SpectrumDataModel;
import app.audio.TaskExecutor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 读取历史数据
 */
public class HistoryDataReader {

    private volatile boolean isStop = false;

    public void setStop(boolean stop) {
        isStop = stop;
    }

    public void startRead(String filePath, DataListener listener) {
        // Cleared before the task is queued, so a stop left over from an earlier read does not end
        // this one at once.
        isStop = false;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(filePath);
                // A missing path or a directory does nothing and never calls the listener.
                if (file.exists() && file.isFile()) {
                    try {
                        FileInputStream fileInputStream = new FileInputStream(file);
                        InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
                        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                        try {
                        String line;
                        while ((line = bufferedReader.readLine()) != null && !isStop) {
                            long t = SpectrumDataModel.Companion.getTime(line);
                            // Lines whose time is zero or negative are skipped rather than parsed.
                            // The listener runs on the worker thread, not the caller's.
                            if (t > 0 && listener != null) {
                                SpectrumDataModel spectrumDataModel = SpectrumDataModel.Companion.toModel(line);
                                listener.callback(spectrumDataModel);
                            }
                        }
                        } finally {
                        bufferedReader.close();
                        inputStreamReader.close();
                        fileInputStream.close();
                        }
                        isStop = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public interface DataListener {
        void callback(SpectrumDataModel spectrumDataModel);
    }
}
