package app.timelimit;

import java.util.TimerTask;

/**
 * A TimerTask whose run method does nothing when the timer fires.
 */
public class CheckTimerTask extends TimerTask {

    @Override
    public void run() {
    }

}
