/*
 * Keeps a cached copy of a sweep and trigger control register and sends it to register 0x10
 * through a RegControl built on the given UsbHost. Bit 0 holds start/stop, bit 2 the edge, bits
 * 3-5 the trigger source and bits 6-7 the span range. Mode setters only edit the cached bits and
 * their enum field; the hardware sees them when StartSweep or StopSweep next writes the register,
 * which forceRestart does at once.
 */
package com.calnolor.spectrumer.hardware;

import android.util.Log;

import com.calnolor.base.UsbHost;
import com.calnolor.spectrumer.EdgeTrigMode;
import com.calnolor.spectrumer.StartStopMode;
import com.calnolor.spectrumer.SweepMode;
import com.calnolor.spectrumer.TrigMode;

public class SweepTrigMiscControl
{
    private UsbHost mUsbHost = null;
    private RegControl mRegControl = null;
    /**
     * Every mode field below is packed into these bits, and only StartSweep and StopSweep send
     * them.
     */
    private int mRegValue = 0x01; //  开始机，FALSE为START

    private volatile StartStopMode mStartStopMode = StartStopMode.STOP_MODE;

    private volatile SweepMode mSweepMode = SweepMode.CONTINUOUS_SWEEP; 
      
    private volatile TrigMode mTrigMode = TrigMode.TRIG_FREE;
    private volatile EdgeTrigMode mEdgeTrigMode = EdgeTrigMode.POSITIVE_EDGE;
    
    private volatile SweepSpanMode mSweepSpanMode = SweepSpanMode.SPAN_MORE_10M;
    
    private double mTriggerPower = 0.0; // 触发电平
    
    /**
     * Defaults to 100000; only a span of exactly 0.0 lets TRIG_VIDEO change the trigger bits.
     */
    private double mSpan = 100*1000; // Span
    
    public SweepTrigMiscControl (UsbHost usbHost)
    {
        mUsbHost = usbHost;
        
        mRegControl = new RegControl (usbHost);
    }
    
    public void setTriggerPower(double triggerPower)
    {
        mTriggerPower = triggerPower;
    }
    
    /**
     * Clears bit 0 and writes the whole cached value, so mode bits changed since the last write
     * reach the hardware here too.
     */
    public void StartSweep ()
    {
        if (mRegControl != null)
        {
            mStartStopMode = StartStopMode.START_MODE;
            mRegValue &= ~0x01;
            mRegControl.writeReg (0x10, mRegValue);
        }
    }
    
    /**
     * Sets bit 0 and writes; restart paths call this before StartSweep so the register passes
     * through a stopped state.
     */
    public void StopSweep ()
    {
        if (mRegControl != null)
        {
            mStartStopMode = StartStopMode.STOP_MODE;
            mRegValue |= 0x01;
            mRegControl.writeReg (0x10, mRegValue);
        }
    }
    
    
    public SweepMode getSweepMode ()
    {
        return mSweepMode;
    }
    
    /**
     * Sets bit 1 (0x02) whatever mode is passed; nothing is sent unless forceRestart is true.
     */
    public void setSweepMode (SweepMode sweepMode, boolean forceRestart)
    {
        mSweepMode = sweepMode;
        mRegValue |= 0x02;
        if (forceRestart)
        {
            StopSweep();
            StartSweep();
        }
    }
    
    public EdgeTrigMode getEdgeTrigMode ()
    {
        return mEdgeTrigMode;
    }
    
    public double getSpan()
    {
        return mSpan;
    }
    
    public void setSpan(double span)
    {
        mSpan = span;
    }
    
    // 上升沿/下降沿触发
    public void setEdgeTrigMode(EdgeTrigMode edgeTrigMode, boolean forceRestart)
    {
        mEdgeTrigMode = edgeTrigMode;
        if (mEdgeTrigMode == EdgeTrigMode.NEGTIVE_EDGE)
        {
            mRegValue &= ~0x04;
        }
        else
        {
            mRegValue |= 0x04;
        }
        
        if (forceRestart)
        {
            StopSweep();
            StartSweep();
        }
    }
    
    // 触发方式
    public TrigMode getTrigMode()
    {
        return mTrigMode;
    }
    
    public void setTrigMode(TrigMode trigMode, boolean forceRestart)
    {
        mTrigMode = trigMode;
        // Bits 3-5 (mask 0x38) hold the source: free 0, video 0x08, external 0x10, IF 0x18. The
        // free case also clears bit 2, the edge bit.
        switch (mTrigMode)
        {
        case TRIG_FREE:
            mRegValue &= ~(0x04); //连续触发
            mRegValue &= ~(0x38);
            mRegValue |= 0;
            break;
        case TRIG_VIDEO:
            // With a nonzero span, video trigger leaves the source bits as they were.
            if(mSpan == 0.0)
            {
                mRegValue &= ~(0x38); 
                mRegValue |= (1 << 3);  
            }
            break;
        case TRIG_EXT:
            mRegValue &= ~(0x38);
            mRegValue |= (2 << 3);
            break;
        case TRIG_IF:
            mRegValue &= ~(0x38);
            mRegValue |= (3 << 3);
            break;
        default:
            mRegValue &= ~(0x38);
            mRegValue |= 0;
            break;
        }
        
        Log.d("Trig", "forceRestart="+forceRestart);
        if (forceRestart)
        {
            StopSweep();
            Log.d("Trig", "Stop_mRegValue="+mRegValue);
            if (mTrigMode == TrigMode.TRIG_VIDEO && mSpan == 0.0) //加一个span的判断
            {
                // 触发电平(dB)换算为幅度，满量程0x7fffff
                int mTrig = (int)(Math.pow(10.0, mTriggerPower * 0.05)*0x7fffff);
                // dB to amplitude scaled to 0x7fffff: 0 dB gives 8388607, -6 dB gives about 0.501
                // x 8388607, roughly 4.2 million. It is written while stopped, before StartSweep.
                mRegControl.writeReg(0x11, mTrig);
                Log.d("Trig", "TRIG_VIDEO="+mTriggerPower);
            }
            StartSweep();
            Log.d("Trig", "Start_mRegValue="+mRegValue);
        }
    }    
    
    
    public SweepSpanMode getSweepSpanMode()
    {
        return mSweepSpanMode;
    }
    
    /**
     * Bits 6-7 (mask 0xC0): above 10M gives 0x40, below 10M 0x80, any other mode 0xC0. Only the
     * cache changes here.
     */
    public void setSweepSpanMode(SweepSpanMode sweepSpanMode)
    {
        mSweepSpanMode = sweepSpanMode;
        if (mSweepSpanMode == SweepSpanMode.SPAN_MORE_10M)
        {
            mRegValue &= ~(0xc0);
            mRegValue |= (1 << 6);
        }
        else if (mSweepSpanMode == SweepSpanMode.SPAN_LESS_10M)
        {
            mRegValue &= ~(0xc0);
            mRegValue |= (2 << 6);
        }
        else
        {
            mRegValue &= ~(0xc0);
            mRegValue |= (3 << 6);
        }
        
    }

    public static void main(String[] args)
    {
    }

}
