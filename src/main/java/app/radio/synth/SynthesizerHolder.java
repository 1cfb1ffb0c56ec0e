/*
 * Keeps two process-wide LO synthesizers, each built on first access by its factory from the
 * device type at that moment; the converters call getPrimaryLo.
 */
package app.radio.synth;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class SynthesizerHolder {
    public static final SynthesizerHolder INSTANCE = new SynthesizerHolder();
    public static final Lazy<LoSynthesizer> primaryLo = LazyKt.lazy(PrimaryLoFactory.INSTANCE);
    public static final Lazy<LoSynthesizer> secondaryLo = LazyKt.lazy(SecondaryLoFactory.INSTANCE);

    public final LoSynthesizer getSecondaryLo() {
        return (LoSynthesizer)secondaryLo.getValue();
    }

    public final LoSynthesizer getPrimaryLo() {
        return (LoSynthesizer)primaryLo.getValue();
    }
}
