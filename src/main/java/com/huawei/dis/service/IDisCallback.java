/*
 * Defines the single call, onResult, through which the directive interaction service answers a
 * command with two ints and a string. The client extends Stub and passes it to sendCommand. The
 * service reaches it through a Proxy made by asInterface, which writes level, result and data in
 * that order, while Stub.onTransact on the client reads them back in that same order.
 */
package com.huawei.dis.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback through which the directive interaction service replies to a command.
 */
public interface IDisCallback extends IInterface {
    void onResult(int level, int result, String data) throws RemoteException;

    abstract class Stub extends Binder implements IDisCallback {
        /**
         * Token that the Proxy writes and enforceInterface checks; both sides must agree on it.
         */
        private static final String DESCRIPTOR = "com.huawei.dis.service.IDisCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDisCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // Gives back the object itself when the callback lives in the same process, so no
            // parceling is needed.
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (localInterface instanceof IDisCallback) {
                return (IDisCallback) localInterface;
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
            // Codes outside the range of user calls are left to Binder's own handling.
            if (code < FIRST_CALL_TRANSACTION || code > LAST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code - FIRST_CALL_TRANSACTION) {
                case 0: {
                    // Both ints are read before the string, and level comes before result, since
                    // swapping them would mix up the two values silently.
                    onResult(data.readInt(), data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IDisCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onResult(int level, int result, String data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(level);
                    _data.writeInt(result);
                    _data.writeString(data);
                    // Flag 0 makes the sender wait until onResult returns on the client side.
                    mRemote.transact(FIRST_CALL_TRANSACTION, _data, _reply, 0);
                    // Rethrows an exception that onResult raised on the other side.
                    _reply.readException();
                } finally {
                    // Both parcels go back to the pool even when the call throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
