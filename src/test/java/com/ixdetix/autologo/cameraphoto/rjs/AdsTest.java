/*
 * Robolectric tests of how screens show ads, depending on flags stored through FastSave:
 * GOOGLE_PLAY_STORE_USER_ONLY, REMOVE_ADS, EEA_USER and the consent keys. Each test opens screens
 * and checks the ad_layout container's visibility and children, the screen's ad_mob_interstitial
 * field and EUGeneralHelper.is_show_open_ad. After a back press with ads on, a screen finishes
 * only once the main looper runs its queued tasks. The tests therefore idle the looper between the
 * two checks.
 */
package com.ixdetix.autologo.cameraphoto.rjs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    Context app = RuntimeEnvironment.getApplication();

    /**
     * Every screen tested here is expected to hold a container with this id for its banner.
     */
    private static ViewGroup adLayout(android.app.Activity screen) {
        return screen.findViewById(R.id.ad_layout);
    }

    @Test
    public void withTheFlagsAtTheirDefaultsOrOfflineTheAdAreaIsHidden() {
        assertEquals(View.GONE, adLayout(SettingsTest.open(HomeActivity.class)).getVisibility());
        assertEquals(View.GONE, adLayout(SettingsTest.open(WatermarkTimeSettingsActivity.class)).getVisibility());

        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true);
        // A null active network makes the device look offline, so this screen has the store flag
        // on and still must hide its ads.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(View.GONE, adLayout(SettingsTest.open(WatermarkPositionActivity.class)).getVisibility());
    }

    @Test
    public void storeUsersGetOneBannerAndBackClosesTheScreenAfterTheInterstitial() {
        // Robolectric installs no provider of the manifest; Android would start this one at launch.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.ixdetix.autologo.cameraphoto.rjs.lifecycle-process");
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true);
        // Coming back to a screen keeps its one banner.
        for (Class<? extends Activity> type : Arrays.asList(HomeActivity.class, WatermarkLogoSettingsActivity.class,
                WatermarkTextSettingsActivity.class, WatermarkTimeSettingsActivity.class, WatermarkPositionActivity.class)) {
            // Pausing and resuming runs the resume path a second time, which must not add a second
            // banner to the container.
            Activity screen = Robolectric.buildActivity(type).setup().pause().resume().get();
            assertEquals(type.getSimpleName(), 1, adLayout(screen).getChildCount());
            assertTrue(adLayout(screen).getChildAt(0) instanceof AdView);
        }

        WatermarkTextSettingsActivity screen = SettingsTest.open(WatermarkTextSettingsActivity.class);
        assertEquals(View.VISIBLE, adLayout(screen).getVisibility());
        // With the store flag on, the interstitial is expected to be loaded by the time the screen
        // is set up.
        assertNotNull(screen.ad_mob_interstitial);

        screen.onBackPressed();
        // The ad is up: shown once, the screen and the open ad held back until it is dismissed.
        assertNull(screen.ad_mob_interstitial);
        assertFalse(screen.isFinishing());
        assertFalse(EUGeneralHelper.is_show_open_ad);
        shadowOf(getMainLooper()).idle();
        assertTrue(EUGeneralHelper.is_show_open_ad);
        assertTrue(screen.isFinishing());

        // These screens also wait for the main looper before finishing, so isFinishing turns true
        // only after idling.
        for (Class<? extends Activity> type : Arrays.asList(WatermarkTimeSettingsActivity.class, WatermarkPositionActivity.class)) {
            Activity other = SettingsTest.open(type);
            other.onBackPressed();
            assertFalse(type.getSimpleName(), other.isFinishing());
            shadowOf(getMainLooper()).idle();
            assertTrue(type.getSimpleName(), other.isFinishing());
        }
    }

    @Test
    public void removedAdsHideTheBannerAndSkipTheInterstitial() {
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true);
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        WatermarkTimeSettingsActivity screen = SettingsTest.open(WatermarkTimeSettingsActivity.class);
        assertEquals(View.GONE, adLayout(screen).getVisibility());
        // With ads removed no interstitial is loaded, so the back press below finishes at once and
        // re-enables the open ad without idling.
        assertNull(screen.ad_mob_interstitial);

        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertTrue(EUGeneralHelper.is_show_open_ad);
    }

    @Test
    public void anEeaUserWithoutConsentIsAskedAndTheAnswerIsStored() {
        FastSave.getInstance().saveBoolean("EEA_USER", true);
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true);
        HomeActivity home = SettingsTest.open(HomeActivity.class);
        // The consent prompt is read as an AppCompat AlertDialog, so that its buttons can be
        // fetched by their DialogInterface constants.
        androidx.appcompat.app.AlertDialog consent = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        // No banner is added while the consent answer is still pending.
        assertEquals(0, adLayout(home).getChildCount());

        // The negative button records the non-personalized choice, as the two stored flags checked
        // below show.
        consent.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false));
        assertTrue(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false));

        // With consent recorded, the next screen shows its banner.
        assertTrue(adLayout(SettingsTest.open(WatermarkLogoSettingsActivity.class)).getChildAt(0) instanceof AdView);
    }
}
