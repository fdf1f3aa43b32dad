package com.mirrorlink.android.commonapi;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Stand-in for the MirrorLink Common API display listener that the launcher implements. */
public interface IDisplayListener extends IInterface {

    void onDisplayConfigurationChanged(Bundle displayConfiguration) throws RemoteException;

    void onPixelFormatChanged(Bundle pixelFormat) throws RemoteException;

    /**
     * Without AIDL's onTransact, binder transactions never reach these methods.
     */
    abstract class Stub extends Binder implements IDisplayListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
