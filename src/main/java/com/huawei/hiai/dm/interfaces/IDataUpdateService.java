/*
 * Defines a one-way contacts-update channel over Android Binder. Stub is the service-side base: it
 * answers the interface query and unpacks the contacts string before calling onContactsUpdated.
 * Proxy is the client side: it writes the interface token and the string, then performs a blocking
 * transaction. The descriptor and transaction code must match on both sides.
 */
package com.huawei.hiai.dm.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The HiAI dialogue data update plug-in (split binder 589824 of the plug-in service).
 */
public interface IDataUpdateService extends IInterface {
    /**
     * Written as the interface token by Proxy and checked by Stub, so both ends must use the
     * identical string.
     */
    String DESCRIPTOR = "com.huawei.hiai.dm.interfaces.IDataUpdateService";

    void onContactsUpdated(String contacts) throws RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements IDataUpdateService {
        /**
         * The wire identifier for onContactsUpdated. Changing it breaks compatibility with any
         * peer built against the old value.
         */
        static final int TRANSACTION_onContactsUpdated = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            // Registers this object under DESCRIPTOR. Within the same process, asInterface then
            // gets the object back directly instead of wrapping it in a Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Casts an IBinder object into this interface, generating a proxy if needed.
         *
         * @param obj the binder
         * @return the interface, or null for a null binder
         */
        public static IDataUpdateService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Returns a local implementation only when the binder lives in this process. Otherwise
            // the call falls through to a Proxy that marshals calls.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IDataUpdateService) {
                return (IDataUpdateService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the framework's descriptor query before dispatch. Both this branch and the
            // switch below run only from this method.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_onContactsUpdated: {
                    // Throws SecurityException if the caller's token differs from DESCRIPTOR,
                    // which rejects parcels meant for another interface.
                    data.enforceInterface(DESCRIPTOR);
                    String _contacts = data.readString();
                    onContactsUpdated(_contacts);
                    // Tells the caller the call succeeded. On the Proxy side, readException reads
                    // this marker.
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Unknown codes go to Binder, which returns false.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IDataUpdateService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onContactsUpdated(String contacts) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(contacts);
                    // Flag 0 makes this a two-way call, so the thread blocks until the service has
                    // run onContactsUpdated.
                    remote.transact(Stub.TRANSACTION_onContactsUpdated, _data, _reply, 0);
                    // Rethrows on the client any exception the service wrote into the reply.
                    _reply.readException();
                } finally {
                    // Both parcels are returned to the pool in the finally block, so they are
                    // released even when transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
