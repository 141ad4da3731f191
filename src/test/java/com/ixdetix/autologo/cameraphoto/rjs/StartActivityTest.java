/*
 * Robolectric tests for the start screen. They cover its first state, the master switch that
 * schedules or cancels the stamping job and stores the choice, and the storage permission request
 * that must come first. They also cover the list of stamped photos and the settings row. Each test
 * gets a fresh StartActivity from start(), and setUp empties the stamped folder so files from an
 * earlier test do not show in the list. Job state is read from the JobScheduler or from
 * JobSchedulerService.isJobActive, and the stored flag through StoredPreferencesValue.
 */
package com.ixdetix.autologo.cameraphoto.rjs;

import android.Manifest;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.autologo.cameraphoto.rjs.customviews.SwitchButton;
import com.ixdetix.autologo.cameraphoto.rjs.services.JobSchedulerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    /**
     * Both storage permissions in this order; the request check compares arrays, so the order
     * matters.
     */
    static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Before
    public void setUp() {
        for (File file : Photos.stamped()) {
            file.delete();
        }
    }

    private StartActivity start() {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // and their listeners are attached.
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    private JobScheduler scheduler() {
        return RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class);
    }

    @Test
    public void appStartsOnStartScreenWithItsViews() {
        StartActivity activity = start();

        assertTrue(RuntimeEnvironment.getApplication() instanceof AppClass);
        // With nothing stored yet, the switch starts off.
        assertFalse(((SwitchButton) activity.findViewById(R.id.start_switch_service)).isChecked());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.start_rel_settings).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.start_txt_no_photos).getVisibility());
        assertEquals("Auto Logo Stamp", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void switchOnSchedulesTheJobAndStoresItOffCancelsIt() {
        // Granting first lets the click arm the job without asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        StartActivity activity = start();
        SwitchButton master = activity.findViewById(R.id.start_switch_service);

        master.performClick();
        assertTrue(JobSchedulerService.isJobActive(activity));
        assertTrue(StoredPreferencesValue.getWaterMarkServiceOnOff("watermark_on_off", activity));
        // Opened again, the screen shows the stored state.
        assertTrue(((SwitchButton) start().findViewById(R.id.start_switch_service)).isChecked());

        // A second click on the first screen's switch turns the service off again.
        master.performClick();
        assertTrue(scheduler().getAllPendingJobs().isEmpty());
        assertFalse(StoredPreferencesValue.getWaterMarkServiceOnOff("watermark_on_off", activity));
    }

    @Test
    public void switchOnAsksForStorageFirstAndArmsOnceGranted() {
        StartActivity activity = start();
        SwitchButton master = activity.findViewById(R.id.start_switch_service);

        master.performClick();
        // Without permission the switch stays off and nothing is scheduled until the user answers
        // the request.
        assertFalse(master.isChecked());
        assertTrue(scheduler().getAllPendingJobs().isEmpty());
        assertArrayEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Grant results of 0 equal PackageManager.PERMISSION_GRANTED. The permissions are granted
        // in the shadow first, so a check of the real state agrees with the callback.
        activity.onRequestPermissionsResult(100, STORAGE, new int[]{0, 0});
        assertTrue(master.isChecked());
        assertTrue(JobSchedulerService.isJobActive(activity));
    }

    @Test
    public void stampedPhotosAreListedNewestFirstWithSizeAndDate() throws Exception {
        // The folder may not exist in a fresh test environment, so it is made before files are
        // written into it.
        StartActivity.destination.mkdirs();
        File older = new File(StartActivity.destination, "1000.jpg");
        File newer = new File(StartActivity.destination, "2000.jpg");
        try (FileOutputStream out = new FileOutputStream(older)) {
            // 1536 bytes should read as 1.5 KB (1536 / 1024), and the 100-byte file as 100 B.
            out.write(new byte[1536]);
        }
        try (FileOutputStream out = new FileOutputStream(newer)) {
            out.write(new byte[100]);
        }
        // Times are in ms, 1,000,000,000,000 for the older file and 1,700,000,000,000 for the
        // newer. Newest first therefore puts the 100-byte file at position 0.
        older.setLastModified(1_000_000_000_000L);
        newer.setLastModified(1_700_000_000_000L);

        StartActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.start_rv_mywork);
        // Measuring and laying out at 320 by 2000 px makes the RecyclerView create child views for
        // both rows, which getChildAt needs.
        list.measure(0, 0);
        list.layout(0, 0, 320, 2000);

        assertEquals(View.GONE, activity.findViewById(R.id.start_txt_no_photos).getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.getChildAt(0), second = list.getChildAt(1);
        assertEquals("100 B", ((TextView) first.findViewById(R.id.txt_size)).getText().toString());
        assertEquals("1.5 KB", ((TextView) second.findViewById(R.id.txt_size)).getText().toString());
        // The expected date is formatted the same way in the runtime's time zone, so the result
        // does not depend on where the test runs.
        assertEquals(android.text.format.DateFormat.format("dd-MM-yyyy", 1_000_000_000_000L).toString(),
                ((TextView) second.findViewById(R.id.txt_date)).getText().toString());
    }

    @Test
    public void settingsRowOpensHome() {
        StartActivity activity = start();
        activity.findViewById(R.id.start_rel_settings).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }
}
