package com.mirrorlink.android.commonapi;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Stand-in for the MirrorLink Common API connection listener that the launcher implements. */
public interface IConnectionListener extends IInterface {

    void onMirrorLinkSessionChanged(boolean mirrolinkSessionIsEstablished) throws RemoteException;

    void onRemoteDisplayConnectionChanged(int remoteDisplayConnection) throws RemoteException;

    void onAudioConnectionsChanged(Bundle audioConnections) throws RemoteException;

    /**
     * Without AIDL's onTransact, binder transactions never reach these methods.
     */
    abstract class Stub extends Binder implements IConnectionListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
