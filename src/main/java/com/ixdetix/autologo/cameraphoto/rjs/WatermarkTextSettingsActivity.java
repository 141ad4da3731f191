/*
 * Lets the user set up the watermark text stamp: an on/off switch, the text color, size,
 * transparency and typeface, each written to StoredPreferencesValue as soon as it is chosen.
 * onCreate calls SetView, which inflates the layout, binds the views, loads the stored values
 * through GetSetPreferenceValues and only then attaches the listeners. Each onResume runs
 * AdMobConsent, which uses FastSave flags and connectivity to either hide the ad area or load a
 * banner and an interstitial. Back and the toolbar arrow both go through onBackPressed, which may
 * show the loaded interstitial before BackScreen finishes the activity.
 */
package com.ixdetix.autologo.cameraphoto.rjs;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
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

public class WatermarkTextSettingsActivity extends AppCompatActivity {

    public static Activity text_settings_activity=null;
    SwitchButton switch_text_service;
    ActionBar actionBar;
    TextView txt_service,txt_text_size,txt_transparency;
    TextView txt_actionTitle,txt_text_style;
    ImageView img_selected_text_color,img_service_info;
    Animation push_animation;
    boolean is_service_running=false,is_text_service_running=false;
    /**
     * Color shown in the swatch; it seeds the picker's initial color and changes only when the
     * picker's OK is pressed.
     */
    private int text_color=0;
    RelativeLayout rel_text_color,rel_text_size,rel_text_style,rel_ad_layout;
    SeekBar seek_text_size,seek_transparency;
    String text_style;
    /**
     * The 45 defaults hold only until GetSetPreferenceValues overwrites both size fields;
     * text_size is the value read from storage, and the progress field is the one written back
     * when a touch ends.
     */
    int seek_text_size_progress=45;
    int text_size=45;
    /**
     * Transparency uses the seek bar's 0–255 range, so 255 is also the default until the stored
     * value is read.
     */
    int seek_transparency_progress=255;
    int text_transparency=255;
    /**
     * Both requests are rebuilt on every load, so a change to SHOW_NON_PERSONALIZE_ADS takes
     * effect on the next resume.
     */
    AdRequest banner_adRequest, interstitial_adRequest;
    /**
     * Set only by the load callback; it is null before a load completes, after a failed load and
     * once an ad has been shown, and ShowAdMobInterstitialAd checks it before use.
     */
    InterstitialAd ad_mob_interstitial=null;

    /**
     * Decides on each resume whether ads appear: REMOVE_ADS or no connection hides the ad area; an
     * EEA user without ADS_CONSENT_SET goes to the consent process instead of loading; every other
     * case goes on to AdsProcess.
     */
    private void AdMobConsent() {

        if (FastSave.getInstance().getBoolean("REMOVE_ADS",false)){
            HideViews();
        }
        else {
            if (EUGeneralClass.isOnline(WatermarkTextSettingsActivity.this)) {

                if (FastSave.getInstance().getBoolean("EEA_USER",false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET",false)){
                        AdsProcess();
                    } else {
                        // No ad is loaded on this pass; the next onResume checks ADS_CONSENT_SET
                        // again.
                        EUGeneralClass.DoConsentProcess(this, WatermarkTextSettingsActivity.this );
                    }
                } else {
                    AdsProcess();
                }
            } else {
                HideViews();
            }
        }

    }

    /**
     * Ads load only for users with GOOGLE_PLAY_STORE_USER_ONLY set; for the rest the ad area is
     * hidden, so the interstitial field stays null.
     */
    private void AdsProcess() {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY",false)){
            LoadAdMobBannerAd();
            LoadAdMobInterstitialAd();
        } else {
            HideViews();
        }
    }

    /**
     * Every exit from this screen passes through here; DisplayInterstitialAd clears
     * is_show_open_ad while an interstitial is up, and it is set back to true before finishing,
     * with the exit transition applied after finish.
     */
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad=true;
        finish();
        AppConstants.overridePendingTransitionExit(this);
    }

    /**
     * Shows the font list in a dialog: tapping a row only records its file name in text_style, OK
     * loads AppHelper.fonts_folder plus that name from the assets, applies it to the label and
     * saves it, and Cancel closes without saving; for example, choosing "VOX.TTF" loads
     * fonts_folder + "VOX.TTF".
     */
    private void CustomTextStyleDialog() {

        // Font file names inside the assets fonts folder
        final String[] strings={"abeatbyKaiRegular.otf", "ABNORMAL.ttf", "Amble-Bold.ttf", "Brushstrike trial.ttf",
                "d-la-cruz-font.ttf", "GeorginaDemo-Regular.ttf", "Jack Frost.otf", "Lobster_1.3.otf",
                "MarketingScript-Inline.ttf", "Nexa Bold.otf", "OCR-b__.ttf", "RemachineScript_Personal_Use.ttf",
                "Roboto-Bold.ttf", "SF Slapstick Comic Oblique.ttf", "Smart Talk.ttf", "Sugar & Vinegar.ttf",
                "TALLDECO.TTF", "TektonPro-Bold.otf", "THUG__.TTF", "TrajanPro3-Bold.otf", "tt0371m.ttf", "usuzi.ttf",
                "Velvet Heart Font.ttf", "Viga-Regular.ttf", "VOX.TTF", "Wisdom Script AJ.otf"};
        // A choice left by Cancel in an earlier opening does not carry over.
        text_style=StoredPreferencesValue.getWatermarkTextTypeface("watermark_text_typeface",this);
        // Inflated with no parent because the Dialog becomes the container through setContentView.
        LayoutInflater li = (LayoutInflater) getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        View promptsView = li.inflate(R.layout.dialog_font_list, null, false);

        final Dialog typefaceDialog = new Dialog(this,R.style.TransparentBackground);
        typefaceDialog.setContentView(promptsView);
        // Being cancelable, the back key closes the dialog without saving, the same as Cancel.
        typefaceDialog.setCancelable(true);

        RecyclerView rv_style_list=typefaceDialog.findViewById(R.id.rv_font);
        Button btn_ok=typefaceDialog.findViewById(R.id.dialog_typeface_btn_ok);
        Button btn_cancel=typefaceDialog.findViewById(R.id.dialog_typeface_btn_cancel);

        final SingleRecyclerViewAdapter mAdapter=new SingleRecyclerViewAdapter(WatermarkTextSettingsActivity.this,strings);
        rv_style_list.setAdapter(mAdapter);
        rv_style_list.setHasFixedSize(true);
        rv_style_list.setLayoutManager(new LinearLayoutManager(WatermarkTextSettingsActivity.this));


        mAdapter.setOnItemClickListener(new SingleRecyclerViewAdapter.SingleClickListener() {
            @Override
            public void onItemClickListener(int position, View view) {

                mAdapter.selectedItem();
                // Stored in the activity field rather than a local, so the OK listener can read
                // the latest tap.
                text_style=strings[position];

            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no row was tapped, text_style is still the stored typeface, so OK applies and
                // saves that typeface again.
                Typeface font = Typeface.createFromAsset(getAssets(),AppHelper.fonts_folder+text_style);
                txt_text_style.setTypeface(font);
                StoredPreferencesValue.setWatermarkTextTypeface("watermark_text_typeface",text_style,WatermarkTextSettingsActivity.this);
                typefaceDialog.dismiss();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typefaceDialog.dismiss();
            }
        });

        typefaceDialog.show();

    }

    /**
     * The callback is registered before show so both outcomes are handled: dismissal or a failure
     * to show closes the screen through BackScreen, and once shown the field is cleared so the
     * same ad is never shown twice. Callers must pass only a loaded ad, as ShowAdMobInterstitialAd
     * does.
     */
    private void DisplayInterstitialAd() {

        if (ad_mob_interstitial!=null){

            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {

                    BackScreen();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {

                    BackScreen();
                }

                @Override
                public void onAdShowedFullScreenContent() {

                    ad_mob_interstitial=null;
                }
            });
        }

        ad_mob_interstitial.show(WatermarkTextSettingsActivity.this);
        EUGeneralHelper.is_show_open_ad=false;

    }

    /**
     * Copies every stored setting into the fields and views. It runs before SetView attaches the
     * listeners, so setChecked and setProgress here cannot trigger a write back to storage.
     */
    private void GetSetPreferenceValues() {

        is_service_running=StoredPreferencesValue.getWaterMarkServiceOnOff("watermark_on_off",WatermarkTextSettingsActivity.this);
        is_text_service_running=StoredPreferencesValue.getWaterMarkTextOnOff("watermark_text_on_off",WatermarkTextSettingsActivity.this);
        if(is_text_service_running) {
            switch_text_service.setChecked(true);
        } else {
            switch_text_service.setChecked(false);
        }

        text_color=StoredPreferencesValue.getWatermarkTextColor("watermark_text_color",this);
        text_size=StoredPreferencesValue.getWatermarkTextSize("watermark_text_size",this);
        text_transparency=StoredPreferencesValue.getWatermarkTextTransparency("watermark_text_transparency",this);
        // A touch that ends without a drag stores these fields, so they start from the stored values.
        seek_text_size_progress=text_size;
        seek_transparency_progress=text_transparency;
        text_style=StoredPreferencesValue.getWatermarkTextTypeface("watermark_text_typeface",this);

        // The swatch is drawn by AppClass.round using the stored color, the same way the picker's
        // OK redraws it.
        RoundedBitmapDrawable my_drawable=AppClass.round(getResources(),false, android.R.dimen.app_icon_size, text_color);
        img_selected_text_color.setBackground(my_drawable);

        txt_text_size.setText(String.valueOf(text_size)+" dp");
        seek_text_size.setProgress(text_size);
        seek_transparency.setProgress(text_transparency);

        // Integer percent of 255, multiplied before dividing so small values survive: 255 gives
        // 100, 128 gives 12800/255 = 50, and 3 gives 300/255 = 1.
        int per=(text_transparency*100)/255;
        txt_transparency.setText(String.valueOf(per+" %"));

        Typeface font = Typeface.createFromAsset(getAssets(),AppHelper.fonts_folder+text_style);
        txt_text_style.setTypeface(font);

    }

    /**
     * Looks the container up again because this can run before LoadAdMobBannerAd has assigned the
     * field; GONE also frees the space the ad area takes.
     */
    private void HideViews() {

        rel_ad_layout=findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);

    }

    /**
     * Builds the banner request, shows the ad container and adds one adaptive AdView sized to the
     * current screen width. It runs on every resume that reaches AdsProcess, so the child-count
     * check keeps it to one banner.
     */
    private void LoadAdMobBannerAd() {

        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS",false)) {
            banner_adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            banner_adRequest=new AdRequest.Builder().build();
        }

        rel_ad_layout=findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        if (rel_ad_layout.getChildCount() > 0) {
            // The banner of an earlier resume is still there: no second one is made.
            return;
        }

        // Size and unit id are set before loadAd, which needs both.
        AdView mAdView = new AdView(WatermarkTextSettingsActivity.this);
        mAdView.setAdSize(getAdSize());
        mAdView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        mAdView.loadAd(banner_adRequest);
        rel_ad_layout.addView(mAdView);

    }

    /**
     * Starts an asynchronous load whose callback fills or clears ad_mob_interstitial; a back press
     * before the callback fires finds null and closes without an ad. Each resume starts a new
     * load, and a later success replaces the earlier ad.
     */
    private void LoadAdMobInterstitialAd() {

        try {

            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS",false)) {
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                interstitial_adRequest=new AdRequest.Builder().build();
            }

            InterstitialAd.load(WatermarkTextSettingsActivity.this, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {

                    ad_mob_interstitial=null;
                }

                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {

                    ad_mob_interstitial=interstitialAd;
                }
            });
        } catch (Exception e){
            // Any exception while building or starting the load is only printed; the field keeps
            // whatever value it had.
            e.printStackTrace();
        }

    }

    /**
     * The settings screen stays on the back stack, so returning from the preview runs onResume and
     * the ad chain again.
     */
    private void PreviewScreen() {
        Intent intent=new Intent(this, PreviewActivity.class);
        startActivity(intent);
    }

    /**
     * Opens a color wheel starting at text_color. Moving the wheel only logs the color; OK redraws
     * the swatch, updates text_color and saves the color, while CANCEL changes nothing.
     */
    private void SelectTextColorDialog() {

        int initialColor=text_color;

        ColorPickerDialogBuilder
                .with(WatermarkTextSettingsActivity.this)
                .setTitle("Choose Watermark Text Color")
                .initialColor(initialColor)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                        Log.e("Bar Selected Color:", "0x" + Integer.toHexString(selectedColor));
                    }
                })
                .setPositiveButton("OK", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        RoundedBitmapDrawable my_drawable= AppClass.round(getResources(),false, android.R.dimen.app_icon_size, selectedColor);
                        img_selected_text_color.setBackground(my_drawable);
                        text_color=selectedColor;
                        StoredPreferencesValue.setWatermarkTextColor("watermark_text_color",selectedColor,WatermarkTextSettingsActivity.this);
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                    }
                })
                .build()
                .show();

    }

    /**
     * Order matters: the layout is set, then the toolbar and views are bound, then the stored
     * values are loaded, and only after that are the listeners attached.
     */
    private void SetView() {

        setContentView(R.layout.activity_text_settings);

        // Static handle to the current instance, assigned each time the content view is set and
        // cleared in onDestroy.
        text_settings_activity=this;

        push_animation=AnimationUtils.loadAnimation(this,R.anim.view_push);

        setUpActionBar();

        txt_service=findViewById(R.id.watermark_text_txt_service);
        txt_service.setText(getResources().getString(R.string.text_stamp_service));
        switch_text_service=findViewById(R.id.watermark_text_switch_service);
        rel_text_color=findViewById(R.id.watermark_text_rel_color);
        img_selected_text_color=findViewById(R.id.watermark_text_img_color_selection);
        rel_text_size=findViewById(R.id.watermark_text_rel_size);
        txt_text_size=findViewById(R.id.watermark_text_txt_size);
        seek_text_size=findViewById(R.id.watermark_text_seek_size);
        // The text size is picked as 0–100 and the label shows the raw number in dp.
        seek_text_size.setMax(100);
        rel_text_style=findViewById(R.id.watermark_text_rel_typeface);
        txt_text_style=findViewById(R.id.watermark_text_txt_typeface);
        seek_transparency=findViewById(R.id.watermark_text_seek_transparency);
        // Matches the 0–255 transparency values read and stored, which the label turns into a
        // percent.
        seek_transparency.setMax(255);
        txt_transparency=findViewById(R.id.watermark_text_txt_transparency);
        img_service_info=findViewById(R.id.watermark_text_img_info_bubble);

        // Loads the stored values before any listener exists, so setting the switch and the bars
        // here writes nothing back.
        GetSetPreferenceValues();

        // Each toggle is saved at once; only the text stamp flag changes here, never the general
        // watermark flag.
        switch_text_service.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked) {
                switch_text_service.setChecked(true);
                StoredPreferencesValue.setWaterMarkTextOnOff("watermark_text_on_off",true,WatermarkTextSettingsActivity.this);
            }else {
                switch_text_service.setChecked(false);
                StoredPreferencesValue.setWaterMarkTextOnOff("watermark_text_on_off",false,WatermarkTextSettingsActivity.this);
            }
        });

        rel_text_color.setOnClickListener(view -> SelectTextColorDialog());

        rel_text_style.setOnClickListener(view -> CustomTextStyleDialog());

        seek_text_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Only user drags update the tracked value. GetSetPreferenceValues sets it from
                // the stored size.
                if (fromUser){
                    seek_text_size_progress=progress;
                    txt_text_size.setText(String.valueOf(seek_text_size_progress)+" dp");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.e("Seek Text Size:",String.valueOf(seek_text_size_progress));
                txt_text_size.setText(String.valueOf(seek_text_size_progress)+" dp");
                StoredPreferencesValue.setWatermarkTextSize("watermark_text_size",seek_text_size_progress,WatermarkTextSettingsActivity.this);
            }
        });

        seek_transparency.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser){
                    seek_transparency_progress=progress;
                    int percentage=(seek_transparency_progress*100)/255;
                    txt_transparency.setText(String.valueOf(percentage+" %"));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.e("Seek Transparency:",String.valueOf(seek_transparency_progress));
                int percentage=(seek_transparency_progress*100)/255;
                txt_transparency.setText(String.valueOf(percentage+" %"));
                StoredPreferencesValue.setWatermarkTextTransparency("watermark_text_transparency",seek_transparency_progress,WatermarkTextSettingsActivity.this);
            }
        });

        // The info icon plays the push animation and opens a bubble pointing at itself; the bubble
        // listener only logs its clicks.
        img_service_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(push_animation);

                new BubbleShowCaseBuilder(WatermarkTextSettingsActivity.this)
                        .title("Text Service")
                        .description(getResources().getString(R.string.service_info_text))
                        .arrowPosition(BubbleShowCase.ArrowPosition.TOP)
                        .backgroundColor(getResources().getColor(R.color.text_color))
                        .textColor(getResources().getColor(R.color.white))
                        .listener(new BubbleShowCaseListener() {
                            @Override
                            public void onTargetClick(BubbleShowCase bubbleShowCase) {
                                Log.e("Bubble:", "onTarget Click!");
                            }

                            @Override
                            public void onCloseActionImageClick(BubbleShowCase bubbleShowCase) {
                                Log.e("Bubble:", "onCloseActionImage Click!");
                            }

                            @Override
                            public void onBubbleClick(BubbleShowCase bubbleShowCase) {
                                Log.e("Bubble:", "onBubble Click!");
                            }

                            @Override
                            public void onBackgroundDimClick(BubbleShowCase bubbleShowCase) {
                                Log.e("Bubble:", "onBackgroundDim Click!");
                            }
                        })
                        .targetView(view)
                        .show();
            }
        });

    }

    /**
     * Shows the interstitial only when one has loaded and the whole app process is at least
     * STARTED; otherwise the screen closes at once, so every branch ends in BackScreen, either now
     * or after the ad.
     */
    private void ShowAdMobInterstitialAd() {

        if (ad_mob_interstitial!=null){
            Lifecycle lifecycle = ProcessLifecycleOwner.get().getLifecycle();
            if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                DisplayInterstitialAd();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }

    }

    /**
     * Adaptive banner size for the current orientation, taking the screen width in dp from the
     * configuration.
     */
    private AdSize getAdSize() {

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(WatermarkTextSettingsActivity.this, getResources().getConfiguration().screenWidthDp);
    }

    /**
     * A custom TextView in the toolbar shows the title, so the built-in title is turned off; the
     * back-arrow drawable replaces the default up icon, and its taps reach onOptionsItemSelected
     * as android.R.id.home.
     */
    private void setUpActionBar(){

        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        txt_actionTitle = findViewById(R.id.toolbar_title);
        txt_actionTitle.setText("Text Stamp");
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_back_arrow);

    }

    @Override
    public void onBackPressed() {
        // No default handling: each path below closes the screen through BackScreen, after the
        // interstitial where one is shown.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY",false)){
            // With REMOVE_ADS set, the screen closes at once even for store users.
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS",false)){
                ShowAdMobInterstitialAd();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The entrance transition is applied before the content view is built.
        AppConstants.overridePendingTransitionEnter(this);

        SetView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // preview_menu supplies the action_preview item handled below.
        getMenuInflater().inflate(R.menu.preview_menu,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){

            // The toolbar arrow goes through onBackPressed, so it follows the same interstitial
            // rules as the back key.
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.action_preview:
                PreviewScreen();
                break;

            default:
                break;
        }

        // Still calls super after handling the item; the result does not depend on which case ran.
        return super.onOptionsItemSelected(item);
    }

    protected void onResume() {

        super.onResume();
        // The ad decision runs on every resume, so changes made while the screen was in the
        // background, such as consent, apply when it returns.
        AdMobConsent();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only when the handle still points at this instance, so an older instance
        // destroyed late cannot wipe the handle a newer one has set.
        if (text_settings_activity==this) text_settings_activity=null;
    }

}
