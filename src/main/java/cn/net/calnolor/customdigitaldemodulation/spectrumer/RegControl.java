/*
 * Wraps a UsbHost with a register protocol: a write sends one 4-byte bulk packet, and a read sends
 * a request packet, then bulk-reads a 4-byte big-endian reply.
 */
package cn.net.calnolor.customdigitaldemodulation.spectrumer;

import com.calnolor.base.UsbHost;

public class RegControl {
	private static final String TAG = "RegControl";
	private UsbHost mUsbHost=null;
	public RegControl(UsbHost usbHost){
		mUsbHost=usbHost;
	}

	public void writeReg(int addr, int data)   
	{
        byte [] buffSend =new byte[4];
        // Address goes in byte 0 with bit 7 set as the write flag, so it must fit in 7 bits; only
        // the low 24 data bits follow, high byte first.
        buffSend[0] = (byte)(addr | 0x80);
        buffSend[1]=(byte)( (data >> 16)&0xFF);
        buffSend[2]=(byte)((data >> 8)&0xFF);
        buffSend[3]=(byte)(data&0xFF);
        mUsbHost.BulkWrite(buffSend,4);
	}
	
	public int readReg(int addr){
		mUsbHost.CtrlWrite(0xa6);
		mUsbHost.CtrlWrite(0xa5);
		
		// Address shifted left 4, its upper bits under flag 0x40 in byte 0 and the rest in byte 1;
		// 0x31 gives 0x310, bytes 0x43 and 0x10.
		int addrTemp = addr<<4;
		byte[] sendBuff = new byte[4]; 
		sendBuff[0] = (byte)(0x40 | (addrTemp>>8));
		sendBuff[1]=(byte)(addrTemp&0xFF);
		sendBuff[2]=0;
		sendBuff[3]=0;
		mUsbHost.BulkWrite(sendBuff,4);
		
		byte[] pBuff=new byte[4];
		mUsbHost.CtrlWrite(0xa4);
		mUsbHost.BulkRead(pBuff,4);
		// Rebuilds the reply as a big-endian 32-bit int, masking each byte to stop sign extension.
		int value=(0xFF&pBuff[3]) | ((0xFF&pBuff[2])<<8) | ((0xFF&pBuff[1])<<16)|((0xFF&pBuff[0])<<24); 
		return value;
	}
	
	public static void main(String[] args){
		
	}
}
