/*
 * Defines a binder interface whose single call carries an Intent, with a Stub for the serving side
 * and a Proxy for callers. Proxy writes the interface token, then an int flag followed by the
 * Intent's parcel form when the Intent is present. onTransact reads the same flag to rebuild the
 * Intent or pass null, calls callVoice, and writes back only the no-exception marker. The transact
 * flags are 0, so the caller blocks until callVoice returns or fails.
 */
package com.huawei.ziri.service;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Entry of the voice service for other apps: callVoice hands an intent to the voice assistant.
 * Written in the form that the AIDL compiler gives: Stub on the serving side, Proxy on the calling side.
 */
public interface VoiceKitServerInterface extends IInterface {
    void callVoice(Intent intent) throws RemoteException;

    abstract class Stub extends Binder implements VoiceKitServerInterface {
        private static final String DESCRIPTOR = "com.huawei.ziri.service.VoiceKitServerInterface";

        static final int TRANSACTION_callVoice = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static VoiceKitServerInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof VoiceKitServerInterface) {
                return (VoiceKitServerInterface) iin;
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
            if (code == TRANSACTION_callVoice) {
                data.enforceInterface(DESCRIPTOR);
                // A non-zero flag means an Intent follows: a flag of 1 makes CREATOR read the
                // Intent's fields, while 0 leaves the parcel unread and passes null.
                Intent _intent = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
                callVoice(_intent);
                reply.writeNoException();
                return true;
            }
            // Unknown codes go to Binder's default handling, which returns false for codes it does
            // not recognize.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements VoiceKitServerInterface {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void callVoice(Intent intent) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The leading int tells the Stub whether an Intent follows; without it, a null
                    // Intent could not be told apart from a present one.
                    if (intent != null) {
                        _data.writeInt(1);
                        intent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_callVoice, _data, _reply, 0);
                    // Rethrows on the calling side any exception the Stub wrote into the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
