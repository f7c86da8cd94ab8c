/*
 * Shows the home layout with two entry points: the subscribe view opens PaymentActivity and the
 * ticket view opens TicketActivity. Neither click finishes Home, so back from either screen
 * returns here.
 */
package com.elmelin.vpnapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // findViewById returns null when the layout lacks this id, and the listener call below
        // would then throw during onCreate.
        View home_subscribe = findViewById(R.id.home_subscribe);
        home_subscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, PaymentActivity.class));
            }
        });

        View home_ticket = findViewById(R.id.home_ticket);
        home_ticket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, TicketActivity.class));
            }
        });
    }
}
