/*
 * Records compass heading during a scan and plots signal strength against heading. Orientation
 * events go through onSensorChanged to onDirectionChanged. That method turns the view and, while
 * ScanManager is active, adds a Reading holding the heading and the position passed in the
 * launching intent. CellInfo handed to postData reaches ScanManager.computeResult through
 * DataHandler. Messages with what 10003 on uiHandler, which onCreate registers with ScanManager,
 * plot the last result and update the strength text. Buttons switch auto/manual mode, fix a point,
 * clear, toggle alert voice, or return the chosen direction and amplitude with result code 2000.
 */
package com.welmetix.interference.localization;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cysarex.edu.instrument.activity.R;

import app.map.baidu.AlertVoiceEvent;
import app.map.baidu.EmptyHolder;
import app.map.baidu.CellInfo;
import app.map.baidu.MarkerRect;
import app.map.baidu.Reading;
import app.map.baidu.ScanManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AoaLocationActivity extends Activity implements SensorEventListener {

    public MyView myView;
    public Button autoManualButton;
    public Button audioButton;
    public Button fixButton;
    public Button clearButton;
    public Button saveButton;
    public Button exitButton;
    public TextView strengthView;
    public SensorManager sensorManager;
    public Sensor orientationSensor;
    public DataHandler dataHandler = new DataHandler();
    /**
     * Handles only what 10003. It treats the last Reading's maxY as amplitude in dBm and its minY,
     * cast to int, as the heading for the plotted point. Other message codes are passed to the
     * base handler without effect.
     */
    public Handler uiHandler = new Handler(){
	    @Override
	    public void handleMessage(Message msg) {
	        if (msg.what == 10003) {
	            Reading rd = ScanManager.getInstance().getLastResult();
	            if (rd != null) {
	                float amp = (float) rd.getMaxY();
	                int orientation = (int)rd.getMinY();
	    			MyView view = AoaLocationActivity.this.myView;
	                if (view != null) {
	            		view.addPoint(orientation, amp);
	                	view.postInvalidate();
	                } 
		            // Math.floor returns a double, so an amplitude of -63.2 is shown as "-64.0
		            // dBm".
		            AoaLocationActivity.this.strengthView.setText(
		                    AoaLocationActivity.this.context.getString(R.string.txtview_strength)
		                    + Math.floor(amp) + " dBm");
	            }
	        }
	        super.handleMessage(msg);
	    }
    };
    public float direction = 0.0f;
    public double currentLat = 0f;
    public double currentLon = 0f;
    /**
     * Set in onCreate and onResume and cleared in onPause and onStop, so getInstance returns null
     * whenever the screen is not in the foreground.
     */
    public static AoaLocationActivity instance;
    /**
     * Set true by the first orientation event that fails the accuracy check, and never reset after
     * that.
     */
    public boolean accurate = false;
    public long interval = 1000l;

    public static AoaLocationActivity getInstance() {
    	return AoaLocationActivity.instance;
    }
    
    /**
     * Runs ScanManager.computeResult on the thread that created the activity. It keeps only the
     * latest CellInfo: two posts handled together both compute with the later one.
     */
    public class DataHandler extends Handler {
        
        public CellInfo data;
        
        public void setData(CellInfo cellInfo) {
            this.data = cellInfo;
        }
        
        @Override
        public void handleMessage(Message msg) {
            ScanManager mgr = ScanManager.getInstance();
            // While no scan is active the CellInfo is dropped and nothing is computed.
            if (mgr.isActive()) {
                mgr.computeResult(data);
            }
            super.handleMessage(msg);
        }
        
    }
    
    public Context context = this;
    public View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
		    switch(view.getId()) {
		        case R.id.btn_Exit:
	                Intent intent = new Intent();
	                // Exit and save both return code 2000. The caller can tell them apart only by
	                // whether the Direction and Amp extras are present.
	                setResult(2000, intent);
	                finish();
		            break;
		        case R.id.btn_autoManual:
		            String oldStr = autoManualButton.getText().toString();
		            String manualStr = context.getString(R.string.btn_manual);
		            String autoStr = context.getString(R.string.btn_auto);
		            // The mode is read from the button label. If it shows the auto text, the
		            // screen switches to manual; any other label switches back to auto. The fix
		            // button is enabled only in manual mode.
		            if (oldStr.compareTo(autoStr) == 0) {
		                autoManualButton.setText(manualStr);
		                myView.setAuto(false);
		                fixButton.setEnabled(true);
		            } else {
		                autoManualButton.setText(autoStr);
		                myView.setAuto(true);
		                fixButton.setEnabled(false);
		            }
		            break;
                case R.id.btn_fix:
                    // Marks the current heading truncated to whole degrees, e.g. 123.9 becomes
                    // 123.
                    myView.setManualPoint((int) AoaLocationActivity.this.direction);
                    break;
		        case R.id.btn_save: 
		            Intent newIntent = new Intent();
		            Bundle bundle = new Bundle();
		            MarkerRect markerRect = myView.getResultPoint();
		            // With no result point the intent carries no extras.
		            if (markerRect != null) {
                        // The Direction extra takes markerRect.count and Amp takes
                        // markerRect.size.
                        bundle.putFloat("Direction", markerRect.count);
                        bundle.putFloat("Amp", markerRect.size);
		                newIntent.putExtras(bundle);
		            }
		            setResult(2000, newIntent);
		            finish();
		            break;
                case R.id.btn_clear:
                    myView.clear();
                    // After clearing the plot, an EmptyHolder is posted on the default EventBus so
                    // subscribers can reset too.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new EmptyHolder());
                    break;
                case R.id.btn_audio:
                    audioOn = !audioOn;
                    if (audioOn) {
                        audioButton.setText(R.string.btn_audio_open);
                    } else {
                        audioButton.setText(R.string.btn_audio_off);
                    }
                    // Subscribers get the new audio state as soon as it is toggled.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new AlertVoiceEvent(audioOn));
                    break;
		        default:
		            break;
		            
		    }
		}
    };
    
    /**
     * Must run after initViews, because the button fields are null until then.
     */
    public void bindClickListeners() {
        autoManualButton.setOnClickListener(clickListener);
        audioButton.setOnClickListener(clickListener);
        clearButton.setOnClickListener(clickListener);
        saveButton.setOnClickListener(clickListener);
        exitButton.setOnClickListener(clickListener);
        fixButton.setOnClickListener(clickListener);
    }

    public void initViews() {
        myView = (MyView)findViewById(R.id.myView);
        autoManualButton = (Button)findViewById(R.id.btn_autoManual);
        audioButton = (Button)findViewById(R.id.btn_audio);
        clearButton = (Button)findViewById(R.id.btn_clear);
        saveButton = (Button)findViewById(R.id.btn_save);
        exitButton = (Button)findViewById(R.id.btn_Exit);
        fixButton = (Button)findViewById(R.id.btn_fix);
        strengthView = (TextView)findViewById(R.id.txtview_strength);
        // Shows -121 dBm as the starting value until the first 10003 message arrives.
        strengthView.setText(context.getString(R.string.txtview_strength) + "-121 dBm");
        sensorManager = (SensorManager)this.getSystemService(Context.SENSOR_SERVICE);
        orientationSensor =  sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        // Keeps the fix button consistent with the view's starting mode, as the toggle does later.
        if(myView.getAuto()) {
        	fixButton.setEnabled(false);
        } else {
        	fixButton.setEnabled(true);
        }
    }
    
    /**
     * Each Reading stores heading in minY, latitude in minX, longitude in maxX, the time in
     * milliseconds and a formatted label. Latitude and longitude are the fixed values read from
     * the intent.
     */
    public final void onDirectionChanged(float direction) {
        this.direction = direction;
        myView.setDirection((int)direction);
        myView.postInvalidate();
        ScanManager scanMgr = ScanManager.getInstance();
        if (scanMgr.isActive()) {
            Reading reading = new Reading();
            Date now = new Date();
            reading.setTimestamp(now.getTime());
            reading.setMinY(this.direction);
            reading.setMinX(currentLat);
            reading.setMaxX(currentLon);
            reading.setLabel(dateFormat.format(now));
            scanMgr.addReading(reading);
        }
    }
    
	public void readIntentLocation() {
		Intent intent = getIntent();
    	// Missing extras default to 0 for both coordinates.
    	currentLat = intent.getDoubleExtra("mCurrentLat", 0);
    	currentLon = intent.getDoubleExtra("mCurrentLon", 0);
	}
	
    /**
     * "SS" prints milliseconds with at least two digits, e.g. 7 ms as "07" and 123 ms as "123".
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SS");
    
    /**
     * Safe to call from another thread: the work is queued to DataHandler's thread through an
     * empty message.
     */
    public void postData(CellInfo cellInfo) {
        Log.e("20190115","AoaLocationActivity setMyString: ");
        dataHandler.setData(cellInfo);
        Message msg = new Message();
        dataHandler.sendMessage(msg);
    }
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aoa_location);
        // initViews must come first, because the listener binding and audio label below use the
        // views it looks up.
        initViews();
        bindClickListeners();
        readIntentLocation();
        ScanManager.getInstance().setHandler(uiHandler);
        instance = this;
        // Starting audio state comes from the launching intent and defaults to off.
        audioOn = getIntent().getBooleanExtra("isOpenForAlertVoice", false);
        if (audioOn) {
            audioButton.setText(R.string.btn_audio_open);
        } else {
            audioButton.setText(R.string.btn_audio_off);
        }
    }

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}
	
	@Override
	public void onPause() {
		// Stops orientation updates while paused; onResume registers them again.
		instance = null;
		super.onPause();
		sensorManager.unregisterListener(this, orientationSensor);
	}
	
	@Override
	public void onResume() {
		// Uses SENSOR_DELAY_GAME for frequent heading updates.
		sensorManager.registerListener(this, orientationSensor, SensorManager.SENSOR_DELAY_GAME);
		super.onResume();
		instance = this;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// values[0] of the orientation sensor is azimuth in degrees. Both branches pass it on, and
		// after the first event accurate is true, so every later event takes the first branch.
		if(event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
			//高于3进行判断
			if(event.accuracy >= SensorManager.SENSOR_STATUS_ACCURACY_HIGH || accurate) {
				//绑定该点的角度值
			    onDirectionChanged(event.values[0]);
				return;
			}
			accurate = true;
			//绑定该点的角度值
			onDirectionChanged(event.values[0]);
		}
	}
	
	@Override
	public void onStop() {
		// Unregisters this listener from all sensors, not just the orientation sensor.
		sensorManager.unregisterListener(this);
		instance = null;
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// Releases uiHandler from ScanManager unless another screen has set its own handler since
		// (the map screen does so in onActivityResult, before this screen is destroyed).
		if (ScanManager.getInstance().handler == uiHandler) {
			ScanManager.getInstance().setHandler(null);
		}
		// Drops queued 10003 messages so none is handled after the views are gone.
		uiHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

    /**
     * Set from the intent in onCreate and flipped by the audio button.
     */
    public boolean audioOn;
}
