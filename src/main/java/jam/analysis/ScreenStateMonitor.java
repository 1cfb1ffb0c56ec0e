/*
 * Forwards screen-on and screen-off broadcasts to one listener. setListener stores the listener
 * and registers the receiver for both actions on the given context; unregister removes it. Each
 * registration needs a matching unregister, and Android throws when unregistering a receiver that
 * is not registered.
 */
package jam.analysis;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

	public class ScreenStateMonitor {

	    public ScreenListener listener;

	    public Context context;

	   
	    public ScreenReceiver screenReceiver;

		public ScreenStateMonitor(Context context) {
	        this.context = context;
	        screenReceiver = new ScreenReceiver();

	    }

	   
	    public void setListener(ScreenListener listener) {
	        this.listener = listener;
	        register();
	    }

	    /**
	     * Register only once a listener is set, because onReceive calls it without a null check.
	     */
	    public final void register() {
	        IntentFilter filter = new IntentFilter();
	        filter.addAction(Intent.ACTION_SCREEN_ON);
	        filter.addAction(Intent.ACTION_SCREEN_OFF);

	        context.registerReceiver(screenReceiver, filter);
	    }

	 
	    public void unregister() {
	        context.unregisterReceiver(screenReceiver);
	    }

	    
	    public class ScreenReceiver extends BroadcastReceiver {
	        public String action = null;

	        @Override
	        public void onReceive(Context context, Intent intent) {
	            action = intent.getAction();
	            if (action.equals(Intent.ACTION_SCREEN_ON)) {  					// 开屏
	                	listener.onScreenOn();
	            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) { 			// 锁屏
	                	listener.onScreenOff();
	            } 
	        }

	    }

	   
	    public interface ScreenListener {
	        public void onScreenOn();
	        public void onScreenOff();
	    }

}
