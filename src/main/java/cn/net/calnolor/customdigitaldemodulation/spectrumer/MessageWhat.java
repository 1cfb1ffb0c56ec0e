/*
 * Integer message identifiers numbered 1 to 11 with no gaps, covering FPGA updates, USB data
 * fetches, setting refreshes, battery info, record renaming, file loading and waterfall updates.
 * No two constants share a value, and the class cannot be instantiated.
 */
package cn.net.calnolor.customdigitaldemodulation.spectrumer;

public final class MessageWhat {
	public static final int UPDATE_FPGA=1;
	public static final int GET_USB_DATA=2;
	public static final int GET_SWEEP_FINISHED_USB_DATA=3;
	public static final int GET_USB_DATA_NORMAL_DETECTOR=4;
	
	public static final int GET_SWEEP_FINISHED_USB_DATA_NORMAL_DETECTOR=5;
	public static final int UPDATE_REF_LEVEL_ATTEN=6;
	
	public static final int UPDATE_SPAN_RBW_VBW_ST=7;
	public static final int UPDATE_BATTERY_INFO=8;
	
	public static final int SHOW_RECORD_RENAME_PANEL=9;
	public static final int GET_DATA_FROM_LOCAL_FILE=10;
	
	public static final int WHAT_WATERFALL=11;
	private MessageWhat(){
		
	}
	
	public static void main(String[] args){
		
	}
}
