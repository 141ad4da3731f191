/*
 * Robolectric tests of the home, text, time, position and preview screens. The static helpers here
 * are reused by other tests to open screens and to act like a user on dialogs, lists and seek
 * bars. Each test drives the views, then reads back what StoredPreferencesValue holds and what the
 * screen shows. Helpers that read dialogs idle the main looper first, because dialogs and list
 * rows appear only after posted work runs. Several tests reopen a screen to check that stored
 * values load back and that a touch or an OK with no change keeps them.
 */
package com.ixdetix.autologo.cameraphoto.rjs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.autologo.cameraphoto.rjs.customviews.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    Context app = RuntimeEnvironment.getApplication();

    /**
     * setup drives the activity through create, start and resume and makes it visible, so the
     * returned screen has its views and takes clicks.
     */
    static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    static Dialog latestDialog() {
        // Idling first lets a dialog shown through posted work exist before the latest dialog is
        // fetched.
        shadowOf(getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Searches the window's decor view, so ids anywhere in the window are found, not only in the
     * content.
     */
    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** A user's drag of the seek bar to that value, ending with the finger lifted. */
    static void drag(SeekBar bar, int progress) {
        // The listener is fetched before the progress is set. It is then called by hand with
        // fromUser true, between a start and a stop of tracking, as a finger drag would report.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        bar.setProgress(progress);
        listener.onStartTrackingTouch(bar);
        listener.onProgressChanged(bar, progress, true);
        listener.onStopTrackingTouch(bar);
    }

    /** A touch of the thumb that lifts without moving it. */
    static void touch(SeekBar bar) {
        // Only start and stop are sent with no progress change, so a screen that saves on stop
        // must keep the value it already holds.
        shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    /** Taps row `position` of the list in the latest dialog, then its OK. */
    static void pickFromList(int position) {
        // Scrolling and then idling lays out a row far down the list, so it has a holder before it
        // is tapped.
        Dialog dialog = latestDialog();
        RecyclerView list = dialog.findViewById(R.id.rv_font);
        list.scrollToPosition(position);
        shadowOf(getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        dialog.findViewById(R.id.dialog_typeface_btn_ok).performClick();
    }

    /** Taps the colour swatch at `index` in the latest colour dialog, then OK. */
    static void pickColor(int index) {
        // Expects the dialog's custom view to hold a container whose first child is the row of
        // swatches.
        AlertDialog dialog = (AlertDialog) latestDialog();
        ViewGroup swatches = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        ((ViewGroup) swatches.getChildAt(0)).getChildAt(index).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the screen apply and store the chosen colour before the caller checks it.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void homeEditsShotOnAndShotByText() {
        HomeActivity home = open(HomeActivity.class);
        home.findViewById(R.id.home_rel_shot_on).performClick();
        Dialog dialog = latestDialog();
        // The input starts with the stored default text. The typed value then has spaces around
        // it, and only the trimmed text may be stored and shown.
        assertEquals("Shot On", ((EditText) dialog.findViewById(R.id.dialog_input_et_name)).getText().toString());
        ((EditText) dialog.findViewById(R.id.dialog_input_et_name)).setText("  Pixel 9 ");
        dialog.findViewById(R.id.dialog_input_btn_ok).performClick();

        assertEquals("Pixel 9", StoredPreferencesValue.getShotOnText("shot_on_text", app));
        assertEquals("Pixel 9", text(home, R.id.home_txt_shot_on));

        home.findViewById(R.id.home_rel_shot_by).performClick();
        dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_input_et_name)).setText("Ann");
        dialog.findViewById(R.id.dialog_input_btn_ok).performClick();
        assertEquals("Ann", StoredPreferencesValue.getShotByText("shot_by_text", app));
    }

    @Test
    public void homeBlankTextStoresNothingAndSaysSo() {
        HomeActivity home = open(HomeActivity.class);
        home.findViewById(R.id.home_rel_shot_on).performClick();
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_input_et_name)).setText("   ");
        dialog.findViewById(R.id.dialog_input_btn_ok).performClick();

        assertEquals("Please enter text!", ShadowToast.getTextOfLatestToast());
        assertEquals("Shot On", StoredPreferencesValue.getShotOnText("shot_on_text", app));
        // The dialog closes even when nothing is stored.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void homeSizeDialogPreselectsTheStoredSizeAndStoresTheChoice() {
        // The size is stored before the screen opens, so the dialog must read it to preselect the
        // L button.
        StoredPreferencesValue.setWatermarkSize("watermark_size", "SIZE L", app);
        HomeActivity home = open(HomeActivity.class);
        home.findViewById(R.id.home_rel_watermark_size).performClick();
        Dialog dialog = latestDialog();
        assertTrue(((RadioButton) dialog.findViewById(R.id.Rb_L)).isChecked());

        dialog.findViewById(R.id.Rb_XXXL).performClick();
        dialog.findViewById(R.id.dialog_size_btn_ok).performClick();
        assertEquals("SIZE XXXL", StoredPreferencesValue.getWatermarkSize("watermark_size", app));
        assertEquals("SIZE XXXL", text(home, R.id.home_txt_watermark_size));
    }

    @Test
    public void homeOpensEachSettingsScreenThePreviewAndGoesBack() {
        HomeActivity home = open(HomeActivity.class);
        int[] rows = {R.id.home_rel_logo_settings, R.id.home_rel_text_settings, R.id.home_rel_time_settings, R.id.home_rel_watermark_position};
        Class<?>[] screens = {WatermarkLogoSettingsActivity.class, WatermarkTextSettingsActivity.class, WatermarkTimeSettingsActivity.class, WatermarkPositionActivity.class};
        for (int i = 0; i < rows.length; i++) {
            home.findViewById(rows[i]).performClick();
            // getNextStartedActivity takes the intent off the queue, so each row's check sees only
            // the screen that row started.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_preview));
        assertEquals(PreviewActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // The home id is the action bar's up item, and selecting it must finish the home screen.
        home.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(home.isFinishing());
    }

    @Test
    public void textSettingsStoreEachChoice() {
        WatermarkTextSettingsActivity screen = open(WatermarkTextSettingsActivity.class);
        SwitchButton text_switch = screen.findViewById(R.id.watermark_text_switch_service);
        // The text watermark starts on, so one click turns it off and stores false.
        assertTrue(text_switch.isChecked());
        text_switch.performClick();
        assertFalse(StoredPreferencesValue.getWaterMarkTextOnOff("watermark_text_on_off", app));

        screen.findViewById(R.id.watermark_text_rel_color).performClick();
        pickColor(1);
        assertEquals(Color.BLACK, StoredPreferencesValue.getWatermarkTextColor("watermark_text_color", app));

        drag(screen.findViewById(R.id.watermark_text_seek_size), 60);
        assertEquals(60, StoredPreferencesValue.getWatermarkTextSize("watermark_text_size", app));
        // The size label shows the stored number with a dp suffix.
        assertEquals("60 dp", text(screen, R.id.watermark_text_txt_size));
        drag(screen.findViewById(R.id.watermark_text_seek_transparency), 128);
        assertEquals(128, StoredPreferencesValue.getWatermarkTextTransparency("watermark_text_transparency", app));
        // The transparency label shows a percentage, 128 giving 50 %, while the stored value stays
        // 128.
        assertEquals("50 %", text(screen, R.id.watermark_text_txt_transparency));

        screen.findViewById(R.id.watermark_text_rel_typeface).performClick();
        assertEquals("Select Font", text(latestDialog().getWindow().getDecorView(), R.id.dialog_typeface_txt_header));
        // A width over 200 checks that the font list has a real width in the dialog and is not
        // collapsed.
        assertTrue(latestDialog().findViewById(R.id.rv_font).getWidth() > 200);
        pickFromList(2);
        // Row 2 of the font list is expected to hold Amble-Bold.ttf.
        assertEquals("Amble-Bold.ttf", StoredPreferencesValue.getWatermarkTextTypeface("watermark_text_typeface", app));

        // A fresh screen loads the stored size and transparency, so touches that do not move the
        // bars must leave 60 and 128 stored.
        screen = open(WatermarkTextSettingsActivity.class);
        touch(screen.findViewById(R.id.watermark_text_seek_size));
        touch(screen.findViewById(R.id.watermark_text_seek_transparency));
        assertEquals(60, StoredPreferencesValue.getWatermarkTextSize("watermark_text_size", app));
        assertEquals(128, StoredPreferencesValue.getWatermarkTextTransparency("watermark_text_transparency", app));

        screen.findViewById(R.id.watermark_text_img_info_bubble).performClick();
        // The info bubble opens a popup window, found through the application's shadow.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void timeSettingsStoreEachChoice() {
        WatermarkTimeSettingsActivity screen = open(WatermarkTimeSettingsActivity.class);
        // Bottom right is expected to be checked by default for the time.
        assertTrue(((RadioButton) screen.findViewById(R.id.time_rb_bottom_right)).isChecked());
        ((SwitchButton) screen.findViewById(R.id.time_switch_service)).performClick();
        assertFalse(StoredPreferencesValue.getWaterMarkTimeOnOff("watermark_time_on_off", app));

        screen.findViewById(R.id.time_rb_top_left).performClick();
        assertEquals("TopLeft", StoredPreferencesValue.getTimeAlignment("time_alignment", app));
        // The corner buttons act as one group: choosing top left must uncheck bottom right.
        assertFalse(((RadioButton) screen.findViewById(R.id.time_rb_bottom_right)).isChecked());

        screen.findViewById(R.id.time_text_rel_datetime_format).performClick();
        pickFromList(3);
        // The expected pattern is read from the same resource array the dialog lists, so the check
        // follows that array's order.
        String pattern = app.getResources().getStringArray(R.array.date_time_format)[3];
        assertEquals(pattern, StoredPreferencesValue.getDateTimeFormat("date_time_format", app));
        assertEquals(pattern, text(screen, R.id.time_text_txt_datetime_format));

        screen.findViewById(R.id.time_text_rel_color).performClick();
        pickColor(2);
        // Swatch index 2 is expected to give red, just as index 1 gives black.
        assertEquals(Color.RED, StoredPreferencesValue.getTimeTextColor("time_text_color", app));

        drag(screen.findViewById(R.id.time_text_seek_size), 30);
        assertEquals(30, StoredPreferencesValue.getTimeTextSize("time_text_size", app));
        drag(screen.findViewById(R.id.time_text_seek_transparency), 64);
        assertEquals(64, StoredPreferencesValue.getTimeTextTransparency("time_text_transparency", app));

        screen.findViewById(R.id.time_text_rel_typeface).performClick();
        // Position 25 is the last of the 26 fonts; pickFromList scrolls to it before tapping.
        pickFromList(25);
        assertEquals("Wisdom Script AJ.otf", StoredPreferencesValue.getTimeTextTypeface("time_text_typeface", app));

        // Reopened: OK without a tap, and touches without a move, keep what is stored.
        screen = open(WatermarkTimeSettingsActivity.class);
        // OK is pressed with no row tapped, so the pattern chosen earlier must stay stored and
        // shown.
        screen.findViewById(R.id.time_text_rel_datetime_format).performClick();
        latestDialog().findViewById(R.id.dialog_typeface_btn_ok).performClick();
        assertEquals(pattern, StoredPreferencesValue.getDateTimeFormat("date_time_format", app));
        assertEquals(pattern, text(screen, R.id.time_text_txt_datetime_format));
        touch(screen.findViewById(R.id.time_text_seek_size));
        touch(screen.findViewById(R.id.time_text_seek_transparency));
        assertEquals(30, StoredPreferencesValue.getTimeTextSize("time_text_size", app));
        assertEquals(64, StoredPreferencesValue.getTimeTextTransparency("time_text_transparency", app));
    }

    @Test
    public void everyListedFontIsInTheAssets() throws Exception {
        WatermarkTextSettingsActivity screen = open(WatermarkTextSettingsActivity.class);
        screen.findViewById(R.id.watermark_text_rel_typeface).performClick();
        RecyclerView list = latestDialog().findViewById(R.id.rv_font);
        // Exactly 26 fonts are expected, and each row's name must be a file under the fonts folder
        // in the assets.
        assertEquals(26, list.getAdapter().getItemCount());
        for (int i = 0; i < 26; i++) {
            list.scrollToPosition(i);
            shadowOf(getMainLooper()).idle();
            String font = text(list.findViewHolderForAdapterPosition(i).itemView, R.id.row_txt_font);
            // open throws when the asset is missing, which fails the test; close releases the
            // stream at once.
            app.getAssets().open(AppHelper.fonts_folder + font).close();
        }
    }

    @Test
    public void positionCornersAreStoredAtOnce() {
        WatermarkPositionActivity screen = open(WatermarkPositionActivity.class);
        // Bottom left is expected to be the default watermark corner.
        assertTrue(((RadioButton) screen.findViewById(R.id.position_rb_bottom_left)).isChecked());
        int[] corners = {R.id.position_rb_top_left, R.id.position_rb_top_right, R.id.position_rb_bottom_right};
        String[] names = {"TopLeft", "TopRight", "BottomRight"};
        for (int i = 0; i < corners.length; i++) {
            screen.findViewById(corners[i]).performClick();
            // Each click must store its corner at once, with no OK step.
            assertEquals(names[i], StoredPreferencesValue.getWatermarkAlignment("watermark_alignment", app));
            assertTrue(((RadioButton) screen.findViewById(corners[i])).isChecked());
        }
        // After the loop the default corner must no longer be checked.
        assertFalse(((RadioButton) screen.findViewById(R.id.position_rb_bottom_left)).isChecked());
    }

    @Test
    public void previewShowsLogoTextAndDateInTheChosenCorners() {
        // Stamping must be on, or the preview shows only its message, as the last test checks.
        StoredPreferencesValue.setWaterMarkServiceOnOff("watermark_on_off", true, app);
        StoredPreferencesValue.setWatermarkAlignment("watermark_alignment", "TopRight", app);
        StoredPreferencesValue.setShotOnText("shot_on_text", "Shot on Pixel", app);
        PreviewActivity preview = open(PreviewActivity.class);

        assertEquals(View.GONE, preview.findViewById(R.id.preview_txt_service).getVisibility());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.preview_rel_top_right).getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.preview_rel_bottom_left).getVisibility());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.preview_top_right_logo).getVisibility());
        assertEquals("Shot on Pixel", text(preview, R.id.preview_top_right_shot_on));
        assertEquals(View.VISIBLE, preview.findViewById(R.id.preview_rel_bottom_right_time).getVisibility());
        // The time text must follow the stored pattern, formatted here from the current time.
        assertEquals(new SimpleDateFormat(StoredPreferencesValue.getDateTimeFormat("date_time_format", app)).format(new Date()),
                text(preview, R.id.preview_bottom_right_time));
        assertNotNull(StoredPreferencesValue.getDefaultLogoName("default_logo_name", app));

        // With the logo off, the corner still shows the shot-on text without the logo.
        StoredPreferencesValue.setWaterMarkLogoOnOff("watermark_logo_on_off", false, app);
        preview = open(PreviewActivity.class);
        assertEquals(View.GONE, preview.findViewById(R.id.preview_top_right_logo).getVisibility());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.preview_top_right_shot_on).getVisibility());
    }

    /** The default logo shows in the chosen colour at the chosen transparency, no more opaque. */
    @Test
    public void previewLogoTakesTheChosenColourAndTransparency() {
        StoredPreferencesValue.setWaterMarkServiceOnOff("watermark_on_off", true, app);
        StoredPreferencesValue.setWatermarkLogoColor("watermark_logo_color", Color.RED, app);
        StoredPreferencesValue.setLogoTransparency("logo_transparency", 128, app);
        PreviewActivity preview = open(PreviewActivity.class);

        Bitmap logo = ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.preview_bottom_left_logo)).getDrawable()).getBitmap();
        // The centre pixel is expected to fall inside the logo's drawn shape.
        int middle = logo.getPixel(logo.getWidth() / 2, logo.getHeight() / 2);
        // Alpha must be within 2 of the chosen 128.
        assertEquals(128, Color.alpha(middle), 2);
        assertEquals(255, Color.red(middle), 3);
        // Red near 255 with blue plus green near 0 shows the chosen colour replaced the logo's own
        // colours.
        assertEquals(0, Color.blue(middle) + Color.green(middle), 3);
    }

    @Test
    public void previewWithStampingOffShowsItsMessage() {
        // With no service flag stored, stamping is off, so the preview shows only its message and
        // no corner.
        PreviewActivity preview = open(PreviewActivity.class);
        assertEquals(View.VISIBLE, preview.findViewById(R.id.preview_txt_service).getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.preview_rel_bottom_left).getVisibility());
    }
}
