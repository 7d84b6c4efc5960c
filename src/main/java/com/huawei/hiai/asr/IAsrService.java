/*
 * Binder IPC contract for the calls a client makes on the recognition service. A Stub subclass in
 * the service unpacks each transaction in onTransact and calls the matching method. On the client,
 * Proxy packs the arguments into a Parcel and makes a two-way transact, waiting for the reply and
 * rethrowing any exception the service wrote into it. Every operation except checkServerVersion
 * also sends the caller's IAsrListener binder, which the service unwraps into an IAsrListener it
 * can call back one-way. checkServerVersion is the only call that returns a value, a boolean
 * carried as an int.
 */
package com.huawei.hiai.asr;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.content.Intent;
import android.os.Bundle;

/**
 * The HiAI speech recognition service, reached directly or as the ASR split of the plug-in service.
 */
public interface IAsrService extends IInterface {
    /**
     * Token that Proxy writes first and each Stub case checks with enforceInterface. A Stub is
     * also attached under it for lookup within one process.
     */
    String DESCRIPTOR = "com.huawei.hiai.asr.IAsrService";

    /**
     * The listener travels with each command as a strong binder, so the service gets a reference
     * to the listener object with every call, not only at init.
     */
    void init(Intent intent, IAsrListener listener) throws RemoteException;

    void startListening(Intent intent, IAsrListener listener) throws RemoteException;

    void writePcm(byte[] data, int length, IAsrListener listener) throws RemoteException;

    void stopListening(IAsrListener listener) throws RemoteException;

    void cancel(IAsrListener listener) throws RemoteException;

    void destroy(IAsrListener listener) throws RemoteException;

    void setParameter(Intent intent, IAsrListener listener) throws RemoteException;

    void updateLexicon(Intent intent, IAsrListener listener) throws RemoteException;

    boolean checkServerVersion(int version) throws RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements IAsrService {
        /**
         * Consecutive from FIRST_CALL_TRANSACTION in declaration order, with init as 1 and
         * checkServerVersion as 9. These numbers alone route calls, so reordering them breaks
         * peers that use the old order.
         */
        static final int TRANSACTION_init = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_startListening = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_writePcm = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_stopListening = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_cancel = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_destroy = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_setParameter = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_updateLexicon = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_checkServerVersion = IBinder.FIRST_CALL_TRANSACTION + 8;

        /**
         * Extend this inside the service and implement the nine methods. attachInterface makes
         * asInterface return this object itself to callers in the same process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Casts an IBinder object into this interface, generating a proxy if needed.
         *
         * @param obj the binder
         * @return the interface, or null for a null binder
         */
        public static IAsrService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A local object is found only for a binder in this process that is attached under the
            // same descriptor, and calls then skip Parcels. Otherwise a Proxy is created.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IAsrService) {
                return (IAsrService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Framework descriptor query, answered before the switch.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_init: {
                    // enforceInterface consumes and checks the token, throwing SecurityException
                    // on a mismatch, before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    // The Intent arrives with a presence flag: 1 and its contents, or 0 and
                    // nothing, which gives null.
                    Intent _intent = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
                    // readStrongBinder yields the caller's binder or null. asInterface turns it
                    // into a Proxy that calls back one-way, into the local object itself when
                    // in-process, or into null for a null binder.
                    IAsrListener _listener = IAsrListener.Stub.asInterface(data.readStrongBinder());
                    init(_intent, _listener);
                    // writeNoException writes the header that the Proxy's readException consumes
                    // first. It must come before any result value, and it is written only after
                    // the method has returned.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startListening: {
                    data.enforceInterface(DESCRIPTOR);
                    Intent _intent = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
                    IAsrListener _listener = IAsrListener.Stub.asInterface(data.readStrongBinder());
                    startListening(_intent, _listener);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_writePcm: {
                    data.enforceInterface(DESCRIPTOR);
                    // Bytes and length arrive as separate values in the order the Proxy wrote
                    // them, and length is passed on as sent.
                    byte[] _data = data.createByteArray();
                    int _length = data.readInt();
                    IAsrListener _listener = IAsrListener.Stub.asInterface(data.readStrongBinder());
                    writePcm(_data, _length, _listener);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopListening: {
                    data.enforceInterface(DESCRIPTOR);
                    IAsrListener _listener = IAsrListener.Stub.asInterface(data.readStrongBinder());
                    stopListening(_listener);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cancel: {
                    data.enforceInterface(DESCRIPTOR);
                    IAsrListener _listener = IAsrListener.Stub.asInterface(data.readStrongBinder());
                    cancel(_listener);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_destroy: {
                    data.enforceInterface(DESCRIPTOR);
                    IAsrListener _listener = IAsrListener.Stub.asInterface(data.readStrongBinder());
                    destroy(_listener);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setParameter: {
                    data.enforceInterface(DESCRIPTOR);
                    Intent _intent = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
                    IAsrListener _listener = IAsrListener.Stub.asInterface(data.readStrongBinder());
                    setParameter(_intent, _listener);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_updateLexicon: {
                    data.enforceInterface(DESCRIPTOR);
                    Intent _intent = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
                    IAsrListener _listener = IAsrListener.Stub.asInterface(data.readStrongBinder());
                    updateLexicon(_intent, _listener);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_checkServerVersion: {
                    data.enforceInterface(DESCRIPTOR);
                    int _version = data.readInt();
                    boolean _result = checkServerVersion(_version);
                    reply.writeNoException();
                    // The result follows the no-exception header as 1 for true and 0 for false;
                    // the Proxy decodes any non-zero int as true.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                default:
                    // Unknown codes, including framework ones, go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client-side wrapper: each method fills a data Parcel in the order onTransact reads it,
         * transacts synchronously, and reads the reply header. Both Parcels are recycled in
         * finally.
         */
        private static class Proxy implements IAsrService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void init(Intent intent, IAsrListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                // A reply Parcel is needed because these calls are two-way, unlike the listener's
                // one-way callbacks.
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same null encoding the Stub expects: flag 1 followed by the Intent, or flag
                    // 0 alone.
                    if (intent != null) {
                        _data.writeInt(1);
                        intent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Writes the listener's binder, or a null binder for a null listener, which
                    // the Stub unwraps back to null.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // Flags of 0 mean a blocking call: the calling thread waits until the
                    // service's init has returned and its reply is written.
                    remote.transact(Stub.TRANSACTION_init, _data, _reply, 0);
                    // Rethrows an exception the service wrote into the reply, and returns normally
                    // when it finds the no-exception header.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startListening(Intent intent, IAsrListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (intent != null) {
                        _data.writeInt(1);
                        intent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_startListening, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void writePcm(byte[] data, int length, IAsrListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Array, length and listener go in the order the Stub case reads them; length
                    // is sent as given, separately from the array's size.
                    _data.writeByteArray(data);
                    _data.writeInt(length);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_writePcm, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stopListening(IAsrListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_stopListening, _data, _reply, 0);
                    // Only the token and the listener binder are sent, but the reply still carries
                    // the exception header.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cancel(IAsrListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_cancel, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void destroy(IAsrListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_destroy, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setParameter(Intent intent, IAsrListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (intent != null) {
                        _data.writeInt(1);
                        intent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_setParameter, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void updateLexicon(Intent intent, IAsrListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (intent != null) {
                        _data.writeInt(1);
                        intent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_updateLexicon, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean checkServerVersion(int version) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The client's version is the only argument, and no listener is sent.
                    _data.writeInt(version);
                    remote.transact(Stub.TRANSACTION_checkServerVersion, _data, _reply, 0);
                    _reply.readException();
                    // The result is read only after readException succeeds; a reply int of 1 gives
                    // true and 0 gives false.
                    return _reply.readInt() != 0;
                } finally {
                    // Both Parcels return to the pool on every path, including when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
