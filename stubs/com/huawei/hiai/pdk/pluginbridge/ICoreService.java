// Stand-in for the HiAI engine service's AIDL interface (com.huawei.hiai plugin service), which no registry serves.

package com.huawei.hiai.pdk.pluginbridge;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Core service of the HiAI engine: gives the binder of its model core.
 * Written in the form that the AIDL compiler gives: Stub on the serving side, Proxy on the calling side.
 */
public interface ICoreService extends IInterface {
    IBinder getModelCoreBinder() throws RemoteException;

    IBinder getTaskServiceBinder() throws RemoteException;

    abstract class Stub extends Binder implements ICoreService {
        private static final String DESCRIPTOR = "com.huawei.hiai.pdk.pluginbridge.ICoreService";

        static final int TRANSACTION_getModelCoreBinder = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getTaskServiceBinder = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICoreService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ICoreService) {
                return (ICoreService) iin;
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
                case TRANSACTION_getModelCoreBinder: {
                    data.enforceInterface(DESCRIPTOR);
                    IBinder _result = getModelCoreBinder();
                    reply.writeNoException();
                    reply.writeStrongBinder(_result);
                    return true;
                }
                case TRANSACTION_getTaskServiceBinder: {
                    data.enforceInterface(DESCRIPTOR);
                    IBinder _result = getTaskServiceBinder();
                    reply.writeNoException();
                    reply.writeStrongBinder(_result);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ICoreService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public IBinder getModelCoreBinder() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getModelCoreBinder, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readStrongBinder();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IBinder getTaskServiceBinder() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getTaskServiceBinder, _data, _reply, 0);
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
