/*
 * Shows a long toast reading "NET CHANGE" each time a broadcast reaches this receiver; it never
 * reads the intent's action or extras.
 */
package com.sysazo.odianews.broadcastreceicers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class NetworkChangeReceiver extends BroadcastReceiver {
    public NetworkChangeReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Toast.makeText(context, "NET CHANGE", Toast.LENGTH_LONG).show();
    }
}
