/*
 * Defines the single call, onResult, through which the decision service hands a result map back to
 * the client that started an event. The client extends Stub and passes it to executeEvent. The
 * service then reaches it through a Proxy made by asInterface, which parcels the map, while
 * Stub.onTransact on the client side unparcels it and calls onResult.
 */
package com.huawei.common.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * Binder callback through which the decision service returns the result of an event.
 */
public interface IDecisionCallback extends IInterface {
    void onResult(Map result) throws RemoteException;

    abstract class Stub extends Binder implements IDecisionCallback {
        /**
         * Token that the Proxy writes and enforceInterface checks; both sides must agree on it.
         */
        private static final String DESCRIPTOR = "com.huawei.common.service.IDecisionCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDecisionCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // Gives back the object itself when the callback lives in the same process, so no
            // parceling is needed.
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (localInterface instanceof IDecisionCallback) {
                return (IDecisionCallback) localInterface;
            }
            return new Proxy(iBinder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside the range of user calls are left to Binder's own handling.
            if (code < FIRST_CALL_TRANSACTION || code > LAST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code - FIRST_CALL_TRANSACTION) {
                case 0: {
                    // The map is rebuilt with this class's loader, which must be able to load any
                    // custom value types in it.
                    onResult(data.readHashMap(getClass().getClassLoader()));
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IDecisionCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onResult(Map result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeMap(result);
                    // Flag 0 makes this call wait for onResult to return on the client side, and
                    // the service thread blocks meanwhile.
                    mRemote.transact(FIRST_CALL_TRANSACTION, _data, _reply, 0);
                    // Rethrows an exception that onResult raised on the other side.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
