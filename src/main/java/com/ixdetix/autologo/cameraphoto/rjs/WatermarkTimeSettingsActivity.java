/*
 * Settings screen for the time-stamp watermark. SetView finds the views, loads the stored values
 * into them through GetSetPreferenceValues, and only then attaches the listeners, so loading the
 * values never writes anything back. After that, each control saves its value to
 * StoredPreferencesValue on its own: the switch and corner buttons on click, the seek bars when a
 * drag ends, and the color, font and date-time dialogs on OK. Fields such as text_style and
 * date_time_format hold a dialog's pending choice between list taps and OK. onResume decides from
 * FastSave flags whether to show a banner and load an interstitial, and a back press closes the
 * screen either directly or after that interstitial.
 */
package com.ixdetix.autologo.cameraphoto.rjs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.autologo.cameraphoto.rjs.adapters.DateTimeFormatAdapter;
import com.ixdetix.autologo.cameraphoto.rjs.adapters.SingleRecyclerViewAdapter;
import com.ixdetix.autologo.cameraphoto.rjs.customviews.SwitchButton;
import com.appizona.yehiahd.fastsave.FastSave;
import com.elconfidencial.bubbleshowcase.BubbleShowCase;
import com.elconfidencial.bubbleshowcase.BubbleShowCaseBuilder;
import com.elconfidencial.bubbleshowcase.BubbleShowCaseListener;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class WatermarkTimeSettingsActivity extends AppCompatActivity
{
    /**
     * Set to the current instance in SetView, so code outside this class can reach the live
     * settings screen without a reference being passed to it.
     */
    public static Activity time_settings_activity;
    /**
     * The corner values stored under "time_alignment". GetSetPreferenceValues switches on the same
     * literal strings, so a changed value here must also be changed in those case labels.
     */
    public static String TOP_LEFT = "TopLeft", TOP_RIGHT = "TopRight", BOTTOM_LEFT = "BottomLeft", BOTTOM_RIGHT = "BottomRight";

    ImageView img_service_info, img_selected_text_color;
    RadioButton rb_top_left, rb_top_right, rb_bottom_left, rb_bottom_right;
    String date_time_format, text_style;
    SeekBar seek_text_size, seek_transparency;
    TextView txt_actionTitle, txt_service, txt_date_time_format, txt_text_size, txt_text_style, txt_transparency;
    RelativeLayout rel_date_time_format, rel_text_color, rel_text_style, rel_ad_layout;
    SwitchButton switch_time_service;
    ActionBar actionBar;
    Animation push_animation;
    boolean is_service_running = false, is_time_service_running = false;

    /**
     * Default corner, replaced by the stored alignment in GetSetPreferenceValues before any
     * listener can read it.
     */
    String time_position = "BottomRight";
    /**
     * The color the picker opens with. It is loaded from storage and updated on OK, so each new
     * opening of the picker starts from the last color saved.
     */
    private int text_color = 0;
    String text_size_string = "XXL";
    /**
     * The *_progress fields hold the seek bar positions that onStopTrackingTouch saves, and
     * text_size and text_transparency hold the stored values. GetSetPreferenceValues copies the
     * stored values into the progress fields.
     */
    int seek_text_size_progress = 45, text_size = 45, seek_transparency_progress = 255, text_transparency = 255;

    //------Interstitial Ad------
    InterstitialAd ad_mob_interstitial;
    /**
     * Built fresh on each load. A request carries the "npa" extra only when
     * SHOW_NON_PERSONALIZE_ADS is set.
     */
    AdRequest interstitial_adRequest, banner_adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The enter transition is applied before the layout is built.
        AppConstants.overridePendingTransitionEnter(this);
        SetView();
    }

    private void SetView()
    {
        setContentView(R.layout.activity_time_settings);
        time_settings_activity = this;

        push_animation = AnimationUtils.loadAnimation(this, R.anim.view_push);

        setUpActionBar();

        txt_service = findViewById(R.id.time_txt_service);
        txt_service.setText(getResources().getString(R.string.time_stamp_service));
        switch_time_service = findViewById(R.id.time_switch_service);
        rb_top_left = findViewById(R.id.time_rb_top_left);
        rb_top_right = findViewById(R.id.time_rb_top_right);
        rb_bottom_left = findViewById(R.id.time_rb_bottom_left);
        rb_bottom_right = findViewById(R.id.time_rb_bottom_right);
        rel_date_time_format = findViewById(R.id.time_text_rel_datetime_format);
        txt_date_time_format = findViewById(R.id.time_text_txt_datetime_format);
        rel_text_color = findViewById(R.id.time_text_rel_color);
        img_selected_text_color = findViewById(R.id.time_text_img_color_selection);
        txt_text_size = findViewById(R.id.time_text_txt_size);
        seek_text_size = findViewById(R.id.time_text_seek_size);
        // A maximum of 100 lets the progress be used directly as the dp text size, so position 30
        // is shown and stored as "30 dp".
        seek_text_size.setMax(100);
        rel_text_style = findViewById(R.id.time_text_rel_typeface);
        txt_text_style = findViewById(R.id.time_text_txt_typeface);
        seek_transparency = findViewById(R.id.time_text_seek_transparency);
        // The range 0..255 matches the stored transparency value, which is shown as a percentage
        // with integer division.
        seek_transparency.setMax(255);
        txt_transparency = findViewById(R.id.time_text_txt_transparency);
        img_service_info = findViewById(R.id.time_img_info_bubble);

        // This must follow every findViewById above, because it writes into those views. It must
        // also come before the listeners below are attached, so the setChecked and setProgress
        // calls it makes cannot trigger the saving code.
        GetSetPreferenceValues();

        switch_time_service.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean is_checked)
            {
                // Puts the reported state back on the switch and stores it under
                // "watermark_time_on_off" right away. There is no OK step for this setting.
                if (is_checked)
                {
                    switch_time_service.setChecked(true);
                    StoredPreferencesValue.setWaterMarkTimeOnOff("watermark_time_on_off", true, WatermarkTimeSettingsActivity.this);
                }
                else
                {
                    switch_time_service.setChecked(false);
                    StoredPreferencesValue.setWaterMarkTimeOnOff("watermark_time_on_off", false, WatermarkTimeSettingsActivity.this);
                }
            }
        });

        // Each of the four corner handlers checks its own button, unchecks the other three in
        // code, and stores its corner constant. This keeps exactly one corner selected and the
        // stored value in step with it.
        rb_top_left.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                rb_top_left.setChecked(true);
                rb_top_right.setChecked(false);
                rb_bottom_left.setChecked(false);
                rb_bottom_right.setChecked(false);
                StoredPreferencesValue.setTimeAlignment("time_alignment", TOP_LEFT, WatermarkTimeSettingsActivity.this);
            }
        });

        rb_top_right.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                rb_top_left.setChecked(false);
                rb_top_right.setChecked(true);
                rb_bottom_left.setChecked(false);
                rb_bottom_right.setChecked(false);
                StoredPreferencesValue.setTimeAlignment("time_alignment", TOP_RIGHT, WatermarkTimeSettingsActivity.this);
            }
        });

        rb_bottom_left.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                rb_top_left.setChecked(false);
                rb_top_right.setChecked(false);
                rb_bottom_left.setChecked(true);
                rb_bottom_right.setChecked(false);
                StoredPreferencesValue.setTimeAlignment("time_alignment", BOTTOM_LEFT, WatermarkTimeSettingsActivity.this);
            }
        });

        rb_bottom_right.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                rb_top_left.setChecked(false);
                rb_top_right.setChecked(false);
                rb_bottom_left.setChecked(false);
                rb_bottom_right.setChecked(true);
                StoredPreferencesValue.setTimeAlignment("time_alignment", BOTTOM_RIGHT, WatermarkTimeSettingsActivity.this);
            }
        });

        // Opens the format list. The label and the stored format change only when that dialog's OK
        // is pressed.
        rel_date_time_format.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                CustomDateTimeFormatDialog();
            }
        });

        // Opens the color picker, which starts at text_color.
        rel_text_color.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SelectTextColorDialog();
            }
        });

        seek_text_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            // The stored size comes from seek_text_size_progress and not from the SeekBar's own
            // progress. That field holds the stored size until a drag changes it.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar_size)
            {
                // The size is saved only when the drag ends. Progress comes from the field that
                // GetSetPreferenceValues loads and onProgressChanged updates only for user drags.
                Log.e("Seek Text Size:", String.valueOf(seek_text_size_progress));
                txt_text_size.setText(String.valueOf(seek_text_size_progress) + " dp");
                StoredPreferencesValue.setTimeTextSize("time_text_size", seek_text_size_progress, WatermarkTimeSettingsActivity.this);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar_size)
            {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar_size, int progress, boolean fromUser)
            {
                // Only user drags update the field and the label. The setProgress call in
                // GetSetPreferenceValues is not treated as a choice. Example: dragging to 30 shows
                // "30 dp" at once but stores 30 only when the finger lifts.
                if (fromUser)
                {
                    seek_text_size_progress = progress;
                    txt_text_size.setText(String.valueOf(seek_text_size_progress) + " dp");
                }
            }
        });

        rel_text_style.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                CustomTextStyleDialog();
            }
        });

        seek_transparency.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                Log.e("Seek Transparency:", String.valueOf(seek_transparency_progress));
                // Converts 0..255 to a whole percentage. For example, 128 gives 12800 / 255 = 50
                // (the 50.19 is cut to 50), and 255 gives 100.
                int percentage = (seek_transparency_progress * 100) / 255;
                txt_transparency.setText(String.valueOf(percentage + " %"));
                StoredPreferencesValue.setTimeTextTransparency("time_text_transparency", seek_transparency_progress, WatermarkTimeSettingsActivity.this);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Live label update while dragging. Storage waits for onStopTrackingTouch, as with
                // the size bar.
                if (fromUser)
                {
                    seek_transparency_progress = progress;
                    int percentage = (seek_transparency_progress * 100) / 255;
                    txt_transparency.setText(String.valueOf(percentage + " %"));
                }
            }
        });

        img_service_info.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Plays the push animation on the info icon, then shows a help bubble anchored to
                // that icon with its arrow at the top. Each bubble callback only logs.
                v.startAnimation(push_animation);
                new BubbleShowCaseBuilder(WatermarkTimeSettingsActivity.this)
                        .title("Text Service")
                        .description(getResources().getString(R.string.service_info_time))
                        .arrowPosition(BubbleShowCase.ArrowPosition.TOP)
                        .backgroundColor(getResources().getColor(R.color.text_color))
                        .textColor(getResources().getColor(R.color.white))
                        .listener(new BubbleShowCaseListener()
                        {
                            @Override
                            public void onTargetClick(BubbleShowCase bubbleShowCase)
                            {
                                Log.e("Bubble:", "onTarget Click!");
                            }

                            @Override
                            public void onCloseActionImageClick(BubbleShowCase bubbleShowCase)
                            {
                                Log.e("Bubble:", "onCloseActionImage Click!");
                            }

                            @Override
                            public void onBackgroundDimClick(BubbleShowCase bubbleShowCase)
                            {
                                Log.e("Bubble:", "onBackgroundDim Click!");
                            }

                            @Override
                            public void onBubbleClick(BubbleShowCase bubbleShowCase)
                            {
                                Log.e("Bubble:", "onBubble Click!");
                            }
                        })
                        .targetView(v)
                        .show();
            }
        });
    }

    private void GetSetPreferenceValues()
    {
        // Both flags are read here. Only the time flag sets the switch below.
        is_service_running = StoredPreferencesValue.getWaterMarkServiceOnOff("watermark_on_off", this);
        is_time_service_running = StoredPreferencesValue.getWaterMarkTimeOnOff("watermark_time_on_off", this);

        // The switch listener is not yet attached, so setting the loaded state stores nothing.
        if (is_time_service_running)
            switch_time_service.setChecked(true);
        else
            switch_time_service.setChecked(false);

        time_position = StoredPreferencesValue.getTimeAlignment("time_alignment", this);
        // Checks the radio button whose case matches the stored string. A value matching none of
        // the four cases leaves the buttons as the layout set them. Because this is a switch on a
        // String, a null value would throw NullPointerException here.
        switch (time_position)
        {
            case "TopLeft":
                rb_top_left.setChecked(true);
                rb_top_right.setChecked(false);
                rb_bottom_left.setChecked(false);
                rb_bottom_right.setChecked(false);
                break;

            case "TopRight":
                rb_top_left.setChecked(false);
                rb_top_right.setChecked(true);
                rb_bottom_left.setChecked(false);
                rb_bottom_right.setChecked(false);
                break;

            case "BottomLeft":
                rb_top_left.setChecked(false);
                rb_top_right.setChecked(false);
                rb_bottom_left.setChecked(true);
                rb_bottom_right.setChecked(false);
                break;

            case "BottomRight":
                rb_top_left.setChecked(false);
                rb_top_right.setChecked(false);
                rb_bottom_left.setChecked(false);
                rb_bottom_right.setChecked(true);
                break;
        }

        // Loads the color, size name, size, transparency and typeface that the controls below
        // display.
        text_color = StoredPreferencesValue.getTimeTextColor("time_text_color", this);
        text_size_string = StoredPreferencesValue.getTimeTextSizeString("time_text_size_string", this);
        text_size = StoredPreferencesValue.getTimeTextSize("time_text_size", this);
        text_transparency = StoredPreferencesValue.getTimeTextTransparency("time_text_transparency", this);
        // A touch that ends without a drag stores these fields, so they start from the stored values.
        seek_text_size_progress = text_size;
        seek_transparency_progress = text_transparency;
        text_style = StoredPreferencesValue.getTimeTextTypeface("time_text_typeface", this);

        // Builds the rounded color swatch from the stored color through AppClass.round. The color
        // picker's OK builds it the same way.
        RoundedBitmapDrawable drawable = AppClass.round(getResources(), false, android.R.dimen.app_icon_size, text_color);
        img_selected_text_color.setBackground(drawable);

        // The label takes the stored number and the bar is set to it. The seek listeners are not
        // attached yet, so these calls store nothing.
        txt_text_size.setText(String.valueOf(text_size) + " dp");
        seek_text_size.setProgress(text_size);
        seek_transparency.setProgress(text_transparency);

        // The same integer percentage as the seek handler. A stored 255 shows "100 %".
        int percentage = (text_transparency * 100) / 255;

        txt_transparency.setText(String.valueOf(percentage + " %"));
        // The stored file name is added to AppHelper.fonts_folder, so it must name an existing
        // font asset. Typeface.createFromAsset throws if the asset cannot be found.
        Typeface custom_font = Typeface.createFromAsset(getAssets(), AppHelper.fonts_folder + text_style);
        txt_text_style.setTypeface(custom_font);

        String Date_Time_String = StoredPreferencesValue.getDateTimeFormat("date_time_format", this);
        // Fills the label and the field that OK in CustomDateTimeFormatDialog stores, which a tap
        // in its list replaces.
        date_time_format = Date_Time_String;
        txt_date_time_format.setText(Date_Time_String);
    }

    private void setUpActionBar()
    {
        // The toolbar's built-in title is hidden and a custom TextView shows "Time Stamp" instead.
        // The up arrow sends android.R.id.home to onOptionsItemSelected.
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        txt_actionTitle = findViewById(R.id.toolbar_title);
        txt_actionTitle.setText("Time Stamp");
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_back_arrow);
    }

    ////------Menu------
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflates the menu that holds the preview action.
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.preview_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Preview opens PreviewActivity. Home calls onBackPressed, so the toolbar arrow goes
        // through the same ad-and-close path as the system back key. In both cases super is still
        // called and its result returned.
        switch (item.getItemId())
        {
            case R.id.action_preview:
                PreviewScreen();
                break;

            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void SelectTextColorDialog()
    {
        // The picker starts at the last saved color.
        int initial_color = text_color;
        ColorPickerDialogBuilder
                .with(this)
                .setTitle("Choose Text Color")
                .initialColor(initial_color)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener()
                {
                    // Colors picked while browsing are only logged. Nothing is saved until OK.
                    @Override
                    public void onColorSelected(int bar_selected_color)
                    {
                        Log.e("Bar Selected Color:", "0x" + Integer.toHexString(bar_selected_color));
                    }
                })
                .setPositiveButton("OK", new ColorPickerClickListener()
                {
                    // OK redraws the swatch, updates text_color so the next opening starts from
                    // this color, and stores the color under "time_text_color".
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors)
                    {
                        RoundedBitmapDrawable drawable = AppClass.round(getResources(), false, android.R.dimen.app_icon_size, selectedColor);
                        img_selected_text_color.setBackground(drawable);
                        text_color = selectedColor;
                        StoredPreferencesValue.setTimeTextColor("time_text_color", selectedColor, WatermarkTimeSettingsActivity.this);
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener()
                {
                    // Cancel does nothing, so text_color and the stored color stay as they were.
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {

                    }
                })
                .build()
                .show();
    }

    private void CustomTextStyleDialog()
    {
        String[] all_fonts;
        // Font asset file names. The adapter reports a tapped position that indexes this same
        // array, so the order shown and the order here must match.
        all_fonts = new String[]{"abeatbyKaiRegular.otf", "ABNORMAL.ttf", "Amble-Bold.ttf", "Brushstrike trial.ttf", "d-la-cruz-font.ttf",
                "GeorginaDemo-Regular.ttf", "Jack Frost.otf", "Lobster_1.3.otf", "MarketingScript-Inline.ttf", "Nexa Bold.otf",
                "OCR-b__.ttf", "RemachineScript_Personal_Use.ttf", "Roboto-Bold.ttf", "SF Slapstick Comic Oblique.ttf", "Smart Talk.ttf",
                "Sugar & Vinegar.ttf", "TALLDECO.TTF", "TektonPro-Bold.otf", "THUG__.TTF", "TrajanPro3-Bold.otf", "tt0371m.ttf", "usuzi.ttf",
                "Velvet Heart Font.ttf", "Viga-Regular.ttf", "VOX.TTF", "Wisdom Script AJ.otf"};

        // A choice left by Cancel in an earlier opening does not carry over.
        text_style = StoredPreferencesValue.getTimeTextTypeface("time_text_typeface", this);
        // A title-less dialog in the transparent style. Being cancelable, the back key dismisses
        // it like Cancel, without saving.
        final Dialog dialog = new Dialog(this, R.style.TransparentBackground);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_font_list);
        dialog.setCancelable(true);

        RecyclerView rv_font;
        Button btn_ok, btn_cancel;

        rv_font = dialog.findViewById(R.id.rv_font);
        btn_ok = dialog.findViewById(R.id.dialog_typeface_btn_ok);
        btn_cancel = dialog.findViewById(R.id.dialog_typeface_btn_cancel);

        // The adapter draws the font names. Its click callback returns the position that is mapped
        // back into all_fonts.
        SingleRecyclerViewAdapter mAdapter = new SingleRecyclerViewAdapter(this, all_fonts);
        rv_font.setAdapter(mAdapter);
        rv_font.setHasFixedSize(true);
        rv_font.setLayoutManager(new LinearLayoutManager(this));

        mAdapter.setOnItemClickListener(new SingleRecyclerViewAdapter.SingleClickListener()
        {
            @Override
            public void onItemClickListener(int position, View v)
            {
                // The adapter's selectedItem is called first, then the tapped name becomes the
                // pending text_style. It is saved only on OK.
                mAdapter.selectedItem();
                text_style = all_fonts[position];
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Applies the chosen font to the label and stores its name. If no item was tapped,
                // the name just reloaded from storage is written back unchanged.
                Typeface custom_font = Typeface.createFromAsset(getAssets(), AppHelper.fonts_folder + text_style);
                txt_text_style.setTypeface(custom_font);
                StoredPreferencesValue.setTimeTextTypeface("time_text_typeface", text_style, WatermarkTimeSettingsActivity.this);
                dialog.dismiss();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View clickedView)
            {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void CustomDateTimeFormatDialog()
    {
        final String[] array_date_time_format;
        final String[] date_time_value;

        // A choice left by Cancel in an earlier opening does not carry over.
        date_time_format = StoredPreferencesValue.getDateTimeFormat("date_time_format", this);
        // Two string arrays from resources are passed to the adapter together. A tap records the
        // entry at that position from date_time_format, and that text is what OK shows and stores.
        array_date_time_format = getResources().getStringArray(R.array.date_time_format);
        date_time_value = getResources().getStringArray(R.array.date_time_value);

        final Dialog dialog = new Dialog(this, R.style.TransparentBackground);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Reuses the font list layout. Only the header text differs.
        dialog.setContentView(R.layout.dialog_font_list);
        dialog.setCancelable(true);

        RecyclerView rv_font;
        Button btn_ok, btn_cancel;
        TextView txt;

        txt = dialog.findViewById(R.id.dialog_typeface_txt_header);
        rv_font = dialog.findViewById(R.id.rv_font);
        btn_ok = dialog.findViewById(R.id.dialog_typeface_btn_ok);
        btn_cancel = dialog.findViewById(R.id.dialog_typeface_btn_cancel);

        txt.setText("Select Date Time Format");

        DateTimeFormatAdapter mAdapter = new DateTimeFormatAdapter(this, array_date_time_format, date_time_value);
        rv_font.setAdapter(mAdapter);
        rv_font.setHasFixedSize(true);
        rv_font.setLayoutManager(new LinearLayoutManager(this));

        mAdapter.setOnItemClickListener(new DateTimeFormatAdapter.DateTimeClickListener()
        {
            @Override
            public void onItemClickListener(int position, View v)
            {
                mAdapter.selectedItem();
                // This sets the activity field, which the OK handler reads. The choice is held
                // until OK and dropped on Cancel or back.
                WatermarkTimeSettingsActivity.this.date_time_format = array_date_time_format[position];
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // The label and the stored format both take the pending value. If nothing was
                // tapped, this is the value reloaded when the dialog opened.
                txt_date_time_format.setText(date_time_format);
                StoredPreferencesValue.setDateTimeFormat("date_time_format", date_time_format, WatermarkTimeSettingsActivity.this);
                dialog.dismiss();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View clickedView)
            {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Builds a dialog with five named sizes. OK stores the chosen name under
     * "time_text_size_string" and shows it in the same label the size seek bar uses.
     */
    private void TextSizeDialog()
    {
        final Dialog dialog = new Dialog(this, R.style.TransparentBackground);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_watermark_size);

        Button btn_ok, btn_cancel;
        TextView txt_header;
        RadioGroup radioGroup;
        RadioButton Rb_M, Rb_L, Rb_XL, Rb_XXL, Rb_XXXL;

        btn_ok = dialog.findViewById(R.id.dialog_size_btn_ok);
        btn_cancel = dialog.findViewById(R.id.dialog_size_btn_cancel);
        txt_header = dialog.findViewById(R.id.dialog_size_txt_header);
        radioGroup = dialog.findViewById(R.id.radio_group);
        Rb_M = dialog.findViewById(R.id.Rb_M);
        Rb_L = dialog.findViewById(R.id.Rb_L);
        Rb_XL = dialog.findViewById(R.id.Rb_XL);
        Rb_XXL = dialog.findViewById(R.id.Rb_XXL);
        Rb_XXXL = dialog.findViewById(R.id.Rb_XXXL);

        txt_header.setText("Text Size");
        btn_ok.setText("OK");
        btn_cancel.setText("CANCEL");

        String saved_size_string = StoredPreferencesValue.getTimeTextSizeString("time_text_size_string", this);
        // Checks the button that matches the saved name. A name matching none of the five cases
        // leaves the layout's defaults.
        switch (saved_size_string)
        {
            case "SIZE M":
                Rb_M.setChecked(true);
                Rb_L.setChecked(false);
                Rb_XL.setChecked(false);
                Rb_XXL.setChecked(false);
                Rb_XXXL.setChecked(false);
                break;

            case "SIZE L":
                Rb_M.setChecked(false);
                Rb_L.setChecked(true);
                Rb_XL.setChecked(false);
                Rb_XXL.setChecked(false);
                Rb_XXXL.setChecked(false);
                break;

            case "SIZE XL":
                Rb_M.setChecked(false);
                Rb_L.setChecked(false);
                Rb_XL.setChecked(true);
                Rb_XXL.setChecked(false);
                Rb_XXXL.setChecked(false);
                break;

            case "SIZE XXL":
                Rb_M.setChecked(false);
                Rb_L.setChecked(false);
                Rb_XL.setChecked(false);
                Rb_XXL.setChecked(true);
                Rb_XXXL.setChecked(false);
                break;

            case "SIZE XXXL":
                Rb_M.setChecked(false);
                Rb_L.setChecked(false);
                Rb_XL.setChecked(false);
                Rb_XXL.setChecked(false);
                Rb_XXXL.setChecked(true);
                break;
        }

        btn_ok.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Maps the checked button to its size name. If no button is checked, the group
                // returns -1, no case matches, and text_size_string keeps its current value, which
                // is then stored.
                switch (radioGroup.getCheckedRadioButtonId())
                {
                    case R.id.Rb_M:
                        text_size_string = "SIZE M";
                        break;
                    case R.id.Rb_L:
                        text_size_string = "SIZE L";
                        break;

                    case R.id.Rb_XL:
                        text_size_string = "SIZE XL";
                        break;

                    case R.id.Rb_XXL:
                        text_size_string = "SIZE XXL";
                        break;

                    case R.id.Rb_XXXL:
                        text_size_string = "SIZE XXXL";
                        break;
                }

                // The name replaces the "NN dp" text in the shared size label.
                StoredPreferencesValue.setTimeTextSizeString("time_text_size_string", text_size_string, WatermarkTimeSettingsActivity.this);
                txt_text_size.setText(text_size_string);
                dialog.dismiss();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View clickedView)
            {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void PreviewScreen()
    {
        // Opens the preview on top of this screen. This activity is not finished, so returning
        // lands here again and runs onResume.
        Intent intent = new Intent(this, PreviewActivity.class);
        startActivity(intent);
    }

    /***********************************
    * Initialise Ads, Check Consent and Display Banner AD
    *****************************************/
    @Override
    protected void onResume()
    {
        // Ad checks run on every resume. This covers returning from the consent flow or the
        // preview, and LoadAdMobBannerAd stops a second banner from being added.
        super.onResume();
        AdMobConsent();
    }

    private void AdMobConsent()
    {
        // Decision order: REMOVE_ADS hides the ad area, and so does being offline. For an EEA user
        // with no consent recorded, the consent process runs and no ad is loaded here. Every other
        // case goes to AdsProcess.
        boolean is_remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        if (!is_remove_ads)
        {
            if (EUGeneralClass.isOnline(this))
            {
                boolean is_eea_user = FastSave.getInstance().getBoolean("EEA_USER", false);
                if (is_eea_user)
                {
                    boolean is_consent_done = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);
                    if (is_consent_done)
                        AdsProcess();
                    else
                        EUGeneralClass.DoConsentProcess(WatermarkTimeSettingsActivity.this, this);
                }
                else
                    AdsProcess();
            }
            else
                HideViews();
        }
        else
            HideViews();
    }

    private void AdsProcess()
    {
        // Banner and interstitial are loaded only when GOOGLE_PLAY_STORE_USER_ONLY is true.
        // Otherwise the ad area is hidden.
        boolean is_google_play_store = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false);
        if (is_google_play_store)
        {
            LoadAdMobBannerAd();
            LoadAdMobInterstitialAd();
        }
        else
            HideViews();
    }

    private void HideViews()
    {
        // The ad container is looked up here because SetView does not assign rel_ad_layout.
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAdMobBannerAd()
    {
        // "npa" set to "1" is the AdMob network extra for non-personalized ads. It is attached
        // only when SHOW_NON_PERSONALIZE_ADS is true.
        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        boolean is_show_non_personalize = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
        if (is_show_non_personalize)
            banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        else
            banner_adRequest = new AdRequest.Builder().build();

        // The container is made visible before the child check, so an area hidden on an earlier
        // resume is shown again, even when its existing banner is kept.
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        if (rel_ad_layout.getChildCount() > 0)
        {
            // The banner of an earlier resume is still there: no second one is made.
            return;
        }
        // A new adaptive banner is built, given the unit id, loaded, and placed as the container's
        // only child.
        AdView cpmBannerAd = new AdView(this);
        cpmBannerAd.setAdSize(getAdSize());
        cpmBannerAd.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        cpmBannerAd.loadAd(banner_adRequest);
        rel_ad_layout.addView(cpmBannerAd);
    }

    private AdSize getAdSize()
    {
        // Builds the anchored adaptive size for the current orientation from the screen width in
        // dp.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, getResources().getConfiguration().screenWidthDp);
    }

    /***********************************
     * Load and Show AdMob Interstitial AD
     *****************************************/
    private void ShowAdMobInterstitialAd()
    {
        // The ad is shown only if one has loaded and the whole app process is at least STARTED,
        // meaning visible. Otherwise the screen closes at once through BackScreen.
        if (ad_mob_interstitial != null)
        {
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) // Show interstitial ad here.
            {
                DisplayInterstitialAd();
            }
            else
            {
                BackScreen();
            }
        }
        else
        {
            BackScreen();
        }
    }

    private void DisplayInterstitialAd()
    {
        if (ad_mob_interstitial != null)
        {
            // Dismissing the ad, or failing to show it, closes this screen. Once the ad is shown,
            // the reference is cleared so the same ad cannot be shown again.
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback()
            {
                @Override
                public void onAdDismissedFullScreenContent()
                {
                    // Called when fullscreen content is dismissed.
                    BackScreen();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError)
                {
                    // Called when fullscreen content failed to show.
                    BackScreen();
                }

                @Override
                public void onAdShowedFullScreenContent()
                {
                    // Called when fullscreen content is shown.
                    ad_mob_interstitial = null;
                }
            });
        }
        ad_mob_interstitial.show(this);
        // Cleared while the interstitial is up. BackScreen sets it back to true when the screen
        // closes.
        EUGeneralHelper.is_show_open_ad = false;
    }

    /**
     * Loading is asynchronous. The field is set on success and nulled on failure, so a back press
     * before the load finishes finds null and closes directly.
     */
    private void LoadAdMobInterstitialAd()
    {
        // Catches only exceptions thrown while the request is built or the load call is made. It
        // prints them and leaves ad_mob_interstitial as it was.
        try
        {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            boolean is_show_non_personalize = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
            if (is_show_non_personalize)
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            else
                interstitial_adRequest = new AdRequest.Builder().build();

            //------Create Interstitial Ad Object------
            InterstitialAd.load(WatermarkTimeSettingsActivity.this, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest,
                    new InterstitialAdLoadCallback()
                    {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) // If ad loaded successfully Below method called
                        {
                            ad_mob_interstitial = interstitialAd;
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) // If AD failed to load below method called
                        {
                            ad_mob_interstitial = null;
                        }
                    });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void BackScreen()
    {
        // Sets the open-ad flag back to true, finishes the activity, and then applies the exit
        // transition, which is meant to follow finish.
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        AppConstants.overridePendingTransitionExit(this);
    }

    //-----Back press------
    @Override
    public void onBackPressed()
    {
        // No default handling: the ad or BackScreen path below closes the screen, and BackScreen
        // calls finish and plays the exit transition.
        boolean is_google_play_store_only = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false);
        // The interstitial path is taken only when the Play-store flag is true and ads are not
        // removed. Every other case closes straight away through BackScreen.
        if (is_google_play_store_only)
        {
            boolean is_remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
            if (!is_remove_ads)
            {
                //-----Show Ad Mob Interstitial Ad-----
                ShowAdMobInterstitialAd();
            }
            else
                BackScreen();
        }
        else
            BackScreen();
    }
}
