/*
 * Immutable event holding a single flag that says whether the alert voice is on; equality and hash
 * depend only on that flag.
 */
package app.map.baidu;

public final class AlertVoiceEvent {

    public final boolean openForAlertVoice;

    public AlertVoiceEvent(boolean openForAlertVoice) {
        this.openForAlertVoice = openForAlertVoice;
    }

    public final boolean getOpenForAlertVoice() {
        return this.openForAlertVoice;
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        } else if(!(o instanceof AlertVoiceEvent)) {
            return false;
        } else {
            AlertVoiceEvent other = (AlertVoiceEvent)o;
            return this.openForAlertVoice == other.openForAlertVoice;
        }
    }

    @Override
    public int hashCode() {
        int result = this.openForAlertVoice ? 1 : 0;
        // Gives 1 for true and 0 for false; the ternary leaves either value unchanged.
        return result != 0 ? 1 : result;
    }

    @Override
    public String toString() {
        return "AlertVoiceEvent(isOpenForAlertVoice=" + this.openForAlertVoice + ")";
    }
}
