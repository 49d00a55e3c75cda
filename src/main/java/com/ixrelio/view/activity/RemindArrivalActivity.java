/*
 * Shows the shared reminder layout with the arrival title and body, and closes on confirm.
 */
package com.ixrelio.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ixrelio.R;

/**
 * Arrival reminder, opened through DeviceListActivity (extra LAUNCH_REMIND_ARRIVAL_ACTIVITY):
 * reminds the user to collect their luggage. OK closes it.
 */
public class RemindArrivalActivity extends ConfigPersistentActivity {

    /**
     * A bare intent with no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, RemindArrivalActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The airport reminder uses the same layout, and only the two texts set below differ.
        setContentView(R.layout.activity_remind);
        ((TextView) findViewById(R.id.remind_title)).setText(R.string.remind_arrival_title);
        ((TextView) findViewById(R.id.remind_body)).setText(R.string.remind_arrival_body);
        // Confirming only finishes this screen.
        findViewById(R.id.remind_confirm).setOnClickListener(v -> finish());
    }
}
