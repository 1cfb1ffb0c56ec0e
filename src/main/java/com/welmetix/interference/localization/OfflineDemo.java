package com.welmetix.interference.localization;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cysarex.edu.instrument.activity.R;

/**
 * Offline-map screen of the Baidu map, opened by MapViewActivity with request 35. It asks for the
 * place to show; OK returns result 17 with the latitude as Double extra "x" and the longitude as
 * Double extra "y", and MapViewActivity centres the Baidu map there. Cancel returns without a
 * result.
 */
public class OfflineDemo extends Activity {

    public static final int RESULT_SHOW_ON_MAP = 17;

    public EditText latitudeEdit;
    public EditText longitudeEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_map);
        latitudeEdit = (EditText) findViewById(R.id.offline_lat);
        longitudeEdit = (EditText) findViewById(R.id.offline_lon);
        findViewById(R.id.offline_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Double lat = parse(latitudeEdit.getText().toString());
                Double lon = parse(longitudeEdit.getText().toString());
                if (lat == null || lon == null) {
                    Toast.makeText(OfflineDemo.this, getText(R.string.toast_please_set_the_value), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent data = new Intent();
                data.putExtra("x", lat);
                data.putExtra("y", lon);
                setResult(RESULT_SHOW_ON_MAP, data);
                finish();
            }
        });
        findViewById(R.id.offline_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public static Double parse(String text) {
        try {
            return Double.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
