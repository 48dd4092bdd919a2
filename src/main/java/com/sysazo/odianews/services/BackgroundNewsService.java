/*
 * A service with no behaviour of its own; binding returns no binder.
 */
package com.sysazo.odianews.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class BackgroundNewsService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
