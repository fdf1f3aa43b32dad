package com.mirrorlink.android.commonapi;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Stand-in for the MirrorLink Common API device status listener that the launcher implements. */
public interface IDeviceStatusListener extends IInterface {

    void onDriveModeChange(boolean driveMode) throws RemoteException;

    void onMicrophoneStatusChanged(boolean micInput) throws RemoteException;

    void onNightModeChanged(boolean nightMode) throws RemoteException;

    abstract class Stub extends Binder implements IDeviceStatusListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
