/*
 * Shows a static preview of the watermark that the app's settings describe: a logo, a pair of
 * caption lines and a date/time stamp, each placed in one of four corners. onCreate makes the
 * window full screen and calls SetView, which binds every corner view and then hands off to
 * GetSetPreferenceValues, so the views are always bound before any preference is applied. That
 * method reads the stored toggles and styles, builds the logo bitmap, styles all four copies of
 * each view alike and finally hides every copy except the corner chosen for each element. When the
 * master watermark toggle is off, it shows a message view instead.
 */
package com.ixdetix.autologo.cameraphoto.rjs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixdetix.autologo.cameraphoto.rjs.apputils.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PreviewActivity extends AppCompatActivity {

    /**
     * Each flag starts false and is overwritten from stored preferences in GetSetPreferenceValues.
     * is_service_running is the master switch; the other three switch the logo, caption text and
     * date/time individually.
     */
    boolean is_service_running = false;
    boolean is_logo_service_running = false;
    boolean is_text_service_running = false;
    boolean is_time_service_running = false;

    /**
     * The first four containers are shared by the logo and caption views of their corner. The four
     * _time containers hold only the date/time stamp, so the stamp can sit in a different corner
     * from the logo and caption.
     */
    RelativeLayout rel_bottom_left, rel_bottom_right, rel_top_left, rel_top_right, rel_bottom_left_time, rel_bottom_right_time, rel_top_left_time, rel_top_right_time;
    ImageView img_bottom_left_logo, img_bottom_right_logo, img_top_left_logo, img_top_right_logo;
    TextView txt_bottom_left_shot_on, txt_bottom_right_shot_on, txt_top_left_shot_on, txt_top_right_shot_on;
    TextView txt_bottom_left_shot_by, txt_bottom_right_shot_by, txt_top_left_shot_by, txt_top_right_shot_by;
    TextView txt_bottom_left_date_time, txt_bottom_right_date_time, txt_top_left_date_time, txt_top_right_date_time;
    TextView txt_service_message;

    /**
     * Binds every view and applies the settings. The findViewById calls must run after
     * setContentView and before GetSetPreferenceValues, because that method dereferences every
     * field bound here.
     */
    private void SetView() {
        setContentView(R.layout.activity_preview);

        rel_bottom_left = findViewById(R.id.preview_rel_bottom_left);
        rel_bottom_right = findViewById(R.id.preview_rel_bottom_right);
        rel_top_left = findViewById(R.id.preview_rel_top_left);
        rel_top_right = findViewById(R.id.preview_rel_top_right);

        rel_bottom_left_time = findViewById(R.id.preview_rel_bottom_left_time);
        rel_bottom_right_time = findViewById(R.id.preview_rel_bottom_right_time);
        rel_top_left_time = findViewById(R.id.preview_rel_top_left_time);
        rel_top_right_time = findViewById(R.id.preview_rel_top_right_time);

        img_bottom_left_logo = findViewById(R.id.preview_bottom_left_logo);
        img_bottom_right_logo = findViewById(R.id.preview_bottom_right_logo);
        img_top_left_logo = findViewById(R.id.preview_top_left_logo);
        img_top_right_logo = findViewById(R.id.preview_top_right_logo);

        txt_bottom_left_shot_on = findViewById(R.id.preview_bottom_left_shot_on);
        txt_bottom_right_shot_on = findViewById(R.id.preview_bottom_right_shot_on);
        txt_top_left_shot_on = findViewById(R.id.preview_top_left_shot_on);
        txt_top_right_shot_on = findViewById(R.id.preview_top_right_shot_on);

        txt_bottom_left_shot_by = findViewById(R.id.preview_bottom_left_shot_by);
        txt_bottom_right_shot_by = findViewById(R.id.preview_bottom_right_shot_by);
        txt_top_left_shot_by = findViewById(R.id.preview_top_left_shot_by);
        txt_top_right_shot_by = findViewById(R.id.preview_top_right_shot_by);

        txt_bottom_left_date_time = findViewById(R.id.preview_bottom_left_time);
        txt_bottom_right_date_time = findViewById(R.id.preview_bottom_right_time);
        txt_top_left_date_time = findViewById(R.id.preview_top_left_time);
        txt_top_right_date_time = findViewById(R.id.preview_top_right_time);

        txt_service_message = findViewById(R.id.preview_txt_service);

        // Applies the preferences only after all fields are bound. Calling it earlier would
        // dereference null views.
        GetSetPreferenceValues();
    }

    /**
     * Builds the preview in a fixed order: logo bitmap, caption style and size, date/time style
     * and text, then per-corner visibility. Visibility comes last so that the styling never
     * depends on which corner is shown. It runs once per onCreate, so settings changed while this
     * screen is open do not show until it is recreated.
     */
    private void GetSetPreferenceValues() {
        is_service_running = StoredPreferencesValue.getWaterMarkServiceOnOff("watermark_on_off", this);
        is_logo_service_running = StoredPreferencesValue.getWaterMarkLogoOnOff("watermark_logo_on_off", this);
        is_text_service_running = StoredPreferencesValue.getWaterMarkTextOnOff("watermark_text_on_off", this);
        is_time_service_running = StoredPreferencesValue.getWaterMarkTimeOnOff("watermark_time_on_off", this);

        String alignment = StoredPreferencesValue.getWatermarkAlignment("watermark_alignment", this);
        String time_alignment = StoredPreferencesValue.getTimeAlignment("time_alignment", this);
        String shot_on_text = StoredPreferencesValue.getShotOnText("shot_on_text", this);
        String shot_by_text = StoredPreferencesValue.getShotByText("shot_by_text", this);
        boolean customLogoOnOff = StoredPreferencesValue.getCustomLogoOnOff("custom_logo_on_off", this);
        String CUSTOM_LOGO_PATH = StoredPreferencesValue.getCustomLogoPath("custom_logo_path", this);

        String DEFAULT_LOGO_NAME = StoredPreferencesValue.getDefaultLogoName("default_logo_name", this);

        // The logo transparency is read as a paint alpha in 0-255 and used by getTransparentBitmap
        // below.
        int logo_transparency = StoredPreferencesValue.getLogoTransparency("logo_transparency", this);
        Bitmap defaultBitMap = null;
        // When no default logo string has been stored yet, the bundled drawable is encoded to
        // Base64 through ImageUtils and saved. Later runs then decode the stored string and skip
        // the drawable.
        if (DEFAULT_LOGO_NAME.equals("")) {
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.default_logo);
            DEFAULT_LOGO_NAME = ImageUtils.BitMapToString(bmp);
            StoredPreferencesValue.setDefaultLogoName("default_logo_name", DEFAULT_LOGO_NAME, this);
        }

        // Chooses the logo source. With the custom logo on and a non-empty path, the file at the
        // trimmed path is decoded. If that decode returns null, for example because the file
        // cannot be read as an image, the stored default logo is used instead. In every other case
        // the default is used.
        if (customLogoOnOff) {
            if (CUSTOM_LOGO_PATH.length() > 0) {
                defaultBitMap = getBitMap(CUSTOM_LOGO_PATH.trim());
                if (defaultBitMap == null)
                    defaultBitMap = StringToBitMap(DEFAULT_LOGO_NAME);
            } else {
                defaultBitMap = StringToBitMap(DEFAULT_LOGO_NAME);
            }
        } else {
            defaultBitMap = StringToBitMap(DEFAULT_LOGO_NAME);
        }

        // Transparency is applied before tinting. changeBitmapColor uses SRC_IN, which keeps each
        // pixel's existing alpha and replaces only the colour, so the fade set here carries
        // through to the tinted logo. That method draws into the source's config, so it receives
        // the ARGB_8888 bitmap made here.
        defaultBitMap = getTransparentBitmap(defaultBitMap, logo_transparency);

        // The tint is applied only to the default logo. A user's custom logo keeps its own colours
        // and gets only the transparency applied above.
        int logo_color = StoredPreferencesValue.getWatermarkLogoColor("watermark_logo_color", this);
        if (!customLogoOnOff) {
            defaultBitMap = changeBitmapColor(defaultBitMap, logo_color);
        }

        img_bottom_left_logo.setImageBitmap(defaultBitMap);
        img_bottom_right_logo.setImageBitmap(defaultBitMap);
        img_top_left_logo.setImageBitmap(defaultBitMap);
        img_top_right_logo.setImageBitmap(defaultBitMap);

        //Set SHot ON SHot by

        String watermark_size = StoredPreferencesValue.getWatermarkSize("watermark_size", this);
        int watermark_color = StoredPreferencesValue.getWatermarkTextColor("watermark_text_color", this);
        int watermark_transparency = StoredPreferencesValue.getWatermarkTextTransparency("watermark_text_transparency", this);
        String watermark_typeface = StoredPreferencesValue.getWatermarkTextTypeface("watermark_text_typeface", this);

        // The stored typeface value is appended to AppHelper.fonts_folder to form an asset path.
        // The resulting Typeface is shared by all eight caption views.
        Typeface tf = Typeface.createFromAsset(getAssets(), AppHelper.fonts_folder + watermark_typeface);

        // The colour is set before the alpha step below, because setTextColor replaces the whole
        // colour. Running these calls after withAlpha would reset the transparency to the colour's
        // own alpha.
        txt_bottom_left_shot_on.setTextColor(watermark_color);
        txt_bottom_right_shot_on.setTextColor(watermark_color);
        txt_top_left_shot_on.setTextColor(watermark_color);
        txt_top_right_shot_on.setTextColor(watermark_color);

        txt_bottom_left_shot_by.setTextColor(watermark_color);
        txt_bottom_right_shot_by.setTextColor(watermark_color);
        txt_top_left_shot_by.setTextColor(watermark_color);
        txt_top_right_shot_by.setTextColor(watermark_color);

        txt_bottom_left_shot_on.setTypeface(tf);
        txt_bottom_right_shot_on.setTypeface(tf);
        txt_top_left_shot_on.setTypeface(tf);
        txt_top_right_shot_on.setTypeface(tf);

        txt_bottom_left_shot_by.setTypeface(tf);
        txt_bottom_right_shot_by.setTypeface(tf);
        txt_top_left_shot_by.setTypeface(tf);
        txt_top_right_shot_by.setTypeface(tf);

        // The same two strings go to every corner, so switching alignment changes only which copy
        // is visible, never its content.
        txt_bottom_left_shot_on.setText(shot_on_text);
        txt_bottom_right_shot_on.setText(shot_on_text);
        txt_top_left_shot_on.setText(shot_on_text);
        txt_top_right_shot_on.setText(shot_on_text);

        txt_bottom_left_shot_by.setText(shot_by_text);
        txt_bottom_right_shot_by.setText(shot_by_text);
        txt_top_left_shot_by.setText(shot_by_text);
        txt_top_right_shot_by.setText(shot_by_text);

        // ColorStateList.withAlpha keeps each colour's RGB and replaces its alpha with
        // watermark_transparency (0-255). For example, an opaque white caption with transparency
        // 128 becomes white at about half opacity.
        txt_bottom_left_shot_on.setTextColor(txt_bottom_left_shot_on.getTextColors().withAlpha(watermark_transparency));
        txt_bottom_right_shot_on.setTextColor(txt_bottom_right_shot_on.getTextColors().withAlpha(watermark_transparency));
        txt_top_left_shot_on.setTextColor(txt_top_left_shot_on.getTextColors().withAlpha(watermark_transparency));
        txt_top_right_shot_on.setTextColor(txt_top_right_shot_on.getTextColors().withAlpha(watermark_transparency));

        txt_bottom_left_shot_by.setTextColor(txt_bottom_left_shot_by.getTextColors().withAlpha(watermark_transparency));
        txt_bottom_right_shot_by.setTextColor(txt_bottom_right_shot_by.getTextColors().withAlpha(watermark_transparency));
        txt_top_left_shot_by.setTextColor(txt_top_left_shot_by.getTextColors().withAlpha(watermark_transparency));
        txt_top_right_shot_by.setTextColor(txt_top_right_shot_by.getTextColors().withAlpha(watermark_transparency));

        // Maps each size name to a logo edge in sdp and a caption size in sp: M 30/12, L 40/15, XL
        // 50/18, XXL 60/20, XXXL 70/25. A name not listed matches no case, so the logos and
        // captions keep their layout sizes.
        int img_height, img_width;
        switch (watermark_size) {
            case "SIZE XXXL":
                // getDimension returns pixels for the current screen density, and the int cast
                // drops the fraction. A value of 52.7 px becomes 52. Width and height use the same
                // dimension, so the logo box is always square.
                img_height = (int) getResources().getDimension(R.dimen._70sdp);
                img_width = (int) getResources().getDimension(R.dimen._70sdp);

                // The layout params are edited in place while onCreate runs, before the first
                // layout pass, so the new size is used when the views are first measured.
                img_bottom_left_logo.getLayoutParams().height = img_height;
                img_bottom_left_logo.getLayoutParams().width = img_width;

                img_bottom_right_logo.getLayoutParams().height = img_height;
                img_bottom_right_logo.getLayoutParams().width = img_width;

                img_top_left_logo.getLayoutParams().height = img_height;
                img_top_left_logo.getLayoutParams().width = img_width;

                img_top_right_logo.getLayoutParams().height = img_height;
                img_top_right_logo.getLayoutParams().width = img_width;

                // setTextSize with a plain number is interpreted in sp, so the captions scale with
                // the user's font-size setting.
                txt_bottom_left_shot_on.setTextSize(25);
                txt_bottom_right_shot_on.setTextSize(25);
                txt_top_left_shot_on.setTextSize(25);
                txt_top_right_shot_on.setTextSize(25);

                txt_bottom_left_shot_by.setTextSize(25);
                txt_bottom_right_shot_by.setTextSize(25);
                txt_top_left_shot_by.setTextSize(25);
                txt_top_right_shot_by.setTextSize(25);

                break;

            case "SIZE XL":
                img_height = (int) getResources().getDimension(R.dimen._50sdp);
                img_width = (int) getResources().getDimension(R.dimen._50sdp);

                img_bottom_left_logo.getLayoutParams().height = img_height;
                img_bottom_left_logo.getLayoutParams().width = img_width;

                img_bottom_right_logo.getLayoutParams().height = img_height;
                img_bottom_right_logo.getLayoutParams().width = img_width;

                img_top_left_logo.getLayoutParams().height = img_height;
                img_top_left_logo.getLayoutParams().width = img_width;

                img_top_right_logo.getLayoutParams().height = img_height;
                img_top_right_logo.getLayoutParams().width = img_width;

                txt_bottom_left_shot_on.setTextSize(18);
                txt_bottom_right_shot_on.setTextSize(18);
                txt_top_left_shot_on.setTextSize(18);
                txt_top_right_shot_on.setTextSize(18);

                txt_bottom_left_shot_by.setTextSize(18);
                txt_bottom_right_shot_by.setTextSize(18);
                txt_top_left_shot_by.setTextSize(18);
                txt_top_right_shot_by.setTextSize(18);

                break;
            case "SIZE XXL":
                img_height = (int) getResources().getDimension(R.dimen._60sdp);
                img_width = (int) getResources().getDimension(R.dimen._60sdp);

                img_bottom_left_logo.getLayoutParams().height = img_height;
                img_bottom_left_logo.getLayoutParams().width = img_width;

                img_bottom_right_logo.getLayoutParams().height = img_height;
                img_bottom_right_logo.getLayoutParams().width = img_width;

                img_top_left_logo.getLayoutParams().height = img_height;
                img_top_left_logo.getLayoutParams().width = img_width;

                img_top_right_logo.getLayoutParams().height = img_height;
                img_top_right_logo.getLayoutParams().width = img_width;

                txt_bottom_left_shot_on.setTextSize(20);
                txt_bottom_right_shot_on.setTextSize(20);
                txt_top_left_shot_on.setTextSize(20);
                txt_top_right_shot_on.setTextSize(20);

                txt_bottom_left_shot_by.setTextSize(20);
                txt_bottom_right_shot_by.setTextSize(20);
                txt_top_left_shot_by.setTextSize(20);
                txt_top_right_shot_by.setTextSize(20);

                break;
            case "SIZE L":
                img_height = (int) getResources().getDimension(R.dimen._40sdp);
                img_width = (int) getResources().getDimension(R.dimen._40sdp);

                img_bottom_left_logo.getLayoutParams().height = img_height;
                img_bottom_left_logo.getLayoutParams().width = img_width;

                img_bottom_right_logo.getLayoutParams().height = img_height;
                img_bottom_right_logo.getLayoutParams().width = img_width;

                img_top_left_logo.getLayoutParams().height = img_height;
                img_top_left_logo.getLayoutParams().width = img_width;

                img_top_right_logo.getLayoutParams().height = img_height;
                img_top_right_logo.getLayoutParams().width = img_width;

                txt_bottom_left_shot_on.setTextSize(15);
                txt_bottom_right_shot_on.setTextSize(15);
                txt_top_left_shot_on.setTextSize(15);
                txt_top_right_shot_on.setTextSize(15);

                txt_bottom_left_shot_by.setTextSize(15);
                txt_bottom_right_shot_by.setTextSize(15);
                txt_top_left_shot_by.setTextSize(15);
                txt_top_right_shot_by.setTextSize(15);

                break;
            case "SIZE M":
                img_height = (int) getResources().getDimension(R.dimen._30sdp);
                img_width = (int) getResources().getDimension(R.dimen._30sdp);

                img_bottom_left_logo.getLayoutParams().height = img_height;
                img_bottom_left_logo.getLayoutParams().width = img_width;

                img_bottom_right_logo.getLayoutParams().height = img_height;
                img_bottom_right_logo.getLayoutParams().width = img_width;

                img_top_left_logo.getLayoutParams().height = img_height;
                img_top_left_logo.getLayoutParams().width = img_width;

                img_top_right_logo.getLayoutParams().height = img_height;
                img_top_right_logo.getLayoutParams().width = img_width;

                txt_bottom_left_shot_on.setTextSize(12);
                txt_bottom_right_shot_on.setTextSize(12);
                txt_top_left_shot_on.setTextSize(12);
                txt_top_right_shot_on.setTextSize(12);

                txt_bottom_left_shot_by.setTextSize(12);
                txt_bottom_right_shot_by.setTextSize(12);
                txt_top_left_shot_by.setTextSize(12);
                txt_top_right_shot_by.setTextSize(12);

                break;
        }

        //Set DateTime Text
        String dateTime = StoredPreferencesValue.getDateTimeFormat("date_time_format", this);
        int timeTextColor = StoredPreferencesValue.getTimeTextColor("time_text_color", this);
        int timeTextSize = StoredPreferencesValue.getTimeTextSize("time_text_size", this);
        int timeTextTransparency = StoredPreferencesValue.getTimeTextTransparency("time_text_transparency", this);
        String timeTextTypeface = StoredPreferencesValue.getTimeTextTypeface("time_text_typeface", this);

        // Reuses tf for the time font. The caption views already hold the earlier Typeface, so
        // reassigning the variable does not change them.
        tf = Typeface.createFromAsset(getAssets(), AppHelper.fonts_folder + timeTextTypeface);

        txt_bottom_left_date_time.setTextColor(timeTextColor);
        txt_bottom_right_date_time.setTextColor(timeTextColor);
        txt_top_left_date_time.setTextColor(timeTextColor);
        txt_top_right_date_time.setTextColor(timeTextColor);

        txt_bottom_left_date_time.setTypeface(tf);
        txt_bottom_right_date_time.setTypeface(tf);
        txt_top_left_date_time.setTypeface(tf);
        txt_top_right_date_time.setTypeface(tf);

        // The stored size is 20 above the sp value used. A stored 35 gives a 15 sp stamp.
        txt_bottom_left_date_time.setTextSize(timeTextSize - 20);
        txt_bottom_right_date_time.setTextSize(timeTextSize - 20);
        txt_top_left_date_time.setTextSize(timeTextSize - 20);
        txt_top_right_date_time.setTextSize(timeTextSize - 20);

        // As with the captions, the alpha is applied after the colour so that the transparency is
        // not overwritten.
        txt_bottom_left_date_time.setTextColor(txt_bottom_left_date_time.getTextColors().withAlpha(timeTextTransparency));
        txt_bottom_right_date_time.setTextColor(txt_bottom_right_date_time.getTextColors().withAlpha(timeTextTransparency));
        txt_top_left_date_time.setTextColor(txt_top_left_date_time.getTextColors().withAlpha(timeTextTransparency));
        txt_top_right_date_time.setTextColor(txt_top_right_date_time.getTextColors().withAlpha(timeTextTransparency));

        // SimpleDateFormat uses the default locale, so month and day names follow the device
        // language. A pattern such as HH:mm renders a time like 14:07.
        SimpleDateFormat sdf = new SimpleDateFormat(dateTime);
        // The time is formatted once, when the screen opens, and is not refreshed while the
        // preview stays open.
        String resultdate = sdf.format(new Date());

        txt_bottom_left_date_time.setText(resultdate);
        txt_bottom_right_date_time.setText(resultdate);
        txt_top_left_date_time.setText(resultdate);
        txt_top_right_date_time.setText(resultdate);

        // Only the master toggle decides between the preview and the message. Each element's own
        // toggle then decides whether that element appears.
        if (is_service_running) {
            txt_service_message.setVisibility(View.GONE);

            if (is_logo_service_running) {
                // Shows the container and the logo for the chosen corner and hides the other three
                // of each. An alignment string that matches no case leaves these views as the
                // layout defined them.
                switch (alignment) {
                    case "TopLeft":
                        rel_bottom_left.setVisibility(View.GONE);
                        rel_bottom_right.setVisibility(View.GONE);
                        rel_top_left.setVisibility(View.VISIBLE);
                        rel_top_right.setVisibility(View.GONE);

                        img_bottom_left_logo.setVisibility(View.GONE);
                        img_bottom_right_logo.setVisibility(View.GONE);
                        img_top_left_logo.setVisibility(View.VISIBLE);
                        img_top_right_logo.setVisibility(View.GONE);
                        break;
                    case "TopRight":
                        rel_bottom_left.setVisibility(View.GONE);
                        rel_bottom_right.setVisibility(View.GONE);
                        rel_top_left.setVisibility(View.GONE);
                        rel_top_right.setVisibility(View.VISIBLE);

                        img_bottom_left_logo.setVisibility(View.GONE);
                        img_bottom_right_logo.setVisibility(View.GONE);
                        img_top_left_logo.setVisibility(View.GONE);
                        img_top_right_logo.setVisibility(View.VISIBLE);
                        break;
                    case "BottomLeft":
                        rel_bottom_left.setVisibility(View.VISIBLE);
                        rel_bottom_right.setVisibility(View.GONE);
                        rel_top_left.setVisibility(View.GONE);
                        rel_top_right.setVisibility(View.GONE);

                        img_bottom_left_logo.setVisibility(View.VISIBLE);
                        img_bottom_right_logo.setVisibility(View.GONE);
                        img_top_left_logo.setVisibility(View.GONE);
                        img_top_right_logo.setVisibility(View.GONE);

                        break;
                    case "BottomRight":
                        rel_bottom_left.setVisibility(View.GONE);
                        rel_bottom_right.setVisibility(View.VISIBLE);
                        rel_top_left.setVisibility(View.GONE);
                        rel_top_right.setVisibility(View.GONE);

                        img_bottom_left_logo.setVisibility(View.GONE);
                        img_bottom_right_logo.setVisibility(View.VISIBLE);
                        img_top_left_logo.setVisibility(View.GONE);
                        img_top_right_logo.setVisibility(View.GONE);
                        break;
                }
            } else {
                // Hides only the logo images, not the containers, because the caption views in the
                // same containers may still be shown by the text branch below.
                img_bottom_left_logo.setVisibility(View.GONE);
                img_bottom_right_logo.setVisibility(View.GONE);
                img_top_left_logo.setVisibility(View.GONE);
                img_top_right_logo.setVisibility(View.GONE);
            }

            // Sets the shared containers again from the same alignment. When the logo is on, this
            // gives the same result as the logo branch. When the logo is off, this branch alone
            // makes the chosen corner's container visible.
            if (is_text_service_running) {
                switch (alignment) {
                    case "TopLeft":
                        rel_bottom_left.setVisibility(View.GONE);
                        rel_bottom_right.setVisibility(View.GONE);
                        rel_top_left.setVisibility(View.VISIBLE);
                        rel_top_right.setVisibility(View.GONE);

                        txt_bottom_left_shot_on.setVisibility(View.GONE);
                        txt_bottom_right_shot_on.setVisibility(View.GONE);
                        txt_top_left_shot_on.setVisibility(View.VISIBLE);
                        txt_top_right_shot_on.setVisibility(View.GONE);

                        txt_bottom_left_shot_by.setVisibility(View.GONE);
                        txt_bottom_right_shot_by.setVisibility(View.GONE);
                        txt_top_left_shot_by.setVisibility(View.VISIBLE);
                        txt_top_right_shot_by.setVisibility(View.GONE);

                        break;
                    case "TopRight":
                        rel_bottom_left.setVisibility(View.GONE);
                        rel_bottom_right.setVisibility(View.GONE);
                        rel_top_left.setVisibility(View.GONE);
                        rel_top_right.setVisibility(View.VISIBLE);

                        txt_bottom_left_shot_on.setVisibility(View.GONE);
                        txt_bottom_right_shot_on.setVisibility(View.GONE);
                        txt_top_left_shot_on.setVisibility(View.GONE);
                        txt_top_right_shot_on.setVisibility(View.VISIBLE);

                        txt_bottom_left_shot_by.setVisibility(View.GONE);
                        txt_bottom_right_shot_by.setVisibility(View.GONE);
                        txt_top_left_shot_by.setVisibility(View.GONE);
                        txt_top_right_shot_by.setVisibility(View.VISIBLE);

                        break;
                    case "BottomLeft":
                        rel_bottom_left.setVisibility(View.VISIBLE);
                        rel_bottom_right.setVisibility(View.GONE);
                        rel_top_left.setVisibility(View.GONE);
                        rel_top_right.setVisibility(View.GONE);

                        txt_bottom_left_shot_on.setVisibility(View.VISIBLE);
                        txt_bottom_right_shot_on.setVisibility(View.GONE);
                        txt_top_left_shot_on.setVisibility(View.GONE);
                        txt_top_right_shot_on.setVisibility(View.GONE);

                        txt_bottom_left_shot_by.setVisibility(View.VISIBLE);
                        txt_bottom_right_shot_by.setVisibility(View.GONE);
                        txt_top_left_shot_by.setVisibility(View.GONE);
                        txt_top_right_shot_by.setVisibility(View.GONE);

                        break;
                    case "BottomRight":
                        rel_bottom_left.setVisibility(View.GONE);
                        rel_bottom_right.setVisibility(View.VISIBLE);
                        rel_top_left.setVisibility(View.GONE);
                        rel_top_right.setVisibility(View.GONE);

                        txt_bottom_left_shot_on.setVisibility(View.GONE);
                        txt_bottom_right_shot_on.setVisibility(View.VISIBLE);
                        txt_top_left_shot_on.setVisibility(View.GONE);
                        txt_top_right_shot_on.setVisibility(View.GONE);

                        txt_bottom_left_shot_by.setVisibility(View.GONE);
                        txt_bottom_right_shot_by.setVisibility(View.VISIBLE);
                        txt_top_left_shot_by.setVisibility(View.GONE);
                        txt_top_right_shot_by.setVisibility(View.GONE);

                        break;
                }
            } else {
                // Hides only the caption views. If the logo is still on, the container chosen by
                // the logo branch stays visible for it.
                txt_bottom_left_shot_on.setVisibility(View.GONE);
                txt_bottom_right_shot_on.setVisibility(View.GONE);
                txt_top_left_shot_on.setVisibility(View.GONE);
                txt_top_right_shot_on.setVisibility(View.GONE);

                txt_bottom_left_shot_by.setVisibility(View.GONE);
                txt_bottom_right_shot_by.setVisibility(View.GONE);
                txt_top_left_shot_by.setVisibility(View.GONE);
                txt_top_right_shot_by.setVisibility(View.GONE);
            }


            if (is_time_service_running) {
                // Uses time_alignment rather than alignment, together with the separate _time
                // containers. The stamp can therefore share a corner with the logo or sit in
                // another one.
                switch (time_alignment) {
                    case "TopLeft":
                        rel_bottom_left_time.setVisibility(View.GONE);
                        rel_bottom_right_time.setVisibility(View.GONE);
                        rel_top_left_time.setVisibility(View.VISIBLE);
                        rel_top_right_time.setVisibility(View.GONE);

                        txt_bottom_left_date_time.setVisibility(View.GONE);
                        txt_bottom_right_date_time.setVisibility(View.GONE);
                        txt_top_left_date_time.setVisibility(View.VISIBLE);
                        txt_top_right_date_time.setVisibility(View.GONE);
                        break;
                    case "TopRight":
                        rel_bottom_left_time.setVisibility(View.GONE);
                        rel_bottom_right_time.setVisibility(View.GONE);
                        rel_top_left_time.setVisibility(View.GONE);
                        rel_top_right_time.setVisibility(View.VISIBLE);

                        txt_bottom_left_date_time.setVisibility(View.GONE);
                        txt_bottom_right_date_time.setVisibility(View.GONE);
                        txt_top_left_date_time.setVisibility(View.GONE);
                        txt_top_right_date_time.setVisibility(View.VISIBLE);
                        break;
                    case "BottomLeft":
                        rel_bottom_left_time.setVisibility(View.VISIBLE);
                        rel_bottom_right_time.setVisibility(View.GONE);
                        rel_top_left_time.setVisibility(View.GONE);
                        rel_top_right_time.setVisibility(View.GONE);

                        txt_bottom_left_date_time.setVisibility(View.VISIBLE);
                        txt_bottom_right_date_time.setVisibility(View.GONE);
                        txt_top_left_date_time.setVisibility(View.GONE);
                        txt_top_right_date_time.setVisibility(View.GONE);

                        break;
                    case "BottomRight":
                        rel_bottom_left_time.setVisibility(View.GONE);
                        rel_bottom_right_time.setVisibility(View.VISIBLE);
                        rel_top_left_time.setVisibility(View.GONE);
                        rel_top_right_time.setVisibility(View.GONE);

                        txt_bottom_left_date_time.setVisibility(View.GONE);
                        txt_bottom_right_date_time.setVisibility(View.VISIBLE);
                        txt_top_left_date_time.setVisibility(View.GONE);
                        txt_top_right_date_time.setVisibility(View.GONE);
                        break;
                }
            } else {
                // With the time toggle off, both the time containers and the time views are
                // hidden. Nothing else places views in these containers.
                rel_bottom_left_time.setVisibility(View.GONE);
                rel_bottom_right_time.setVisibility(View.GONE);
                rel_top_left_time.setVisibility(View.GONE);
                rel_top_right_time.setVisibility(View.GONE);

                txt_bottom_left_date_time.setVisibility(View.GONE);
                txt_bottom_right_date_time.setVisibility(View.GONE);
                txt_top_left_date_time.setVisibility(View.GONE);
                txt_top_right_date_time.setVisibility(View.GONE);
            }

            // Neither element branch hides the shared containers when its own element is off. So
            // when both the logo and the caption are off, the containers are hidden here, and a
            // corner's empty frame would otherwise stay visible.
            if ((!is_logo_service_running) && (!is_text_service_running)) {
                rel_bottom_left.setVisibility(View.GONE);
                rel_bottom_right.setVisibility(View.GONE);
                rel_top_left.setVisibility(View.GONE);
                rel_top_right.setVisibility(View.GONE);
            }

        } else {
            txt_service_message.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reverses Base64 encoding and decodes the bytes as an image. A string that is not valid
     * Base64 throws and is caught, returning null. Bytes that are not a known image format make
     * decodeByteArray return null. Either way the caller receives null rather than an exception.
     */
    private Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Returns a new mutable bitmap in the source's config and leaves the source unchanged. The
     * SRC_IN filter replaces every pixel's colour with color while keeping the pixel's alpha,
     * scaled by color's own alpha. The source is drawn into an empty bitmap, so shapes and fades
     * stay; only the colour changes.
     */
    public static Bitmap changeBitmapColor(Bitmap sourceBitmap, int color) {

        // The result has the same size as the source and is drawn at 0,0, so each source pixel
        // maps to exactly one result pixel.
        Bitmap resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());

        Paint paint = new Paint();
        // With SRC_IN, a result pixel's alpha is the filter colour's alpha times the pixel's
        // alpha. An opaque red filter turns a pixel of alpha 128 into red at alpha 128. A red
        // filter at alpha 128 turns an opaque pixel into red at about alpha 64.
        ColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
        paint.setColorFilter(filter);

        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(sourceBitmap, 0, 0, paint);
        return resultBitmap;
    }

    /**
     * Decodes an image file from a filesystem path and returns null when the file cannot be
     * decoded. The caller relies on that null to fall back to the default logo.
     */
    public static Bitmap getBitMap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Asks for RGB_565, which uses two bytes per pixel and stores no alpha. A 100 by 100 logo
        // takes 20,000 bytes instead of 40,000 for ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Always draws into a fresh ARGB_8888 bitmap, so alpha survives even when the source was
     * decoded as RGB_565, which has no alpha channel. The source must be non-null, because its
     * width and height are read before anything is drawn. transparency is the paint alpha in
     * 0-255: 255 leaves the logo opaque, 128 draws it at about half opacity, and 0 makes it
     * invisible.
     */
    private static Bitmap getTransparentBitmap(Bitmap sourceImg, int transparency) {
        // The copy has the source's width and height. Any source pixel is drawn with the paint's
        // alpha applied, and only the copy is returned.
        Bitmap copyBitmap = Bitmap.createBitmap(sourceImg.getWidth(), sourceImg.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(copyBitmap);
        Paint paint = new Paint();
        // The paint alpha multiplies each pixel's own alpha. A pixel of alpha 200 drawn with
        // transparency 128 ends up near 100, and a fully transparent pixel stays transparent.
        paint.setAlpha(transparency);

        canvas.drawBitmap(sourceImg, 0, 0, paint);
        return copyBitmap;

    }

    @Override
    public void onBackPressed() {
        // The superclass call goes first, then BackScreen sets its flag and runs the exit
        // transition.
        super.onBackPressed();
        BackScreen();
    }

    /**
     * Sets EUGeneralHelper.is_show_open_ad before finishing. The exit transition is requested
     * right after finish so that it applies to this activity's closing animation.
     */
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        AppConstants.overridePendingTransitionExit(PreviewActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, or the platform throws. That is
        // why it and the full-screen flag come before super.onCreate and SetView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // The enter transition is requested before the layout is inflated, while the activity is
        // still starting.
        AppConstants.overridePendingTransitionEnter(PreviewActivity.this);
        SetView();
    }

    /**
     * Compresses the bitmap to PNG, which is lossless (the quality value 100 has no effect for
     * PNG), and encodes the bytes as Base64. The DEFAULT flag inserts line breaks, which
     * Base64.decode with DEFAULT in StringToBitMap accepts, so the string can be round-tripped
     * through that method.
     */
    private String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        String temp = Base64.encodeToString(b, Base64.DEFAULT);
        return temp;
    }
}
