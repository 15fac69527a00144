/*
 * Declares a one-method binder interface whose Stub registers itself under DESCRIPTOR, so a binder
 * from the same process can be turned back into the implementing object with no transaction
 * marshalling.
 */
package com.tormevel.flexconnector;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the SyncCheck service, written by hand in the shape aidl gives. Only the
 * in-process path is provided: asInterface hands back the service's own Stub.
 */
public interface SyncCheckService extends IInterface {

    /**
     * Returns 1 while a sync is running, else 0.
     */
    int doCheck(int request) throws RemoteException;

    abstract class Stub extends Binder implements SyncCheckService {
        private static final String DESCRIPTOR = "com.tormevel.flexconnector.SyncCheckService";

        public Stub() {
            // asInterface can only find this object through queryLocalInterface because of this
            // registration; without it, asInterface would always return null.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The Stub behind a binder from this process, or null.
         */
        public static SyncCheckService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            // A binder registered under any other descriptor yields null here rather than a proxy.
            return local instanceof SyncCheckService ? (SyncCheckService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
