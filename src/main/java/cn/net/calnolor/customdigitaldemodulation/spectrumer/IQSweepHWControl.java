/*
 * Configures a USB-attached receiver for IQ capture and reads the captured samples back. Static
 * tables map a frequency to one of twelve bands, each band fixes a first and second LO setting,
 * and Calc5071ControlRegVal turns the first LO into four register words. setUpIQ derives the
 * capture length into static fields, then writes reset, LAN, LO, band-select and sample-rate
 * registers through RegControl with fixed pauses. getDigitalData then arms a block transfer and
 * copies 4096-byte blocks into the caller's buffer.
 */
package cn.net.calnolor.customdigitaldemodulation.spectrumer;

import com.calnolor.base.UsbHost;

public class IQSweepHWControl {
	/**
	 * Twelve bands in ascending order, most neighbours overlapping slightly; GetBandIndex looks
	 * only at the upper limits, so they must stay ascending.
	 */
	private static BandScope[] mBandScope=new BandScope[12];
	/**
	 * Second LO frequency per band index, parallel to mBandScope; getLO2ndBandSelector compares
	 * against these exact values, so changing one here needs the matching comparison changed too.
	 */
	private static double[] LO2ndFreqArray={0,790.42,423.92,790.42,790.42,790.42,790.42,790.42,790.42,790.42,1221.92,2423.92};
	static {
		for(int i=0;i<12;i++){
			mBandScope[i]=new BandScope();
		}
		
		mBandScope[0].minFreq=0;
		mBandScope[0].maxFreq=10;
		
		mBandScope[1].minFreq=10;
		mBandScope[1].maxFreq=710;

		mBandScope[2].minFreq=690;
		mBandScope[2].maxFreq=1100;

		mBandScope[3].minFreq=1090;
		mBandScope[3].maxFreq=2080;

		mBandScope[4].minFreq=2060;
		mBandScope[4].maxFreq=2910;

		mBandScope[5].minFreq=2890;
		mBandScope[5].maxFreq=3110;

		mBandScope[6].minFreq=3090;
		mBandScope[6].maxFreq=3660;

		mBandScope[7].minFreq=3640;
		mBandScope[7].maxFreq=4210;

		mBandScope[8].minFreq=4190;
		mBandScope[8].maxFreq=4710;

		mBandScope[9].minFreq=4690;
		mBandScope[9].maxFreq=4910;

		mBandScope[10].minFreq=4890;
		mBandScope[10].maxFreq=5410;

		mBandScope[11].minFreq=5390;
		mBandScope[11].maxFreq=6010;
	}
	
	/**
	 * Returns the first band whose maxFreq is not below stopFreq, so an overlap value such as 700
	 * maps to band 1, not 2; anything above 6010 falls back to the last index, 11.
	 */
	public static int GetBandIndex(double stopFreq){
		int cnt=0;
		for(int i=0;i<mBandScope.length;i++){
			if(!(stopFreq>mBandScope[i].maxFreq)){
				cnt=i;
				break;
			}else{
				if((i==mBandScope.length-1)){
					cnt=i;
				}
			}
		}
		return cnt;
	}
	
	/**
	 * Indexes the table directly; an index outside 0..11 throws ArrayIndexOutOfBoundsException.
	 */
	public static double getLO2ndFreq(int BandIndex){
		return LO2ndFreqArray[BandIndex];
	}

	/**
	 * Fills ControlReg only when 0 < VCO < 5400, otherwise leaves it untouched; VCO is doubled M
	 * times to stay at or under 5400, then split into integer N and a 24-bit fraction of the 30.72
	 * reference.
	 */
	public static void Calc5071ControlRegVal(double VCO, RF5071ControlReg ControlReg){
		int 			M;
		int 			N;
		int 			FracMSB;
		int 			FracLSB;
		int 			REFDIV;
		double 			REF; 		//fractional part of N

		if((VCO>0)&&(VCO<5400 ))
		{
			double temp = 5400/VCO;
			// Floor of log2(5400/VCO); for VCO 1000, 5400/1000 = 5.4 gives M = 2, so temp becomes
			// 4000.
			M=(int)(Math.log10(temp)/Math.log10(2));		//VCO*2^M不超过5400
			temp=((int)Math.pow(2, M))*VCO;
			// Above 3200 the divider is 4, otherwise 2; 4000 takes 4, so REF = 4000/4/30.72 ≈
			// 32.552.
			if(temp>3200){
				REFDIV=4;
			}else
			{
				REFDIV=2;
			}

			//源时钟为30.72MHz
			REF = temp/REFDIV/30.72;
			// With REF 32.552, N = 32; the fraction 0.552·65536 ≈ 36181.33 gives FracMSB 36181,
			// and the leftover 0.33·256 gives FracLSB 85.
			N=(int)REF;
			REF=REF-N;
			REF=REF*65536;
			FracMSB  =(int)REF; 			//high 16 bits of fraction
			REF=REF-FracMSB;
			REF=REF*256;
			FracLSB=(int)REF; 				//low 8 bits of fraction

			// M sits from bit 4 and N from bit 7 under the 0xC0000 prefix; bit 2 or bit 3 then
			// records which divider was used.
			ControlReg.reg1 = (M<<4)|(N<<7)|0xC0000;

			if( REFDIV == 2 ){
				ControlReg.reg1 = ControlReg.reg1 | 0x0004 ;   
			}                                                                                                                                                                              
			else{
				ControlReg.reg1 = ControlReg.reg1 | 0x0008 ;   
			}
			// reg2 and reg3 carry the high and low fraction parts under distinct prefixes; reg4 is
			// always zero.
			ControlReg.reg2 = FracMSB | 0xD0000;
			ControlReg.reg3 = ( FracLSB << 0x8 )|0xE0000;
			ControlReg.reg4 = 0x00000000;
		}		
	}
	
	public static void setUpIQ(double loFreq, double sampleFreq, int ifFreqGain, boolean isLA1Curr, boolean isLA2Curr, int pssLength,UsbHost usbHost){
		RegControl regControl=new RegControl(usbHost);
		int sampleFreqRegVal;
		// Exact double comparison, so the rate must be passed as the same literal; each later code
		// halves the rate, and any other value falls back to code 0.
		if(sampleFreq==30.72){
			sampleFreqRegVal=0;
		}
		else if(sampleFreq==15.36){
			sampleFreqRegVal=1;
		}
		else if(sampleFreq==7.68){
			sampleFreqRegVal=2;
		}
		else if(sampleFreq==3.84){
			sampleFreqRegVal=3;
		}
		else{
			sampleFreqRegVal=0;
		}
		
		// Capture length in points, rounded up and clamped to 1..32767; pssLength 1024 at 15.36
		// (code 1) gives 3840·4 = 15360.
		double pointsPerPSS=3.75*pssLength;
		double pssOutputBandWidth = pointsPerPSS * Math.pow(2, 3-sampleFreqRegVal);
		int calcReadNum =(int) pssOutputBandWidth;
		if ((pssOutputBandWidth - calcReadNum) > 0)
			calcReadNum += 1;
		if(calcReadNum>32767)
			readNum = 32767;
		else if(calcReadNum<1)
			readNum = 1;
		else
			readNum = calcReadNum;
		// Splits readNum·2 into a quotient by 8192 shifted to bit 14 and a remainder below 8192,
		// under 0x20000; 15360 gives 30720 = 3·8192 + 6144, so (3<<14)|6144|0x20000.
		triggerLenReg = (readNum*2/8192<<14) | (readNum*2%8192) | 0x20000;
		
		// loFreq picks the band, which then fixes the second LO, the first LO offset and the
		// band-select word.
		int index=GetBandIndex(loFreq);
		double LO2ndFreq=getLO2ndFreq(index);
		double LO1stFreq=getLO1stFreq(index,loFreq);		
		int LOBandSelReg=0;
		LOBandSelReg=getLO2ndBandSelector(index,LO2ndFreq);
		
		RF5071ControlReg info=new RF5071ControlReg();
        Calc5071ControlRegVal(LO1stFreq,info);
        // Writes begin after control code 0xa5; register 9 gets 2, then 1 after 100 ms, before any
        // tuning register is written.
        usbHost.CtrlWrite(0xa5);
        regControl.writeReg(0x9,0x2);
        sleep(100);
        regControl.writeReg(0x9, 0x1);
        sleep(10);
  
        regControl.writeReg(35, 0x3000);
        regControl.writeReg(34,getLANReg(isLA1Curr,isLA2Curr));
        sleep(10);
        regControl.writeReg(0x0a,0x1);
        sleep(10);
        // The four words go to consecutive registers 0x17..0x1a; if LO1stFreq was outside 0..5400
        // they are the zeros of the fresh object.
        regControl.writeReg(0x17, info.reg1);
        regControl.writeReg(0x18, info.reg2);
        regControl.writeReg(0x19, info.reg3);
        regControl.writeReg(0x1a, info.reg4);
        regControl.writeReg(0x21, LOBandSelReg);
        regControl.writeReg(0x03, sampleFreqRegVal);
        regControl.writeReg(0x33,1);
        sleep(10);
		
	}
	
	/**
	 * Static state written by setUpIQ, so setups from different threads or devices overwrite each
	 * other.
	 */
	private static int readNum;
	private static int triggerLenReg;
	/**
	 * Reads pssLength/1024 blocks of 1024 points, 4096 bytes each, into pssData, which must hold
	 * blockNum·4096 bytes; a null host returns without touching the buffer.
	 */
	public static void getDigitalData(UsbHost usbHost,byte[] pssData,int pssLength){
		if(usbHost==null)
			return;
		
		RegControl regControl=new RegControl(usbHost);
		usbHost.CtrlWrite(0xa5);
		//每块1024点, 4096字节
		int blockNum=pssLength/1024;
		// Block count uses the same quotient/remainder split as triggerLenReg; 4096 points gives 4
		// blocks, sent as 8 under 0x20000.
		regControl.writeReg(0x30, (blockNum*2/8192<<14) | (blockNum*2%8192) | 0x20000);
		int readValue=0;
		// Busy-polls register 2 until it reads exactly 1, with no timeout or pause, so the caller
		// blocks until the device reports 1.
		while(readValue!=1){
			readValue=regControl.readReg(0x2);
		}
		
		// Registers 5, 6 and 3 are read and each value is overwritten without use.
		readValue=regControl.readReg(0x5);
		readValue=regControl.readReg(0x6);
		readValue=regControl.readReg(0x3);
		usbHost.CtrlWrite(0xa5);
		// Register 0x31 receives the last block index, blockNum-1.
		regControl.writeReg(0x31, blockNum-1);
		
        byte [] buf1 = new byte[4];
        buf1[0]=0;		buf1[1]=0;		buf1[2]=0;
        int xPoint=0;		
		// Per block: wait for register 1 to read 1, send control codes and a 4-byte request ending
		// in 4, then bulk-read 4096 bytes.
		do {
			do{
			    readValue=regControl.readReg(0x01);
			}while(readValue!=1);

            usbHost.CtrlWrite(0xd0);
            usbHost.CtrlWrite(0xa5);
            buf1[3] = 4;
            usbHost.BulkWrite(buf1,4);
            usbHost.CtrlWrite(0xa4);

            byte[] buffRead=new byte[4*1024];
            usbHost.BulkRead(buffRead,4*1024);
            // Block xPoint lands at bytes 4096·xPoint onward, so blocks are stored in arrival
            // order with no gaps.
            System.arraycopy(buffRead,0,pssData,1024*4*xPoint,4*1024);
            xPoint++;
		}while (xPoint != blockNum);
		
	}
	
	/**
	 * An interrupt does not end the wait early; the interrupted status is set again once the full
	 * delay has passed.
	 */
	private static void sleep(long ms){
		// Deadline on wall-clock time; each pass sleeps only what is left, so a wake-up from an
		// interrupt resumes the remainder.
		long end=System.currentTimeMillis()+ms;
		boolean interrupted=false;
		long left=ms;
		while(left>0){
			try {
				Thread.sleep(left);
			} catch (InterruptedException e) {
				interrupted=true;
			}
			left=end-System.currentTimeMillis();
		}
		if(interrupted)
			Thread.currentThread().interrupt();
	}
	
	private IQSweepHWControl(){
		
	}
	
    /**
     * Both flags true gives -40, only the second gives -20, and only the first or neither gives 0.
     */
    public static int getLANError(boolean isLAN1Curr,boolean isLAN2Curr) {
        int error=0;
        if(isLAN1Curr||isLAN2Curr){
        	if(isLAN1Curr&&isLAN2Curr){
        		error=-40;
        	}else if(isLAN2Curr){
        		error=-20;
        	}
        }
        return error;
    }
    
    /**
     * Bit 0 follows the first flag and bit 1 the second, so both true gives 3.
     */
    private static int getLANReg(boolean isLAN1Curr,boolean isLAN2Curr) {
        int LAN1Value=0;
        int LAN2Value=0;
        if (isLAN1Curr)
            LAN1Value=LAN1Value|0x1;
        if (isLAN2Curr)
        	LAN2Value = LAN2Value| 0x2;
        return LAN1Value|LAN2Value;
    }
	
	/**
	 * Band 0 uses a fixed 886.5 whatever loFreq is; bands 1-5 add an offset and 6-11 subtract one.
	 * loFreq 1500 is band 3, giving 2336.5; an index outside 0..11 returns the default 2470.
	 */
	public static double getLO1stFreq(int BandIndex,double loFreq){
		double sampleFreq=2470.0;
		switch(BandIndex){
		case 0:
			sampleFreq=886.5;
			break;
		case 1:
			sampleFreq=loFreq+836.5;
			break;
		case 2:
			sampleFreq=loFreq+470.0;
			break;
		case 3:
			sampleFreq=loFreq+836.5;
			break;
		case 4:
			sampleFreq=loFreq+836.5;
			break;
		case 5:
			sampleFreq=loFreq+836.5;
			break;
		case 6:
			sampleFreq=loFreq-836.5;
			break;
		case 7:
			sampleFreq=loFreq-836.5;
			break;
		case 8:
			sampleFreq=loFreq-836.5;
			break;
		case 9:
			sampleFreq=loFreq-836.5;
			break;
		case 10:
			sampleFreq=loFreq-1268.0;
			break;
		case 11:
			sampleFreq=loFreq-2470.0;
			break;
		}
		return sampleFreq;
	}
	
	/**
	 * Picks a base word per band (326 for an out-of-range index), then sets bits 10-11 from the
	 * exact second-LO value: 2423.92 both, 1221.92 bit 11, 790.42 bit 10, 423.92 none. Band 1 with
	 * 790.42 gives 417|0x400 = 1441.
	 */
	public static int getLO2ndBandSelector(int BandIndex,double LO2ndFreq){
		int LO2ndBandSelectorReg=326;
		switch(BandIndex){
		case 0:
			LO2ndBandSelectorReg=326;
			break;
		case 1:
			LO2ndBandSelectorReg=417;
			break;
		case 2:
			LO2ndBandSelectorReg=389;
			break;
		case 3:
			LO2ndBandSelectorReg=434;
			break;
		case 4:
			LO2ndBandSelectorReg=396;
			break;
		case 5:
			LO2ndBandSelectorReg=424;
			break;
		case 6:
			LO2ndBandSelectorReg=424;
			break;
		case 7:
			LO2ndBandSelectorReg=641;
			break;
		case 8:
			LO2ndBandSelectorReg=659;
			break;
		case 9:
			LO2ndBandSelectorReg=666;
			break;
		case 10:
			LO2ndBandSelectorReg=666;
			break;
		case 11:
			LO2ndBandSelectorReg=648;
			break;
		}
		
		if(LO2ndFreq==2423.92){
			LO2ndBandSelectorReg|=0xC00;
		}else if(LO2ndFreq==1221.92){
			LO2ndBandSelectorReg|=0x800;
		}
		else if(LO2ndFreq==790.42){
			LO2ndBandSelectorReg|=0x400;
		}
		else if(LO2ndFreq==423.92){
			LO2ndBandSelectorReg|=0x0;
		}
		return LO2ndBandSelectorReg;
	}
}
