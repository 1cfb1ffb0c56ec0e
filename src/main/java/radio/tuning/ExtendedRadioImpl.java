/*
 * Supplies its own register value table and inherits BaseRadioImpl.apply, so the value still goes
 * to register 33 before register 58 is cleared.
 */
package radio.tuning;

public class ExtendedRadioImpl extends BaseRadioImpl {
    @Override
    public int valueFor(int seq) {
        switch (seq) {
            case 1:
                return 17721;
            case 2:
                return 17724;
            case 3:
                return 37430;
            case 4:
                return 37568;
            case 5:
            case 7:
                return 23184;
            case 6:
                return 55952;
            case 8:
                return 23136;
            // Reached for index 0, for indices above 8 and for negatives.
            default:
                return 25904;
        }
    }
}
