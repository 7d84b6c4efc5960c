/*
 * Defines a one-method binder interface that returns an IBinder for an int type. It has a Stub
 * base class for the serving process and a Proxy for callers. asInterface picks the path: a Stub
 * in the same process is returned directly, and any other binder is wrapped in Proxy. Proxy writes
 * the interface token and the type into a Parcel, transacts, and reads the returned binder.
 * onTransact reads the same fields in the same order, so the Parcel layout on both sides must stay
 * identical.
 */
package com.huawei.ziri.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder pool of the system wake-up service (com.huawei.wakeup.services.WakeupService): hands out the binder of one interface type.
 * Written in the form that the AIDL compiler gives: Stub on the serving side, Proxy on the calling side.
 */
public interface IWakeupInterfacePool extends IInterface {
    IBinder getInterface(int type) throws RemoteException;

    abstract class Stub extends Binder implements IWakeupInterfacePool {
        private static final String DESCRIPTOR = "com.huawei.ziri.service.IWakeupInterfacePool";

        /**
         * Proxy and onTransact both use this transaction code, so both sides must agree on it; it
         * is FIRST_CALL_TRANSACTION plus the method's index 0.
         */
        static final int TRANSACTION_getInterface = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IWakeupInterfacePool asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // When the binder lives in this process, queryLocalInterface finds the object attached
            // in the constructor, so local callers skip parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IWakeupInterfacePool) {
                return (IWakeupInterfacePool) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is the platform's descriptor query; answering it lets the
            // other side check which interface this binder implements.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_getInterface: {
                    // Rejects calls whose token does not match DESCRIPTOR, before any argument is
                    // read.
                    data.enforceInterface(DESCRIPTOR);
                    int _type = data.readInt();
                    IBinder _result = getInterface(_type);
                    // The no-exception marker must come before the result, because Proxy calls
                    // readException before readStrongBinder.
                    reply.writeNoException();
                    reply.writeStrongBinder(_result);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IWakeupInterfacePool {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public IBinder getInterface(int type) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    mRemote.transact(Stub.TRANSACTION_getInterface, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readStrongBinder();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
