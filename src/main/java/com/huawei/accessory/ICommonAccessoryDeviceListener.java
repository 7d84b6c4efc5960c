/*
 * Defines a Binder callback interface that carries accessory connect, disconnect and received-data
 * events between processes. A receiving process subclasses Stub, whose onTransact reads each
 * incoming Parcel by transaction code and calls the matching method. A sending process passes a
 * remote IBinder to asInterface and gets a Proxy that writes the same arguments and calls
 * transact. Both sides share the descriptor token and the transaction codes, so the write order in
 * Proxy must match the read order in onTransact.
 */
package com.huawei.accessory;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICommonAccessoryDeviceListener extends IInterface {
    void onDeviceConnected(String deviceAddress) throws RemoteException;

    void onDeviceDisconnect(String deviceAddress) throws RemoteException;

    void onReceiveData(String device, byte[] bytes) throws RemoteException;

    public static abstract class Stub extends Binder implements ICommonAccessoryDeviceListener {
        public static final String DESCRIPTOR = "com.huawei.accessory.ICommonAccessoryDeviceListener";
        /**
         * Both sides must use the same codes: onReceiveData is 1, onDeviceConnected is 2 and
         * onDeviceDisconnect is 3.
         */
        public static final int TRANSACTION_onDeviceConnected = 2;
        public static final int TRANSACTION_onDeviceDisconnect = 3;
        public static final int TRANSACTION_onReceiveData = 1;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in the same process
            // returns it directly and calls skip parceling.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object when the binder lives in this process,
         * and otherwise a Proxy that sends every call through transact.
         */
        public static ICommonAccessoryDeviceListener asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // A local interface that doesn't implement this type is treated like a remote binder
            // and wrapped in a Proxy.
            if (localInterface == null || !(localInterface instanceof ICommonAccessoryDeviceListener)) {
                return new Proxy(iBinder);
            }
            return (ICommonAccessoryDeviceListener) localInterface;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The checks are nested: code 1 falls through to the bottom block, codes 2 and 3 reach
            // the inner blocks, INTERFACE_TRANSACTION answers with the descriptor, and any other
            // code goes to Binder's default handling.
            if (code != TRANSACTION_onReceiveData) {
                if (code != TRANSACTION_onDeviceConnected) {
                    if (code != TRANSACTION_onDeviceDisconnect) {
                        if (code != INTERFACE_TRANSACTION) {
                            return super.onTransact(code, data, reply, flags);
                        }
                        reply.writeString(DESCRIPTOR);
                        return true;
                    }
                    // Checks the token that Proxy wrote with writeInterfaceToken, so a parcel
                    // meant for another interface is rejected before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    onDeviceDisconnect(data.readString());
                    // Writes the success marker that Proxy's readException expects to find in the
                    // reply.
                    reply.writeNoException();
                    return true;
                }
                data.enforceInterface(DESCRIPTOR);
                onDeviceConnected(data.readString());
                reply.writeNoException();
                return true;
            }
            data.enforceInterface(DESCRIPTOR);
            // Reads the device string first and then the byte array, the order in which
            // Proxy.onReceiveData writes them.
            onReceiveData(data.readString(), data.createByteArray());
            reply.writeNoException();
            return true;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements ICommonAccessoryDeviceListener {
            /**
             * Remote binder through which every proxied call is sent.
             */
            public IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override // com.huawei.accessory.ICommonAccessoryDeviceListener
            public void onReceiveData(String device, byte[] bytes) throws RemoteException {
                // Parcels come from a pool and are recycled in finally, so they go back even when
                // transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(device);
                    data.writeByteArray(bytes);
                    // Flags 0 makes this a two-way call: the caller blocks until the remote
                    // onTransact returns, and readException rethrows any exception the remote side
                    // wrote into the reply.
                    this.mRemote.transact(Stub.TRANSACTION_onReceiveData, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.huawei.accessory.ICommonAccessoryDeviceListener
            public void onDeviceConnected(String deviceAddress) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(deviceAddress);
                    this.mRemote.transact(Stub.TRANSACTION_onDeviceConnected, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.huawei.accessory.ICommonAccessoryDeviceListener
            public void onDeviceDisconnect(String deviceAddress) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(deviceAddress);
                    this.mRemote.transact(Stub.TRANSACTION_onDeviceDisconnect, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
