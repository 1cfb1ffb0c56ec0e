package com.calnolor.spectrumer.hardware;

/**
 * The Class SpecRegAddr.
 */
public final class SpecRegAddr {
	
	/**
	 * Instantiates a new spec reg addr.
	 */
	private SpecRegAddr() {

	}
	
	/** The Constant DIF_HWCTL_BASE_ADDR. */
	public static final byte DIF_HWCTL_BASE_ADDR = 0x00;
	
	/** The Constant DIF_CIC_CTL_REG. */
	public static final byte DIF_CIC_CTL_REG = 0x04;
	
	/** The Constant DIF_CIC_DECIMATE_DATA_REG. */
	public static final byte DIF_CIC_DECIMATE_DATA_REG = 0x05;
	
	/** The Constant DIF_CIC_SHIFT_CTL_REG. */
	public static final byte DIF_CIC_SHIFT_CTL_REG = 0x06;
	
	/** The Constant DIF_CIC_SHIFT_DATA_REG. */
	public static final byte DIF_CIC_SHIFT_DATA_REG = 0x07;
	
	/** The Constant DIF_RBW_CTL_REG. */
	public static final byte DIF_RBW_CTL_REG = 0x08;
	
	/** The Constant DIF_DETECTOR_AVERAGE_NUM_REG. */
	public static final byte DIF_DETECTOR_AVERAGE_NUM_REG = 0x0d;
	
	/** The Constant DIF_DETECTOR_RMS_NUM_REG. */
	public static final byte DIF_DETECTOR_RMS_NUM_REG = 0x0e;
	
	/** The Constant DIF_DETECTOR_CTL_REG. */
	public static final byte DIF_DETECTOR_CTL_REG = 0x0f;
	
	/** The Constant DIF_PROG_GAIN_CTL_REG. */
	public static final byte DIF_PROG_GAIN_CTL_REG = 0x22;
	
	/** The Constant DIF_LNA_CTL_REG. */
	public static final byte DIF_LNA_CTL_REG = 0x22;

	/** The Constant SWEEP_CTL_REG. */
	public static final byte SWEEP_CTL_REG = 0x10;
	
	/** The Constant SWEEP_DATA_LOAD_CTL_REG. */
	public static final byte SWEEP_DATA_LOAD_CTL_REG = 0x12;
	
	/** The Constant SWEEP_SBUCKET_COUNTER_CTL_REG. */
	public static final byte SWEEP_SBUCKET_COUNTER_CTL_REG = 0x13;
	
	/** The Constant SWEEP_BUCKET_COUNTER_CTL_REG. */
	public static final byte SWEEP_BUCKET_COUNTER_CTL_REG = 0x14;
	
	/** The Constant SWEEP_POINTS_CTL_REG. */
	public static final byte SWEEP_POINTS_CTL_REG = 0x15;
	
	/** The Constant SWEEP_FLYBACK_COUNTER_REG. */
	public static final byte SWEEP_FLYBACK_COUNTER_REG = 0x16;
	
	/** The Constant DIF_HALF_BAND_FILTER_REG. */
	public static final byte DIF_HALF_BAND_FILTER_REG = 0x03;
	
	/** The Constant DIF_SBUCK_DELAY_REG. */
	public static final byte DIF_SBUCK_DELAY_REG = 0x09;
	
	/** The Constant DIF_BUCK_DELAY_REG. */
	public static final byte DIF_BUCK_DELAY_REG = 0x0a;
	
	/** The Constant DIF_HSWP_REG. */
	public static final byte DIF_HSWP_REG = 0x0b;
	
	/** The Constant DIF_DETECTOR_MEM_RESET_REG. */
	public static final byte DIF_DETECTOR_MEM_RESET_REG = 0x0c;

	/** The Constant LO_PRESET_DATA_1_REG. */
	public static final byte LO_PRESET_DATA_1_REG = 0x17;
	
	/** The Constant LO_PRESET_DATA_2_REG. */
	public static final byte LO_PRESET_DATA_2_REG = 0x18;
	
	/** The Constant LO_PRESET_DATA_3_REG. */
	public static final byte LO_PRESET_DATA_3_REG = 0x19;
	
	/** The Constant LO_PRESET_ADDR_REG. */
	public static final byte LO_PRESET_ADDR_REG = 0x1a;
	
	/** The Constant DIGITAL_LO_START_LO_REG. */
	public static final byte DIGITAL_LO_START_LO_REG = 0x1b;
	
	/** The Constant DIGITAL_LO_START_HI_REG. */
	public static final byte DIGITAL_LO_START_HI_REG = 0x1c;
	
	/** The Constant DIGITAL_LO_START_ADDR_REG. */
	public static final byte DIGITAL_LO_START_ADDR_REG = 0x1d;
	
	/** The Constant DIGITAL_LO_STEP_LO_REG. */
	public static final byte DIGITAL_LO_STEP_LO_REG = 0x1e;
	
	/** The Constant DIGITAL_LO_STEP_HI_REG. */
	public static final byte DIGITAL_LO_STEP_HI_REG = 0x1f;
	
	/** The Constant DIGITAL_LO_STEP_ADDR_REG. */
	public static final byte DIGITAL_LO_STEP_ADDR_REG = 0x20;
	
	/** The Constant LO_BAND_SEL_SECOND_LO_REG. */
	public static final byte LO_BAND_SEL_SECOND_LO_REG = 0x21;
	
	/**
	 * The main method.
	 *
	 * @param args the arguments
	 */
	public static void main(String[] args) {

	}

}
