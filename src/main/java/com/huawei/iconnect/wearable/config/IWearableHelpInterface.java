/*
 * Binder interface for four callbacks that report whether getting data for a model id, or setting
 * a configuration for a model id and app key, succeeded or failed. Stub is the receiving side: it
 * checks the interface token, unpacks the string arguments in order and calls the matching
 * abstract method. Proxy is the sending side: it writes the token and arguments, transacts
 * synchronously and rethrows any exception the receiver reported. asInterface picks between the
 * two depending on whether the binder lives in the same process.
 */
package com.huawei.iconnect.wearable.config;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IWearableHelpInterface extends IInterface {

    public static abstract class Stub extends Binder implements IWearableHelpInterface {
        public static final String DESCRIPTOR = "com.huawei.iconnect.wearable.config.IWearableHelpInterface";
        /**
         * Transaction codes shared by Proxy and onTransact; both sides must agree on each number.
         */
        public static final int TRANSACTION_onGetDataFailed = 2;
        public static final int TRANSACTION_onGetDataSuccessed = 1;
        public static final int TRANSACTION_onSetConfigFailed = 4;
        public static final int TRANSACTION_onSetConfigSuccessed = 3;

        /**
         * Each method obtains two pooled parcels and recycles them in finally, so they return to
         * the pool even when transact or readException throws.
         */
        private static class Proxy implements IWearableHelpInterface {
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override
            public void onGetDataSuccessed(String modelId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(modelId);
                    // Flag 0 makes the call synchronous, so the caller blocks until the receiver
                    // has written its reply.
                    this.mRemote.transact(Stub.TRANSACTION_onGetDataSuccessed, _data, _reply, 0);
                    // Rethrows an exception that the receiver wrote into the reply, such as one
                    // raised by enforceInterface.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onGetDataFailed(String modelId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(modelId);
                    this.mRemote.transact(Stub.TRANSACTION_onGetDataFailed, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onSetConfigSuccessed(String modelId, String appKey) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Arguments are written model id first, then app key, the same order
                    // onTransact reads them back.
                    _data.writeString(modelId);
                    _data.writeString(appKey);
                    this.mRemote.transact(Stub.TRANSACTION_onSetConfigSuccessed, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onSetConfigFailed(String modelId, String appKey) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(modelId);
                    _data.writeString(appKey);
                    this.mRemote.transact(Stub.TRANSACTION_onSetConfigFailed, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Registers this object under DESCRIPTOR, which lets asInterface return it directly for a
         * same-process binder.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder whose local interface matches is returned as is, and
         * any other binder is wrapped in a new Proxy that sends transactions over it.
         */
        public static IWearableHelpInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IWearableHelpInterface)) {
                return new Proxy(obj);
            }
            return (IWearableHelpInterface) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onGetDataSuccessed:
                    // Rejects the call when the token written by Proxy does not match DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    onGetDataSuccessed(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onGetDataFailed:
                    data.enforceInterface(DESCRIPTOR);
                    onGetDataFailed(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onSetConfigSuccessed:
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the first readString yields the
                    // model id and the second the app key.
                    onSetConfigSuccessed(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onSetConfigFailed:
                    data.enforceInterface(DESCRIPTOR);
                    onSetConfigFailed(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                // INTERFACE_TRANSACTION ('_NTF')
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Unknown codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    /**
     * These methods are declared in a different order from their transaction codes; only the code
     * constants decide the mapping.
     */
    void onGetDataFailed(String modelId) throws RemoteException;

    void onGetDataSuccessed(String modelId) throws RemoteException;

    void onSetConfigFailed(String modelId, String appKey) throws RemoteException;

    void onSetConfigSuccessed(String modelId, String appKey) throws RemoteException;
}
