/*
 * Shows the guide layout, and tapping its start view opens HomeActivity and finishes the guide, so
 * back from Home does not return to it.
 */
package com.elmelin.vpnapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class GuideActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        View guide_start = findViewById(R.id.guide_start);
        guide_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GuideActivity.this, HomeActivity.class));
                // Finishing drops the guide from the back stack, which LaunchTest.guideLeadsToHome
                // checks with isFinishing.
                finish();
            }
        });
    }
}
