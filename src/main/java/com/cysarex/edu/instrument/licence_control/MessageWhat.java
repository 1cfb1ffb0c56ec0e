/*
 * Integer codes for Message.what. LicenceDialog's handler acts only on REFRESH_LIST, which
 * rebuilds its list.
 */
package com.cysarex.edu.instrument.licence_control;

public class MessageWhat
{
	/**
	 * 定位
	 */
	public final static int LOCATION = 1;

	/**
	 * 设置电源
	 */
	public final static int CHANNEL_POWER_SET_DATA = 2;
	
	/**
	 * 取消dialog
	 */
	public final static int DISMISS_DIALOG = 3;
	
	/**
	 * 是否连接成功
	 */
	public final static int IS_CONNECTED = 4;
	
	public final static int REFRESH_LIST = 0;
}
