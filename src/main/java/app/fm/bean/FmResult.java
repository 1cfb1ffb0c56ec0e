package app.fm.bean;

/**
 * Outcome of one FM start-up step (USB connect, firmware load, data start): success flag and, on
 * failure, the message.
 */
public final class FmResult {
    public final boolean success;
    public final String message;

    public FmResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
