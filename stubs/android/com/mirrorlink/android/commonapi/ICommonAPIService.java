package com.mirrorlink.android.commonapi;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the MirrorLink Common API service interface (the car head unit's server app, which
 * can't run here): the members the launcher calls. The real service is reached by binding; a
 * binder that is not this interface gives null from asInterface, as with no MirrorLink server.
 */
public interface ICommonAPIService extends IInterface {

    void applicationStarted(String packageName, int commonApiLevel) throws RemoteException;

    IConnectionManager getConnectionManager(String packageName, IConnectionListener listener) throws RemoteException;

    IDeviceStatusManager getDeviceStatusManager(String packageName, IDeviceStatusListener listener) throws RemoteException;

    IDisplayManager getDisplayManager(String packageName, IDisplayListener listener) throws RemoteException;

    abstract class Stub extends Binder implements ICommonAPIService {

        public static ICommonAPIService asInterface(IBinder binder) {
            return binder instanceof ICommonAPIService ? (ICommonAPIService) binder : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
