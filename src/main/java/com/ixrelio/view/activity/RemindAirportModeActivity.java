package com.ixrelio.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ixrelio.R;

/**
 * Airport reminder, opened through DeviceListActivity (extra LAUNCH_REMIND_AIRPORT_MODE_ACTIVITY):
 * tells the user what the app does while they are at the airport. OK closes it.
 */
public class RemindAirportModeActivity extends ConfigPersistentActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, RemindAirportModeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind);
        ((TextView) findViewById(R.id.remind_title)).setText(R.string.remind_airport_mode_title);
        ((TextView) findViewById(R.id.remind_body)).setText(R.string.remind_airport_mode_body);
        findViewById(R.id.remind_confirm).setOnClickListener(v -> finish());
    }
}
