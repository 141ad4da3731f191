/*
 * Lets the user pick one of four corners for the watermark, saves that choice at once, and
 * surrounds the screen with banner and interstitial ads. onCreate builds the view through SetView,
 * which reads the stored alignment to check the matching radio button. It also wires each button
 * to write its position string under the "watermark_alignment" key. Every onResume reruns the
 * consent and ad checks, which either load a medium-rectangle banner plus an interstitial or hide
 * the ad container. Leaving through the back key or the toolbar arrow goes through onBackPressed,
 * which may show the interstitial first; every exit ends in BackScreen.
 */
package com.ixdetix.autologo.cameraphoto.rjs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class WatermarkPositionActivity extends AppCompatActivity {

    ActionBar actionBar;
    AdRequest banner_adRequest, interstitial_adRequest;
    InterstitialAd ad_mob_interstitial;
    RelativeLayout rel_ad_layout;
    TextView txt_actionTitle;
    RadioButton rb_top_left, rb_top_right, rb_bottom_left, rb_bottom_right;
    /**
     * Starts as "BottomLeft" but is overwritten with the stored value in GetSetPreferenceValues
     * before any button state is set.
     */
    String watermark_position = "BottomLeft";
    boolean is_service_running = false;
    /**
     * Static reference to the current instance, set each time SetView runs and cleared in
     * onDestroy.
     */
    public static Activity watermark_position_activity;
    /**
     * These four strings are what gets stored under "watermark_alignment", and they equal the
     * literal case labels in GetSetPreferenceValues. Changing one here without changing its label
     * means a saved choice no longer restores its button.
     */
    public static String TOP_LEFT = "TopLeft";
    public static String TOP_RIGHT = "TopRight";
    public static String BOTTOM_RIGHT = "BottomRight";
    public static String BOTTOM_LEFT = "BottomLeft";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The enter transition is applied before the layout is built.
        AppConstants.overridePendingTransitionEnter(WatermarkPositionActivity.this);
        SetView();
    }

    private void SetView() {
        setContentView(R.layout.activity_watermark_positions);
        watermark_position_activity = this;
        // Must follow setContentView, because it looks up the toolbar views inside that layout.
        setUpActionBar();
        rb_top_left = findViewById(R.id.position_rb_top_left);
        rb_top_right = findViewById(R.id.position_rb_top_right);
        rb_bottom_left = findViewById(R.id.position_rb_bottom_left);
        rb_bottom_right = findViewById(R.id.position_rb_bottom_right);

        // Needs all four buttons found first, since it calls setChecked on each of them.
        GetSetPreferenceValues();

        // Each listener checks its own button and clears the other three by hand, so exactly one
        // stays checked. It then writes its constant straight away. With no separate save step,
        // leaving by any path keeps the last tap.
        rb_top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rb_top_left.setChecked(true);
                rb_top_right.setChecked(false);
                rb_bottom_left.setChecked(false);
                rb_bottom_right.setChecked(false);
                StoredPreferencesValue.setWatermarkAlignment("watermark_alignment", TOP_LEFT, WatermarkPositionActivity.this);
            }
        });
        rb_top_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rb_top_left.setChecked(false);
                rb_top_right.setChecked(true);
                rb_bottom_left.setChecked(false);
                rb_bottom_right.setChecked(false);
                StoredPreferencesValue.setWatermarkAlignment("watermark_alignment", TOP_RIGHT, WatermarkPositionActivity.this);
            }
        });
        rb_bottom_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rb_top_left.setChecked(false);
                rb_top_right.setChecked(false);
                rb_bottom_left.setChecked(true);
                rb_bottom_right.setChecked(false);
                StoredPreferencesValue.setWatermarkAlignment("watermark_alignment", BOTTOM_LEFT, WatermarkPositionActivity.this);
            }
        });
        rb_bottom_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rb_top_left.setChecked(false);
                rb_top_right.setChecked(false);
                rb_bottom_left.setChecked(false);
                rb_bottom_right.setChecked(true);
                StoredPreferencesValue.setWatermarkAlignment("watermark_alignment", BOTTOM_RIGHT, WatermarkPositionActivity.this);
            }
        });
    }

    /**
     * Reads the stored on/off value and the stored alignment, then checks only the matching
     * button. For example, a stored "TopRight" leaves rb_top_right checked and the other three
     * cleared. A value that matches none of the four labels falls through the switch and leaves
     * the buttons as the layout set them.
     */
    private void GetSetPreferenceValues() {
        is_service_running = StoredPreferencesValue.getWaterMarkServiceOnOff("watermark_on_off", this);
        watermark_position = StoredPreferencesValue.getWatermarkAlignment("watermark_alignment", this);
        switch (watermark_position) {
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
    }

    /**
     * The app name goes into the custom title TextView and the built-in title is hidden. The up
     * arrow uses a custom drawable, and its tap reaches onOptionsItemSelected as
     * android.R.id.home.
     */
    private void setUpActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        txt_actionTitle = findViewById(R.id.toolbar_title);
        txt_actionTitle.setText(getResources().getString(R.string.app_name));
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_back_arrow);
    }

    //----------------------------- Preview Screen -----------------------------
    private void PreviewScreen() {
        // Starts PreviewActivity without finishing this one, so backing out of the preview returns
        // here and triggers onResume again.
        Intent intentBackground = new Intent(WatermarkPositionActivity.this, PreviewActivity.class);
        startActivity(intentBackground);
    }

    //----------------------------- Ad Mob Interstitial Ad -----------------------------
    private void LoadAdMobInterstitialAd() {
        // When SHOW_NON_PERSONALIZE_ADS is set, the request carries the "npa" = "1" extras for the
        // AdMob adapter; otherwise it is a plain request. Loading is asynchronous:
        // ad_mob_interstitial is filled only when onAdLoaded arrives and is set to null on
        // failure. Any exception is printed and ignored, leaving the field unchanged.
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                interstitial_adRequest = new AdRequest.Builder().build();
            }
            InterstitialAd.load(this, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            ad_mob_interstitial = interstitialAd;
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            ad_mob_interstitial = null;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the ad only if one has loaded and the whole app process is at least STARTED. In every
     * other case it closes the screen straight away, so a back press always ends up leaving.
     */
    private void ShowAdMobInterstitialAd() {
        if (ad_mob_interstitial != null) {
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                DisplayInterstitialAd();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    private void DisplayInterstitialAd() {
        if (ad_mob_interstitial != null) {
            // Dismissal and failure to show both lead to BackScreen, so the screen closes only
            // once the ad is gone. Clearing the field when the ad appears keeps the same ad object
            // from being shown a second time.
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    BackScreen();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    BackScreen();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    ad_mob_interstitial = null;
                }
            });
        }
        ad_mob_interstitial.show(this);
        // Stays false while the interstitial is up; BackScreen sets it back to true.
        EUGeneralHelper.is_show_open_ad = false;
    }

    //----------------------------- Ad Mob Banner Ad -----------------------------
    private void AdMobConsent() {
        // Checks run in a fixed order. REMOVE_ADS or being offline hides the ad area. An EEA user
        // without ADS_CONSENT_SET is sent to DoConsentProcess instead of loading ads. Everyone
        // else reaches AdsProcess.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        EUGeneralClass.DoConsentProcess(WatermarkPositionActivity.this, WatermarkPositionActivity.this);
                    }
                } else {
                    AdsProcess();
                }
            } else {
                HideViews();
            }
        } else {
            HideViews();
        }
    }

    private void AdsProcess() {
        // Ads load only when GOOGLE_PLAY_STORE_USER_ONLY is true, and then the banner and the
        // interstitial are requested together. Otherwise the ad area is hidden and no interstitial
        // is loaded, so a later back press closes the screen directly.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobBannerRectangleAd();
            LoadAdMobInterstitialAd();
        } else {
            HideViews();
        }
    }

    private void HideViews() {
        // Looks the container up again because this can run before LoadAdMobBannerRectangleAd has
        // ever set rel_ad_layout.
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAdMobBannerRectangleAd() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        // The request is rebuilt on every call, even when the child check below then returns
        // without using it.
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            banner_adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            banner_adRequest = new AdRequest.Builder().build();
        }
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        if (rel_ad_layout.getChildCount() > 0) {
            // The banner of an earlier resume is still there: no second one is made.
            return;
        }

        // The medium-rectangle banner is created in code, starts loading, and is added as the
        // container's only child. That child is what the earlier child count detects on the next
        // resume.
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        mAdView.setAdUnitId(EUGeneralHelper.ad_mob_banner_rectangle_ad_id);
        mAdView.loadAd(banner_adRequest);
        rel_ad_layout.addView(mAdView);
    }

    //----------------------------- Back Screen -----------------------------
    private void BackScreen() {
        // Resets the shared open-ad flag before finishing, and the exit transition is applied
        // right after finish.
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        AppConstants.overridePendingTransitionExit(WatermarkPositionActivity.this);
    }

    @Override
    public void onBackPressed() {
        // No default handling: each path below closes the screen through BackScreen, after the
        // interstitial where one is shown.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                ShowAdMobInterstitialAd();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    //----------------------------- Menu -----------------------------
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // Adds the preview action from preview_menu to the toolbar.
        menuInflater.inflate(R.menu.preview_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Routing home through onBackPressed gives the toolbar arrow the same ad-then-close path
        // as the back key. The super call still runs for every item afterwards.
        switch (item.getItemId()) {
            case R.id.action_preview:
                PreviewScreen();
                break;
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from PreviewActivity or the consent flow. The
        // banner child check prevents a duplicate banner, but a fresh interstitial load is
        // requested each time.
        AdMobConsent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only while it still points to this instance, so a newer
        // instance that has already replaced it keeps its reference.
        if (watermark_position_activity == this) watermark_position_activity = null;
    }
}
