package com.sysazo.odianews.broadcastreceicers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sysazo.odianews.ServiceFunctions;

public class BootCompleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("CAST:? android.intent.action.BATTERY_CHD");
        // A boot ends the refresh service and drops the scheduled job, so they are set going again.
        ServiceFunctions.startBackgroundWork(context);
    }

}
