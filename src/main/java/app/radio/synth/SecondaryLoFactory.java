/*
 * Lazy factory behind SynthesizerHolder.secondaryLo; it returns createDefault's synthesizer, built
 * on the primary curve set.
 */
package app.radio.synth;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SecondaryLoFactory extends Lambda<LoSynthesizer> implements Function0<LoSynthesizer> {
    public static final SecondaryLoFactory INSTANCE = new SecondaryLoFactory();

    @Override
    public final LoSynthesizer invoke() {
        return LoSynthesizer.Companion.createDefault();
    }

    public SecondaryLoFactory() {
        super(0);
    }
}
