/*
 * Defines the one-way result channel of the natural-language service. Proxy queues the JSON string
 * with FLAG_ONEWAY and returns at once. Stub reads the string on a binder thread and calls
 * onNluResult. PermanentNlu implements Stub to wake a thread waiting for the result.
 */
package com.huawei.hiai.nlu.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Result callback of the HiAI natural language understanding service.
 */
public interface INLUCallback extends IInterface {
    /**
     * Must match on both ends for enforceInterface to accept the call.
     */
    String DESCRIPTOR = "com.huawei.hiai.nlu.service.INLUCallback";

    void onNluResult(String jsonData) throws RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements INLUCallback {
        /**
         * The only transaction code for this interface.
         */
        static final int TRANSACTION_onNluResult = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            // Registers this object so in-process lookups return it without a Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Casts an IBinder object into this interface, generating a proxy if needed.
         *
         * @param obj the binder
         * @return the interface, or null for a null binder
         */
        public static INLUCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In-process binders are returned directly. Others are wrapped.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof INLUCallback) {
                return (INLUCallback) iin;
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
                case TRANSACTION_onNluResult: {
                    // Throws SecurityException when the parcel's token is not DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    String _jsonData = data.readString();
                    onNluResult(_jsonData);
                    // Writes no reply because one-way senders pass no reply parcel.
                    return true;
                }
                default:
                    // Unknown codes go to Binder, which returns false.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements INLUCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onNluResult(String jsonData) throws RemoteException {
                // A one-way call needs no reply parcel.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(jsonData);
                    // Returns without waiting for the receiver, and the receiver's exceptions
                    // never reach the sender.
                    remote.transact(Stub.TRANSACTION_onNluResult, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycled in finally so it is released even if transact throws.
                    _data.recycle();
                }
            }
        }
    }
}
