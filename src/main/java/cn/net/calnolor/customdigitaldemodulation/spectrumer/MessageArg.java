/*
 * Integer argument codes 0 to 2 for messages; the private constructor blocks instantiation and
 * main is empty.
 */
package cn.net.calnolor.customdigitaldemodulation.spectrumer;

public final class MessageArg {
	public static final int UPDATE_FPGA_SUCCEDED=0;
	public static final int UPDATE_FPGA_FAILED=1;
	public static final int USB_NOT_CONNECTED=2;
	private MessageArg(){
		
	}
	
	public static void main(String[] args){
		
	}
}
