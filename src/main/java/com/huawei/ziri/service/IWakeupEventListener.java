/*
 * Binder interface through which the system wake-up service reports errors, wake-up results and
 * completion of initialisation to a client. Stub turns incoming transactions into calls on the
 * client's implementation; Proxy lets the service make those calls on a client in another process.
 * The transaction codes and field order below must match on both sides.
 */
package com.huawei.ziri.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Wake-up events that the system wake-up service reports to a client.
 * Written in the form that the AIDL compiler gives: Stub on the serving side, Proxy on the calling side.
 */
public interface IWakeupEventListener extends IInterface {
    void onError(int errorCode, String description) throws RemoteException;

    void onWakeup(boolean result, String message) throws RemoteException;

    void onInit() throws RemoteException;

    abstract class Stub extends Binder implements IWakeupEventListener {
        private static final String DESCRIPTOR = "com.huawei.ziri.service.IWakeupEventListener";

        /**
         * Codes follow the declaration order from FIRST_CALL_TRANSACTION; changing the order
         * breaks peers built against the old one.
         */
        static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onWakeup = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onInit = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Within the same process, the local Stub is returned directly; otherwise calls go through
         * a Proxy over the binder.
         */
        public static IWakeupEventListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IWakeupEventListener) {
                return (IWakeupEventListener) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the binder's descriptor query without checking the interface token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_onError: {
                    // Throws if the caller did not write this interface's token first.
                    data.enforceInterface(DESCRIPTOR);
                    int _errorCode = data.readInt();
                    String _description = data.readString();
                    onError(_errorCode, _description);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onWakeup: {
                    data.enforceInterface(DESCRIPTOR);
                    // The boolean travels as an int, and any non-zero value reads as true.
                    boolean _result = data.readInt() != 0;
                    String _message = data.readString();
                    onWakeup(_result, _message);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onInit: {
                    data.enforceInterface(DESCRIPTOR);
                    onInit();
                    // onInit carries no arguments, just the token and the empty exception header.
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Unknown codes fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IWakeupEventListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onError(int errorCode, String description) throws RemoteException {
                // Parcels are recycled in finally, so they go back to the pool even when transact
                // throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(errorCode);
                    _data.writeString(description);
                    // Flags 0 make each of these calls block until the client's handler returns,
                    // so a slow listener holds up the service's calling thread.
                    mRemote.transact(Stub.TRANSACTION_onError, _data, _reply, 0);
                    // Rethrows any exception that the client's handler reported.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onWakeup(boolean result, String message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The boolean is written as 1 or 0, matching the Stub's non-zero test.
                    _data.writeInt(result ? 1 : 0);
                    _data.writeString(message);
                    mRemote.transact(Stub.TRANSACTION_onWakeup, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onInit() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sends only the interface token; the reply carries just the exception header.
                    mRemote.transact(Stub.TRANSACTION_onInit, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
