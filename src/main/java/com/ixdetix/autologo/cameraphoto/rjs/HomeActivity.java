/*
 * Lets the user edit watermark settings. The shot-on text, shot-by text and watermark size are
 * read from StoredPreferencesValue when the screen is created, and small dialogs write them back.
 * The other rows and the toolbar's preview item open further activities. On each resume,
 * AdMobConsent checks FastSave flags and network state, then hides the ad container, starts the
 * consent process, or adds one anchored banner. The field edit_action_name is shared between the
 * row click handlers and InputDialog, so it must be set before the dialog is built, and it is read
 * again when OK is pressed.
 */
package com.ixdetix.autologo.cameraphoto.rjs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class HomeActivity extends AppCompatActivity {
    /**
     * Views looked up in SetView. GetSetPreferenceValues fills the three text views, and the
     * dialogs' OK handlers update them again.
     */
    RelativeLayout rel_shot_on, rel_shot_by, rel_watermark_size, rel_logo_settings, rel_text_settings, rel_time_settings, rel_watermark_position;
    TextView txt_shot_on, txt_shot_by, txt_watermark_size;
    boolean is_service_running = false;
    /**
     * These defaults are replaced in GetSetPreferenceValues. WatermarkSizeDialog's OK handler
     * stores values of the form "SIZE XL", not the bare default shown here.
     */
    String shot_on_text = "Shot On";
    String shot_by_text = "Shot By";
    String watermark_size = "XXL";
    /**
     * Chooses which preference InputDialog edits, "shot_on_text" or "shot_by_text". Any other
     * value leaves the dialog header empty and makes OK store nothing.
     */
    String edit_action_name = "";

    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest;
    public static Activity home_activity;

    ActionBar actionBar;
    TextView txt_actionTitle;

    /**
     * Decides the ad state in this order. REMOVE_ADS set hides the container. If the device is
     * offline, the container is hidden. A user flagged EEA whose consent is not yet recorded goes
     * to the consent process. Everyone else goes on to AdsProcess.
     */
    private void AdMobConsent() {
        if (FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            HideViews();
        } else {
            if (EUGeneralClass.isOnline(HomeActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        // Only the consent flow starts here. No banner is loaded, and this call
                        // leaves the ad container's visibility as it was.
                        EUGeneralClass.DoConsentProcess(HomeActivity.this, HomeActivity.this);
                    }
                } else {
                    AdsProcess();
                }
            } else {
                HideViews();
            }
        }
    }

    private void AdsProcess() {
        // A banner is loaded only when GOOGLE_PLAY_STORE_USER_ONLY is true. Its default of false
        // means a missing flag hides the ads.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobBannerAd();
        } else {
            HideViews();
        }
    }
    private void HideViews() {
        // Looked up again here because this can run before LoadAdMobBannerAd has ever assigned
        // rel_ad_layout.
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAdMobBannerAd() {
        Bundle extras = new Bundle();
        // The "npa" extra asks AdMob for non-personalized ads. It is attached only when
        // SHOW_NON_PERSONALIZE_ADS is set; otherwise a plain request is built.
        extras.putString("npa", "1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            banner_adRequest = new AdRequest.Builder().build();
        }

        // The container is made visible before the child check. A banner kept from an earlier
        // resume then shows again even if HideViews hid the container in between.
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        if (rel_ad_layout.getChildCount() > 0) {
            // The banner of an earlier resume is still there: no second one is made.
            return;
        }
        //ad requests
        AdView adView = new AdView(HomeActivity.this);
        // Width comes from getAdSize, which uses the configuration's current screenWidthDp.
        // Rotation therefore changes the requested size, but only when a new AdView is created.
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        adView.loadAd(banner_adRequest);
        rel_ad_layout.addView(adView);
    }

    private AdSize getAdSize() {
        // Anchored adaptive banner sized to the current screen width
        int screenWidthDp = getResources().getConfiguration().screenWidthDp;
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, screenWidthDp);
    }

    private void SetView() {
        // The layout must be set before any findViewById below, and before home_activity is
        // published.
        setContentView(R.layout.activity_home);
        // Publishes this instance in the public static field; each creation overwrites it, and
        // onDestroy clears it.
        home_activity = HomeActivity.this;
//-------SetToolBar
        setUpActionBar();
        // Every row below gets a click listener. Rows for shot-on and shot-by share one dialog,
        // told apart through edit_action_name.
        rel_shot_on = findViewById(R.id.home_rel_shot_on);
        rel_shot_by = findViewById(R.id.home_rel_shot_by);
        rel_watermark_size = findViewById(R.id.home_rel_watermark_size);
        rel_logo_settings = findViewById(R.id.home_rel_logo_settings);
        rel_text_settings = findViewById(R.id.home_rel_text_settings);
        rel_time_settings = findViewById(R.id.home_rel_time_settings);
        rel_watermark_position = findViewById(R.id.home_rel_watermark_position);

        txt_shot_on = findViewById(R.id.home_txt_shot_on);
        txt_shot_by = findViewById(R.id.home_txt_shot_by);
        txt_watermark_size = findViewById(R.id.home_txt_watermark_size);

        // Must follow the text view lookups above, because it writes into txt_shot_on, txt_shot_by
        // and txt_watermark_size.
        GetSetPreferenceValues();

        rel_shot_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before InputDialog so the dialog picks the matching header, hint and stored
                // value.
                edit_action_name = "shot_on_text";
                InputDialog();
            }
        });
        rel_shot_by.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit_action_name = "shot_by_text";
                InputDialog();
            }
        });
        rel_watermark_size.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WatermarkSizeDialog();
            }
        });

        rel_logo_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogoSettingsScreen();
            }
        });
        rel_text_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextSettingsScreen();
            }
        });
        rel_time_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeSettingsScreen();
            }
        });
        rel_watermark_position.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WatermarkPositionScreen();
            }
        });
    }

    private void GetSetPreferenceValues() {
        is_service_running = StoredPreferencesValue.getWaterMarkServiceOnOff("watermark_on_off", HomeActivity.this);

        // The fields keep the stored strings as returned. Only the text views get trimmed copies.
        shot_on_text = StoredPreferencesValue.getShotOnText("shot_on_text", HomeActivity.this);
        shot_by_text = StoredPreferencesValue.getShotByText("shot_by_text", HomeActivity.this);
        watermark_size = StoredPreferencesValue.getWatermarkSize("watermark_size", HomeActivity.this);

        txt_shot_on.setText(shot_on_text.trim());
        txt_shot_by.setText(shot_by_text.trim());
        txt_watermark_size.setText(watermark_size.trim());
    }

    private void InputDialog() {
        final Dialog input_dialog = new Dialog(HomeActivity.this, R.style.TransparentBackground);
        input_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        input_dialog.setContentView(R.layout.dialog_add_text);
        final Button okButton = input_dialog.findViewById(R.id.dialog_input_btn_ok);
        final Button cancelButton = input_dialog.findViewById(R.id.dialog_input_btn_cancel);
        final TextView header = input_dialog.findViewById(R.id.dialog_input_txt_header);
        final EditText input_dialog_et_name = input_dialog.findViewById(R.id.dialog_input_et_name);
        String headerText = "";

        // The stored value is re-read rather than taking the field. The edit box then shows what
        // is saved now, even if it changed after onCreate.
        if (edit_action_name.equalsIgnoreCase("shot_on_text")) {
            headerText = "Shot On";
            input_dialog_et_name.setHint("Shot On Name");
            shot_on_text = StoredPreferencesValue.getShotOnText("shot_on_text", HomeActivity.this);
            input_dialog_et_name.setText(shot_on_text);
        } else if (edit_action_name.equalsIgnoreCase("shot_by_text")) {
            headerText = "Shot By";
            input_dialog_et_name.setHint("Shot By Name");
            shot_by_text = StoredPreferencesValue.getShotByText("shot_by_text", HomeActivity.this);
            input_dialog_et_name.setText(shot_by_text);
        }

        header.setText(headerText);
        okButton.setText("OK");
        cancelButton.setText("CANCEL");

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed before the length test. For example, "   " becomes "" and shows
                // the error toast, and the saved value stays unchanged.
                String action_name = input_dialog_et_name.getText().toString().trim();
                if (action_name.length() > 0) {
                    // edit_action_name is read when OK is clicked, not when the dialog was built,
                    // so it still names the row that opened this dialog.
                    if (edit_action_name.equalsIgnoreCase("shot_on_text")) {
                        txt_shot_on.setText(action_name);
                        StoredPreferencesValue.setShotOnText("shot_on_text", action_name, HomeActivity.this);

                    } else if (edit_action_name.equalsIgnoreCase("shot_by_text")) {
                        txt_shot_by.setText(action_name);
                        StoredPreferencesValue.setShotByText("shot_by_text", action_name, HomeActivity.this);
                    }
                } else {
                    EUGeneralClass.ShowErrorToast(HomeActivity.this, "Please enter text!");
                }

                // Reached on both branches, so the dialog closes even after the empty-text error.
                input_dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                input_dialog.dismiss();
            }
        });
        input_dialog.show();
    }

    private void WatermarkSizeDialog() {
        final Dialog size_dialog = new Dialog(HomeActivity.this, R.style.TransparentBackground);
        size_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        size_dialog.setContentView(R.layout.dialog_watermark_size);
        final Button okButton = size_dialog.findViewById(R.id.dialog_size_btn_ok);
        final Button cancelButton = size_dialog.findViewById(R.id.dialog_size_btn_cancel);
        final TextView header = size_dialog.findViewById(R.id.dialog_size_txt_header);

        final RadioGroup RG = size_dialog.findViewById(R.id.radio_group);
        final RadioButton rbM = size_dialog.findViewById(R.id.Rb_M);
        final RadioButton rbL = size_dialog.findViewById(R.id.Rb_L);
        final RadioButton rbXL = size_dialog.findViewById(R.id.Rb_XL);
        final RadioButton rbXXL = size_dialog.findViewById(R.id.Rb_XXL);
        final RadioButton rbXXXL = size_dialog.findViewById(R.id.Rb_XXXL);

        header.setText("Watermark Size");

        okButton.setText("OK");
        cancelButton.setText("CANCEL");

        // Pre-selects the radio button matching the stored size. A stored value outside the five
        // "SIZE ..." strings matches no case and leaves every button unchecked.
        String size = StoredPreferencesValue.getWatermarkSize("watermark_size", HomeActivity.this);
        switch (size) {
            case "SIZE M":
                rbM.setChecked(true);
                rbL.setChecked(false);
                rbXL.setChecked(false);
                rbXXL.setChecked(false);
                rbXXXL.setChecked(false);
                break;
            case "SIZE L":
                rbM.setChecked(false);
                rbL.setChecked(true);
                rbXL.setChecked(false);
                rbXXL.setChecked(false);
                rbXXXL.setChecked(false);
                break;
            case "SIZE XL":
                rbM.setChecked(false);
                rbL.setChecked(false);
                rbXL.setChecked(true);
                rbXXL.setChecked(false);
                rbXXXL.setChecked(false);
                break;
            case "SIZE XXL":
                rbM.setChecked(false);
                rbL.setChecked(false);
                rbXL.setChecked(false);
                rbXXL.setChecked(true);
                rbXXXL.setChecked(false);
                break;
            case "SIZE XXXL":
                rbM.setChecked(false);
                rbL.setChecked(false);
                rbXL.setChecked(false);
                rbXXL.setChecked(false);
                rbXXXL.setChecked(true);
                break;
        }
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns -1 when no button is checked. Then no case matches, and watermark_size
                // keeps its previous value, which is stored and shown again.
                int selectedId = RG.getCheckedRadioButtonId();

                switch (selectedId) {
                    case R.id.Rb_M:
                        watermark_size = "SIZE M";
                        break;
                    case R.id.Rb_L:
                        watermark_size = "SIZE L";
                        break;
                    case R.id.Rb_XL:
                        watermark_size = "SIZE XL";
                        break;
                    case R.id.Rb_XXL:
                        watermark_size = "SIZE XXL";
                        break;
                    case R.id.Rb_XXXL:
                        watermark_size = "SIZE XXXL";
                        break;
                }
                // The preference is written before the label, so a later InputDialog or resume
                // reads the new size.
                StoredPreferencesValue.setWatermarkSize("watermark_size", watermark_size, HomeActivity.this);
                txt_watermark_size.setText(watermark_size);
                size_dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                size_dialog.dismiss();
            }
        });
        size_dialog.show();
    }

    private void TextSettingsScreen() {
        // Each settings screen is started without extras. Those activities read their own
        // preferences, and back returns here, where onResume reruns the ad check.
        Intent go_text_settings = new Intent(HomeActivity.this, WatermarkTextSettingsActivity.class);
        startActivity(go_text_settings);
    }

    private void TimeSettingsScreen() {
        Intent go_text_settings = new Intent(HomeActivity.this, WatermarkTimeSettingsActivity.class);
        startActivity(go_text_settings);
    }

    private void LogoSettingsScreen() {
        Intent go_logo_settings = new Intent(HomeActivity.this, WatermarkLogoSettingsActivity.class);
        startActivity(go_logo_settings);
    }

    private void WatermarkPositionScreen() {
        Intent go_watermark_position = new Intent(HomeActivity.this, WatermarkPositionActivity.class);
        startActivity(go_watermark_position);
    }

    private void setUpActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        txt_actionTitle = findViewById(R.id.toolbar_title);
        // The app name goes into the toolbar's own TextView. The action bar's built-in title is
        // turned off below so it is not shown twice.
        txt_actionTitle.setText(getResources().getString(R.string.app_name));
        // Must precede getSupportActionBar, which returns the bar set up by this call.
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_back_arrow);
    }

    private void PreviewScreen() {
        Intent go_preview_screen = new Intent(HomeActivity.this, PreviewActivity.class);
        startActivity(go_preview_screen);
    }

    private void BackScreen() {
        // Sets the shared open-ad flag before finishing, for the code that reads
        // EUGeneralHelper.is_show_open_ad after this screen closes.
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        // Runs after finish so the custom exit animation replaces the default close transition.
        AppConstants.overridePendingTransitionExit(HomeActivity.this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }

    @Override
    protected void onCreate(Bundle savedInstanceStates) {
        super.onCreate(savedInstanceStates);
        // The enter transition is applied before the layout is built. Every later setup step then
        // lives in SetView.
        AppConstants.overridePendingTransitionEnter(HomeActivity.this);
        SetView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // preview_menu supplies action_preview, handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.preview_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The toolbar's up arrow goes through onBackPressed, so it takes the same path as the
            // hardware back key, including BackScreen.
            case android.R.id.home:
                onBackPressed();
                break;
            // Opens PreviewActivity. Like the other screens, it is started plainly and this
            // activity stays underneath.
            case R.id.action_preview:
                PreviewScreen();
                break;

        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecked on every resume. Returning from a settings screen, or coming back with network
        // available, can therefore show a banner that was hidden before.
        AdMobConsent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if the field still points at this instance. If a newer HomeActivity has
        // already overwritten it, that reference survives this older one's destruction.
        if (home_activity == this) home_activity = null;
    }
}
