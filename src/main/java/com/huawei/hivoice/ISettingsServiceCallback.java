/*
 * Binder contract that carries a result Bundle from a settings service back to its client. The
 * client implements Stub and passes it to ISettingsService.registerCallback; the service receives
 * a Proxy, and its onResult call transacts back into the client's process. Marshalling follows the
 * same token, flag and payload order on both sides.
 */
package com.huawei.hivoice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.Bundle;

/**
 * Callback of a HiVoice settings service (desk clock, Settings, system manager, gallery): the result of an event.
 * Written in the form that the AIDL compiler gives: Stub on the serving side, Proxy on the calling side.
 */
public interface ISettingsServiceCallback extends IInterface {
    /**
     * The Bundle may be null; it crosses as a presence flag followed by the parcelled Bundle.
     */
    void onResult(Bundle result) throws RemoteException;

    abstract class Stub extends Binder implements ISettingsServiceCallback {
        /**
         * Differs from the ISettingsService descriptor, so enforceInterface rejects a call meant
         * for the other interface.
         */
        private static final String DESCRIPTOR = "com.huawei.hivoice.ISettingsServiceCallback";

        static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISettingsServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A caller in the same process gets the Stub itself, so onResult runs directly on the
            // calling thread with no parcel.
            if (iin instanceof ISettingsServiceCallback) {
                return (ISettingsServiceCallback) iin;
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
                case TRANSACTION_onResult: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the flag and Bundle in the order Proxy.onResult wrote them.
                    Bundle _result = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    onResult(_result);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ISettingsServiceCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onResult(Bundle result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (result != null) { _data.writeInt(1); result.writeToParcel(_data, 0); } else { _data.writeInt(0); }
                    // Synchronous: the service's thread waits until the client's onResult has
                    // returned.
                    mRemote.transact(Stub.TRANSACTION_onResult, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
