package com.ixdetix.autologo.cameraphoto.rjs;

import android.Manifest;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.autologo.cameraphoto.rjs.adapters.MyWorkImagesAdapter;
import com.ixdetix.autologo.cameraphoto.rjs.customviews.SwitchButton;
import com.ixdetix.autologo.cameraphoto.rjs.services.ImageStampingService;
import com.ixdetix.autologo.cameraphoto.rjs.services.JobSchedulerService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The launcher: the master switch for stamping new photos, the way into the settings, and the
 * stamped photos.
 */
public class StartActivity extends AppCompatActivity {
    /**
     * Where the stamped photos go. Set when the class loads, so a job or receiver that runs in a
     * process where this screen never opened finds it too.
     */
    public static File destination = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/AutoLogoText/");

    private static final int STORAGE_PERMISSION_REQUEST = 100;
    private static final String[] STORAGE_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    ActionBar actionBar;
    TextView txt_actionTitle, txt_no_photos;
    SwitchButton switch_service;
    RelativeLayout rel_settings;
    RecyclerView rv_mywork;
    boolean is_service_running = false;

    private void SetView() {
        setContentView(R.layout.activity_start);
        setUpActionBar();
        switch_service = findViewById(R.id.start_switch_service);
        rel_settings = findViewById(R.id.start_rel_settings);
        txt_no_photos = findViewById(R.id.start_txt_no_photos);
        rv_mywork = findViewById(R.id.start_rv_mywork);
        rv_mywork.setLayoutManager(new LinearLayoutManager(this));

        GetSetPreferenceValues();

        switch_service.setOnCheckedChangeListener((view, is_checked) -> {
            if (!is_checked) {
                StopStamping();
            } else if (HasStoragePermission()) {
                StartStamping();
            } else {
                // Stays off until the permission is granted.
                switch_service.setChecked(false);
                ActivityCompat.requestPermissions(StartActivity.this, STORAGE_PERMISSIONS, STORAGE_PERMISSION_REQUEST);
            }
        });
        rel_settings.setOnClickListener(v -> SettingsScreen());
    }

    private void GetSetPreferenceValues() {
        is_service_running = StoredPreferencesValue.getWaterMarkServiceOnOff("watermark_on_off", this);
        switch_service.setChecked(is_service_running);
    }

    private boolean HasStoragePermission() {
        for (String permission : STORAGE_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Arms the watching as StartMyActivityAtBootReceiver does after a boot.
     */
    private void StartStamping() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            JobSchedulerService.scheduleJob(this);
        } else {
            startService(new Intent(this, ImageStampingService.class));
        }
        StoredPreferencesValue.setWaterMarkServiceOnOff("watermark_on_off", true, this);
    }

    private void StopStamping() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            getSystemService(JobScheduler.class).cancel(JobSchedulerService.JOB_SERVICE_JOB_ID);
        } else {
            stopService(new Intent(this, ImageStampingService.class));
        }
        StoredPreferencesValue.setWaterMarkServiceOnOff("watermark_on_off", false, this);
    }

    /**
     * The stamped photos, newest first, or the line that says there are none.
     */
    private void LoadMyWork() {
        ArrayList<String> array_mywork = new ArrayList<>();
        File[] files = destination.listFiles();
        if (files != null) {
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (File file : files) {
                if (file.isFile()) {
                    array_mywork.add(file.getAbsolutePath());
                }
            }
        }
        txt_no_photos.setVisibility(array_mywork.isEmpty() ? View.VISIBLE : View.GONE);
        rv_mywork.setAdapter(new MyWorkImagesAdapter(this, array_mywork));
    }

    private void SettingsScreen() {
        startActivity(new Intent(StartActivity.this, HomeActivity.class));
    }

    private void setUpActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        txt_actionTitle = findViewById(R.id.toolbar_title);
        txt_actionTitle.setText(getResources().getString(R.string.app_name));
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == STORAGE_PERMISSION_REQUEST && HasStoragePermission()) {
            switch_service.setChecked(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstants.overridePendingTransitionEnter(StartActivity.this);
        SetView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Photos stamped while the app was away show when it comes back.
        LoadMyWork();
    }
}
