/*
 * Defines the answer channel the dialogue service uses to push a JSON result back to its client.
 * Proxy sends it as a one-way Binder transaction, so the sender never waits for or receives a
 * reply. Stub unpacks the string on a binder thread and calls onDmResponse.
 */
package com.huawei.hiai.dm.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Answer callback of the HiAI dialogue plug-in.
 */
public interface IDmServiceCallback extends IInterface {
    /**
     * Must equal the token written by Proxy, or enforceInterface in Stub rejects the call.
     */
    String DESCRIPTOR = "com.huawei.hiai.dm.interfaces.IDmServiceCallback";

    void onDmResponse(String jsonResult) throws RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements IDmServiceCallback {
        /**
         * The only transaction code for this interface.
         */
        static final int TRANSACTION_onDmResponse = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            // Registers this object under DESCRIPTOR so in-process lookups return it directly.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Casts an IBinder object into this interface, generating a proxy if needed.
         *
         * @param obj the binder
         * @return the interface, or null for a null binder
         */
        public static IDmServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In-process binders are returned as-is. Others get a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IDmServiceCallback) {
                return (IDmServiceCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the framework's descriptor query before dispatch.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_onDmResponse: {
                    // Throws SecurityException for parcels carrying another interface's token.
                    data.enforceInterface(DESCRIPTOR);
                    String _jsonResult = data.readString();
                    onDmResponse(_jsonResult);
                    // No writeNoException here, because a one-way caller supplies no reply parcel
                    // and reads nothing back.
                    return true;
                }
                default:
                    // Unknown codes go to Binder, which returns false.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IDmServiceCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onDmResponse(String jsonResult) throws RemoteException {
                // Only a data parcel is obtained, because a one-way call has no reply.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(jsonResult);
                    // FLAG_ONEWAY returns as soon as the data is queued. An exception thrown by
                    // the receiver is not reported back to the sender.
                    remote.transact(Stub.TRANSACTION_onDmResponse, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycled in finally so the parcel is released even if transact throws.
                    _data.recycle();
                }
            }
        }
    }
}
