/*
 * Robolectric tests of the logo settings screen. They cover adding custom logos from the gallery,
 * choosing and removing them, choosing a default logo, and the logo switch, colour and
 * transparency. Before each test, setUp registers an empty photo provider through Photos and opens
 * the screen. Results are checked in StoredPreferencesValue and in the images table read through
 * SQLiteSettingsQueries. They are also checked in the static array_sliding_images list and in the
 * bitmap that ImageUtils.addWaterMark returns.
 */
package com.ixdetix.autologo.cameraphoto.rjs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.autologo.cameraphoto.rjs.apputils.ImageUtils;
import com.ixdetix.autologo.cameraphoto.rjs.customviews.SwitchButton;
import com.ixdetix.autologo.cameraphoto.rjs.sqlite.SQLiteSettingsQueries;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Date;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LogoSettingsTest {
    Context app = RuntimeEnvironment.getApplication();
    WatermarkLogoSettingsActivity screen;

    @Before
    public void setUp() {
        Photos.serve();
        screen = SettingsTest.open(WatermarkLogoSettingsActivity.class);
    }

    /** The user adds a logo: the gallery is opened and hands back the picked photo. */
    private void addFromGallery(Uri picked) {
        // The add row must start an activity for result with ACTION_PICK. The test then feeds the
        // chosen Uri back by hand as a RESULT_OK result.
        screen.findViewById(R.id.logo_rel_add).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // Idling lets any work posted while handling the result finish before the caller checks
        // files, the table and the list.
        shadowOf(getMainLooper()).idle();
    }

    private View customRow(int position) {
        RecyclerView list = screen.findViewById(R.id.logo_rv_custom);
        // Measuring and laying out a 1000 by 200 area creates the row holders;
        // findViewHolderForAdapterPosition finds only rows that are laid out.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 200);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void addingAPickedImageCopiesItRecordsItOnceAndListsIt() throws Exception {
        assertEquals(View.VISIBLE, screen.findViewById(R.id.logo_lbl_no_logos).getVisibility());
        Uri picked = Photos.take("my_logo.jpg", new Date());
        addFromGallery(picked);
        // The same photo is picked twice, so the checks below show a repeat pick is neither
        // recorded nor listed a second time.
        addFromGallery(picked);

        File copy = new File(Environment.getExternalStorageDirectory(), AppHelper.app_folder_name + "/my_logo.jpg");
        // The copy in the app folder must have the same length as the original photo file.
        assertEquals(new File(Photos.path(picked)).length(), copy.length());
        assertEquals(1, new SQLiteSettingsQueries(app).openToRead().getImagesList().size());
        assertEquals(1, WatermarkLogoSettingsActivity.array_sliding_images.size());
        assertEquals(copy.getAbsolutePath(), WatermarkLogoSettingsActivity.array_sliding_images.get(0).image_path);
        assertEquals(View.GONE, screen.findViewById(R.id.logo_lbl_no_logos).getVisibility());
    }

    @Test
    public void tappingALogoStoresItsPathAndRemovingTheLastClearsTheCustomLogo() throws Exception {
        // A logo is added and custom logos are switched on first, so removing the last logo can be
        // seen switching them off.
        addFromGallery(Photos.take("my_logo.jpg", new Date()));
        ((SwitchButton) screen.findViewById(R.id.logo_switch_custom)).performClick();
        assertTrue(StoredPreferencesValue.getCustomLogoOnOff("custom_logo_on_off", app));

        // Tapping a thumbnail must store that logo's path and show the selected mark on its row.
        customRow(0).findViewById(R.id.ivThumb).performClick();
        String path = WatermarkLogoSettingsActivity.array_sliding_images.get(0).image_path;
        assertEquals(path, StoredPreferencesValue.getCustomLogoPath("custom_logo_path", app));
        assertEquals(View.VISIBLE, customRow(0).findViewById(R.id.ivSelected).getVisibility());

        // Removing the only logo must clear the stored path, turn custom logos off and delete its
        // table row.
        customRow(0).findViewById(R.id.ivRemove).performClick();
        assertEquals("", StoredPreferencesValue.getCustomLogoPath("custom_logo_path", app));
        assertFalse(StoredPreferencesValue.getCustomLogoOnOff("custom_logo_on_off", app));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.logo_lbl_no_logos).getVisibility());
        assertEquals(0, new SQLiteSettingsQueries(app).openToRead().getImagesList().size());
    }

    /** The square is chosen and the next stamp's logo fills its whole box, as a circle would not. */
    @Test
    public void aChosenDefaultLogoIsStoredAndDrawnByTheNextStamp() {
        RecyclerView defaults = screen.findViewById(R.id.logo_rv_default);
        defaults.measure(0, 0);
        defaults.layout(0, 0, 1000, 200);
        // Position 1 of the default logo list is the one tapped; its stored name must not be
        // empty.
        defaults.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertFalse(StoredPreferencesValue.getDefaultLogoName("default_logo_name", app).isEmpty());

        // Text and time are turned off so the only red pixels in the stamped image come from the
        // logo.
        StoredPreferencesValue.setWaterMarkTextOnOff("watermark_text_on_off", false, app);
        StoredPreferencesValue.setWaterMarkTimeOnOff("watermark_time_on_off", false, app);
        StoredPreferencesValue.setWatermarkLogoColor("watermark_logo_color", Color.RED, app);
        // The photo is filled with the background colour, so red can appear only where the logo is
        // drawn.
        Bitmap photo = Bitmap.createBitmap(2320, 1740, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Photos.BACKGROUND);
        Bitmap stamped = ImageUtils.addWaterMark(app, photo, new File(app.getCacheDir(), "s.jpg").getPath());

        // left and top start at the far edges and right and bottom at 0, so the first red pixel
        // sets all four bounds.
        int left = stamped.getWidth(), right = 0, top = stamped.getHeight(), bottom = 0, red = 0;
        for (int y = 0; y < stamped.getHeight(); y++) {
            for (int x = 0; x < stamped.getWidth(); x++) {
                if (stamped.getPixel(x, y) == Color.RED) {
                    red++;
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        // Red must fill more than 95% of its own bounding box. A filled circle covers only about
        // 78.5% (pi/4) of its box, so a round logo would fail.
        assertTrue(red > 0.95 * (right - left + 1) * (bottom - top + 1));
    }

    @Test
    public void logoSwitchColourAndTransparencyAreStored() {
        ((SwitchButton) screen.findViewById(R.id.logo_switch_service)).performClick();
        assertFalse(StoredPreferencesValue.getWaterMarkLogoOnOff("watermark_logo_on_off", app));

        // Swatch index 1 in the colour dialog is expected to give black.
        screen.findViewById(R.id.logo_rel_color).performClick();
        SettingsTest.pickColor(1);
        assertEquals(Color.BLACK, StoredPreferencesValue.getWatermarkLogoColor("watermark_logo_color", app));

        // Dragging to 64 must store exactly 64 as the logo transparency.
        SettingsTest.drag(screen.findViewById(R.id.logo_seek_transparency), 64);
        assertEquals(64, StoredPreferencesValue.getLogoTransparency("logo_transparency", app));
    }
}
