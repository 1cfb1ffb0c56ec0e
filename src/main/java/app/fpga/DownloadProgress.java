/*
 * Immutable progress value that the loaders post on the EventBus: 0 on failure, 1 on success, and
 * the fraction sent so far in between.
 */
package app.fpga;

public final class DownloadProgress
{
    public final float fraction;

    public DownloadProgress(float fraction)
    {
        super();
        this.fraction = fraction;
    }

    public final float getFraction()
    {
        return fraction;
    }
}
