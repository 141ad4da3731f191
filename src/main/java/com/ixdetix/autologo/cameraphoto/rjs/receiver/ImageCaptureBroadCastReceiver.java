/*
 * Handles a broadcast only when its Intent carries a data Uri, passing the whole Intent to
 * StampImageAsync with the application context.
 */
package com.ixdetix.autologo.cameraphoto.rjs.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixdetix.autologo.cameraphoto.rjs.services.StampImageAsync;

/**
 * Stamps the photo whose content Uri a new-picture broadcast carries.
 */
public class ImageCaptureBroadCastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getData() != null) {
            new StampImageAsync(context.getApplicationContext()).execute(intent);
        }
    }
}
