/*
 * Holds spectrum sweep settings with defaults: 0 to 4200 MHz, centre 2100 MHz, span 20 MHz and
 * reference level 0. The frequency limit and step are fixed in Hz, while the other values are
 * plain numbers whose meaning depends on the unit strings beside them.
 */
package app.map.baidu;

public class SpectrumConfig {


    public final   long maxFrequencyHz=4200000000l;
    public final     long stepHz=10000l;

    public String centerUnit="MHz";
    public String spanUnit="MHz";
    public String startUnit="MHz";
    public String stopUnit="MHz";
    public double startFrequency=0.0f;
    public double stopFrequency=4200.0f;

    public double getCenterFrequency() {
        return centerFrequency;
    }

    public String getCenterUnit() {
        return centerUnit;
    }

    public String getSpanUnit() {
        return spanUnit;
    }

    public double getSpan() {
        return span;
    }

    public double centerFrequency=2100.0f;
    public double span=20.0f;
    public double referenceLevel=0.0f;

    /**
     * Stores the value and its unit exactly as given. No conversion or range check is done against
     * maxFrequencyHz.
     */
    public void setCenterFrequency(double centerFrequency,String unit) {
        this.centerFrequency = centerFrequency;
        centerUnit=unit;

    }

    public void setSpan(double span,String unit) {
        this.span = span;
        spanUnit=unit;
    }


}
