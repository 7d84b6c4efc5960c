/*
 * Delivers volume values across a Binder boundary through a single blocking call. Stub.asInterface
 * hands back the local Stub when the binder is in-process, or wraps a remote binder in a Proxy.
 * The Proxy writes the token and the volume and transacts; the Stub checks the token, reads the
 * int and calls onVolume.
 */
package com.huawei.vassistant.wakeup;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Input volume during enrolment, reported by EnrollService.
 * Written in the form that the AIDL compiler gives: Stub on the serving side, Proxy on the calling side.
 */
public interface IVolumeChangeListener extends IInterface {
    void onVolume(int volume) throws RemoteException;

    abstract class Stub extends Binder implements IVolumeChangeListener {
        /**
         * Must equal the peer's token; enforceInterface rejects any request that carries a
         * different one.
         */
        private static final String DESCRIPTOR = "com.huawei.vassistant.wakeup.IVolumeChangeListener";

        /**
         * The only call code; both sides must agree on it.
         */
        static final int TRANSACTION_onVolume = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null; an in-process Stub is returned as is; anything else is wrapped
         * in a Proxy.
         */
        public static IVolumeChangeListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IVolumeChangeListener) {
                return (IVolumeChangeListener) iin;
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
                case TRANSACTION_onVolume: {
                    data.enforceInterface(DESCRIPTOR);
                    // The volume is read as a raw int, with no range check on either side.
                    int _volume = data.readInt();
                    onVolume(_volume);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IVolumeChangeListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onVolume(int volume) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(volume);
                    // A blocking call, so a slow onVolume on the receiving side holds up the
                    // thread that reports the volume.
                    mRemote.transact(Stub.TRANSACTION_onVolume, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
