/*
 * Bound-service class whose onBind reads the intent's action and returns null, so clients get no
 * binder.
 */
package com.landalix.mymessage.Utilities;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class CalendarAuthService extends Service {
    public CalendarAuthService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        intent.getAction();
        return null;
    }
}
