/*
 * Modes for carrier-to-noise loss, each shown by a label from string resources. Every constant
 * stores MainActivity.getContext() once, when the enum class is first initialized, and toString
 * reads its label through that stored context.
 */
package com.cysarex.edu.instrument.enum_type;

import android.content.Context;

import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;

public enum CarrierNoiseRatioLossMode {

	OFF(MainActivity.getContext()),
	SINGLE(MainActivity.getContext()),
	MULTIPLE(MainActivity.getContext()),
	GPS(MainActivity.getContext());

        private Context context;

	CarrierNoiseRatioLossMode(Context context) {
		this.context=context;
	}

	@Override
	public String toString() {
		switch (this) {
			case OFF:
				return context.getString(R.string.OFF);
			case SINGLE:
				return context.getString(R.string.single_band);
			case MULTIPLE:
				return context.getString(R.string.multiple_band);
			case GPS:
				return context.getString(R.string.gps);
		}
		return "";
	}


}
