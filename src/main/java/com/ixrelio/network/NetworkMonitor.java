package com.ixrelio.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixrelio.di.qualifier.ForApplication;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Watches the connectivity broadcasts and tells its listener when the phone has no network.
 */
@Singleton
public class NetworkMonitor {

    /**
     * Told on the main thread each time a connectivity broadcast finds no connected network.
     */
    public interface NetworkListener {
        void onNetworkLost();
    }

    private final Context context;
    private NetworkListener listener;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkListener current = listener;
            if (current != null && !isConnected()) {
                current.onNetworkLost();
            }
        }
    };

    @Inject
    public NetworkMonitor(@ForApplication Context context) {
        this.context = context;
    }

    /**
     * Replaces the listener; null stops listening. The connectivity broadcast is sticky, so a new
     * listener hears at once when there is no network.
     */
    public void setNetworkListener(NetworkListener networkListener) {
        if (listener == null && networkListener != null) {
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } else if (listener != null && networkListener == null) {
            context.unregisterReceiver(receiver);
        }
        listener = networkListener;
    }

    private boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
