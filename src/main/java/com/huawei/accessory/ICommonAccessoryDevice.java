/*
 * Carries one remote call, commonOperation, which sends an operation string and an optional Bundle
 * and gets back an optional Bundle over Binder. A caller gets either the service object itself
 * through Stub.asInterface, when it lives in the same process, or a Proxy that writes the
 * arguments into a Parcel. On the service side, Stub.onTransact reads them back in the same order
 * and writes the reply, so Proxy and onTransact must change together.
 */
package com.huawei.accessory;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract of the iConnect accessory service: one common operation with a bundle in and a bundle out.
 */
public interface ICommonAccessoryDevice extends IInterface {
    Bundle commonOperation(String operation, Bundle data) throws RemoteException;

    abstract class Stub extends Binder implements ICommonAccessoryDevice {
        /**
         * Interface token that the Proxy writes first and enforceInterface checks, so both sides
         * must use the same string.
         */
        private static final String DESCRIPTOR = "com.huawei.accessory.ICommonAccessoryDevice";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICommonAccessoryDevice asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // Returns the object only when a Stub in this process registered it under this token,
            // so same-process callers skip parceling.
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (localInterface instanceof ICommonAccessoryDevice) {
                return (ICommonAccessoryDevice) localInterface;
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
            data.enforceInterface(DESCRIPTOR);
            switch (code - FIRST_CALL_TRANSACTION) {
                case 0: {
                    // Reads in the order the Proxy wrote: the operation string, then a flag int
                    // where 0 means null and any other value means a Bundle follows.
                    Bundle result = commonOperation(data.readString(), (data.readInt() != 0) ? Bundle.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        // Flag 1 tells the Proxy that a bundle follows; the writeToParcel flag 1
                        // marks it as a return value.
                        result.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ICommonAccessoryDevice {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public Bundle commonOperation(String operation, Bundle data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(operation);
                    if (data != null) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // FIRST_CALL_TRANSACTION lands in case 0 of onTransact, and flag 0 makes the
                    // call wait for the reply.
                    mRemote.transact(FIRST_CALL_TRANSACTION, _data, _reply, 0);
                    // Rethrows an exception that the service reported instead of writeNoException,
                    // before the result flag is read.
                    _reply.readException();
                    return (_reply.readInt() != 0) ? Bundle.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    // Both parcels go back to the pool in finally, even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
