package com.cysarex.edu.instrument.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.cysarex.edu.instrument.others.CalibrationStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

import start.Launch;

/**
 * Remote control (Settings → calibration → Remote control, TCP 5025): an unknown command only
 * shows "Calibration Suspended"; the session goes on, its end shows "Calibration done" in the top
 * bar for a moment, and after STOP Remote control starts again,
 * as it does after a client that leaves without STOP.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteControlTest {

    @Test
    public void unknownCommandLeavesRemoteControlUsable() throws Exception {
        MainActivity activity = Launch.start(MainActivity.class, "100 MHz -30\n");
        // until the engine runs (the first sweep has arrived): it sets the device up from the screen's settings
        Launch.runUntil(() -> MainActivity.getCurrentSpectrum().getData()[0] != 0, 15000);
        activity.startCalibration();
        try (Socket socket = connect(); PrintWriter out = new PrintWriter(socket.getOutputStream(), true)) {
            out.println("SYST:UNKNOWN");
            out.println("FREQ:CENT 100e6");
            // the command after the unknown one reaches the device (no span set: start = stop)
            assertTrue(Launch.runUntil(() -> MainActivity.mHardwareInterface.getStartFreq() == 100e6
                    && MainActivity.mHardwareInterface.getStopFreq() == 100e6, 5000));
            out.println("STOP");
            // the session goes on to STOP, which closes the connection
            socket.setSoTimeout(5000);
            assertEquals(-1, socket.getInputStream().read());
        }
        Launch.run(100);
        assertEquals("Calibration Suspended", ShadowToast.getTextOfLatestToast());
        // the top bar tells for a moment that the calibration is done
        TextView title = MainActivity.topFragment.getView().findViewById(R.id.title);
        assertTrue(Launch.runUntil(() -> "Calibration done".contentEquals(title.getText()), 5000));
        Launch.run(1000); // then it is cleared (the clock may take the place)
        assertFalse("Calibration done".contentEquals(title.getText()));

        activity.startCalibration();
        try (Socket socket = connect(); PrintWriter out = new PrintWriter(socket.getOutputStream(), true)) {
            out.println("STOP");
            socket.setSoTimeout(5000);
            assertEquals(-1, socket.getInputStream().read());
        }

        activity.startCalibration();
        connect().close(); // the client leaves without STOP
        Launch.runUntil(() -> activity.getCalibrationStatus() == CalibrationStatus.NO_CALIBRATING, 5000);
        activity.startCalibration();
        try (Socket socket = connect(); PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
             BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()))) {
            out.println("CALC:MARK1:MAX");
            out.println("CALC:MARK1:Y?");
            socket.setSoTimeout(5000);
            assertEquals(-30, Double.parseDouble(in.readLine()), 1.0);
            out.println("STOP");
        }
    }

    /** Connects to the remote-control port on this machine, waiting for the server thread to listen. */
    private static Socket connect() throws Exception {
        for (int i = 0; ; i++) {
            try {
                return new Socket("127.0.0.1", 5025);
            } catch (IOException refused) {
                if (i == 50) {
                    throw refused;
                }
                Launch.run(100);
            }
        }
    }
}
