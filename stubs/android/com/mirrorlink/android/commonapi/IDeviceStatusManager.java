package com.mirrorlink.android.commonapi;

import android.os.IInterface;
import android.os.RemoteException;

/** Stand-in for the MirrorLink Common API DeviceStatus manager: the member the launcher calls. */
public interface IDeviceStatusManager extends IInterface {

    void unregister() throws RemoteException;
}
