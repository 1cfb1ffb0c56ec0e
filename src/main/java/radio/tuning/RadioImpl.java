/*
 * Device variants compute a register value per index, and apply writes it.
 */
package radio.tuning;

public interface RadioImpl {
    void apply(int seq);
    int valueFor(int seq);
}
