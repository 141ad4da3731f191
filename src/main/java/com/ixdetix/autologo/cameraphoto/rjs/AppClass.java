package com.ixdetix.autologo.cameraphoto.rjs;

import android.app.Application;
import android.content.res.Resources;
import android.graphics.Bitmap;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.appizona.yehiahd.fastsave.FastSave;

public class AppClass extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FastSave.init(getApplicationContext());
    }

    /**
     * A square swatch of the given dimension filled with color: a circle when circular, else with
     * rounded corners.
     */
    public static RoundedBitmapDrawable round(Resources resources, boolean circular, int dimen_id, int color) {
        int size = resources.getDimensionPixelSize(dimen_id);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(resources, bitmap);
        drawable.setCircular(circular);
        if (!circular) {
            drawable.setCornerRadius(size / 4f);
        }
        return drawable;
    }
}
