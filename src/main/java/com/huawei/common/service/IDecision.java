/*
 * Defines the three calls to the decision service: inserting a map of business data, removing an
 * entry by category and id, and running an event whose answer arrives later through an
 * IDecisionCallback. Stub.asInterface hands callers either the in-process object or a Proxy. Each
 * Proxy method writes the token and arguments into a Parcel and sends them under its own code.
 * Stub.onTransact reads the arguments back in the same order and dispatches on that code, so the
 * code numbers and field order must match on both sides.
 */
package com.huawei.common.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * Binder contract of the decision service (com.huawei.recsys) that DecisionClient binds to.
 */
public interface IDecision extends IInterface {
    int insertBusinessData(Map data) throws RemoteException;

    int removeBusinessData(String category, String id) throws RemoteException;

    void executeEvent(Map extras, IDecisionCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IDecision {
        /**
         * Token that every Proxy call writes first and onTransact checks, so client and service
         * must use the same string.
         */
        private static final String DESCRIPTOR = "com.huawei.common.service.IDecision";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDecision asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // Non-null only when a Stub in this process registered itself under this token;
            // otherwise calls go through a Proxy and are parceled.
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (localInterface instanceof IDecision) {
                return (IDecision) localInterface;
            }
            return new Proxy(iBinder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < FIRST_CALL_TRANSACTION || code > LAST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            // Checked before any argument is read, so a parcel with another token is rejected.
            data.enforceInterface(DESCRIPTOR);
            switch (code - FIRST_CALL_TRANSACTION) {
                case 0: {
                    // The map is rebuilt with this class's loader, which must be able to load any
                    // custom value types the caller put in it.
                    int result = insertBusinessData(data.readHashMap(getClass().getClassLoader()));
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 1: {
                    // Category is read before id, matching the order in which the Proxy writes
                    // them.
                    int result = removeBusinessData(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 2: {
                    // The callback arrives as a raw binder and is wrapped here; a null binder
                    // gives a null callback, because asInterface returns null for it.
                    executeEvent(data.readHashMap(getClass().getClassLoader()), IDecisionCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IDecision {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public int insertBusinessData(Map data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeMap(data);
                    // FIRST_CALL_TRANSACTION plus 0, 1 or 2 selects case 0, 1 or 2 in onTransact,
                    // and flag 0 waits for the reply.
                    mRemote.transact(FIRST_CALL_TRANSACTION, _data, _reply, 0);
                    // Rethrows an exception reported by the service before the int result is read.
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int removeBusinessData(String category, String id) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(category);
                    _data.writeString(id);
                    mRemote.transact(FIRST_CALL_TRANSACTION + 1, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void executeEvent(Map extras, IDecisionCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeMap(extras);
                    // Only the callback's binder crosses the process, so the service calls it back
                    // through its own Proxy; a null callback is sent as a null binder.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(FIRST_CALL_TRANSACTION + 2, _data, _reply, 0);
                    // The reply carries no value, but this still surfaces an exception thrown by
                    // the service.
                    _reply.readException();
                } finally {
                    // Both parcels go back to the pool even when transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
