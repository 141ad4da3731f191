package com.ixdetix.autologo.cameraphoto.rjs;

import android.app.Activity;

public class AppConstants {
    public static void overridePendingTransitionEnter(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_in_right, android.R.anim.fade_out);
    }

    public static void overridePendingTransitionExit(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, R.anim.slide_out_right);
    }
}
