/*
 * Starts a service whose only work is listening for new photos. On creation it registers
 * ImageCaptureBroadCastReceiver for the camera's new-picture broadcast, and on destruction it
 * unregisters it.
 */
package com.ixdetix.autologo.cameraphoto.rjs.services;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.ixdetix.autologo.cameraphoto.rjs.receiver.ImageCaptureBroadCastReceiver;

public class ImageStampingService extends Service {
    private static final String ACTION = "android.hardware.action.NEW_PICTURE";

    /**
     * This field is null until onCreate runs, and onDestroy checks for that.
     */
    ImageCaptureBroadCastReceiver image_capture_receiver;

    @Override
    public IBinder onBind(Intent intent) {
        // The service cannot be bound; it is only started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The camera's broadcast carries the photo's content Uri, so the filter names its type.
        IntentFilter filter = IntentFilter.create(ACTION, "image/*");

        image_capture_receiver = new ImageCaptureBroadCastReceiver();
        registerReceiver(image_capture_receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (image_capture_receiver != null)
            unregisterReceiver(image_capture_receiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("BACKGROUND SERVICE", "onStartCommand: ************ service started **********");
        // START_STICKY asks the system to recreate the service after it is killed, and onCreate
        // then registers the receiver again.
        return START_STICKY;
    }

    @Override
    public boolean stopService(Intent name) {
        Log.e("BACKGROUND SERVICE", "onStartCommand: ************ service stoped ***********");
        return true;

    }

}
