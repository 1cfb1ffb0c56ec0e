/*
 * Modes for the electric measurement: off, point, band, or point and band, labelled from string
 * resources through a context captured from MainActivity.getContext() at enum initialization.
 */
package com.cysarex.edu.instrument.enum_type;

import android.content.Context;

import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;

public enum ElectricPowerMode {

	OFF(MainActivity.getContext()),
	POINT(MainActivity.getContext()),
	BAND(MainActivity.getContext()),
	POINTandBAND(MainActivity.getContext());

        private Context context;

	ElectricPowerMode(Context context) {
		this.context=context;
	}

	@Override
	public String toString() {
		switch (this) {
			case OFF:
				return context.getString(R.string.OFF);
			case POINT:
				return context.getString(R.string.MODE_POINT);
			case BAND:
				return context.getString(R.string.MODE_BAND);
			case POINTandBAND:
				return context.getString(R.string.MODE_POINT_AND_BAND);
		}
		// Unlike the sibling enums, the fallback after the switch is the OFF label, not an empty
		// string.
		return context.getString(R.string.OFF);
	}
}
