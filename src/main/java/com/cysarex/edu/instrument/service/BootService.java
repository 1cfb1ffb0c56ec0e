package com.cysarex.edu.instrument.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service of a start right after the device boots. MainActivity stops it on every normal start
 * and leaves it running only on the first start after boot. It offers no binding.
 */
public class BootService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
