/*
 * Defines the natural-language service contract over Android Binder with three blocking calls.
 * initAssistant prepares the service, importUserData passes a data string, and analyzeAssistant
 * passes text plus an INLUCallback binder that later receives the result. Stub unpacks arguments
 * in the order Proxy writes them, and the transaction codes follow declaration order. PermanentNlu
 * holds the client side of this contract.
 */
package com.huawei.hiai.nlu.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The HiAI natural language understanding service (action com.huawei.hiai.nlu.service.INLPService).
 */
public interface INLPService extends IInterface {
    /**
     * Serves as both the interface token and the contract name. Each side must use this exact
     * string.
     */
    String DESCRIPTOR = "com.huawei.hiai.nlu.service.INLPService";

    void initAssistant() throws RemoteException;

    void analyzeAssistant(String text, INLUCallback callback) throws RemoteException;

    void importUserData(String data) throws RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements INLPService {
        /**
         * initAssistant is FIRST_CALL_TRANSACTION, analyzeAssistant is +1 and importUserData is
         * +2. Changing any offset breaks an existing peer.
         */
        static final int TRANSACTION_initAssistant = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_analyzeAssistant = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_importUserData = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            // Lets queryLocalInterface return this object for callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Casts an IBinder object into this interface, generating a proxy if needed.
         *
         * @param obj the binder
         * @return the interface, or null for a null binder
         */
        public static INLPService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In-process binders skip marshalling. Any other binder gets a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof INLPService) {
                return (INLPService) iin;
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
                case TRANSACTION_initAssistant: {
                    // initAssistant takes no arguments, so only the token is checked.
                    data.enforceInterface(DESCRIPTOR);
                    initAssistant();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_analyzeAssistant: {
                    data.enforceInterface(DESCRIPTOR);
                    String _text = data.readString();
                    // Reads the callback binder right after the text, matching the Proxy's write
                    // order. A null binder becomes a null callback.
                    INLUCallback _callback = INLUCallback.Stub.asInterface(data.readStrongBinder());
                    analyzeAssistant(_text, _callback);
                    // Written after analyzeAssistant returns, so the client is released then and
                    // not when the callback fires.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_importUserData: {
                    data.enforceInterface(DESCRIPTOR);
                    // The local name _data holds the string argument and is unrelated to the
                    // incoming parcel named data.
                    String _data = data.readString();
                    importUserData(_data);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Unknown codes go to Binder, which returns false.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements INLPService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void initAssistant() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes the call blocking, so the caller waits until the service's
                    // initAssistant has returned.
                    remote.transact(Stub.TRANSACTION_initAssistant, _data, _reply, 0);
                    // Rethrows on the client any exception the service reported.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void analyzeAssistant(String text, INLUCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(text);
                    // Sends the callback as a strong binder so the service can answer across
                    // processes. A null callback is sent as a null binder.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_analyzeAssistant, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both parcels are released even when transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void importUserData(String data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(data);
                    // Blocking call whose reply carries only the exception marker.
                    remote.transact(Stub.TRANSACTION_importUserData, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
