/*
 * Binder callback through which plugin loading reports progress and a final result across
 * processes. The Stub is extended by the receiving side and turns incoming transactions into
 * onProgress and onResult calls, while Proxy, returned by asInterface for a remote binder, packs
 * the same calls into Parcels. Both sides must agree on DESCRIPTOR and the transaction codes.
 */
package com.huawei.sdkhiai.translate.pluginservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * ILoadPluginCallback
 */
public interface ILoadPluginCallback extends IInterface {
    void onProgress(int progress) throws RemoteException;

    void onResult(int result) throws RemoteException;

    /**
     * ILoadPluginCallback Stub
     */
    abstract class Stub extends Binder implements ILoadPluginCallback {
        public static final String DESCRIPTOR = "com.huawei.hiai.translation.pluginservice.ILoadPluginCallback";

        /**
         * Transaction codes must match on the Stub and Proxy sides; changing one breaks dispatch
         * of that call.
         */
        public static final int TRANSACTION_ON_PROGRESS = 3;

        public static final int TRANSACTION_ON_RESULT = 2;

        /**
         * Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface return
         * it directly when caller and receiver share a process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * as interface
         *
         * @param obj As parameter
         * @return ILoadPluginCallback
         */
        public static ILoadPluginCallback asInterface(IBinder obj) {
            if (null == obj) {
                return null;
            }
            // A local object is used directly; otherwise calls are wrapped in a Proxy that
            // marshals them over the binder.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((null != iin) && (iin instanceof ILoadPluginCallback)) {
                return (ILoadPluginCallback) iin;
            }
            return new ILoadPluginCallback.Stub.Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query with the interface name.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_ON_RESULT:
                    // Checks the interface token the Proxy wrote with writeInterfaceToken before
                    // reading the argument, so a caller of another interface is rejected.
                    data.enforceInterface(DESCRIPTOR);
                    int resultCode;
                    resultCode = data.readInt();
                    this.onResult(resultCode);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_ON_PROGRESS:
                    data.enforceInterface(DESCRIPTOR);
                    int progressCode;
                    progressCode = data.readInt();
                    this.onProgress(progressCode);
                    reply.writeNoException();
                    return true;
                default:
                    break;
            }
            // Codes not handled above go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * ILoadPluginCallback proxy
         */
        private static class Proxy implements ILoadPluginCallback {
            public IBinder mRemote;

            public Proxy(IBinder remoteObject) {
                this.mRemote = remoteObject;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void onProgress(int progress) throws RemoteException {
                // Parcels come from a pool and are recycled in the finally block even if the
                // transaction throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(progress);
                    // Flags 0 makes this a blocking call that waits for the reply.
                    this.mRemote.transact(Stub.TRANSACTION_ON_PROGRESS, _data, _reply, 0);
                    // Rethrows on this side any exception the receiver reported through the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onResult(int resultCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(resultCode);
                    this.mRemote.transact(Stub.TRANSACTION_ON_RESULT, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }
}
