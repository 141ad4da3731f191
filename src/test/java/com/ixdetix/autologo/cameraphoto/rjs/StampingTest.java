/*
 * Robolectric tests for the photo stamping path, from a new photo to a stamped file in the
 * destination folder. A photo reaches the stamper either through JobSchedulerService or through a
 * NEW_PICTURE broadcast while ImageStampingService runs; the original is then deleted. Photos.take
 * makes the test photos and Photos.stamped finds the stamped files. ImageUtils is also called
 * directly to check which corner each enabled part lands in, block widths, logo shape and that the
 * output file is closed. setUp makes stamping run on the calling thread, and each trigger is
 * followed by idling the main looper, so every assertion sees the finished result.
 */
package com.ixdetix.autologo.cameraphoto.rjs;

import android.app.Application;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.ixdetix.autologo.cameraphoto.rjs.apputils.ImageUtils;
import com.ixdetix.autologo.cameraphoto.rjs.receiver.StartMyActivityAtBootReceiver;
import com.ixdetix.autologo.cameraphoto.rjs.services.ImageStampingService;
import com.ixdetix.autologo.cameraphoto.rjs.services.JobSchedulerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.util.Date;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StampingTest {
    /**
     * The Robolectric application, fetched again before each test and used for system services,
     * preferences and broadcasts.
     */
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Photos.serve();
        // The stamping task runs where it is started, so a test sees its result at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Starts the job as the system would for a change under the media authority. The mocked
     * parameters report the one photo Uri, or null Uris when photo is null. onStartJob then runs,
     * and idling the main looper lets work posted back to it finish before the caller asserts.
     */
    private void reportToJob(Uri photo) {
        JobParameters params = mock(JobParameters.class);
        when(params.getTriggeredContentAuthorities()).thenReturn(new String[]{"media"});
        when(params.getTriggeredContentUris()).thenReturn(photo == null ? null : new Uri[]{photo});
        // Building through Robolectric attaches a base context to the service, which a plain
        // constructor call would not.
        JobSchedulerService job = Robolectric.buildService(JobSchedulerService.class).create().get();
        job.onStartJob(params);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void jobStampsNewPhotoIntoDestinationAndDeletesOriginal() throws Exception {
        Uri photo = Photos.take("IMG_1.jpg", new Date());
        reportToJob(photo);

        // Stamped files are read back from the destination folder, and one photo must give exactly
        // one .jpg.
        File[] stamped = Photos.stamped();
        assertEquals(1, stamped.length);
        assertTrue(stamped[0].getName().endsWith(".jpg"));
        // Logo and text bottom left, time bottom right, the top left plain.
        assertEquals(0b1100, Photos.quarters(stamped[0], Color.WHITE));
        // The original is gone, so the stamped copy replaces it rather than sitting beside it.
        assertFalse(new File(Photos.path(photo)).exists());
        // The job arms itself again for the next photo.
        assertEquals(JobSchedulerService.JOB_SERVICE_JOB_ID, app.getSystemService(JobScheduler.class).getAllPendingJobs().get(0).getId());

        // Too many changes at once come with no Uris: the job still arms itself again.
        app.getSystemService(JobScheduler.class).cancelAll();
        reportToJob(null);
        assertTrue(JobSchedulerService.isJobActive(app));
    }

    @Test
    public void newPictureBroadcastIsStampedWhileServiceRuns() throws Exception {
        // The service is created before the broadcast is sent, because the test expects stamping
        // only while it runs.
        Robolectric.buildService(ImageStampingService.class).create();
        Uri photo = Photos.take("IMG_2.jpg", new Date());
        // The type is what the sender resolves from the media provider.
        app.sendBroadcast(new Intent("android.hardware.action.NEW_PICTURE").setDataAndType(photo, "image/jpeg"));
        // Idling delivers the queued broadcast and runs the stamping before the assertions.
        shadowOf(getMainLooper()).idle();

        assertEquals(1, Photos.stamped().length);
        assertFalse(new File(Photos.path(photo)).exists());
    }

    @Test
    public void aPhotoThatCannotBeReadShowsTheErrorToast() {
        Robolectric.buildService(ImageStampingService.class).create();
        // Media id 99 is no photo taken in this test, so reading it fails and the failure must
        // surface as a toast.
        app.sendBroadcast(new Intent("android.hardware.action.NEW_PICTURE").setDataAndType(Uri.parse("content://media/external/images/media/99"), "image/jpeg"));
        shadowOf(getMainLooper()).idle();

        assertEquals(0, Photos.stamped().length);
        // The toast text is compared exactly, so changing the app's message breaks this test.
        assertEquals("Issue in adding stamp on photo!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void photoWithOldExifDateIsLeftAlone() throws Exception {
        // The EXIF time is one hour back (60 × 60 × 1000 = 3,600,000 ms), which the job must treat
        // as too old to be a new shot.
        Uri photo = Photos.take("IMG_3.jpg", new Date(System.currentTimeMillis() - 60 * 60 * 1000));
        reportToJob(photo);

        assertEquals(0, Photos.stamped().length);
        // Nothing written and the original kept together show the photo was skipped, not stamped
        // and lost.
        assertTrue(new File(Photos.path(photo)).exists());
    }

    /**
     * Logo red and text green in the top right, time white in the top left: each mode draws only
     * its own parts, each about its corner, into the file; with all off no file is written.
     */
    @Test
    public void eachModeDrawsItsPartsInTheChosenCorners() {
        // Alignments and colours are set once; only the three on/off flags change from row to row.
        StoredPreferencesValue.setWatermarkAlignment("watermark_alignment", "TopRight", app);
        StoredPreferencesValue.setTimeAlignment("time_alignment", "TopLeft", app);
        StoredPreferencesValue.setWatermarkLogoColor("watermark_logo_color", Color.RED, app);
        StoredPreferencesValue.setWatermarkTextColor("watermark_text_color", Color.GREEN, app);
        StoredPreferencesValue.setTimeTextColor("time_text_color", Color.WHITE, app);
        // logo, text, time on; then the quarter expected to hold the middle of the red, green and white
        int[][] modes = {
                {1, 1, 1, 0b10, 0b10, 0b01},
                {1, 0, 0, 0b10, 0, 0},
                {0, 1, 0, 0, 0b10, 0},
                {0, 0, 1, 0, 0, 0b01},
                {1, 1, 0, 0b10, 0b10, 0},
                {0, 1, 1, 0, 0b10, 0b01},
                {1, 0, 1, 0b10, 0, 0b01},
        };
        // One output path serves every row; each row deletes it first, so a non-empty file proves
        // that row wrote it.
        File out = new File(app.getCacheDir(), "stamp.jpg");
        for (int[] mode : modes) {
            StoredPreferencesValue.setWaterMarkLogoOnOff("watermark_logo_on_off", mode[0] == 1, app);
            StoredPreferencesValue.setWaterMarkTextOnOff("watermark_text_on_off", mode[1] == 1, app);
            StoredPreferencesValue.setWaterMarkTimeOnOff("watermark_time_on_off", mode[2] == 1, app);
            // A fresh photo per row, filled with the background colour, so no colour left by an
            // earlier row can be found.
            Bitmap photo = Bitmap.createBitmap(2320, 1740, Bitmap.Config.ARGB_8888);
            photo.eraseColor(Photos.BACKGROUND);

            out.delete();
            Bitmap stamped = ImageUtils.addWaterMark(app, photo, out.getPath());

            // A row label such as 101 (logo and time on, text off) tells which row failed.
            String name = mode[0] + "" + mode[1] + mode[2];
            // In the table, 0b10 stands for the top right and 0b01 for the top left, matching the
            // doc comment. 0 is expected for a part that is off, which must not appear at all.
            assertEquals(name + " logo", mode[3], Photos.middle(stamped, Color.RED));
            assertEquals(name + " text", mode[4], Photos.middle(stamped, Color.GREEN));
            assertEquals(name + " time", mode[5], Photos.middle(stamped, Color.WHITE));
            assertTrue(name, out.length() > 0);
        }
        out.delete();
        // With every part off there is nothing to draw, so addWaterMark returns null. Because out
        // was deleted just before, its absence shows no file was written either.
        StoredPreferencesValue.setWaterMarkLogoOnOff("watermark_logo_on_off", false, app);
        StoredPreferencesValue.setWaterMarkTextOnOff("watermark_text_on_off", false, app);
        StoredPreferencesValue.setWaterMarkTimeOnOff("watermark_time_on_off", false, app);
        assertEquals(null, ImageUtils.addWaterMark(app, Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888), out.getPath()));
        assertFalse(out.exists());
    }

    /** On a phone's density the default logo keeps its size, so the block beside the text holds it whole. */
    @Test
    @Config(qualifiers = "xxhdpi")
    public void theDefaultLogoIsWholeOnADenseScreen() {
        // A red logo lets Photos.bounds find exactly the logo's pixels.
        StoredPreferencesValue.setWatermarkLogoColor("watermark_logo_color", Color.RED, app);
        StoredPreferencesValue.setWaterMarkTimeOnOff("watermark_time_on_off", false, app);
        Bitmap photo = Bitmap.createBitmap(4000, 3000, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Photos.BACKGROUND);

        Bitmap stamped = ImageUtils.addWaterMark(app, photo, new File(app.getCacheDir(), "stamp.jpg").getPath());

        int[] box = Photos.bounds(stamped, Color.RED);
        // The red box's two spans must give a ratio within 0.1 of 1. For example, 200 by 205 px
        // (1.025) passes, while a logo cut to 200 by 150 px (0.75) fails.
        assertEquals(1.0, (box[3] - box[1]) / (double) (box[2] - box[0]), 0.1);
    }

    /** The stamped file is closed once written; a file that cannot be opened gives no stamp. */
    @Test
    public void theStampedFileIsClosedAndAnUnwritableFileGivesNoStamp() throws Exception {
        File out = new File(app.getCacheDir(), "closed.jpg");
        Bitmap photo = Bitmap.createBitmap(2320, 1740, Bitmap.Config.ARGB_8888);
        assertNotNull(ImageUtils.addWaterMark(app, photo, out.getPath()));
        // Each entry in /proc/self/fd is a link to a file this process holds open, so none may
        // point at the stamped output. This relies on Linux /proc.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            // A descriptor can close between the listing and the read, such as the one used for
            // the listing itself; that is no open output, so it is skipped.
            try {
                assertNotEquals(out.getCanonicalPath(), Files.readSymbolicLink(fd.toPath()).toString());
            } catch (NoSuchFileException closed_meanwhile) {
            }
        }

        // This path lies under closed.jpg, which is a regular file, so it cannot be opened and
        // addWaterMark must return null rather than throw.
        assertNull(ImageUtils.addWaterMark(app, photo, new File(out, "stamp.jpg").getPath()));
    }

    /** A block is as wide as its widest line, and one that only just fits the photo is cut to it. */
    @Test
    public void textBlocksHoldTheirWidestLineAndFitNarrowPhotos() {
        StoredPreferencesValue.setWatermarkTextColor("watermark_text_color", Color.GREEN, app);
        Bitmap logo = BitmapFactory.decodeResource(app.getResources(), R.drawable.default_logo);
        Bitmap photo = Bitmap.createBitmap(2320, 1740, Bitmap.Config.ARGB_8888);
        // Both blocks have the same widest line, one with a short first line; equal widths show
        // the block follows its widest line, not its first.
        Bitmap both_long = ImageUtils.createText(app, photo, logo, new String[]{"Shot On Ann", "Shot On Ann"});
        Bitmap second_long = ImageUtils.createText(app, photo, logo, new String[]{"Shot On", "Shot On Ann"});
        assertEquals(both_long.getWidth(), second_long.getWidth());

        String[] lines = {"Shot On", "Shot By"};
        // The block's own width is its text's right end plus 80 px.
        int text_end = ImageUtils.createLogoText(app, Bitmap.createBitmap(4000, 1000, Bitmap.Config.ARGB_8888), logo, lines).getWidth() - 80;
        // Worked example: a natural block of 500 px gives text_end 420 and a photo 460 px wide.
        // That photo is narrower than 500, so the block must come back exactly 460 px wide.
        assertEquals(text_end + 40, ImageUtils.createLogoText(app, Bitmap.createBitmap(text_end + 40, 1000, Bitmap.Config.ARGB_8888), logo, lines).getWidth());
    }

    @Test
    public void bootReceiverArmsTheJobOnlyWhenNoneIsPending() {
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        // The receiver is called directly with the app as context; no broadcast is sent.
        new StartMyActivityAtBootReceiver().onReceive(app, boot);
        assertTrue(JobSchedulerService.isJobActive(app));
        // Arming at boot also stores the service flag as on.
        assertTrue(StoredPreferencesValue.getWaterMarkServiceOnOff("watermark_on_off", app));

        // The flag is now off while the first job is still pending, and the test expects a second
        // boot to leave the flag off.
        StoredPreferencesValue.setWaterMarkServiceOnOff("watermark_on_off", false, app);
        new StartMyActivityAtBootReceiver().onReceive(app, boot);
        assertFalse(StoredPreferencesValue.getWaterMarkServiceOnOff("watermark_on_off", app));
    }
}
