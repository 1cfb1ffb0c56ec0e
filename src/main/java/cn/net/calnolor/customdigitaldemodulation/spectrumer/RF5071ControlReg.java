/*
 * Mutable holder for four register words filled by Calc5071ControlRegVal; all start at zero.
 */
package cn.net.calnolor.customdigitaldemodulation.spectrumer;

public final class RF5071ControlReg {
	public int reg1;		public int reg2;
	public int reg3;		public int reg4; 

	public static void main(String[] args) {
		
	}
	

}
