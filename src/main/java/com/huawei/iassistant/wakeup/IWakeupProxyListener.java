/*
 * Callback contract that the wake-up side calls on a client: onWakeup with an int session id,
 * onAudioData with chunks of bytes, and onAudioStop at the end of the audio. The client implements
 * Stub and passes it as the listener; the caller holds a Proxy whose methods each make a blocking
 * transact. Because the flags are 0, the calling thread waits for every client method, including
 * every audio chunk, to return.
 */
package com.huawei.iassistant.wakeup;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback of a third-party wake-up client: the detected phrase and the audio recorded after it.
 * Written in the form that the AIDL compiler gives: Stub on the serving side, Proxy on the calling side.
 */
public interface IWakeupProxyListener extends IInterface {
    /**
     * The session id travels as a plain int; its meaning is left to the two sides.
     */
    void onWakeup(int sessionId) throws RemoteException;

    /**
     * The array may be null: writeByteArray writes a length of -1 and createByteArray gives null
     * back. Each chunk must fit in the binder transaction buffer.
     */
    void onAudioData(byte[] data) throws RemoteException;

    /**
     * Carries no payload; only the token is sent.
     */
    void onAudioStop() throws RemoteException;

    abstract class Stub extends Binder implements IWakeupProxyListener {
        private static final String DESCRIPTOR = "com.huawei.iassistant.wakeup.IWakeupProxyListener";

        /**
         * Codes follow declaration order from FIRST_CALL_TRANSACTION; both sides must use the same
         * list.
         */
        static final int TRANSACTION_onWakeup = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onAudioData = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onAudioStop = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IWakeupProxyListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IWakeupProxyListener) {
                return (IWakeupProxyListener) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_onWakeup: {
                    data.enforceInterface(DESCRIPTOR);
                    // Read as the single int the Proxy wrote after the token.
                    int _sessionId = data.readInt();
                    onWakeup(_sessionId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onAudioData: {
                    data.enforceInterface(DESCRIPTOR);
                    // Builds a new array from the length and bytes in the parcel, so the client
                    // gets its own copy.
                    byte[] _data = data.createByteArray();
                    onAudioData(_data);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onAudioStop: {
                    data.enforceInterface(DESCRIPTOR);
                    // Nothing to read beyond the token, which is already checked.
                    onAudioStop();
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IWakeupProxyListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onWakeup(int sessionId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(sessionId);
                    // Blocks until the client's onWakeup returns; a dead client surfaces as a
                    // RemoteException.
                    mRemote.transact(Stub.TRANSACTION_onWakeup, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onAudioData(byte[] data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the length and then the bytes, in the order createByteArray reads
                    // them.
                    _data.writeByteArray(data);
                    mRemote.transact(Stub.TRANSACTION_onAudioData, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onAudioStop() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Synchronous like the other calls, so the client's onAudioStop has finished
                    // when this returns.
                    mRemote.transact(Stub.TRANSACTION_onAudioStop, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
