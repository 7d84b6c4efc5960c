/*
 * Binder contract for sending an Intent to a remote settings service and registering callbacks
 * that receive its results. Stub.asInterface hands back the local object when caller and service
 * share a process, and otherwise a Proxy around the binder. Each Proxy method writes the interface
 * token and its arguments into a Parcel and makes a blocking transact. Stub.onTransact reads them
 * back in the same order and calls the abstract method on the serving object. Both sides must
 * agree on the descriptor, the transaction codes and the order of fields.
 */
package com.huawei.hivoice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.content.Intent;

/**
 * Interface of the HiVoice settings services that other apps serve (desk clock, Settings, system manager, gallery): an event in, results through the callback.
 * Written in the form that the AIDL compiler gives: Stub on the serving side, Proxy on the calling side.
 */
public interface ISettingsService extends IInterface {
    /**
     * The intent may be null; it crosses as a presence flag followed by the parcelled Intent.
     */
    void handleEvent(Intent intent) throws RemoteException;

    /**
     * The callback crosses as its binder, and results come back through its onResult.
     */
    void registerCallback(ISettingsServiceCallback callback) throws RemoteException;

    void unregisterCallback(ISettingsServiceCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements ISettingsService {
        /**
         * Written first by every Proxy call and checked by enforceInterface, which throws
         * SecurityException when the token differs.
         */
        private static final String DESCRIPTOR = "com.huawei.hivoice.ISettingsService";

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION; reordering them changes the wire format,
         * so both sides must be built from the same list.
         */
        static final int TRANSACTION_handleEvent = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            // Registers this object under the descriptor so that queryLocalInterface finds it and
            // callers in the same process skip marshalling.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null in gives null out; a local Stub is returned as is, and any other binder is wrapped
         * in a new Proxy.
         */
        public static ISettingsService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ISettingsService) {
                return (ISettingsService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the framework's query for the interface descriptor without enforcing a
            // token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_handleEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    // A 1 followed by the Intent, or 0 for null, mirroring how Proxy.handleEvent
                    // writes it.
                    Intent _intent = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
                    handleEvent(_intent);
                    // The status header that the Proxy's readException consumes; void methods
                    // write nothing after it.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    // A null binder becomes a null callback, and a binder from the same process
                    // becomes its local Stub.
                    ISettingsServiceCallback _callback = ISettingsServiceCallback.Stub.asInterface(data.readStrongBinder());
                    registerCallback(_callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    // For a caller in another process this builds a new Proxy, so the object
                    // differs from the one registerCallback received, while its asBinder is the
                    // same binder object.
                    ISettingsServiceCallback _callback = ISettingsServiceCallback.Stub.asInterface(data.readStrongBinder());
                    unregisterCallback(_callback);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Unknown codes go to Binder.onTransact, which handles the system codes and
                    // returns false otherwise.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ISettingsService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void handleEvent(Intent intent) throws RemoteException {
                // Parcels come from a pool; both are recycled in the finally block even when
                // transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (intent != null) { _data.writeInt(1); intent.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    // Flag 0 makes the call synchronous: the caller waits until the remote
                    // handleEvent returns, and a dead remote process surfaces as a
                    // RemoteException.
                    mRemote.transact(Stub.TRANSACTION_handleEvent, _data, _reply, 0);
                    // Rethrows an exception that the serving side wrote into the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerCallback(ISettingsServiceCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder, which the Stub turns back into
                    // null.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterCallback(ISettingsServiceCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
