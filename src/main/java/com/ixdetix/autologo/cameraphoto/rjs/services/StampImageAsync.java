/*
 * Stamps one photo per instance as an AsyncTask. The Intent's data is a media-store image URI. On
 * a background thread it resolves the URI to a file path, loads the bitmap, and turns it upright
 * from the EXIF orientation. It then compresses the bitmap and passes it to
 * ImageUtils.addWaterMark with a new file path under StartActivity.destination. Back on the main
 * thread, the original file is deleted if a stamped bitmap came back; otherwise an error toast is
 * shown. The fields carry this state from doInBackground to onPostExecute.
 */
package com.ixdetix.autologo.cameraphoto.rjs.services;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.FileObserver;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;

import androidx.exifinterface.media.ExifInterface;

import com.ixdetix.autologo.cameraphoto.rjs.EUGeneralClass;
import com.ixdetix.autologo.cameraphoto.rjs.StartActivity;
import com.ixdetix.autologo.cameraphoto.rjs.apputils.ImageUtils;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class StampImageAsync extends AsyncTask<Intent, Void, Void> {
    Context mContext;
    FileObserver observer;
    String defaultPath = Environment.getExternalStorageDirectory().getPath() + File.separator + Environment.DIRECTORY_DCIM;
    /**
     * Set in drawMarker and read in onPostExecute to find the file to delete.
     */
    String camera_path = "";
    String camera_image_path = "";
    /**
     * A non-null value is the only signal of success that onPostExecute checks.
     */
    Bitmap final_bitmap = null;

    public StampImageAsync(Context ctx) {
        mContext = ctx;
        Log.e("Stamp Sync:", "Stamp Sync Called!");
    }

    private static boolean isSystemAlertPermissionGranted(Context context) {
        // Android version is lesser than 6.0 or the permission is already granted.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * Rotates the whole bitmap into a new one, so width and height swap for 90 and 270 degrees;
     * for example, 4000×3000 becomes 3000×4000. Filtering smooths the resampled pixels.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    private void FinishProcess() {

    }

    @Override
    public Void doInBackground(Intent... params) {
        try {
            if (params[0] != null) {
                Intent intent = params[0];
                String image_path = "";

                // A null cursor or an empty row throws here, which is caught below. final_bitmap
                // then stays null, and the error toast follows.
                Cursor cursor = mContext.getContentResolver().query(intent.getData(), null, null, null, null);
                cursor.moveToFirst();


                String[] filePath = {MediaStore.Images.Media.DATA};

                image_path = cursor.getString(cursor.getColumnIndex(filePath[0]));
                cursor.close();

                Log.e("image_path", image_path);

                Log.e("Image Path:", "New Photo is Saved as : -" + image_path);

                drawMarker(image_path);
            }


        } catch (Exception e) {
            Log.e("Exception05", "" + e);
        }
        return null;
    }

    public void drawMarker(String src) {
        Bitmap resized = ImageUtils.getBitMap(src);
        try {
            ExifInterface exif = new ExifInterface(src);
            // Without an orientation tag, the value defaults to undefined and no rotation is
            // applied.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                resized = rotateImage(resized, 270);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                resized = rotateImage(resized, 180);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                resized = rotateImage(resized, 90);
            }
        } catch (IOException e) {
            e.printStackTrace();
            resized = null;
        }
        camera_path = src.trim();
        // Each output is named by the current epoch milliseconds, such as <millis>.jpg, so photos
        // stamped in different milliseconds get distinct names.
        camera_image_path = StartActivity.destination.getAbsolutePath().trim() + File.separator + new Date().getTime() + ".jpg";
        Log.e("CameraPath", camera_image_path);
        if (resized != null) {
            Bitmap compressed_Bitmap = ImageUtils.compressImage(resized, 2048, 100);
            // The output path is handed to addWaterMark, and its result decides whether the
            // original is deleted.
            final_bitmap = ImageUtils.addWaterMark(mContext, compressed_Bitmap, camera_image_path);
        } else {
            Log.e("Capture Bitmap", "null");
        }

    }


    @Override
    public void onPostExecute(Void result) {
        Log.e("Stamp Sync:", "Stamp Sync postExecute!");
        try {
            // Runs on the main thread once doInBackground returns, including when it failed.
            if (final_bitmap != null) {
                Log.e("Stamp:", camera_path);
                // the stamped copy has been saved, so the original photo is removed
                new File(camera_path).delete();

            } else {
                EUGeneralClass.ShowErrorToast(mContext, "Issue in adding stamp on photo!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        Log.e("Stamp Sync:", "Stamp Sync preExecute!");
    }
}
