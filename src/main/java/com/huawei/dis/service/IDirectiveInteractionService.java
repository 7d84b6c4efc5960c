/*
 * Defines the calls to the directive interaction service: reading its version code, sending a log
 * string and sending a command with a pre-action value and a callback for the reply. Each call
 * returns an int. Stub.asInterface hands callers either the in-process object or a Proxy. Each
 * Proxy method writes the token and arguments into a Parcel under its own code, and
 * Stub.onTransact reads them back in the same order before calling the implementation and writing
 * the int. The code numbers and argument order must therefore stay the same on both sides.
 */
package com.huawei.dis.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract of the directive interaction service (com.huawei.recsys) that DisClient binds to.
 */
public interface IDirectiveInteractionService extends IInterface {
    int getVersionCode() throws RemoteException;

    int log(String log) throws RemoteException;

    int sendCommand(int preAction, String command, IDisCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IDirectiveInteractionService {
        /**
         * Token that every call carries first and onTransact checks, so client and service must
         * use the same string.
         */
        private static final String DESCRIPTOR = "com.huawei.dis.service.IDirectiveInteractionService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDirectiveInteractionService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // Non-null only when a Stub in this process registered itself under this token;
            // otherwise calls are parceled through a Proxy.
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (localInterface instanceof IDirectiveInteractionService) {
                return (IDirectiveInteractionService) localInterface;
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
            // Checked before any argument is read, so a parcel written for another interface is
            // rejected.
            data.enforceInterface(DESCRIPTOR);
            switch (code - FIRST_CALL_TRANSACTION) {
                case 0: {
                    // Takes no arguments; the reply holds only the exception marker and the int.
                    int result = getVersionCode();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 1: {
                    int result = log(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 2: {
                    // The int pre-action is read before the command string, as the Proxy writes
                    // them, and a null callback binder becomes a null callback.
                    int result = sendCommand(data.readInt(), data.readString(), IDisCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IDirectiveInteractionService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public int getVersionCode() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The parcel carries only the token, and FIRST_CALL_TRANSACTION selects case
                    // 0.
                    mRemote.transact(FIRST_CALL_TRANSACTION, _data, _reply, 0);
                    // Rethrows an exception reported by the service before the int is read.
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int log(String log) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(log);
                    // FIRST_CALL_TRANSACTION + 1 selects case 1 in onTransact.
                    mRemote.transact(FIRST_CALL_TRANSACTION + 1, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int sendCommand(int preAction, String command, IDisCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(preAction);
                    _data.writeString(command);
                    // Only the callback's binder is sent, and the service replies through a Proxy
                    // wrapped around it; null is sent as a null binder.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // FIRST_CALL_TRANSACTION + 2 selects case 2, and flag 0 waits for the int
                    // result.
                    mRemote.transact(FIRST_CALL_TRANSACTION + 2, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
