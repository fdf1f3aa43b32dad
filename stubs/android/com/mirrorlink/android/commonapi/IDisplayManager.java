package com.mirrorlink.android.commonapi;

import android.os.IInterface;
import android.os.RemoteException;

/** Stand-in for the MirrorLink Common API Display manager: the member the launcher calls. */
public interface IDisplayManager extends IInterface {

    void unregister() throws RemoteException;
}
