/*
 * Lazy factory behind SynthesizerHolder.primaryLo; it returns createAlternate's synthesizer, the
 * one built on the secondary curve set.
 */
package app.radio.synth;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PrimaryLoFactory extends Lambda<LoSynthesizer> implements Function0<LoSynthesizer> {
    public static final PrimaryLoFactory INSTANCE = new PrimaryLoFactory();

    @Override
    public final LoSynthesizer invoke() {
        return LoSynthesizer.Companion.createAlternate();
    }

    public PrimaryLoFactory() {
        super(0);
    }
}
