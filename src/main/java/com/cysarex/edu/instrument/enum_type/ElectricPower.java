/*
 * Four antennas whose labels do not come from resources. toString passes the antenna's position, 0
 * to 3, to CommonUtil.searchFileWithKeyWord and returns the result. The stored context is set at
 * enum initialization, but toString never reads it.
 */
package com.cysarex.edu.instrument.enum_type;

import android.content.Context;

import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.util.CommonUtil;

public enum ElectricPower {

	ANTENNA1(MainActivity.getContext()),
	ANTENNA2(MainActivity.getContext()),
	ANTENNA3(MainActivity.getContext()),
	ANTENNA4(MainActivity.getContext());

        private Context context;

	ElectricPower(Context context) {
		this.context=context;
	}

	@Override
	public String toString() {
		switch (this) {
		case ANTENNA1:
			return CommonUtil.searchFileWithKeyWord(0);
		case ANTENNA2:
			return CommonUtil.searchFileWithKeyWord(1);
		case ANTENNA3:
			return CommonUtil.searchFileWithKeyWord(2);
		case ANTENNA4:
			return CommonUtil.searchFileWithKeyWord(3);
		}
		
		return CommonUtil.searchFileWithKeyWord(0);
	}
}
