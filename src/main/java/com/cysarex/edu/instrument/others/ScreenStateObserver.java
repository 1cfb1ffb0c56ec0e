/*
 * Forwards screen-on and screen-off system broadcasts to one listener. observeScreenStateUpdate
 * stores the listener and then registers the receiver on the given context. stopScreenStateUpdate
 * unregisters it, so it belongs after a matching observe call; Android throws
 * IllegalArgumentException when a receiver that is not registered is unregistered.
 */
package com.cysarex.edu.instrument.others;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class ScreenStateObserver {
    private Context context;
    private ScreenStateChangeBroadcastReceiver screenStateChangeBroadcastReceiver;
    /**
     * Set before registration, so the receiver never fires without a listener.
     */
    private ObserverScreenStateUpdateListener observerScreenStateUpdateListener;

    private class ScreenStateChangeBroadcastReceiver extends BroadcastReceiver {
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the two filtered actions arrive; either one maps to the matching listener
            // callback.
            action = intent.getAction();
            if (action.equals(Intent.ACTION_SCREEN_ON)) {
                observerScreenStateUpdateListener.onScreenOn();
            }
            else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                observerScreenStateUpdateListener.onScreenOff();
            }
        }
    }

    public ScreenStateObserver(Context context) {
        this.context = context;

        screenStateChangeBroadcastReceiver = new ScreenStateChangeBroadcastReceiver();
    }

    public void observeScreenStateUpdate(ObserverScreenStateUpdateListener observerScreenStateUpdateListener) {
        this.observerScreenStateUpdateListener = observerScreenStateUpdateListener;
        registerScreenBroadcastReceiver();
    }

    private void registerScreenBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        this.context.registerReceiver(screenStateChangeBroadcastReceiver, intentFilter);
    }

    public void stopScreenStateUpdate() {
        this.context.unregisterReceiver(screenStateChangeBroadcastReceiver);
    }

    public interface ObserverScreenStateUpdateListener {
        void onScreenOn();
        void onScreenOff();
    }
}
