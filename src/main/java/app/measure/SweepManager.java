/*
 * Owns the USB host and calibration table, builds the chain of sweep control objects and drives
 * sweep setup. initialize creates and couples the controls, sets default trigger modes and calls
 * configureSweep. configureSweep derives the span range, RBW-dependent timing and a capped count,
 * then passes them to the control selected for the span. The two synchronized transfer methods
 * send a fixed command sequence and read a whole trace back. initialize must run before
 * configureSweep, because the control fields start as null.
 */
package app.measure;

import app.detection.EdgeType;
import app.detection.SweepRunMode;
import app.detection.TriggerSource;
import app.detector.AcquisitionConfig;
import app.detector.CalibrationTable;
import app.detector.DetectorControl;
import app.detector.RegisterWriter;
import app.detector.SpanRange;
import app.rf.display.SensorProvider;
import app.scale.SpanCalculator;
import app.sweep.SweepScaleControl;
import app.sweep.SweepTimeControl;
import app.sweep.TimeBaseAdjuster;
import app.sweep.TimeBaseControl;
import app.usb.UsbHost;
import sweep.engine.SweepParams;

public class SweepManager {
    /**
     * Built once in the static block below; for example, point 37 gets the bytes 0x42, 0x50, 0, 0.
     */
    public static final byte[] lookupTable = new byte[4096];
    public SweepTimeControl axisControl = null;
    public AcquisitionConfig trigControl = null;
    public SweepScaleControl sweepControl = null;
    public TimeBaseControl frequencyControl = null;
    public TimeBaseAdjuster amplitudeControl = null;
    public DetectorControl rbwControl = null;
    public UsbHost usbHost = null;
    public CalibrationTable rbwParams = null;
    /**
     * volatile so that a change made by one thread through setRunning is seen by other threads
     * calling isRunning.
     */
    public volatile boolean running = false;

    public SweepManager(UsbHost host, CalibrationTable params) {
        usbHost = host;
        rbwParams = params;
    }

	static{
		// Four bytes per point: group index (i / 16) tagged with 0x40, then the position inside the group in the high nibble
        for (int i = 0; i < 1024; i++) {
			int offset = 4 * i;
			lookupTable[offset] = (byte) (i / 16 | 0x40);
			lookupTable[offset + 1] = (byte) (i % 16 << 4);
			lookupTable[offset + 2] = 0;
			lookupTable[offset + 3] = 0;
		}
	}

    /**
     * Rounds fsMaxPoints up to a multiple of 512 (1001 becomes 1024) and reads fsMaxPoints * 4
     * bytes, so bytes must hold that many. It uses the usbHost parameter, not the field. Returns
     * -1 when the host is null or the size word is not fully written, otherwise bulkRead's result.
     * It is synchronized so that this method and transferNegativeData never interleave their
     * command sequences on one manager.
     */
    public synchronized int transferData(UsbHost usbHost, byte[] bytes, int fsMaxPoints) {
        if (fsMaxPoints % 512 != 0) {
			fsMaxPoints = (fsMaxPoints/512 + 1)*512;
        }
		
        if (usbHost != null) {
	        usbHost.controlWrite(208);
        	usbHost.controlWrite(209);
        	usbHost.controlWrite(167);
        	usbHost.controlWrite(163);
        	usbHost.controlWrite(208);
        	usbHost.controlWrite(165);
			usbHost.bulkWrite(new byte[]{(byte)0xa8,0x00, 0x00, 0x01}, 4);

			byte[] param = new byte[4];
			param[0] = 0;
			param[1] = 0;
			param[2] = 0;
			
			// Sizes with no code of their own, such as 1536 or anything above 4096, get the 2048
			// code 0x02.
			if(fsMaxPoints == 512)
				param[3] = 0x08;
			else if(fsMaxPoints == 1024)
				param[3] = 0x04;
			else if(fsMaxPoints == 2048)
			   param[3] = 0x02;
		   	else if(fsMaxPoints == 4096)
				param[3] = 0x01;
			else
				param[3] = 0x02;
				
            int retSetBufSize = usbHost.bulkWrite(param, 4);

            if(retSetBufSize != 4){
            	return -1;
            }

            usbHost.controlWrite(164);
			
            return usbHost.bulkRead(bytes, fsMaxPoints*4);
        }
        return -1;
    }

    /**
     * Reads the negative-peak trace, as transferData reads the sweep, with the 0x10 bit set in the
     * size word.
     */
    public synchronized int transferNegativeData(UsbHost usbHost, byte[] bytes, int fsMaxPoints) {
        if (fsMaxPoints % 512 != 0) {
			fsMaxPoints = (fsMaxPoints/512 + 1)*512;
        }

        if (usbHost != null) {
	        usbHost.controlWrite(208);
        	usbHost.controlWrite(209);
        	usbHost.controlWrite(167);
        	usbHost.controlWrite(163);
        	usbHost.controlWrite(208);
        	usbHost.controlWrite(165);
			usbHost.bulkWrite(new byte[]{(byte)0xa8,0x00, 0x00, 0x01}, 4);

			byte[] param = new byte[4];
			// The first three bytes stay zero from array initialisation.
			if(fsMaxPoints == 512)
				param[3] = 0x18;
			else if(fsMaxPoints == 1024)
				param[3] = 0x14;
			else if(fsMaxPoints == 2048)
			   param[3] = 0x12;
		   	else if(fsMaxPoints == 4096)
				param[3] = 0x11;
			else
				param[3] = 0x12;

            if(usbHost.bulkWrite(param, 4) != 4){
            	return -1;
            }

            usbHost.controlWrite(164);

            return usbHost.bulkRead(bytes, fsMaxPoints*4);
        }
        return -1;
    }
	
    public DetectorControl getRbwControl() {
        return rbwControl;
    }

    public TimeBaseControl getFrequencyControl() {
        return frequencyControl;
    }

    public TimeBaseAdjuster getAmplitudeControl() {
        return amplitudeControl;
    }

    public SweepTimeControl getAxisControl() {
        return axisControl;
    }

    public AcquisitionConfig getTrigControl() {
        return trigControl;
    }

    public SweepScaleControl getSweepControl() {
        return sweepControl;
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * Each control is built on the previous one, from axisControl through sweepControl and
     * frequencyControl to amplitudeControl, so they must be created in this order. The values
     * given to setRbw, setVbw and setSweepTime are read from the new controls before
     * configureSweep uses params.
     */
    public void initialize(SweepParams params) {
        trigControl = new AcquisitionConfig(usbHost);
        axisControl = new SweepTimeControl();
        sweepControl = new SweepScaleControl(axisControl);
        frequencyControl = new TimeBaseControl(sweepControl);
        amplitudeControl = new TimeBaseAdjuster(frequencyControl);
        rbwControl = new DetectorControl(usbHost);
        rbwControl.setDetectorMode(params.getDetectorMode());
        frequencyControl.enableAutoMode();
        sweepControl.enableAutoMode();
        axisControl.enableAutoCouple();
        amplitudeControl.setSweepTime(params.getSpan());
        params.setRbw(frequencyControl.getTimeBase());
        params.setVbw(sweepControl.getTimeBase());
        params.setSweepTime(axisControl.getSweepTime());
        params.logParams();
        SensorProvider sensorProvider = SensorProvider.INSTANCE2;
        sensorProvider.writeRegister(9, 1);
        sensorProvider.writeRegister(15, 1);
        trigControl.setSweepType(SweepRunMode.CONTINUOUS_SWEEP, false);
        trigControl.setTriggerSource(TriggerSource.TRIG_FREE, false);
        trigControl.setTriggerEdge(EdgeType.POSITIVE_EDGE, false);
        configureSweep(params);
    }

    public void configureSweep(SweepParams params) {
        double normalInt = SpanCalculator.scaleStep;
        // Spans above SpanCalculator.scaleStep select SPAN_MORE_10M, positive spans up to it
        // select SPAN_LESS_10M, and zero or negative spans select SPAN_ZERO.
        if ((double) params.getSpan() > normalInt) {
            trigControl.setSpanRange(SpanRange.SPAN_MORE_10M);
        } else if ((double) params.getSpan() > 0) {
            trigControl.setSpanRange(SpanRange.SPAN_LESS_10M);
        } else {
            trigControl.setSpanRange(SpanRange.SPAN_ZERO);
        }
        // offsetCode and coarse below are read only after selectRow has run for the current rbw.
        int rbwIndex = RegisterWriter.writeSweepPoint(params.getRbw(), usbHost, rbwParams);
        rbwParams.selectRow(params.getRbw());
        
        double bandsAddConstant = 0;
        int clkBase = 0;
        // Shift applied to the clock base
        int intDelayclk = 0;
        switch (rbwParams.offsetCode) {
            case 1:
                intDelayclk = 1;
				bandsAddConstant = 6;
                break;
            case 2:
                intDelayclk = 2;
				bandsAddConstant = (2+24);
                break;
            case 3:
                intDelayclk = 3;
				bandsAddConstant = (2+64);
                break;
            case 0:
				bandsAddConstant = 0;
                intDelayclk = 0;
                break;
            // Unknown codes use a shift of 1 with no added constant.
            default:
				bandsAddConstant = 0;
                intDelayclk = 1;
                break;
        }
		
    	// Example: coarse 16000 and code 1 give clkBase 386 * 2 = 772 and changeMin 3860. With
    	// rbwIndex 1, rbwDelay is 29336, so 0xffffff - (6 + 3860 + 29336) / 2 = 16760614, below
    	// the cap.
    	clkBase = (16383 - rbwParams.coarse + 3)*(1<<intDelayclk);
    	double changeMin = clkBase*5;

		double rbwDelay = 0;
		switch (rbwIndex) {
			case 1:
				rbwDelay = clkBase*38;
				break;
			case 2:
				rbwDelay = clkBase*128;
				break;
			case 3:
				rbwDelay = clkBase*1024;
				break;
			default:
				break;
		}
		
		double samleCntFull = 0xffffff;
		samleCntFull -= ((bandsAddConstant + changeMin + rbwDelay)/2);
		
		int samleCntFulInt = (int)samleCntFull;
		
		// The result is capped at 0xffd000 and passed to runSweep as MAX_FS_POINTS, which writes
		// it to register 11.
		if(samleCntFulInt >= 0xffd000)
			samleCntFulInt = 0xffd000;
    	
        // rbwIndex 0, 1 and anything other than 2 or 3 all use time base 5.
        switch (rbwIndex) {
            case 2:
                axisControl.setTimeBase(2.0);
                break;
            case 3:
                axisControl.setTimeBase(2.5);
                break;
            case 0:
            case 1:
                axisControl.setTimeBase(5);
                break;
            default:
                axisControl.setTimeBase(5);
                break;
        }

        // sweepTime is refreshed after the time base is set and before it is passed on. The range
        // handed over is the center frequency plus and minus half the span.
        params.sweepTime = axisControl.getSweepTime();
        SweepEngine engine = SweepEngine.INSTANCE;
        engine.selectForSpan(params.getSpan())
                .runSweep(
                        params.getCenterFreq() - params.getSpan() / 2.0,
                        params.getCenterFreq() + params.getSpan() / 2.0,
                        params.getSweepPoints(),
                        params.getRbw(),
                        params.getSweepTime(),
                        usbHost,
                        trigControl,
                        samleCntFulInt,
                        params.getDetectorMode(),
                        params,
                        rbwParams
                );
    }
}
