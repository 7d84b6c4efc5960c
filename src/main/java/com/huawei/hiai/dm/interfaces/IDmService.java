/*
 * Defines the dialogue service contract over Android Binder with two blocking calls. doDialog
 * carries a query together with an IDmServiceCallback binder that the service uses to answer
 * later. doEvent carries only a query. Stub dispatches incoming codes to the abstract methods on
 * the service side. Proxy marshals the same arguments in the same order on the client side.
 */
package com.huawei.hiai.dm.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The HiAI dialogue plug-in (split binder 458752 of the plug-in service).
 */
public interface IDmService extends IInterface {
    /**
     * Used as the token on both ends. A peer that uses a different string fails at
     * enforceInterface.
     */
    String DESCRIPTOR = "com.huawei.hiai.dm.interfaces.IDmService";

    void doDialog(String query, IDmServiceCallback callback) throws RemoteException;

    void doEvent(String query) throws RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements IDmService {
        /**
         * Codes are assigned in declaration order: doDialog is FIRST_CALL_TRANSACTION and doEvent
         * is one higher. Reordering them would swap the calls on an existing peer.
         */
        static final int TRANSACTION_doDialog = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_doEvent = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Makes queryLocalInterface return this object for in-process callers.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Casts an IBinder object into this interface, generating a proxy if needed.
         *
         * @param obj the binder
         * @return the interface, or null for a null binder
         */
        public static IDmService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Lets an in-process caller skip marshalling. Any other binder is wrapped in a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IDmService) {
                return (IDmService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the framework's descriptor query before the per-method dispatch.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_doDialog: {
                    // Rejects parcels whose token is not DESCRIPTOR by throwing SecurityException.
                    data.enforceInterface(DESCRIPTOR);
                    String _query = data.readString();
                    // Reads the callback in the same position the Proxy wrote it, right after the
                    // query. If the client sent a null binder, asInterface returns null and
                    // doDialog receives a null callback.
                    IDmServiceCallback _callback = IDmServiceCallback.Stub.asInterface(data.readStrongBinder());
                    doDialog(_query, _callback);
                    // Marks a normal return, so the client's readException does not throw.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_doEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    // doEvent carries only the query string. No callback binder is read.
                    String _query = data.readString();
                    doEvent(_query);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Unknown codes go to Binder, which returns false.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IDmService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void doDialog(String query, IDmServiceCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(query);
                    // Sends the callback as a strong binder so the service can call back across
                    // processes. A null callback is sent as a null binder.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Flag 0 makes the call blocking. It returns once the service's doDialog has
                    // returned, which may be before the callback fires.
                    remote.transact(Stub.TRANSACTION_doDialog, _data, _reply, 0);
                    // Surfaces on the client any exception the service wrote into the reply.
                    _reply.readException();
                } finally {
                    // Both parcels are released even if the transaction throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void doEvent(String query) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(query);
                    // Also blocking, with no reply payload beyond the exception marker.
                    remote.transact(Stub.TRANSACTION_doEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
