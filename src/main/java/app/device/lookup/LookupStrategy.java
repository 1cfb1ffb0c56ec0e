package app.device.lookup;

/* Lookup strategy for device */
public interface LookupStrategy {
    public int bandFor(double f);  //Get Band Index for frequency
    public int bandCount();        //Get number of bands in Device
}
