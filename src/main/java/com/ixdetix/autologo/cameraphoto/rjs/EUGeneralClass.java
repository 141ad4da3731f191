package com.ixdetix.autologo.cameraphoto.rjs;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.appizona.yehiahd.fastsave.FastSave;

public class EUGeneralClass {

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /**
     * Asks a user in the EEA whether ads may be personalised and records the answer; the screen
     * loads its ads on its next resume.
     */
    public static void DoConsentProcess(Activity activity, Context context) {
        new AlertDialog.Builder(activity)
                .setTitle("Your data and ads")
                .setMessage("This app is kept free by ads. May we show you ads that are relevant to you?")
                .setCancelable(false)
                .setPositiveButton("Yes, personalised", (dialog, which) -> SaveConsent(false))
                .setNegativeButton("No, non-personalised", (dialog, which) -> SaveConsent(true))
                .show();
    }

    private static void SaveConsent(boolean non_personalised) {
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", non_personalised);
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
    }

    public static void ShowErrorToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
