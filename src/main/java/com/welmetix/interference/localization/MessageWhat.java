/*
 * Holds the int codes placed in Message.what so that handlers can tell messages apart; the dialog
 * sends WHAT_CENTER and WHAT_SPAN, and LocationLogic sends the reset, calculate, stop and delete
 * WHAT_LOCATION codes.
 */
package com.welmetix.interference.localization;

public class MessageWhat {
    //更新列表
    public static final int REFRESH_LIST = 0, CHANNEL_POWER_SET_DATA = 2, LOCATION = 1, IS_CONNECTED = 4,
            DISMISS_DIALOG = 3, WHAT_CENTER = 5, WHAT_SPAN = 6, DRAW_MAP = 7;

    public static final int WHAT_LOCATION_LOGIC = 10000;
    public static final int WHAT_LOCATION_RESET = 10001;
    public static final int WHAT_LOCATION_STARTANEW = 10002;
    public static final int WHAT_LOCATION_RESULT = 2000;
    public static final int WHAT_LOCATION_CACULATECURRENT = 10003;
    public static final int WHAT_LOCATION_STOPCURRENT = 10004;
    public static final int WHAT_LOCATION_DELETERESULT = 10005;
}
