/*
 * Shows a splash screen on the first launch and then opens the guide, while later launches go
 * straight to the home screen. The "first_launch" preference drives both branches: onCreate reads
 * it to skip the splash, and the timer's finish handler writes "1" to it before opening the guide.
 * onDestroy cancels the timer, so a splash closed early does not open the guide afterwards.
 */
package com.elmelin.vpnapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;

public class SplashActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    ArrayList<String> permissions = new ArrayList<>();
    private CountDownTimer timer;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Any non-empty stored value means the splash has already run; returning here skips the
        // font setup and the timer.
        if (!PreferenceManager.getDefaultSharedPreferences(this).getString("first_launch", "").isEmpty()) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
            return;
        }
        TextView titleView = findViewById(R.id.title_sp);
        TextView appNameView = findViewById(R.id.app_name);
        titleView.setTypeface(Typeface.createFromAsset(getAssets(), "painter.ttf"));
        appNameView.setTypeface(Typeface.createFromAsset(getAssets(), "kaushan.ttf"));
        TextView versionView = findViewById(R.id.version);
        versionView.setText("version : 1.17");
        next();
    }

    private void next() {
        // Counts down for two seconds with one-second ticks; only onFinish does any work.
        timer = new CountDownTimer(2000, 1000) {
            public void onTick(long j) {
            }

            public void onFinish() {
                // Checks the flag again, so the write and the guide launch happen only while it is
                // still empty.
                if (PreferenceManager.getDefaultSharedPreferences(SplashActivity.this).getString("first_launch", "").equals("")) {
                    SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(SplashActivity.this).edit();
                    edit.putString("first_launch", "1");
                    // commit writes synchronously, so the flag is stored before the guide starts.
                    edit.commit();
                    Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }
}
