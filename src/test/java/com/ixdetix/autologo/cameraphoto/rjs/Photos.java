/*
 * Test helper that serves photos through a content provider under the media authority and inspects
 * stamped images. serve must run first in a test: it clears the shared Uri-to-path map and
 * registers the provider. take then writes a solid BACKGROUND JPEG with an EXIF DATETIME into
 * DCIM/Camera and maps a new content Uri to its path. MediaProvider's query answers that Uri with
 * a one-column DATA cursor. quarters, middle and bounds scan a bitmap for pixels close to a
 * colour.
 */
package com.ixdetix.autologo.cameraphoto.rjs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.exifinterface.media.ExifInterface;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Test photos: a JPEG of a few megapixels with an EXIF date, served by a provider that stands for
 * MediaStore under the "media" authority.
 */
public class Photos {
    public static final int BACKGROUND = Color.rgb(40, 90, 140);

    public static class MediaProvider extends ContentProvider {
        /**
         * Static, so it is shared by every provider instance and by take; a Uri added by take is
         * visible to the provider at once.
         */
        static final Map<Uri, String> paths = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            // An unknown Uri gives an empty cursor rather than null, so the caller sees zero rows.
            if (paths.containsKey(uri)) {
                cursor.addRow(new Object[]{paths.get(uri)});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri is reported as a JPEG, whatever it names.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Registers the media provider, with no photos yet, and empties the stamped folder; for a test's setup. */
    public static void serve() {
        // Stamped files left by an earlier test are deleted, so counts of stamped photos start at
        // zero.
        for (File file : stamped()) {
            file.delete();
        }
        MediaProvider.paths.clear();
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    /** Saves a photo in DCIM/Camera with that EXIF date and gives its media Uri. */
    public static Uri take(String name, Date taken) throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        folder.mkdirs();
        File photo = new File(folder, name);
        Bitmap bitmap = Bitmap.createBitmap(2320, 1740, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(BACKGROUND);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        ExifInterface exif = new ExifInterface(photo.getAbsolutePath());
        // EXIF stores DATETIME as year:month:day hour:minute:second, which is why the pattern uses
        // colons in the date part.
        exif.setAttribute(ExifInterface.TAG_DATETIME, new SimpleDateFormat("yyyy:MM:dd HH:mm:ss").format(taken));
        exif.saveAttributes();
        // Ids count up from the map size, so the first photo after serve ends in /1 and the second
        // in /2; after serve clears the map, the ids start again at 1.
        Uri uri = Uri.parse("content://media/external/images/media/" + (MediaProvider.paths.size() + 1));
        MediaProvider.paths.put(uri, photo.getAbsolutePath());
        return uri;
    }

    public static String path(Uri uri) {
        return MediaProvider.paths.get(uri);
    }

    /** The stamped photos in StartActivity.destination. */
    public static File[] stamped() {
        File[] files = StartActivity.destination.listFiles();
        return files == null ? new File[0] : files;
    }

    /**
     * Compares the summed absolute channel differences with 90. Against BACKGROUND (40, 90, 140),
     * a pixel (60, 100, 150) differs by 20 + 10 + 10 = 40, so it counts. This lets slightly
     * shifted JPEG colours still match.
     */
    private static boolean near(int pixel, int color) {
        return Math.abs(Color.red(pixel) - Color.red(color)) + Math.abs(Color.green(pixel) - Color.green(color))
                + Math.abs(Color.blue(pixel) - Color.blue(color)) < 90;
    }

    /**
     * Which quarters of the image hold pixels of about that colour: bit 0 top left, 1 top right,
     * 2 bottom left, 3 bottom right.
     */
    public static int quarters(Bitmap image, int color) {
        // Only every third row and column is sampled, so a mark thinner than 3 pixels may be
        // missed.
        int quarters = 0;
        for (int y = 0; y < image.getHeight(); y += 3) {
            for (int x = 0; x < image.getWidth(); x += 3) {
                if (near(image.getPixel(x, y), color)) {
                    // The bit index is 2 for the lower half plus 1 for the right half, with the
                    // halves found by doubling the coordinate. In a 2320 by 1740 image, pixel
                    // (1500, 1000) gives 2000 >= 1740 and 3000 >= 2320, so it sets bit 3, value 8.
                    quarters |= 1 << ((y * 2 >= image.getHeight() ? 2 : 0) + (x * 2 >= image.getWidth() ? 1 : 0));
                }
            }
        }
        return quarters;
    }

    /** The quarter (as a bit of quarters) that holds the middle of the pixels of that colour; 0 for none. */
    public static int middle(Bitmap image, int color) {
        long x_sum = 0, y_sum = 0, count = 0;
        for (int y = 0; y < image.getHeight(); y += 3) {
            for (int x = 0; x < image.getWidth(); x += 3) {
                if (near(image.getPixel(x, y), color)) {
                    x_sum += x;
                    y_sum += y;
                    count++;
                }
            }
        }
        // The mean sampled position is compared with the centre by doubling. Samples averaging x
        // 300 and y 1200 in a 2320 by 1740 image give 600 < 2320 and 2400 >= 1740, so the result
        // is bit 2, value 4.
        return count == 0 ? 0 : 1 << ((y_sum * 2 / count >= image.getHeight() ? 2 : 0) + (x_sum * 2 / count >= image.getWidth() ? 1 : 0));
    }

    /** The box {left, top, right, bottom} around the pixels of about that colour. */
    public static int[] bounds(Bitmap image, int color) {
        // The box starts inverted, so the first match sets every side; with no match it stays as
        // width, height, 0, 0.
        int[] box = {image.getWidth(), image.getHeight(), 0, 0};
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                if (near(image.getPixel(x, y), color)) {
                    box[0] = Math.min(box[0], x);
                    box[1] = Math.min(box[1], y);
                    // right and bottom are one past the last matching pixel, so right minus left
                    // is the box's width.
                    box[2] = Math.max(box[2], x + 1);
                    box[3] = Math.max(box[3], y + 1);
                }
            }
        }
        return box;
    }

    public static int quarters(File jpeg, int color) {
        // The JPEG is decoded at full size before the sampled scan.
        return quarters(BitmapFactory.decodeFile(jpeg.getAbsolutePath()), color);
    }
}
