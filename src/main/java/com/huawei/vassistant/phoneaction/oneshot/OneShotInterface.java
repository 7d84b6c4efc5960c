/*
 * Defines the Binder interface for one-shot control and the code that carries its calls between
 * processes. On the receiving side, Stub.onTransact reads each parcel, checks the interface token
 * and calls the matching method. On the calling side, Proxy writes the same token and arguments,
 * sends them with transact, then rethrows any exception carried in the reply. asInterface returns
 * the local object when the binder lives in the same process and a Proxy otherwise. Caller and
 * receiver must agree on DESCRIPTOR and the four transaction codes.
 */
package com.huawei.vassistant.phoneaction.oneshot;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OneShotInterface extends IInterface {
    void notifyOnWakeupCommand(Intent intent) throws RemoteException;
    void startOneShot(OneShotListenerInterface listener) throws RemoteException;
    void stopOneShot() throws RemoteException;
    void writeAudio(byte[] audio) throws RemoteException;

    abstract class Stub extends Binder implements OneShotInterface {
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION, from startOneShot at 0 to
         * notifyOnWakeupCommand at 3; a peer using a different numbering would dispatch calls to
         * the wrong method.
         */
        public static final int TRANSACTION_startOneShot = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public static final int TRANSACTION_writeAudio = (IBinder.FIRST_CALL_TRANSACTION + 1);

        public static final int TRANSACTION_stopOneShot = (IBinder.FIRST_CALL_TRANSACTION + 2);

        public static final int TRANSACTION_notifyOnWakeupCommand = (IBinder.FIRST_CALL_TRANSACTION + 3);

        /**
         * Written by Proxy as the interface token and checked by enforceInterface on every call;
         * it is also the key for queryLocalInterface.
         */
        public static final java.lang.String DESCRIPTOR = "com.huawei.vassistant.phoneaction.oneshot.OneShotInterface";

        public Stub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface in the same process
            // returns it directly.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static OneShotInterface asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A local match skips parceling entirely; a remote binder is wrapped in a new Proxy on
            // each call.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof OneShotInterface))) {
                return ((OneShotInterface)iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the standard descriptor query without a token check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_startOneShot: {
                    data.enforceInterface(DESCRIPTOR);
                    OneShotListenerInterface listener;
                    listener = OneShotListenerInterface.Stub.asInterface(data.readStrongBinder());
                    this.startOneShot(listener);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_writeAudio: {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] audio;
                    // createByteArray returns null when the sender wrote a null array, so
                    // writeAudio may receive null.
                    audio = data.createByteArray();
                    this.writeAudio(audio);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopOneShot: {
                    data.enforceInterface(DESCRIPTOR);
                    this.stopOneShot();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_notifyOnWakeupCommand: {
                    data.enforceInterface(DESCRIPTOR);
                    Intent intent;
                    // The leading int is the presence marker written by Proxy: 0 means a null
                    // intent, and any other value means an Intent parcel follows.
                    if ((0 != data.readInt())) {
                        intent = Intent.CREATOR.createFromParcel(data);
                    }
                    else {
                        intent = null;
                    }
                    this.notifyOnWakeupCommand(intent);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements OneShotInterface {
            /**
             * Remote binder that every call is sent to.
             */
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void startOneShot(OneShotListenerInterface listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    // Flags 0 make the call synchronous: the caller blocks until the receiver
                    // replies.
                    mRemote.transact(Stub.TRANSACTION_startOneShot, _data, _reply, 0);
                    // Rethrows an exception recorded by the receiver, or returns normally after
                    // writeNoException.
                    _reply.readException();
                }
                finally {
                    // Parcels come from a pool and are recycled in finally, even when transact
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void writeAudio(byte[] voice) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null array is written with a length marker, and the receiver rebuilds it
                    // as null.
                    _data.writeByteArray(voice);
                    mRemote.transact(Stub.TRANSACTION_writeAudio, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stopOneShot() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_stopOneShot, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void notifyOnWakeupCommand(Intent intent) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes 1 and then the intent, or 0 alone, matching the marker read in
                    // onTransact.
                    if ((intent != null)) {
                        _data.writeInt(1);
                        intent.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_notifyOnWakeupCommand, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
