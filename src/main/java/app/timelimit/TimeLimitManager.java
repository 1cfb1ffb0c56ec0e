/*
 * Process-wide holder of the trial settings and storage, and a bus listener that opens the
 * out-of-date screen. The single instance is built the first time SingletonHolder is initialised,
 * and its constructor registers it with the default EventBus for the life of the process. Callers
 * must set context and accountId before the first getStorage call, because that call creates and
 * caches the TrialStore from them.
 */
package app.timelimit;

import android.content.Context;
import android.content.Intent;

import com.calnolor.commonibrary.timelimit.ui.OutOfDateActivity;

import app.timelimit.event.OutOfDateEvent;
import app.timelimit.storage.TrialStore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TimeLimitManager {

    public String accountId;
    public Context context;
    public TrialStore storage;

    public TimeLimitManager() {
        EventBus.getDefault().register(this);
    }

    public static TimeLimitManager getInstance() {
        return SingletonHolder.getInstance();
    }

    public TrialStore getStorage() {
        if (storage == null) {
            storage = new TrialStore(context, accountId);
        }
        return storage;
    }

    /**
     * Runs on the main thread and starts the activity with the stored context, so context must be
     * set before any OutOfDateEvent is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveOutOfDate(final OutOfDateEvent event) {
        Intent intent = new Intent(context, OutOfDateActivity.class);
        context.startActivity(intent);

    }

    public static class SingletonHolder {

        public static final TimeLimitManager instance = new TimeLimitManager();

        public static TimeLimitManager getInstance() {
            return instance;
        }
    }

}
