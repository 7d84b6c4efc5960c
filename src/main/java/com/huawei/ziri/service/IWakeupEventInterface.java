/*
 * Binder interface that a client uses to register a wake-up event listener with the system wake-up
 * service and to recycle it later. Stub decodes incoming transactions on the serving side and
 * calls the abstract methods; Proxy encodes the same calls on the calling side. Both sides must
 * agree on the descriptor, the transaction codes and the order in which fields are written, or the
 * reads will misalign.
 */
package com.huawei.ziri.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.content.Intent;

/**
 * Event interface of the system wake-up service: a client registers its listener and recycles it.
 * Written in the form that the AIDL compiler gives: Stub on the serving side, Proxy on the calling side.
 */
public interface IWakeupEventInterface extends IInterface {
    void initWakeupEventListener(String clientId, Intent intent, IWakeupEventListener listener, IBinder token) throws RemoteException;

    void recycle(String clientId, String packageName) throws RemoteException;

    abstract class Stub extends Binder implements IWakeupEventInterface {
        private static final String DESCRIPTOR = "com.huawei.ziri.service.IWakeupEventInterface";

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION in declaration order; reordering them
         * breaks clients built against the old order.
         */
        static final int TRANSACTION_initWakeupEventListener = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_recycle = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Within the same process, the local Stub is returned directly; otherwise calls go through
         * a Proxy over the binder.
         */
        public static IWakeupEventInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IWakeupEventInterface) {
                return (IWakeupEventInterface) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is the binder's descriptor query, answered without checking
            // the interface token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_initWakeupEventListener: {
                    // enforceInterface checks that the caller wrote this interface's token, and
                    // throws if it did not.
                    data.enforceInterface(DESCRIPTOR);
                    String _clientId = data.readString();
                    // A leading int 0 means a null intent; any other value means an intent follows
                    // in the parcel.
                    Intent _intent = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
                    // The listener binder is wrapped back into the interface, so a null binder
                    // gives a null listener.
                    IWakeupEventListener _listener = IWakeupEventListener.Stub.asInterface(data.readStrongBinder());
                    IBinder _token = data.readStrongBinder();
                    initWakeupEventListener(_clientId, _intent, _listener, _token);
                    // An empty exception header tells the Proxy's readException that the call
                    // succeeded.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_recycle: {
                    data.enforceInterface(DESCRIPTOR);
                    String _clientId = data.readString();
                    String _packageName = data.readString();
                    recycle(_clientId, _packageName);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Unknown codes fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IWakeupEventInterface {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void initWakeupEventListener(String clientId, Intent intent, IWakeupEventListener listener, IBinder token) throws RemoteException {
                // Parcels come from a pool and are recycled in finally, so they return to it even
                // when transact throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientId);
                    // Writes 1 and then the intent, or just 0, matching the flag the Stub reads.
                    if (intent != null) { _data.writeInt(1); intent.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    _data.writeStrongBinder(token);
                    // Flags 0 make this a blocking call: the caller waits until the service
                    // returns.
                    mRemote.transact(Stub.TRANSACTION_initWakeupEventListener, _data, _reply, 0);
                    // Rethrows any exception that the service reported in the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void recycle(String clientId, String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientId);
                    _data.writeString(packageName);
                    // Blocking like the call above; the strings are read back in the same order,
                    // clientId first.
                    mRemote.transact(Stub.TRANSACTION_recycle, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
